/*
 * Base of the server replies: a status code fixed at construction and the status text that callers
 * compare with "OK".
 */
package evvavik.com.gson;

public class BaseRes extends Base {
    private int statusCode;
    private String status;

    public BaseRes(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatus() {
        return status;
    }
}
