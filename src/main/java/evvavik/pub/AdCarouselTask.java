/*
 * Downloads a JSON record on a background thread and copies its image address and link into static
 * fields of ProductRef, keeping the title in this task. The body is parsed as an object whose
 * "image" value is parsed again as an object; "cdnUrl" is preferred and "url" is the fallback.
 */
package evvavik.pub;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import evvavik.com.mainpage.ProductRef;

public class AdCarouselTask extends AsyncTask<Void, Void, Void>{

	HttpResponse response;
	String URL_PERFIX = "https://ads.example/adv-api/channel/Head/ad";
	String TITLE = null;
	String result = "";

	protected Void doInBackground(Void... params) {
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL_PERFIX);

        try {
            response = client.execute(request);
            result = EntityUtils.toString(response.getEntity());

        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the request failed, result is still the empty string, so the first parse throws and
        // is caught, and ProductRef keeps its earlier values. A missing "link" or "title" throws
        // after IMAGE_URL is already replaced.
        try {
        	ProductRef.IMAGE_URL = new JSONObject(new JSONObject(result).getString("image")).optString("cdnUrl", null);
        	if(ProductRef.IMAGE_URL == null)
        		ProductRef.IMAGE_URL = new JSONObject(new JSONObject(result).getString("image")).getString("url");
        	ProductRef.LINK = new JSONObject(result).getString("link");
        	TITLE = new JSONObject(result).getString("title");
        } catch (JSONException e) {
			e.printStackTrace();
		}
        Log.i("dev","title:"+TITLE+" JSONAD: "+ProductRef.IMAGE_URL + " link:"+ProductRef.LINK);
		return null;
	}

}
