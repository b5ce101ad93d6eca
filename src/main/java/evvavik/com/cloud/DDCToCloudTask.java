/*
 * Uploads stored measurements to a cloud service in the background and reports progress to the
 * screen. In hospital mode, records from the given list are grouped by a per-record key. Each
 * group is resolved to a server id and token: insurance cards go through ConnectServer and health
 * cards through GlobalConnectServer. The group's readings are then sent in one request, and server
 * results are mapped back to record indices. In KP and KG mode, DB() first copies the local result
 * table into static arrays on SharedPrefsUtil, and those arrays become blood-pressure or glucose
 * readings for the card in SharedPrefsUtil.CARDID. Progress codes 1, 2 and 3 mean started,
 * finished with success and fail counts, and failed. onProgressUpdate turns them into dialogs or
 * toasts, and onPostExecute resets the selection and screen state.
 */
package evvavik.com.cloud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.gson.UploadAllDataReq;
import evvavik.com.gson.UploadAllDataRes;
import evvavik.com.gson.UploadUserInfoReq;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.sqlite.DdcRecord;
import evvavik.com.sqlite.HealthCard;
import evvavik.com.sqlite.InsuranceCard;
import evvavik.hospital.HospitalRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.pub.POP;

public class DDCToCloudTask extends AsyncTask<Void, Integer, String> {

    public static final String TAG = DDCToCloudTask.class.getSimpleName();
    /**
     * Shared by all instances; DB() opens it and closes it again before returning.
     */
    static SQLiteDatabase db;
    /**
     * Rebuilt by each DB() call with one DataBank per table row; nothing in this class reads it
     * afterwards.
     */
    static Vector<DataBank> resultData;
    /**
     * Parses the strings DB() writes into SharedPrefsUtil.TIME, which join a date and a time with
     * one space, so this pattern must use the same formats and the same single space.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(ProductRef.DATE_FORMAT + " " + ProductRef.TIME_FORMAT);
    /**
     * Holds the current reading's ipd flag in the KP/KG branch; a stored IPD value above zero
     * becomes true.
     */
    Boolean ipd;
    int dblength = 0;
    private UiListFrame context;
    private List<DdcRecord> list;
    /**
     * Formats every measurement time sent to the server as a local timestamp with a numeric zone
     * offset, for example 2020-01-02T08:30:00+0800.
     */
    private static final DateFormat ISO_FMT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

    /**
     * The context is cast to UiListFrame, so any other Context type throws ClassCastException
     * here. The list is kept as given, and in hospital mode its indices later key the success
     * counts and the deletions.
     */
    public DDCToCloudTask(Context context, List<DdcRecord> list) {
        super();
        this.context = (UiListFrame) context;
        this.list = list;
    }

    @Override
    protected String doInBackground(Void... params) {
        Log.d("HealthCard@", "jsonString");
        try {

            // Code 1 puts the uploading message on screen before any network call is made.
            publishProgress(1);

            // Health cards by record key; each one is looked up through GlobalConnectServer in the
            // final loop.
            Map<String, HealthCard> cardList = new HashMap<>();
            // Insurance-card users by record key; only the first record seen for a key creates the
            // entry.
            Map<String, UploadUserInfoReq> userList = new HashMap<>();
            // One upload request per key, collecting the readings of every record that shares that
            // key.
            Map<String, UploadAllDataReq> dataList = new HashMap<>();
            // For each key, the list index of the record behind each reading, in the order the
            // readings are added. Server result i for that key is matched to map.get(key).get(i).
            Map<String, List<Integer>> map = new HashMap<>();
            // Per record index, the number of readings added, minus those the server later
            // confirms.
            Map<Integer, Integer> countList = new HashMap<>();
            if (ProductRef.select_type == PID.HOSPITAL.ordinal()) {
                Log.d("HealthCard@", "list len:" + list.size());
                for (int i = 0; i < list.size(); i++) {
                    DdcRecord rec = list.get(i);
                    Log.d("HealthCard@", "getDccSn: " + rec.getDccSn());
                    if (rec != null) {
                        // Records that share this key are merged into one user and one request, so
                        // two records for the same card produce a single lookup.
                        String key = rec.getUniqueKey(context);
                        Log.d("HealthCard@", "key:" + key);
                        // card type 1: insurance card, 2: health card
                        switch (rec.getCardType()) {
                            case 1:
                                InsuranceCard card = (InsuranceCard) rec.getCard(context);
                                if (!userList.containsKey(key)) {
                                    int category = 0;
                                    // The second character of the ROC id picks the category: "1",
                                    // "A" or "C" gives 1, "2", "B" or "D" gives 2, and anything
                                    // else stays 0. For example, an id whose second character is
                                    // "B" is sent with category 2. An id shorter than two
                                    // characters throws here.
                                    String idSecondChar = card.getRocId().substring(1, 2);
                                    switch (idSecondChar) {
                                        case "1":
                                        case "A":
                                        case "C":
                                            category = 1;
                                            break;
                                        case "2":
                                        case "B":
                                        case "D":
                                            category = 2;
                                            break;
                                    }
                                    userList.put(key, new UploadUserInfoReq(card.getCardId(), card.getName(), card.getRocId(), card.getBirthday(), category));
                                }
                                break;
                            case 2:
                                // Only the first health card seen for a key is kept; later records
                                // with that key reuse it.
                                if (!cardList.containsKey(key)) {
                                    cardList.put(key, (HealthCard) rec.getCard(context));
                                }
                                break;
                        }
                        if (!dataList.containsKey(key)) {
                            dataList.put(key, new UploadAllDataReq());
                        }
                        if (!map.containsKey(key)) {
                            map.put(key, new ArrayList<Integer>());
                        }
                        // Every non-null record starts at zero, so a record with no readings still
                        // gets an entry and is counted at the end.
                        countList.put(i, 0);
                        // Each non-null measured-at time adds one reading and one count. A record
                        // with both BPM and TMM times adds its index to the key's list twice and
                        // ends with a count of 2.
                        if (rec.getMeasuredAtBpm() != null) {
                            map.get(key).add(i);
                            countList.put(i, countList.get(i) + 1);
                            dataList.get(key).getData().add(new UploadAllDataReq.Bpm(
                                    rec.getDccSn(),
                                    ISO_FMT.format(rec.getMeasuredAtBpm()),
                                    ConnectServer.getClientId(),
                                    rec.getSysP(),
                                    rec.getDiaP(),
                                    rec.getPulse(),
                                    rec.getIpd()
                            ));
                        }
                        if (rec.getMeasuredAtTmm() != null) {
                            map.get(key).add(i);
                            countList.put(i, countList.get(i) + 1);
                            dataList.get(key).getData().add(new UploadAllDataReq.Tmm(
                                    rec.getDccSn(),
                                    ISO_FMT.format(rec.getMeasuredAtTmm()),
                                    ConnectServer.getClientId(),
                                    rec.getTemp()
                            ));
                        }
                        if (rec.getMeasuredAtBmi() != null) {
                            map.get(key).add(i);
                            countList.put(i, countList.get(i) + 1);
                            dataList.get(key).getData().add(new UploadAllDataReq.Bmi(
                                    rec.getDccSn(),
                                    ISO_FMT.format(rec.getMeasuredAtBmi()),
                                    ConnectServer.getClientId(),
                                    rec.getWeight(), null, null, null, null, null, null, null
                            ));
                        } else if (SharedPrefsUtil.KP_7800_KG_MANUAL != 0) {
                            Date date = new Date();
                            map.get(key).add(i);
                            countList.put(i, countList.get(i) + 1);
                            dataList.get(key).getData().add(new UploadAllDataReq.Bmi(
                                    rec.getDccSn(),
                                    ISO_FMT.format(date),
                                    ConnectServer.getClientId(),
                                    SharedPrefsUtil.KP_7800_KG_MANUAL / 10f, null, null, null, null, null, null, null
                            ));
                            SharedPrefsUtil.KP_7800_KG_MANUAL = 0f;
                        }
                        if (rec.getMeasuredAtGlu() != null) {
                            map.get(key).add(i);
                            countList.put(i, countList.get(i) + 1);
                            dataList.get(key).getData().add(new UploadAllDataReq.Glu(
                                    rec.getDccSn(),
                                    ISO_FMT.format(rec.getMeasuredAtGlu()),
                                    ConnectServer.getClientId(),
                                    rec.getGlucose(),
                                    rec.getAcpc()
                            ));
                        }
                    }
                }

                Log.d("HealthCard@", "userList len:" + userList.size());
                // Walks insurance-card users only; keys that came from health cards are handled by
                // the cardList loop further down.
                for (String rocid : userList.keySet()) {
                    Log.d("rocid", "rocid: " + rocid);
                    UploadUserInfoReq user = userList.get(rocid);
                    UploadAllDataReq data = dataList.get(rocid);
                    // The response is expected to be JSON whose "data" field holds a dotted token.
                    // JWTdecoded splits the whole response on dots, and because the JSON wrapper
                    // adds no dot before the token, the second piece is still the token's payload,
                    // which carries "id".
                    String jwt = ConnectServer.getId(user);
                    Log.i("zed", "res:" + jwt);
                    String id = null, token = null;
                    try {
                        JSONObject payload = new JSONObject(JWTdecoded(jwt));
                        if (payload.get("id") != null) {
                            id = payload.get("id").toString();
                        }

                        JSONObject reply = new JSONObject(jwt);
                        if (reply.get("data") != null) {
                            token = reply.get("data").toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed lookup shows code 3 and skips only this key; the remaining keys are
                    // still tried.
                    if (id == null || id.isEmpty()) {
                        publishProgress(3);
                        Log.w(TAG, "Can't get UID by " + rocid);
                        continue;
                    }
                    // A key with no readings is skipped without any message.
                    if (data.getData().size() == 0) {
                        continue;
                    }
                    Log.i("zed", "id:" + id + " " + "\ntoken:" + token);
                    Log.i("zed", "B");

                    UploadAllDataRes res = ConnectServer.uploadAllData(token, id, data);
                    Log.i("zed", "up:" + res);
                    if (res != null && res.getData() != null) {
                        ArrayList<UploadAllDataRes.Result> results = res.getData();
                        for (int i = 0; i < results.size(); i++) {
                            UploadAllDataRes.Result result = results.get(i);
                            // Only results with status "OK" lower the count of the record behind
                            // result i; results are assumed to come back in the order the readings
                            // were added.
                            if (result.getStatus() != null && result.getStatus().equals("OK")) {
                                int index = map.get(rocid).get(i);
                                countList.put(index, countList.get(index) - 1);
                            }
                        }
                    } else {
                        publishProgress(3);
                        Log.w(TAG, "Can't upload all data by " + rocid);
                    }
                }
            } else {
                // KP/KG mode: DB() reloads the local table into the SharedPrefsUtil arrays and
                // HISTORYCOUNT before they are read below.
                DB();
                if (SharedPrefsUtil.HISTORYCOUNT != 0) {
                    Date date = new Date();
                    String rocid = null;
                    switch (PID.values()[ProductRef.select_type]) {
                        case KP:
                        case KG:
                            if (SharedPrefsUtil.TIME == null) {
                                break;
                            }
                            // All readings in this mode go under the single card id in
                            // SharedPrefsUtil.CARDID.
                            rocid = SharedPrefsUtil.CARDID;
                            if (!dataList.containsKey(rocid)) {
                                dataList.put(rocid, new UploadAllDataReq());
                            }
                            if (!map.containsKey(rocid)) {
                                map.put(rocid, new ArrayList<Integer>());
                            }
                            // For Jiamei on the result screen, only index 0 is sent. The query in
                            // DB() sorts newest first, so this is the latest measurement.
                            if (SharedPrefsUtil.KPCID2.equals("Jiamei") && ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal()) {
                                try {
                                    date = sdf.parse(SharedPrefsUtil.TIME[0]);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                ipd = SharedPrefsUtil.IPD[0] > 0;
                                dataList.get(rocid).getData().add(new UploadAllDataReq.Bpm("",
                                        ISO_FMT.format(date),
                                        SharedPrefsUtil.KPCID[0],
                                        SharedPrefsUtil.SYS[0],
                                        SharedPrefsUtil.DIA[0],
                                        SharedPrefsUtil.Pulse[0],
                                        ipd
                                ));
                                break;
                            }
                            // Every loaded row is sent. KP rows become blood-pressure readings,
                            // and KG rows reuse the same arrays as glucose readings.
                            for (int i = 0; i < SharedPrefsUtil.HISTORYCOUNT; i++) {
                                System.out.println(SharedPrefsUtil.KPCID[i]);
                                ipd = SharedPrefsUtil.IPD[i] > 0;
                                try {
                                    date = sdf.parse(SharedPrefsUtil.TIME[i]);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                System.out.println(SharedPrefsUtil.TIME[i]);
                                switch (PID.values()[ProductRef.select_type]) {
                                    case KP:
                                        dataList.get(rocid).getData().add(new UploadAllDataReq.Bpm("",
                                                ISO_FMT.format(date),
                                                SharedPrefsUtil.KPCID[i],
                                                SharedPrefsUtil.SYS[i],
                                                SharedPrefsUtil.DIA[i],
                                                SharedPrefsUtil.Pulse[i],
                                                ipd
                                        ));
                                        break;
                                    case KG:
                                        // The glucose value is SYS divided by 10 with integer
                                        // division, so a stored 1205 is sent as 120. The last
                                        // field is Pulse plus one.
                                        dataList.get(rocid).getData().add(new UploadAllDataReq.Glu("",
                                                ISO_FMT.format(date),
                                                SharedPrefsUtil.KPCID[i],
                                                SharedPrefsUtil.SYS[i] / 10,
                                                SharedPrefsUtil.Pulse[i] + 1
                                        ));
                                        break;
                                }
                            }
                            break;
                    }
                    // The category comes from the card id's second character: a digit is parsed
                    // as a decimal number, and a letter is mapped as in hospital mode ("A" or "C"
                    // gives 1, "B" or "D" gives 2, anything else 0).
                    UploadUserInfoReq user = new UploadUserInfoReq(null, rocid, rocid, SharedPrefsUtil.BIRTHDAY,categoryOf(rocid.substring(1,2)));
                    UploadAllDataReq data = dataList.get(rocid);
                    String jwt = ConnectServer.getId(user);
                    Log.i("zed", "res:" + jwt);
                    String id = null, token = null;
                    try {
                        JSONObject payload = new JSONObject(JWTdecoded(jwt));
                        if (payload.get("id") != null) {
                            id = payload.get("id").toString();
                        }

                        JSONObject reply = new JSONObject(jwt);
                        if (reply.get("data") != null) {
                            token = reply.get("data").toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (id == null || id.isEmpty()) {
                        publishProgress(3);
                        Log.w(TAG, "Can't get UID by " + rocid);
                        // Returning early skips the summary, but onPostExecute still runs and
                        // resets the screen.
                        return null;
                    }

                    // Nothing to upload ends the task quietly.
                    if (data.getData().size() == 0) {
                        return null;
                    }
                    Log.i("zed", "id:" + id + " " + "\ntoken:" + token);
                    UploadAllDataRes res = ConnectServer.uploadAllData(token, id, data);
                    Log.i("zed", "up:" + res);
                    if (res == null || res.getData() == null) {
                        publishProgress(3);
                        Log.w(TAG, "Can't upload all data by " + rocid);
                        return null;
                    }
                }
            }
            // Health-card keys use GlobalConnectServer, and gender, height and birthday are sent
            // with the card number to obtain the id and token.
            for (String cardNumber : cardList.keySet()) {
                Log.v(TAG, "cardNumber " + cardNumber);
                Log.v("HealthCard@", "cardNumber " + cardNumber);
                UploadAllDataReq data = dataList.get(cardNumber);
                HealthCard healthCard = cardList.get(cardNumber);
                String jwt = GlobalConnectServer.getId(cardNumber, healthCard.getGender(), healthCard.getHeight(), healthCard.getBirthday());
                String id = null, token = null;
                try {
                    JSONObject payload = new JSONObject(JWTdecoded(jwt));
                    if (payload.get("id") != null) {
                        id = payload.get("id").toString();
                    }

                    JSONObject reply = new JSONObject(jwt);
                    if (reply.get("data") != null) {
                        token = reply.get("data").toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (id == null || id.isEmpty()) {
                    publishProgress(3);
                    Log.w(TAG, "Can't get UID by " + cardNumber);
                    continue;
                }
                // Keys with no readings are skipped, as in the insurance loop.
                if (data.getData().size() == 0) {
                    continue;
                }
                UploadAllDataRes res = GlobalConnectServer.uploadAllData(token, id, data);
                if (res != null && res.getData() != null) {
                    ArrayList<UploadAllDataRes.Result> results = res.getData();
                    for (int i = 0; i < results.size(); i++) {
                        UploadAllDataRes.Result result = results.get(i);
                        // Here any non-null status lowers the count, whereas the insurance loop
                        // requires "OK".
                        if (result.getStatus() != null) {
                            int index = map.get(cardNumber).get(i);
                            countList.put(index, countList.get(index) - 1);
                        }
                    }
                } else {
                    publishProgress(3);
                    Log.w(TAG, "Can't upload all data by " + cardNumber);
                }
            }
            int successCount = 0;
            int failCount = 0;

            // Every index recorded in countList is tallied, and its DdcRecord is deleted only when
            // all its readings were confirmed, leaving a count of zero. In KP/KG mode countList
            // stays empty, so both counts are zero.
            for (Integer index : countList.keySet()) {
                if (countList.get(index) == 0) {
                    Log.i(TAG, "DdcRecord update success " + list.get(index).getId());
                    successCount++;
                    list.get(index).delete(context);
                } else {
                    Log.i(TAG, "DdcRecord update fail " + list.get(index).getId());
                    failCount++;
                }
            }
            // Code 2 carries the success count in values[1] and the fail count in values[2] for
            // onProgressUpdate.
            publishProgress(2, successCount, failCount);
            // In non-hospital modes, code 3 follows when SharedPrefsUtil.TIME was never filled.
            if (SharedPrefsUtil.TIME == null) {
                if (ProductRef.select_type != PID.HOSPITAL.ordinal()){
                    publishProgress(3);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Upload failed", e);
            publishProgress(3);
        }
        // Any exception thrown above is logged and reported with code 3, and the task returns
        // null, so onPostExecute still runs.
        return null;
    }

    /**
     * Runs on the UI thread. values[0] is the progress code, and code 2 may carry counts in
     * values[1] and values[2].
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        StringBuilder sb = new StringBuilder();
        switch (PID.values()[ProductRef.select_type]) {
            case KP:
            case KG:
                Log.d("SharedPrefsUtil.KPCID2", "SharedPrefsUtil.KPCID2:" + SharedPrefsUtil.KPCID2);
                // A Jiamei run with ONLY_MEASURE_UPDLOAD set shows toasts and breaks. When the
                // flag is false there is no break, so control falls through into the default
                // dialog handling.
                switch (SharedPrefsUtil.KPCID2) {
                    case "Jiamei":
                        if (SharedPrefsUtil.ONLY_MEASURE_UPDLOAD) {
                            switch (values[0]) {
                                case 1:
                                    MyDialog.cancel();
                                    Toast.makeText(context, R.string.uploading_the_data, Toast.LENGTH_SHORT).show();
                                    break;
                                case 2:
                                    Toast.makeText(context, R.string.kp_records_uploaded_success, Toast.LENGTH_SHORT).show();
                                    // The flag is cleared on the final code (2 or 3), so a later
                                    // run without it set uses the dialog path.
                                    SharedPrefsUtil.ONLY_MEASURE_UPDLOAD = false;
                                    break;
                                case 3:
                                    Toast.makeText(context, R.string.uploaded_failed, Toast.LENGTH_SHORT).show();
                                    SharedPrefsUtil.ONLY_MEASURE_UPDLOAD = false;
                                    break;
                            }
                            break;
                        }
                    default:
                        Log.d("INTERNET_ERR", "values[0]: " + values[0]);
                        switch (values[0]) {
                            case 1:
                                MyDialog.cancel();
                                // The old dialog is cancelled and the new one opened before msgTxt
                                // is written, so the text lands in the dialog now showing.
                                context.errDialog(POP.UPDATA_NO_BUTTON.ordinal());
                                MyDialog.msgTxt.setText(context.getString(R.string.uploading_the_data));
                                break;
                            case 2:
                                MyDialog.cancel();
                                context.errDialog(POP.INTERNET_ERR.ordinal());
                                if (values.length > 1 && values[1] != null && values[1] != 0) {
                                    // KP/KG shows HISTORYCOUNT, the number of rows DB() loaded,
                                    // rather than values[1]; with 5 rows loaded the message says
                                    // 5.
                                    sb.append(context.getString(R.string.n_records_uploaded_success, SharedPrefsUtil.HISTORYCOUNT));
                                }
                                if (values.length > 2 && values[2] != null && values[2] != 0) {
                                    if (!sb.toString().isEmpty()) {
                                        sb.append("\n");
                                    }
                                    sb.append(context.getString(R.string.n_records_uploaded_failed));
                                }
                                // With both counts zero, which is the usual KP/KG case, the
                                // success text with HISTORYCOUNT is still shown.
                                if (sb.toString().isEmpty()) {
                                    sb.append(context.getString(R.string.n_records_uploaded_success, SharedPrefsUtil.HISTORYCOUNT));
                                }
                                MyDialog.msgTxt.setText(sb.toString());

                                break;
                            case 3:
                                MyDialog.cancel();
                                context.errDialog(POP.INTERNET_ERR.ordinal());
                                MyDialog.msgTxt.setText(context.getString(R.string.uploaded_failed));
                                break;
                        }
                        break;
                }
                break;
            default:
                switch (values[0]) {
                    case 1:
                        MyDialog.cancel();
                        context.errDialog(POP.INTERNET_ERR.ordinal());
                        MyDialog.msgTxt.setText(context.getString(R.string.uploading_the_data));
                        break;
                    case 2:
                        MyDialog.cancel();
                        context.errDialog(POP.INTERNET_ERR.ordinal());
                        if (values.length > 1 && values[1] != null && values[1] != 0) {
                            // Other products show the real counts, for example 3 successes and 1
                            // failure on two lines.
                            sb.append(context.getString(R.string.n_records_uploaded_success, values[1]));
                        }
                        if (values.length > 2 && values[2] != null && values[2] != 0) {
                            if (!sb.toString().isEmpty()) {
                                sb.append("\n");
                            }
                            sb.append(context.getString(R.string.n_records_uploaded_failed, values[2]));
                        }
                        // Zero successes and zero failures means nothing was sent, so the user is
                        // asked to select at least one record.
                        if (sb.toString().isEmpty()) {
                            sb.append(context.getString(R.string.please_select_at_least_one_measurement_record));
                        }
                        MyDialog.msgTxt.setText(sb.toString());

                        break;
                    case 3:
                        MyDialog.cancel();
                        context.errDialog(POP.INTERNET_ERR.ordinal());
                        MyDialog.msgTxt.setText(context.getString(R.string.uploaded_failed));
                        break;
                }
                break;
        }
    }

    @Override
    protected void onPostExecute(String str) {
        super.onPostExecute(str);

        // Clears the record selection so the list starts with nothing checked.
        ProductRef.isSelected = new SparseBooleanArray();
        // A history-to-result screen goes back to plain history after the upload.
        if (SCREEN_TYPE.HISTORY_TO_RESULT.ordinal() == ProductRef.screen_type)
            ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
        ProductRef.refashScreen = true;
        HospitalRef.finishAfterDccMeasureDone(context);
    }


    /**
     * Takes a string containing a dotted token and returns the Base64-decoded text of its second
     * dot-separated piece. The header and body are logged first, and failures there are only
     * logged.
     */
    public static String JWTdecoded(String token) throws Exception {
        String[] split = token.split("\\.");
        try {
            Log.d("zed", "Header: " + getJson(split[0]));
            Log.d("zed", "Body: " + getJson(split[1]));
            Log.i("zed", "all:" + Arrays.toString(split));
        } catch (Exception e) {
            Log.d("JWTdecoded:", "UnsupportedEncodingException: " + e);
        }
        // A string with no dot throws ArrayIndexOutOfBoundsException here, and the callers' catch
        // blocks treat that as a failed lookup.
        return getJson(split[1]);
    }

    private static String getJson(String strEncoded) throws UnsupportedEncodingException {
        // URL_SAFE decoding accepts the '-' and '_' alphabet that token segments use.
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, "UTF-8");
    }

    private static int categoryOf(String idSecondChar) {
        if (Character.isDigit(idSecondChar.charAt(0))) {
            return Integer.valueOf(idSecondChar, 10);
        }
        switch (idSecondChar) {
            case "A":
            case "C":
                return 1;
            case "B":
            case "D":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Loads every row of the local "resultdata" table into the static SharedPrefsUtil arrays and
     * into resultData. KP and KG each read their own database, named from the product and the
     * stored userid, which defaults to 0.
     */
    public void DB() {
        DBConnection myDBHelper = null;
        switch (PID.values()[ProductRef.select_type]) {
            case KP:
                myDBHelper = new DBConnection(context, "result_data_db_" + SharedPrefsUtil.getValue(context, "userid", 0));
                break;
            case KG:
                myDBHelper = new DBConnection(context, "kg_result_data_db_" + SharedPrefsUtil.getValue(context, "userid", 0));
                break;
        }
        db = myDBHelper.getReadableDatabase();
        // Rows are sorted newest first by time, and then by id for rows with the same time, so
        // index 0 is always the latest record.
        Cursor result = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , id DESC");
        // The arrays are replaced and sized to the row count, so they only ever hold this load.
        SharedPrefsUtil.TIME = new String[result.getCount()];
        SharedPrefsUtil.SYS = new int[result.getCount()];
        SharedPrefsUtil.DIA = new int[result.getCount()];
        SharedPrefsUtil.Pulse = new int[result.getCount()];
        SharedPrefsUtil.IPD = new int[result.getCount()];
        SharedPrefsUtil.KPCID = new String[result.getCount()];
        int count = 0;
        SharedPrefsUtil.HISTORYCOUNT = 0;

        resultData = new Vector<>();
        // intAry, date_time and cardid are filled again for each row before being handed to
        // DataBank.
        final int intAry[] = new int[7];
        String[] date_time = new String[2];
        String[] cardid = new String[1];
        while (result.moveToNext()) {

            // date format
            date_time[0] = DBConnection.getDateTimeFormat(result.getString(result.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
            date_time[1] = DBConnection.getDateTimeFormat(result.getString(result.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
            cardid[0] = result.getString(result.getColumnIndex("cid"));
            System.out.println(date_time[0] + " " + date_time[1]);
            intAry[0] = result.getInt(result.getColumnIndex("id"));
            intAry[1] = result.getInt(result.getColumnIndex("systonic"));
            intAry[2] = result.getInt(result.getColumnIndex("diastonic"));
            intAry[3] = result.getInt(result.getColumnIndex("heartrate"));
            intAry[4] = result.getInt(result.getColumnIndex("ipd"));
            intAry[5] = result.getInt(result.getColumnIndex("temperature"));
            intAry[6] = result.getInt(result.getColumnIndex("haveTemperature"));
            // The date and time are joined with one space, matching the sdf pattern that
            // doInBackground uses to parse them back.
            SharedPrefsUtil.TIME[count] = date_time[0] + " " + date_time[1];
            SharedPrefsUtil.SYS[count] = intAry[1];
            SharedPrefsUtil.DIA[count] = intAry[2];
            SharedPrefsUtil.Pulse[count] = intAry[3];
            SharedPrefsUtil.IPD[count] = intAry[4];
            SharedPrefsUtil.KPCID[count] = cardid[0];
            count++;
            // HISTORYCOUNT is reset before the loop and follows the row count, so an empty table
            // leaves it at zero.
            SharedPrefsUtil.HISTORYCOUNT = count;
            resultData.add(new DataBank(date_time, intAry, DataBank.TYPE.DEFAULT));
        }
        // The cursor and database are closed once the arrays are filled; later code reads only the
        // arrays.
        result.close();
        db.close();
    }

}
