/*
 * Upload response whose data is a list of Result objects, each itself a BaseRes. It is parsed with
 * Base.gson, whose exclusion strategy skips BaseRes's statusCode at both levels, so no status code
 * is read from the JSON.
 */
package norveto.main.dcc.gson;

import java.util.ArrayList;

import evvavik.com.gson.BaseRes;

public class UploadAllDataRes extends BaseRes {
    private ArrayList<Result> data = new ArrayList<>();

    public UploadAllDataRes(final int statusCode) {
        super(statusCode);
    }

    public static UploadAllDataRes fromJSON(String json) {
        return Base.gson.fromJson(json, UploadAllDataRes.class);
    }

    public ArrayList<Result> getData() {
        return data;
    }

    public void setData(ArrayList<Result> data) {
        this.data = data;
    }

    public static class Result extends BaseRes {

        public Result(final int statusCode) {
            super(statusCode);
        }

    }
}
