/*
 * Sends HTTPS requests to a push server to create and manage device pairs and to post
 * notifications. Each static method builds its URL from apiUrl() and opens a new connection. It
 * may write a JSON body, and on status 200 it reads the whole reply and usually takes the "data"
 * object from it. The pushPairs endpoints create a pair, or read or change the source, target or
 * status of one, while pushNotification posts a title and body under Basic auth. Static fields in
 * SharedPrefsUtil and ProductRef are read and set as side effects. Failures are logged and end in
 * null, "error" or a plain return instead of an exception.
 */
package evvavik.com.cloud;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import evvavik.com.mainpage.ProductRef;
import evvavik.momisure.PushPair;
import evvavik.ou21010518.SharedPrefsUtil;

/**
 * Holds only static, unsynchronized helpers, each of which blocks on network I/O. On Android they
 * must therefore run off the main thread, or the platform rejects the request.
 */
public class ConnectServerN {
    /**
     * With a prefix P the result is P + "/", so every endpoint path below is appended without a
     * leading slash, for example P + "/pushPairs/ab12/target".
     */
    private static String apiUrl() { // the push server, through the same url_perfix setting as the other servers
        return ConnectServer.getPrefixString() + "/";
    }

    /**
     * Returns the parsed "data" object of the pair's target, or null when the id is missing, the
     * status is not 200, the reply has no "data" object, or reading or parsing fails.
     */
    public static PushPair.Source getConnentDevics(String pairId) {//從server端獲取連線的裝置
        // A null or empty id returns at once, without opening a connection.
        if ((pairId == null) || (pairId.equals(""))) {
            return null;
        }

        try {
            // The id is placed into the path exactly as given, with no URL encoding, so the caller
            // must pass a path-safe id.
            URL url = new URL(String.format(apiUrl() + "pushPairs/%s/target", pairId));

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            conn.setRequestMethod("GET");

            // requesting json data
            int status = conn.getResponseCode();
            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // goes to the else branch.
            if (status == 200) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder responseoutput = new StringBuilder();

                // Lines are rejoined with '\r', which the JSON parser treats as whitespace, so
                // parsing gives the same result as the raw body.
                while ((line = br.readLine()) != null) {
                    responseoutput.append(line);
                    responseoutput.append('\r');
                }
                br.close();

                JSONObject feed = new JSONObject(responseoutput.toString());
                // optJSONObject yields null both when "data" is absent and when it is not an
                // object, and either case returns null below.
                JSONObject data = feed.optJSONObject("data");

                if (data == null) {
                    return null;
                }

                return PushPair.Source.fromJSON(data.toString());

            } else {
                Log.i("rob", "status:" + status);
                // Any status other than 200 sets this shared flag, not only 404, and nothing in
                // this method clears it again.
                SharedPrefsUtil.status404 = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after a non-200 status or a caught IOException or JSONException.
        return null;
    }

    /**
     * Sends a JSON body with the given model and the shared ProductRef.userName to the pair's
     * source endpoint. It returns the PushPair parsed from "data", or null on any failure.
     */
    public static PushPair setConnectDevice(String pairId, String token, String model) {
        try {
            URL url = new URL(String.format(apiUrl() + "pushPairs/%s/source", pairId));

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {// 兼容4.4以下版本，HttpUrlConnection没有Method.PATCH
                conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                conn.setRequestMethod("POST");
            } else {
                conn.setRequestMethod("PATCH");
            }
            // getOutputStream opens the connection, so the method and headers must already be set
            // by this point; setting them afterwards throws IllegalStateException.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            JSONObject params = new JSONObject();
            params.put("model", model);
            // The name comes from shared state, and sendMsg(id, token, boolean) can overwrite that
            // state with the Bluetooth device name.
            params.put("name", ProductRef.userName);

            wr.write(params.toString());
            wr.close();

            int status = conn.getResponseCode();
            if (status == 200) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder responseoutput = new StringBuilder();

                while ((line = br.readLine()) != null) {
                    responseoutput.append(line);
                    responseoutput.append('\r');
                }
                br.close();

                JSONObject feed = new JSONObject(responseoutput.toString());
                JSONObject data = feed.optJSONObject("data");

                if (data == null) {
                    return null;
                }

                return PushPair.fromJSON(data.toString());
            } else {
                // Unlike getConnentDevics, a failed status here leaves SharedPrefsUtil.status404
                // untouched.
                Log.i("rob", "status:" + status);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the pair's status under Basic auth. It returns data.msg, "" when "data" has no "msg"
     * field, or "error" for a missing "data" object, a non-200 status or a caught exception.
     */
    public static String ouChick(String pairId, String token) {
        try {
            URL url = new URL(String.format(apiUrl() + "pushPairs/%s/status", pairId));

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            // simple auth
            String authString = pairId + ":" + token;
            conn.setRequestMethod("GET");
            // NO_WRAP keeps the encoded value on one line, so the header stays valid; for example
            // id "a" and token "b" give "Basic YTpi".
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP));
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.connect();

            int status = conn.getResponseCode();
            Log.d("CurryPair", "ouChick status:" + status);
            if (status == 200) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder responseoutput = new StringBuilder();

                while ((line = br.readLine()) != null) {
                    responseoutput.append(line);
                    responseoutput.append('\r');
                }
                br.close();

                JSONObject feed = new JSONObject(responseoutput.toString());

                JSONObject data = feed.optJSONObject("data");
                // A server message that is itself "error" cannot be told apart from the failure
                // result.
                String timdDate = data != null ? data.optString("msg") : "error";
                Log.d("CurryPair", "ouChick response:" + responseoutput.toString());
                return timdDate;

            } else {
                Log.i("rob", "status:" + status);
                // A non-200 status clears SharedPrefsUtil.READY; a 200 reply does not set it back.
                SharedPrefsUtil.READY = false;
            }
        } catch (IOException e) {
            Log.d("CurryPair", "ouChick IOException:" + e);
            e.printStackTrace();
        } catch (JSONException e) {
            Log.d("CurryPair", "ouChick JSONException:" + e);
            e.printStackTrace();
        }

        return "error";
    }

    /**
     * Chooses at most one alert text from the shared status flags and posts it, with the device
     * name as title and the current local time. The repeat flag limits the nested call below to
     * one level.
     */
    public static void sendMsg(String id, String token, boolean repeat) {
        Log.d("FirebaseMSG", "=========================================================");
        Log.d("FirebaseMSG", "send message:" + id);
        try {
            URL url = new URL(apiUrl() + "pushNotification");

            // The flags are read once into locals, and every decision below uses only these
            // copies, so later changes to the shared fields cannot alter which message is chosen.
            final boolean _BLE_RECONNECTING_FAILED = SharedPrefsUtil.BLE_RECONNECTING_FAILED;
            final boolean _AFH_ON = SharedPrefsUtil.AFH_ON;
            final boolean _LOWBAT = SharedPrefsUtil.LOWBAT;
            final boolean _AFT_H_ON = SharedPrefsUtil.AFT_H_ON;
            final boolean _AFT_L_ON = SharedPrefsUtil.AFT_L_ON;
            final boolean _AFT_ON = SharedPrefsUtil.AFT_ON;
            final boolean _AFM_ON = SharedPrefsUtil.AFM_ON;

            // The connection is opened before the message is chosen, so the early returns below
            // still have to close the writer and disconnect.
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // simple auth
            String authString = id + ":" + token;
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP));
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.connect();
            String title;
            String msg = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String timeMillis = sdf.format(date);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());


            // The snapshot is written back into the shared flags after connecting.
            SharedPrefsUtil.BLE_RECONNECTING_FAILED = _BLE_RECONNECTING_FAILED;
            SharedPrefsUtil.AFH_ON = _AFH_ON;
            SharedPrefsUtil.LOWBAT = _LOWBAT;
            SharedPrefsUtil.AFT_H_ON = _AFT_H_ON;
            SharedPrefsUtil.AFT_L_ON = _AFT_L_ON;
            SharedPrefsUtil.AFT_ON = _AFT_ON;
            SharedPrefsUtil.AFM_ON = _AFM_ON;
            Log.d("MATPreviousMsg", "SharedPrefsUtil.AFT_ON: "+SharedPrefsUtil.AFT_ON);
            Log.d("MATPreviousMsg", "SharedPrefsUtil.AFH_ON: "+SharedPrefsUtil.AFH_ON);
            Log.d("FirebaseMSG", "BLE_RECONNECTING_FAILED:" + _BLE_RECONNECTING_FAILED);
            Log.d("FirebaseMSG", "AFH_ON:" + _AFH_ON);
            Log.d("FirebaseMSG", "LOWBAT:" + _LOWBAT);
            Log.d("FirebaseMSG", "AFT_H_ON:" + _AFT_H_ON);
            Log.d("FirebaseMSG", "AFT_L_ON:" + _AFT_L_ON);
            Log.d("FirebaseMSG", "AFT_ON:" + _AFT_ON);
            Log.d("FirebaseMSG", "AFM_ON:" + _AFM_ON);
            Log.d("FirebaseMSG", "BLE_RECONNECTING_FAILED:" + SharedPrefsUtil.BLE_RECONNECTING_FAILED);
            Log.d("FirebaseMSG", "SharedPrefsUtil.MATPreviousMsg[1]:" + SharedPrefsUtil.MATPreviousMsg[1]);
            // With AFH set, index 3 not yet holding the renew text and repeat false, the method
            // first runs again in full with its own connection. Passing repeat=true there stops
            // any deeper recursion.
            if(_AFH_ON && !SharedPrefsUtil.MATPreviousMsg[3].equals("You should renew the diaper.") && !repeat){
                sendMsg(id, token, true);
                Log.d("FirebaseMSG", "sendMsg 0");
            }

            // ---------------------------------- Momi ----------------------------------

            // msg filter
            if (_AFH_ON && !_AFT_ON) {
                // The chain is tested top-down and the first match wins: AFH without AFT,
                // Bluetooth reconnect failure, AFM, low battery, then temperature. Only this
                // branch records its text, in index 3. The later branches compare against index 1
                // to skip a repeat, but this method never writes index 1.
                msg = "You should renew the diaper.";
                SharedPrefsUtil.MATPreviousMsg[3] = "You should renew the diaper.";
                Log.d("FirebaseMSG", "sendMsg 1");
            } else if (_BLE_RECONNECTING_FAILED && !SharedPrefsUtil.MATPreviousMsg[1].equals("Bluetooth reconnecting failed")) {
                msg = "Bluetooth reconnecting failed";
                Log.d("FirebaseMSG", "sendMsg 2");
            } else if (_AFM_ON && !SharedPrefsUtil.MATPreviousMsg[1].equals("Movement is too small.")) {
                msg = "Movement is too small.";
                Log.d("FirebaseMSG", "sendMsg 3");
            } else if (_LOWBAT && !SharedPrefsUtil.MATPreviousMsg[1].equals("Low Battery")) {
                msg = "Low Battery";
                Log.d("FirebaseMSG", "sendMsg 4");
            } else if (_AFT_ON && !SharedPrefsUtil.MATPreviousMsg[1].equals("Temperature is too high") && !SharedPrefsUtil.MATPreviousMsg[1].equals("Temperature is too low")) {
                // When both the high and the low flag are set, the high text wins.
                if (_AFT_H_ON) {
                    msg = "Temperature variation is too high";
                    Log.d("FirebaseMSG", "sendMsg 5");
                } else if (_AFT_L_ON) {
                    msg = "Temperature variation is too low";
                    Log.d("FirebaseMSG", "sendMsg 6");
                } else {
                    // AFT is set but neither direction flag is, so nothing is sent.
                    wr.close();
                    conn.disconnect();
                    return;
                }
            } else {
                // No rule matched. The method returns before writing a body or reading a response.
                wr.close();
                conn.disconnect();
                return;
            }
            // ---------------------------------- InootoO ----------------------------------

            try {
                // This also overwrites the shared userName. If bleDevice is null or getName
                // throws, the catch keeps the previous userName as the title.
                ProductRef.userName = ProductRef.bleDevice.getName();// user name
                title = ProductRef.userName;
                Log.d("FcmMsg", "userName: " + ProductRef.userName);
                Log.d("FcmMsg", "getName: " + ProductRef.bleDevice.getName());
            } catch (Exception e) {
                title = ProductRef.userName;
                Log.d("FcmMsg", "Exception: " + e);
            }

            // "title" and "From" carry the same value, and "Time" is the local time formatted as
            // yyyy-MM-dd HH:mm:ss.
            JSONObject params = new JSONObject();
            params.put("title", title);
            params.put("body", msg);
            params.put("From", title);
            params.put("Time", timeMillis);


            wr.write(params.toString());
            wr.close();
            Log.d("FcmMsg", "msg: " + params.toString());
            // getResponseCode completes the request and waits for the server's reply.
            int status = conn.getResponseCode();
            if (status == 200) {
                // The reply is read to the end and then discarded; callers learn nothing about
                // success.
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder responseoutput = new StringBuilder();

                while ((line = br.readLine()) != null) {
                    responseoutput.append(line);
                    responseoutput.append('\r');
                }
                br.close();

            }
            // Because of this return, the closing log line below runs only after a caught
            // exception.
            return;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("FirebaseMSG", "=========================================================");
    }

    /**
     * Posts a caller-supplied message instead of choosing one from the flags. A null message
     * closes the connection and returns without sending a body.
     */
    public static void sendMsg(String id, String token, String msg) {
        Log.d("FirebaseMSG", "=========================================================");
        Log.d("FirebaseMSG", "send message:" + id);
        try {
            URL url = new URL(apiUrl() + "pushNotification");

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // simple auth
            String authString = id + ":" + token;
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP));
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.connect();

            // This fixed default stays the title when the device name lookup throws.
            String title = "MomiSure";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String timeMillis = sdf.format(date);

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            if(msg == null){
                wr.close();
                conn.disconnect();
                return;
            }

            try {
                // Unlike the boolean overload, this version leaves ProductRef.userName unchanged.
                title = ProductRef.bleDevice.getName();// user name
                Log.d("FcmMsgTest", "deviceName: " + title);
            } catch (Exception e) {
                Log.d("FcmMsgTest", "Exception: " + e);
            }

            JSONObject params = new JSONObject();
            params.put("title", title);
            params.put("body", msg);
            params.put("From", title);
            params.put("Time", timeMillis);


            wr.write(params.toString());
            wr.close();
            Log.d("FcmMsg", "msg: " + params.toString());
            Log.d("FcmMsgTest", "msg: " + params.toString());
            int status = conn.getResponseCode();
            if (status == 200) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder responseoutput = new StringBuilder();

                while ((line = br.readLine()) != null) {
                    responseoutput.append(line);
                    responseoutput.append('\r');
                }
                br.close();

            }
            return;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("FirebaseMSG", "=========================================================");
    }

    /**
     * Posts a notification whose time string comes from the caller rather than the clock. The
     * title is a fixed literal and "From" is the shared userName.
     */
    public static void sendUnNetworkMsg(String id, String token, String msg, String timeMillis) {
        try {
            URL url = new URL(apiUrl() + "pushNotification");

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // simple auth
            String authString = id + ":" + token;
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP));
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.connect();

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            JSONObject postParams = new JSONObject();
            postParams.put("title", "KS-4310");
            postParams.put("body", msg);
            postParams.put("From", ProductRef.userName);
            postParams.put("Time", timeMillis);
            String postJson = postParams.toString();
            wr.write(postJson);
            wr.close();

            int status = conn.getResponseCode();
            if (status == 200) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder responseoutput = new StringBuilder();

                while ((line = br.readLine()) != null) {
                    responseoutput.append(line);
                    responseoutput.append('\r');
                }
                br.close();

                // The reply is parsed but not used, so its only effect is that a malformed body
                // raises JSONException, which the handler below catches.
                JSONObject feed = new JSONObject(responseoutput.toString());
                JSONObject data = feed.optJSONObject("data");

            } else {
                Log.i("rob", "status:" + status);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends token and secret to the pair's target endpoint with PATCH, or with POST plus an
     * override header on KitKat and older. It returns data.msg, "" if that field is absent, or
     * null on any failure.
     */
    public static String clickOk(String id, String token, String secret) {
        try {
            URL url = new URL(String.format(apiUrl() + "pushPairs/%s/target", id));

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {// 兼容4.4以下版本，HttpUrlConnection没有Method.PATCH
                conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                conn.setRequestMethod("POST");
            } else {
                conn.setRequestMethod("PATCH");
            }

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            JSONObject params = new JSONObject();
            params.put("token", token);
            params.put("secret", secret);

            wr.write(params.toString());
            wr.close();

            int status = conn.getResponseCode();
            if (status == 200) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder responseoutput = new StringBuilder();

                while ((line = br.readLine()) != null) {
                    responseoutput.append(line);
                    responseoutput.append('\r');
                }
                br.close();

                JSONObject feed = new JSONObject(responseoutput.toString());
                JSONObject data = feed.optJSONObject("data");

                if (data == null) {
                    return null;
                }
                return data.optString("msg");

            } else {
                Log.i("rob", "status:" + status);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends the same token and secret body as clickOk, but with DELETE. It returns data.msg, "" if
     * absent, or null on any failure.
     */
    public static String clickCancel(String id, String token, String secret) {
        try {
            URL url = new URL(String.format(apiUrl() + "pushPairs/%s/target", id));

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            conn.setRequestMethod("DELETE");
            // Setting the method to DELETE and then asking for an output stream sends the JSON
            // body with the DELETE request.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            JSONObject params = new JSONObject();
            params.put("token", token);
            params.put("secret", secret);

            wr.write(params.toString());
            wr.close();

            int status = conn.getResponseCode();
            if (status == 200) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder responseoutput = new StringBuilder();

                while ((line = br.readLine()) != null) {
                    responseoutput.append(line);
                    responseoutput.append('\r');
                }
                br.close();

                JSONObject feed = new JSONObject(responseoutput.toString());
                JSONObject data = feed.optJSONObject("data");

                if (data == null) {
                    return null;
                }
                return data.optString("msg");

            } else {
                Log.i("rob", "status:" + status);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * POSTs the name, token and model to the pushPairs endpoint. It builds a PushPair from the
     * reply's id, secret and code, or returns null.
     */
    public static PushPair lineMessage(String token, String name, String model, int platform) {
        try {
            Log.d("CurryPair", "lineMessage");
            Log.d("CurryPair", "name:" + name);
            Log.d("CurryPair", "token:" + token);
            Log.d("CurryPair", "model:" + model);

            URL url = new URL(apiUrl() + "pushPairs");

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestMethod("POST");

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            JSONObject params = new JSONObject();
            params.put("name", name);
            params.put("token", token);
            params.put("model", model);
            params.put("platform", 1);

            wr.write(params.toString());
            wr.close();

            int status = conn.getResponseCode();
            // getResponseMessage is the reason phrase from the HTTP status line, logged next to
            // the numeric code.
            Log.i("rob", "GB message:" + conn.getResponseMessage());
            Log.d("CurryPair", "status:" + status);
            if (status == 200) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder responseoutput = new StringBuilder();

                while ((line = br.readLine()) != null) {
                    responseoutput.append(line);
                    responseoutput.append('\r');
                }
                br.close();
                Log.d("CurryPair", "response: " + responseoutput.toString());
                JSONObject feed = new JSONObject(responseoutput.toString());
                JSONObject data = feed.optJSONObject("data");

                if (data == null) {
                    return null;
                }

                // getString throws JSONException when id, secret or code is absent, and the
                // handler below turns that into a null result.
                return new PushPair(data.getString("id"), data.getString("secret"), data.getString("code"));
            } else {
                Log.i("rob", "status:" + status);
                Log.d("CurryPair", "null");
            }
        } catch (IOException e) {
            Log.d("CurryPair", "IOException: " + e);
            e.printStackTrace();
        } catch (JSONException e) {
            Log.d("CurryPair", "JSONException: " + e);
            e.printStackTrace();
        }

        return null;
    }
}
