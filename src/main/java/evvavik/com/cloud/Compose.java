package evvavik.com.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the {"data":[...]} bodies that ConnectServer.Compose builds for each kind of record into one
 * upload body; a null part (no records of that kind) is left out.
 */
public class Compose {
	public static String composeAll(String... parts) {
		JSONObject jsonData = new JSONObject();
		try {
			JSONArray all = new JSONArray();
			for (String part : parts) {
				if (part == null) continue;
				JSONArray data = new JSONObject(part).getJSONArray("data");
				for (int i = 0; i < data.length(); i++)
					all.put(data.get(i));
			}
			jsonData.put("data", all);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData.toString();
	}
}
