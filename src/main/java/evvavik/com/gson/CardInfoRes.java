/*
 * Response carrying a CardInfo in data; fromJSON uses the shared gson, so BaseRes's statusCode is
 * not read from the JSON.
 */
package evvavik.com.gson;

public class CardInfoRes extends BaseRes {
    public static CardInfoRes fromJSON(String json){
        return gson.fromJson(json, CardInfoRes.class);
    }

    private CardInfo data;

    public CardInfoRes(int statusCode) {
        super(statusCode);
    }

    public CardInfo getData() {
        return data;
    }

    public void setData(CardInfo data) {
        this.data = data;
    }
}
