/*
 * The hospital server (APP.HOSPITAL_URL, chosen by HospitalRef.switchHospitalVersion) for health
 * cards: getId looks the card holder up and returns the server's reply, a JSON object whose "data"
 * is the holder's token (the token's payload carries the "id"); uploadAllData posts the readings
 * of that id with the token.
 */
package evvavik.com.cloud;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import android.util.Log;

import evvavik.com.gson.UploadAllDataReq;
import evvavik.com.gson.UploadAllDataRes;
import evvavik.com.mainpage.APP;

public class GlobalConnectServer {
	private static String TAG = GlobalConnectServer.class.getSimpleName();

	private GlobalConnectServer() {}

	public static String getId(String userId, Integer gender, Integer height, String birthday) {
		try {
			String urlStr = APP.HOSPITAL_URL + "/hcm/user/" + userId;
			urlStr += "?gender=" + gender;
			urlStr += "&height=" + height;
			urlStr += "&birthday=" + birthday;

			HttpGet getRequest = new HttpGet(urlStr);
			getRequest.setHeader("Content-Type", "application/json;charset=UTF-8");
			return new DefaultHttpClient().execute(getRequest, new BasicResponseHandler());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "getId " + e);
		}
		return "";
	}

	public static UploadAllDataRes uploadAllData(String token, String keyID, UploadAllDataReq allreq) {
		try {
			HttpPost httpPost = new HttpPost(APP.HOSPITAL_URL + "/users/" + keyID + "/data");
			httpPost.setEntity(new StringEntity(allreq.toJSON(), "UTF8"));
			httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
			httpPost.setHeader("Authorization", "Bearer " + token);
			return UploadAllDataRes.fromJSON(new DefaultHttpClient().execute(httpPost, new BasicResponseHandler()));
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "uploadAllData " + e);
		}
		return null;
	}
}
