/*
 * Response holding one CardInfo under data. fromJSON uses Base.gson, so the statusCode field
 * inherited from BaseRes is skipped when reading.
 */
package norveto.main.dcc.gson;

import evvavik.com.gson.BaseRes;
import evvavik.com.gson.CardInfo;

public class CardInfoRes extends BaseRes {
    private CardInfo data;

    public CardInfoRes(int statusCode) {
        super(statusCode);
    }

    public static CardInfoRes fromJSON(String json) {
        return Base.gson.fromJson(json, CardInfoRes.class);
    }

    public CardInfo getData() {
        return data;
    }

    public void setData(CardInfo data) {
        this.data = data;
    }
}
