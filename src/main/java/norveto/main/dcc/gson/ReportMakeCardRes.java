/*
 * Same shape as CardInfoRes; its own fromJSON makes Gson build this subclass instead of the
 * parent.
 */
package norveto.main.dcc.gson;

public class ReportMakeCardRes extends CardInfoRes {
    public ReportMakeCardRes(int statusCode) {
        super(statusCode);
    }

    public static ReportMakeCardRes fromJSON(String json) {
        return Base.gson.fromJson(json, ReportMakeCardRes.class);
    }
}
