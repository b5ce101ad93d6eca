/*
 * Response holding one Result per entry; Result is a bare BaseRes, so parsing with the shared gson
 * skips each Result's statusCode as well as the outer one.
 */
package evvavik.com.gson;

import java.util.ArrayList;

public class UploadAllDataRes extends BaseRes {
	public static UploadAllDataRes fromJSON(String json) {
		return gson.fromJson(json, UploadAllDataRes.class);
	}

	public static class Result extends BaseRes {

		public Result(int statusCode) {
			super(statusCode);
		}
	}

	private ArrayList<Result> data = new ArrayList<Result>();

	public UploadAllDataRes(int statusCode) {
		super(statusCode);
	}

	public ArrayList<Result> getData() {
		return data;
	}

	public void setData(ArrayList<Result> data) {
		this.data = data;
	}
}
