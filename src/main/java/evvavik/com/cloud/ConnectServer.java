/*
 * Sends a user's health measurements to a REST server and reads back the server's answers. Every
 * request URL starts with getPrefixString(), which reads a stored prefix through the Context given
 * to init, so init must run before any network call. The Compose methods turn measurement rows
 * into JSON using tag arrays whose order matches each HistoryData's value columns. A user key is
 * first obtained from one of the getId overloads and then placed in the upload URL. Requests go
 * through either a DefaultHttpClient that is shut down after each call or an HttpsURLConnection
 * that is disconnected after each call, and caught failures are logged and turned into empty
 * strings or null.
 */
package evvavik.com.cloud;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import evvavik.com.gson.UploadAllDataReq;
import evvavik.com.gson.UploadAllDataRes;
import evvavik.com.gson.UploadUserInfoReq;
import evvavik.com.gson.UploadUserInfoRes;
import evvavik.ou21010518.SharedPrefsUtil;

public class ConnectServer {
	private static String TAG = ConnectServer.class.getSimpleName();

	// default API server, used when no "url_perfix" preference is stored
	private static final String prefix = "https://health-api.vendor.example";

	/**
	 * Shared by every static method that reads preferences; it is set only by init, so calls made
	 * before init have no Context to read with.
	 */
	private static Context mContext;

	private ConnectServer() {}

	/**
	 * Returns the stored "url_perfix" preference, falling back to the built-in prefix, and reads
	 * it twice: once for the log and once for the result.
	 */
	public static String getPrefixString()
	{
		Log.i("sam","shareURL:" + SharedPrefsUtil.getValue(mContext,"url_perfix",prefix));
		return SharedPrefsUtil.getValue(mContext,"url_perfix", prefix);
	}

	/**
	 * Returns the stored "client_id" preference, or an empty string when none is stored.
	 */
	public static String getClientId()
	{
		Log.i("sam","CID:" +SharedPrefsUtil.getValue(mContext,"client_id", ""));
		return SharedPrefsUtil.getValue(mContext,"client_id", "");
	}


	public static void  init(Context context)
	{
		mContext = context;
	}

	/**
	 * Each array names the JSON keys for one measurement type. Position i names
	 * HistoryData.getValue(i), and the time key comes last so its value is sent as a string.
	 */
	static final String sTimeTag_ = "measuredAt";
	static final String sBmiTag_[] = { "weight", "bmi", "fat", "visFat", "bone", "water", "muscle", "bmr", sTimeTag_ };
	static final String sBpmTag_[] = { "sysP", "diaP", "pulse", "ipd", sTimeTag_ };
	static final String sThermometerTag_[] = { "temp", sTimeTag_ };
	static final String sGluTag_[] = { "glucose", "acpc", sTimeTag_ };
	/**
	 * A weight-only variant that the combined upload uses for the bmi rows, so only column 0
	 * (weight) and column 1 (time) are read from those rows.
	 */
	static final String sBmiTag1_[] = { "weight", sTimeTag_ };

	/**
	 * Copies each map entry into a flat JSON object with string values. An empty map gives "{}",
	 * and on a JSONException the entries added so far are still returned.
	 */
	public static String Compose(HashMap<String, String> param)
	{
		JSONObject jsonData = new JSONObject();
		try
		{
			for(String key: param.keySet())
			{
				jsonData.put(key, param.get(key));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonData.toString();
	}

	/***
	 * Builds {"data":[...]} from the history rows; aTag names each value column
	 * ([value][time]), and empty or "0.0" values are skipped.
	 * Returns null for an empty list.
	 */
	public static <T> String Compose(ArrayList<HistoryData> data, String aTag[], Class<T> clazz)
	{
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonData = new JSONObject();

		if (data.size()!=0)
		{
			try
			{
				for (int index=0; index<data.size(); index++)
				{
					JSONObject row = new JSONObject();

					for (int i = 0; i < aTag.length; i++)
					{
						// Zero and blank cells are left out of the row rather than sent. For
						// example, with tags {"temp","measuredAt"} and values "0.0" and a
						// timestamp, the row holds only measuredAt.
						if (data.get(index).getValue(i).equals("0.0") || data.get(index).getValue(i).equals("")) continue;

						if (aTag[i].equals(sTimeTag_))
							row.put(aTag[i], data.get(index).getValue(i));
						else
							row.put(aTag[i], ObjectConverter.convert(data.get(index).getValue(i), clazz));
					}
					// A row whose values are all skipped would be an empty object, so it is not
					// added to the array.
					if (row.length()!=0)
						jsonArray.put(row);
				}
				jsonData.put("data", jsonArray);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				Log.i("ph", ex.toString());
			}

			// If an exception stops the loop part-way, the rows built so far are still returned.
			// If it happens before "data" is set, the result is "{}".
			return jsonData.toString();
		}
		else
			return null;
	}

	/**
	 * Posts the map as JSON to /users/_v1 and pulls the key out of the reply with parseId. Any
	 * caught failure leaves the result as the empty string.
	 */
	public static String getId(HashMap<String, String> param)
	{
		String sData = "";
		String postResponse = "";
		String sKeyId = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try
		{
			sData = Compose(param);
			Log.i("ph", "getId-sData : " + sData);

			// Create a response handler
			BasicResponseHandler responseHandler = new BasicResponseHandler();

			HttpPost httpPost = new HttpPost(getPrefixString() + "/users/_v1");
			httpPost.setEntity(new StringEntity(sData,"UTF8"));
			httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");

			postResponse = httpClient.execute(httpPost, responseHandler);

			Log.i("ph","getUid-response : " + postResponse);

			// parseId returns the id only when the reply's status is "OK".
			sKeyId = parseId(postResponse);

		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e("ph", ex.toString());
		}
		finally
		{
			// A new client is made per call, so its connection manager is shut down here on every
			// path, including after an exception.
			httpClient.getConnectionManager().shutdown();
		}

		return sKeyId;
	}

	/**
	 * Unlike the other overloads, this returns the whole JSON reply as a string rather than just
	 * the id. It returns "" for a non-200 status or a caught failure.
	 */
	public static String getId(UploadUserInfoReq request){
		HttpsURLConnection urlConnection = null;
		try {
			String reqBody = request.toJSON();
			Log.d("reqBodygetId", ""+reqBody);
			URL requestURL = new URL(getPrefixString()+"/users/_v1");
			// The cast needs the stored prefix to be an https URL.
			urlConnection   = (HttpsURLConnection) requestURL.openConnection();
			urlConnection .setRequestMethod("POST");
			urlConnection .setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStreamWriter out = new   OutputStreamWriter(urlConnection .getOutputStream());
			out.write(reqBody); // here you   are   setting   the body of the request.
			out.close();
			int status = urlConnection .getResponseCode();
			if (status==200) {
				//connection ok, proceed to read the response
				BufferedReader in = new BufferedReader(new
						InputStreamReader(
						urlConnection .getInputStream()));
				try {
					// Only the first line of the body is read, so the reply must be a single-line
					// JSON object.
					JSONObject response = new JSONObject(in.readLine());
					Log.i("sam","jsonpack:" + response.toString());
					return response.toString();
				} finally {
					in.close();
				}
			} else {
				Log.i("sam","status:" + status);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) urlConnection.disconnect();
		}
		return "";
	}

	/**
	 * Asks for the user's key with a GET to /hcm/user/{userId}, with gender, height and birthday
	 * added to the query string as they are, without encoding.
	 */
	public static String getId(String userId, Integer gender, Integer height, String birthday) {
		Gson gson = new Gson();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try{
			String sid = "";

			// Create a response handler
			BasicResponseHandler responseHandler = new BasicResponseHandler();
			String urlStr = getPrefixString()+"/hcm/user/"+userId;
			urlStr += "?gender="+gender;
			urlStr += "&height="+height;
			urlStr += "&birthday="+birthday;

			HttpGet getRequest = new HttpGet(urlStr);
			getRequest.setHeader("Content-Type", "application/json;charset=UTF-8");

			String postResponse = httpClient.execute(getRequest, responseHandler);

			// Only IOException is caught below, so a parse error thrown by Gson here reaches the
			// caller.
			UploadUserInfoRes uploaduserinfores = gson.fromJson(postResponse,UploadUserInfoRes.class);

			if ((uploaduserinfores != null))
			{
				// The id is returned only for status "OK" with a non-null data object. Every other
				// case falls through to "".
				if ((uploaduserinfores.getStatus().equals("OK"))) {
					if ((uploaduserinfores.getData() != null)) {
						sid = uploaduserinfores.getData().getId();
						return sid;
					}
				}

			}

		}catch (IOException e){
			e.printStackTrace();
			return "";
		}finally {
			httpClient.getConnectionManager().shutdown();
		}
		return "";
	}

	/**
	 * Expects a reply shaped like {"status":"OK","data":{"id":...}}.
	 */
	public static String parseId(String jsonString)
	{
		try
		{
			JSONObject json = new JSONObject(jsonString);
			String sStatus = json.optString("status");

			// The "data" field is parsed again from its string form. If it is missing, optString
			// gives "", which fails to parse and leads to the "" result.
			JSONObject jsonId = new JSONObject(json.optString("data"));
			String sKeyId = jsonId.optString("id");

			Log.i("ph", "parseUid-sStatus: " + sStatus + " sid: " + sKeyId);

			if (sStatus.equals("OK"))
				return sKeyId;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Composes the four measurement lists into one body and posts it to prefix + apiPre + sKeyId.
	 * The result is a one-element status list, or null on a caught failure.
	 */
	public static <T> ArrayList<String> uploadData(ArrayList<HistoryData> bpm,
			ArrayList<HistoryData> temp, ArrayList<HistoryData> bmi,
			ArrayList<HistoryData> glucose, String sKeyId, String[] aTag, String apiPre, Class<T> clazz)
	{
		String sData = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try
		{
			// For an empty list Compose returns null, and that null is what goes to composeAll.
			String bpm_data = Compose(bpm, sBpmTag_, clazz);
			String temp_data = Compose(temp, sThermometerTag_, clazz);
			String bmi_data = Compose(bmi, sBmiTag1_, clazz);
			String glucose_data = Compose(glucose, sGluTag_, clazz);

			sData = Compose.composeAll(bpm_data, temp_data, bmi_data, glucose_data);
			Log.i("ph", "upload-sData : " + sData);

			// Create a response handler
			BasicResponseHandler responseHandler = new BasicResponseHandler();

			HttpPost httpPost = new HttpPost(getPrefixString() + apiPre + sKeyId);
			httpPost.setEntity(new StringEntity(sData,"UTF8"));
			httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
			String postResponse = httpClient.execute(httpPost, responseHandler);

			Log.i("ph", "upload-response : " + postResponse);

			// The count of 1 means only the first entry of the reply's "results" array is read.
			return parseUploadState(postResponse, 1);

		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			Log.e("ph", apiPre + " uploadData CP ERR: " + e.toString());
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			Log.e("ph", apiPre + " uploadData IO ERR: "  + ex.toString());
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * This and the next three wrappers fetch a fresh key with getId(param) on each call, costing
	 * one extra request per upload, and then delegate to the single-type uploadData with that
	 * type's tags and path.
	 */
	public static ArrayList<String> uploadBmiData(ArrayList<HistoryData> bmi, HashMap<String, String> param)
	{
		String sKeyId = getId(param);

		return uploadData(bmi, sKeyId, sBmiTag_, "/hcm/bmi/", Double.class);
	}

	public static ArrayList<String> uploadBpmData(ArrayList<HistoryData> bpm, HashMap<String, String> param)
	{
		String sKeyId = getId(param);

		return uploadData(bpm, sKeyId, sBpmTag_, "/hcm/bpm/", Double.class);
	}

	public static ArrayList<String> uploadThermometerData(ArrayList<HistoryData> therm, HashMap<String, String> param)
	{
		String sKeyId = getId(param);

		return uploadData(therm, sKeyId, sThermometerTag_, "/hcm/tmm/", Double.class);
	}

	public static ArrayList<String> uploadGluData(ArrayList<HistoryData> glu, HashMap<String, String> param)
	{
		String sKeyId = getId(param);

		return uploadData(glu, sKeyId, sGluTag_, "/hcm/glu/", Double.class);
	}
	
	public static ArrayList<String> uploadAllData(ArrayList<HistoryData> bpm,
			ArrayList<HistoryData> temp, ArrayList<HistoryData> bmi, ArrayList<HistoryData> glucose, HashMap<String, String> param)
	{
		// An empty key from a failed getId is still put into the URL.
		String sKeyId = getId(param);

		return uploadData(bpm, temp, bmi,glucose, sKeyId, sThermometerTag_, "/hcm/all/", Double.class);
	}




	/**
	 * Posts the request object to /users/{keyID}/data, sending encodeData as a Bearer token. It
	 * returns the parsed reply for status 200 and null otherwise.
	 */
	public static UploadAllDataRes uploadAllData(String encodeData,
												 String keyID,
												 UploadAllDataReq allreq)
	{
		HttpsURLConnection urlConnection = null;

		try {
			String reqBody = allreq.toJSON();
			Log.i("sam","reqbody:" + reqBody);
			Log.d("Authorization","reqBody: "+reqBody);
			Log.d("Authorization","uid: "+keyID);

			URL requestURL = new URL(getPrefixString()+"/users/"+keyID+"/data");
			urlConnection   = (HttpsURLConnection) requestURL.openConnection();
			urlConnection .setRequestMethod("POST");
			urlConnection .setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			urlConnection.setRequestProperty("Authorization", "Bearer " + encodeData);
			OutputStreamWriter out = new OutputStreamWriter(urlConnection .getOutputStream());
			out.write(reqBody); // here you   are   setting   the body of the request.
			out.close();
			int status = urlConnection .getResponseCode();
			Log.i("sam","TW message:"+urlConnection.getResponseMessage());
			if (status==200) {
				//connection ok, proceed to read the response
				BufferedReader in = new BufferedReader(new
						InputStreamReader(
						urlConnection .getInputStream()));
				try {
					JSONObject response = new JSONObject(in.readLine());
					// The body is parsed as JSON first, so a reply that is not a JSON object
					// throws JSONException and gives null.
					UploadAllDataRes alldata = UploadAllDataRes.fromJSON(response.toString());

					Log.i("sam","jsonpack:" + response.toString());
					return alldata;
				} finally {
					in.close();
				}
			} else {
				Log.i("sam","status:" + status);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) urlConnection.disconnect();
		}
		return null;
	}
	
	/***
	 * Reads the first iCount entries of the "results" array in the server reply.
	 */
	public static ArrayList<String> parseUploadState(String response, int iCount)
	{
		JSONObject json;
		JSONArray json_array;
		// The list is filled in the order of the array. When the array has fewer than iCount
		// entries, optString gives the literal text "status" for each missing one.
		ArrayList<String> aStatus = new ArrayList<String>();

		try
		{
			json = new JSONObject(response);
			Log.i("ph", "parseUploadState-sStatus: " + json.optString("status"));
			// A missing "results" field gives "", which fails to parse and makes the method return
			// null.
			json_array = new JSONArray(json.optString("results"));

			for (int i=0; i<iCount; i++)
			{
				aStatus.add(json_array.optString(i, "status"));
				Log.i("ph", i + " Status: " + aStatus.get(i) + " " + aStatus.size());
			}

			return aStatus;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e("ph", "parseUploadState ERR: " + ex.toString());
		}

		return null;
	}

	/**
	 * Downloads version.txt from the server as a page, treats its text as a JSON object, and
	 * copies the values for the first five keys in stringArray into SharedPrefsUtil.download_date.
	 */
	public static void scanLang(String stringArray[])
	{
		Document doc = null;
		JSONObject json = null;

		// fetch the version file and parse it as JSON
		try {
			doc = Jsoup.connect(getPrefixString() + "/download/version.txt").get();
			// Jsoup's text() returns the page's visible text, so the file must contain only the
			// JSON object.
			json = new JSONObject(doc.text());
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			json = null;
		}

		// stringArray and download_date must each hold at least five entries, but stringArray is
		// only indexed when the JSON was loaded.
		for(int index=0; index<5; index++)
		{
			try
			{
				// A key that is missing throws inside this try, so only that slot keeps its old
				// value while the other slots are still filled.
				if (json != null)
					SharedPrefsUtil.download_date[index] = json.getString(stringArray[index]);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	// single-type upload is not implemented; always returns null
	public static <T> ArrayList<String> uploadData(ArrayList<HistoryData> data, String sKeyId, String[] aTag, String apiPre,
			Class<T> clazz)
	{
		return null;
	}
}
