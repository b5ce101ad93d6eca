/*
 * Reply to a user-info upload: the BaseRes status plus a nested data object that holds one id
 * string.
 */
package evvavik.com.gson;

public class UploadUserInfoRes extends BaseRes {
    private Data data;

    public UploadUserInfoRes(int statusCode) {
        super(statusCode);
    }

    public Data getData() {
        return data;
    }

    public static class Data extends Base {
        private String id;

        public String getId() {
            return id;
        }
    }
}
