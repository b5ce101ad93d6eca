/*
 * Same fields as CardInfoRes; its own fromJSON makes gson create this subclass rather than the
 * parent.
 */
package evvavik.com.gson;

public class ReportMakeCardRes extends CardInfoRes {
    public static ReportMakeCardRes fromJSON(String json){
        return gson.fromJson(json, ReportMakeCardRes.class);
    }

    public ReportMakeCardRes(int statusCode) {
        super(statusCode);
    }
}
