/*
 * Shows one patient's card details and the latest vital-sign readings, then uploads them to a
 * server on request. Readings arrive as local broadcasts, are cached in fields and rendered by the
 * show methods. onResume re-renders the cache and registers the receiver, and onPause unregisters
 * it. Once a reading is shown while the navigation fragment reports a rocId, openItem enables the
 * upload icon. An upload runs UpDateTask on a cached thread pool: it builds one request from the
 * cached readings, gets a user id and bearer token from the server, posts the data and reports
 * progress through MyDialog.
 */
package norveto.main.dcc.fragments.contents;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvavik.dev.R;

import norveto.main.dcc.formats.TyvhCardFormat;
import norveto.main.dcc.gson.UploadAllDataReq;
import norveto.main.dcc.gson.UploadAllDataRes;
import evvavik.com.gson.UploadUserInfoReq;
import norveto.main.dcc.misc.DccBroadcastConstants;
import norveto.main.main.fragments.ActionFragment;
import norveto.main.main.fragments.NavFragment;
import norveto.main.main.fragments.OUFragment;
import norveto.main.main.fragments.contents.IntegerKeyboardFragment;
import norveto.main.main.fragments.dialogs.BarcodeScanFragment;
import norveto.main.main.fragments.dialogs.IntegerWheelDialogFragment;
import norveto.main.main.fragments.dialogs.MyDialog;
import evvavik.com.nfc.Helper;
import norveto.main.main.st.KdFormatdcc;
import norveto.main.main.st.KiFormat;
import norveto.main.main.st.KnFormat;
import norveto.main.main.st.KpFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import evvavik.com.cloud.GlobalConnectServer;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class DccMeasureFragment extends OUFragment implements DccBroadcastConstants {
    public static final String TAG = DccMeasureFragment.class.getSimpleName();

    /**
     * Shared pattern for measurement timestamps, with the zone offset appended after the seconds
     * without a colon, as in +0800. SimpleDateFormat keeps mutable state, so the background task
     * clones it before use.
     */
    private static final DateFormat ISO_FMT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
    /**
     * A cached pool gives each upload its own worker thread instead of AsyncTask's default serial
     * queue. Because the field is static, idle threads are reused across uploads and across
     * fragment instances.
     */
    private static ExecutorService FULL_TASK_EXECUTOR = (ExecutorService) Executors.newCachedThreadPool();

    /**
     * Passed to the barcode scanner as its target request code. It equals the 0 used by the
     * breath-count pickers, and onActivityResult never checks the request code; it only acts on
     * results that carry a number extra.
     */
    private static final int SCAN_ROC_ID_REQUEST_CODE = 0;

    private TextView mSysTv;
    private TextView mDiaTv;
    private TextView mPulseTv;
    private TextView mTemperatureTv;

    private AnimationDrawable mBreathAnimationDrawable;
    private RelativeLayout mBreathSectionRl;
    private TextView mBreathTv;
    private ImageView breathIv;
    private TextView mMrnTv;
    private TextView mGenderTv;
    private TextView mAgeTv;
    private TextView mBedNumTv;
    /**
     * Last readings received by broadcast. Each stays null until its broadcast arrives, is
     * re-rendered on every resume, and is read by the upload task.
     */
    KpFormat mDCCKpFormat;
    KiFormat mDCCKiFormat;
    KdFormatdcc mDCCKdFormat;
    KnFormat mDCCKnFormat;
    /**
     * Breath count entered by hand. It and mDCCKnFormat are kept apart, because choosing either
     * one clears the other.
     */
    Integer mBreathTimes;
    TyvhCardFormat mCard;
    SharedPreferences sharedPreferences;
    ActionFragment actionFragment;
    /**
     * Taken from the navigation fragment and refreshed each time a reading is shown. The upload
     * task uses it as its map key and as the user identifier.
     */
    private String rocId;
    private Integer sys;
    private Integer dia;
    private Integer pulse;
    private Float temp;

    private UpDateTask upDateTask;

    TyvhCardFormat tyvhCardFormat = new TyvhCardFormat();

    public DccMeasureFragment() {

    }

    public static DccMeasureFragment newInstance() {
        return new DccMeasureFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharedPrefsUtil.isOrderFromDCC = true;
        View v = inflater.inflate(R.layout.fragment_dcc_measure, container, false);
        mSysTv = v.findViewById(R.id.tv_sys_value);
        mSysTv.setTypeface(ouFont);
        mDiaTv = v.findViewById(R.id.tv_dia_value);
        mDiaTv.setTypeface(ouFont);
        mPulseTv = v.findViewById(R.id.tv_pulse_value);
        mPulseTv.setTypeface(ouFont);
        mTemperatureTv = v.findViewById(R.id.tv_temperature_value);
        mTemperatureTv.setTypeface(ouFont);
        mMrnTv = v.findViewById(R.id.tv_mrn);
        mGenderTv = v.findViewById(R.id.tv_gender);
        mAgeTv = v.findViewById(R.id.tv_age);
        mBedNumTv = v.findViewById(R.id.tv_bed_num);

        // Private preferences file named data. The upload task reads entries stored per rocId
        // under the keys Dcc + rocId + Username, Userbirthday or CardID.
        sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);

        // The action bar is a sibling fragment in the activity's actionLayout container. When it
        // is absent, no action icons are set up at all.
        actionFragment = (ActionFragment) getFragmentManager().findFragmentById(R.id.actionLayout);

        if (actionFragment != null) {
            actionFragment.initActionIcon();
            actionFragment.addActionIcon(R.drawable.button_empty, null, null);

            NavFragment navFragment = (NavFragment) getFragmentManager().findFragmentById(R.id.navLayout);
            rocId = navFragment.getRocId();
            // Without a rocId, the name in the navigation bar is cleared and only the empty slot
            // and the scan icon appear, so no upload can be started.
            if (rocId == null || rocId.isEmpty()) {
                navFragment.setUserName(null);
            } else if (mTemperatureTv.getText().toString().equals("---.-")
                    && mSysTv.getText().toString().equals("---")) {

                // With a rocId but both temperature and systolic still showing dash placeholders,
                // there is nothing to upload, so the server icon is added disabled.
                actionFragment.addDisabledActionIcon(R.drawable.function_server);
            } else {
                // Otherwise the icons are rebuilt from scratch with an active server icon.
                // Together with the scan icon added below, this gives the same layout that
                // openItem produces.
                actionFragment.initActionIcon();
                actionFragment.addActionIcon(R.drawable.button_empty, null, null);

                actionFragment.addActionIcon(R.drawable.function_server, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A fresh task is created on every click, because an AsyncTask instance
                        // can execute only once.
                        upDateTask = new UpDateTask(getActivity());
                        upDateTask.executeOnExecutor(FULL_TASK_EXECUTOR);
                    }
                }, null);
            }

            // The scan icon is added last in every branch, so it sits after the server icon
            // whenever that icon is present.
            actionFragment.addActionIcon(R.drawable.barcodereaduser, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects only the camera permissions that are still missing. If any are
                    // missing, they are requested under request code 300 and this click does not
                    // open the scanner.
                    ArrayList<String> per = new ArrayList<>();
                    for (int i = 0; i < ProductRef.cameraPermissionStr.length; i++) {
                        if (ContextCompat.checkSelfPermission(getContext(),
                                ProductRef.cameraPermissionStr[i]) != PackageManager.PERMISSION_GRANTED) {
                            per.add(ProductRef.cameraPermissionStr[i]);
                        }
                    }
                    if (per.size() != 0) {
                        String[] permissionStr = new String[per.size()];
                        for (int i = 0; i < per.size(); i++) {
                            permissionStr[i] = per.get(i);
                        }
                        ActivityCompat.requestPermissions(getActivity(), permissionStr, 300);
                    } else {
                        Fragment barcodeScanFragment = BarcodeScanFragment.newInstance();
                        // The scanner reports back to this fragment through the target-fragment
                        // link, using SCAN_ROC_ID_REQUEST_CODE.
                        barcodeScanFragment.setTargetFragment(DccMeasureFragment.this, SCAN_ROC_ID_REQUEST_CODE);
                        changeChildFragment(barcodeScanFragment, BarcodeScanFragment.TAG, 1);
                    }
                }
            }, null);
        }

        mBreathSectionRl = v.findViewById(R.id.rl_breath_section);
        mBreathSectionRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens a wheel picker limited to 0 to 100. It starts at the current manual
                // count, or at 15 when none is set.
                IntegerWheelDialogFragment integerWheelDialogFragment = IntegerWheelDialogFragment.newInstance(
                        mBreathTimes != null ? mBreathTimes : 15, 0, 100);
                integerWheelDialogFragment.setTargetFragment(DccMeasureFragment.this, 0);
                integerWheelDialogFragment.show(getFragmentManager(), "");
                // Dropping the device breath reading makes the upload send the manual count
                // instead, since the task uses mBreathTimes only while mDCCKnFormat is null.
                if (mDCCKnFormat != null) {
                    mDCCKnFormat = null;
                }
            }
        });
        mBreathSectionRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press offers a numeric keyboard instead. Returning false leaves the long
                // press unconsumed, so the click listener can also run on release.
                Fragment integerKeyboardFragment = IntegerKeyboardFragment.newInstance();
                integerKeyboardFragment.setTargetFragment(DccMeasureFragment.this, 0);
                changeChildFragment(integerKeyboardFragment, IntegerKeyboardFragment.TAG, 1);
                return false;
            }
        });
        mBreathTv = v.findViewById(R.id.tv_breath);
        mBreathTv.setTypeface(ouFont);
        breathIv = v.findViewById(R.id.iv_breath);
        // The image's drawable must be an AnimationDrawable, or this cast throws. onStart runs the
        // animation and onStop halts it.
        mBreathAnimationDrawable = (AnimationDrawable) breathIv.getDrawable();

        // MyDialog holds a static context, so it is pointed at this activity before the upload
        // task shows any dialog.
        MyDialog.setContext(getActivity());

        return v;
    }

    /**
     * Re-renders every cached value, since the view may have been recreated. Each show method
     * returns early on null, so readings that are not yet set keep the layout's text.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = makeBroadcastIntentFilter();
        // The receiver is registered only while the fragment is resumed. Broadcasts sent while it
        // is paused are not delivered, and their readings are not cached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
        showCardInfo(mCard);
        showKpInfo(mDCCKpFormat);
        showKiInfo(mDCCKiFormat);
        showKdInfo(mDCCKdFormat);
        showKnInfo(mDCCKnFormat);
        showBreathTimes(mBreathTimes);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        mBreathAnimationDrawable.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBreathAnimationDrawable.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarts the breath animation whenever any result arrives, before the result is checked.
        mBreathAnimationDrawable.start();
        // Both pickers return their value in a number extra. Values outside 0 to 100 show a toast
        // and keep the previous count: 120 is rejected, while 0 and 100 are accepted.
        if (resultCode == Activity.RESULT_OK && data.hasExtra("number")) {
            int breathTimes = data.getIntExtra("number", -1);
            if (breathTimes >= 0 && breathTimes <= 100) {
                mBreathTimes = breathTimes;

                showBreathTimes(mBreathTimes);
            } else {
                Toast.makeText(getActivity(), R.string.breath_times_out_of_range,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lists the five actions that the receiver's switch handles. An action added here also needs a
     * matching case, or it is ignored.
     */
    private IntentFilter makeBroadcastIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evvavik.dcc.ACTION_GET_TYVH_CARD");
        intentFilter.addAction("com.evvavik.dcc.ACTION_GET_TMM");
        intentFilter.addAction("com.evvavik.dcc.ACTION_GET_KD");
        intentFilter.addAction("com.evvavik.dcc.ACTION_GET_BPM");
        intentFilter.addAction("com.evvavik.dcc.ACTION_GET_BN");
        return intentFilter;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // Each case stores the payload in its cache field before rendering it, so onResume and
            // the upload task see the latest value. A missing extra stores null, and the show
            // method then does nothing.
            switch (action) {
                case "com.evvavik.dcc.ACTION_GET_TYVH_CARD":
                    mCard = (TyvhCardFormat) bundle.getSerializable("com.evvavik.dcc.EXTRA_TYVH_CARD");
                    showCardInfo(mCard);
                    break;
                case "com.evvavik.dcc.ACTION_GET_BPM":
                    mDCCKpFormat = (KpFormat) bundle.getSerializable("com.evvavik.dcc.EXTRA_BPM");
                    showKpInfo(mDCCKpFormat);
                    break;
                case "com.evvavik.dcc.ACTION_GET_BN":
                    mDCCKnFormat = (KnFormat) bundle.getSerializable("com.evvavik.dcc.EXTRA_BN");
                    // A device breath reading replaces any count entered by hand, which mirrors
                    // what the breath-section click does.
                    if (mBreathTimes != null) {
                        mBreathTimes = null;
                    }
                    showKnInfo(mDCCKnFormat);
                    break;
                case "com.evvavik.dcc.ACTION_GET_TMM":
                    mDCCKiFormat = (KiFormat) bundle.getSerializable("com.evvavik.dcc.EXTRA_TMM");
                    showKiInfo(mDCCKiFormat);
                    break;
                case "com.evvavik.dcc.ACTION_GET_KD":
                    mDCCKdFormat = (KdFormatdcc) bundle.getSerializable("com.evvavik.dcc.EXTRA_KD");
                    showKdInfo(mDCCKdFormat);
                    break;

            }
        }
    };

    /**
     * Fills the patient header from the card and passes the name to the navigation bar. A null
     * card keeps whatever was shown before.
     */
    private void showCardInfo(TyvhCardFormat card) {
        if (card == null) {
            return;
        }
        mMrnTv.setText(card.getMrn());

        // Gender code: 1 = male, 2 = female, anything else unknown
        mGenderTv.setText(card.getGender() == 1 ? R.string.male_symbol :
                (card.getGender() == 2 ? R.string.female_symbol : R.string.circle_symbol));
        // The same code picks the color: 1 gives blue, 2 gives red, and any other value gives
        // black.
        mGenderTv.setTextColor(card.getGender() == 1 ? Color.BLUE :
                (card.getGender() == 2 ? Color.RED : Color.BLACK));

        // Age is computed from the card's birthday by Helper.getAge and inserted into the
        // format_age string resource.
        String age = String.format(getResources().getString(R.string.format_age),
                Helper.getAge(card.getBirthday()));
        mAgeTv.setText(age);
        mBedNumTv.setText(card.getBedNum());
        NavFragment navFragment = (NavFragment) getFragmentManager().findFragmentById(R.id.navLayout);
        if (navFragment != null) {
            navFragment.setUserName(card.getName());
        }
    }

    /**
     * Shows systolic, diastolic and pulse with the format_value_3 resource, then enables the
     * upload icon when a rocId is present.
     */
    private void showKpInfo(KpFormat kp) {
        if (kp == null) {
            return;
        }
        String sys = String.format(getResources().getString(R.string.format_value_3),
                kp.getSystolic());
        String dia = String.format(getResources().getString(R.string.format_value_3),
                kp.getDiastolic());
        String pulse = String.format(getResources().getString(R.string.format_value_3),
                kp.getPulse());
        mSysTv.setText(sys);
        mDiaTv.setText(dia);
        mPulseTv.setText(pulse);

        // Re-reads the rocId for each reading, so a user chosen after the fragment was created is
        // picked up.
        NavFragment navFragment = (NavFragment) getFragmentManager().findFragmentById(R.id.navLayout);
        rocId = navFragment.getRocId();
        if (rocId != null && !rocId.isEmpty()) {
            openItem();
        }

    }

    /**
     * Rates below 10 show L and rates above 60 show H. Only rates from 10 to 60 are shown as
     * numbers and enable the upload icon. For example, 8 gives L, 72 gives H, and 18 is displayed
     * and enables upload.
     */
    private void showKnInfo(KnFormat kn) {
        if (kn == null) {
            return;
        }
        if (kn.getrr() < 10) {
            mBreathTv.setText("L");
        } else if (kn.getrr() > 60) {
            mBreathTv.setText("H");
        } else {
            String breath = String.format(getResources().getString(R.string.format_value_3),
                    kn.getrr());
            mBreathTv.setText(breath);
            NavFragment navFragment = (NavFragment) getFragmentManager().findFragmentById(R.id.navLayout);
            rocId = navFragment.getRocId();
            if (rocId != null && !rocId.isEmpty()) {
                openItem();
            }
        }

    }

    private void showKiInfo(KiFormat ki) {
        if (ki == null) {
            return;
        }

        // The raw value is divided by 10, so 365 is displayed as 36.5.
        String temp = String.format(getResources().getString(R.string.format_value_4_1),
                ki.getTemperature() / 10.0f);
        mTemperatureTv.setText(temp);
        NavFragment navFragment = (NavFragment) getFragmentManager().findFragmentById(R.id.navLayout);
        rocId = navFragment.getRocId();
        if (rocId != null && !rocId.isEmpty()) {
            openItem();
        }
    }

    private void showKdInfo(KdFormatdcc kd) {
        if (kd == null) {
            return;
        }
        // Kd values are divided by 100 instead, so 3650 also becomes 36.5. Both temperature kinds
        // write the same view, and the later broadcast wins.
        String temp = String.format(getResources().getString(R.string.format_value_4_1),
                kd.getTemperature() / 100.0f);
        Log.d("ddddd", String.format("%s", temp));
        mTemperatureTv.setText(temp);
        NavFragment navFragment = (NavFragment) getFragmentManager().findFragmentById(R.id.navLayout);
        rocId = navFragment.getRocId();
        if (rocId != null && !rocId.isEmpty()) {
            openItem();
        }
    }

    /**
     * The hand-entered count is shown as plain digits, without the format resource that the device
     * reading uses.
     */
    private void showBreathTimes(Integer breathTimes) {
        if (breathTimes == null) {
            return;
        }
        mBreathTv.setText(String.valueOf(breathTimes));
    }


    /**
     * Posts the user's details as JSON to the users endpoint and returns the first line of a 200
     * response, re-serialized through JSONObject. Any other status, or any I/O or JSON error,
     * returns an empty string.
     */
    public static String getId(UploadUserInfoReq body) {
        HttpURLConnection conn = null;
        JSONObject responseJson;
        try {
            System.out.println("================  " + body.getName() + "  " + body.getBirthday() + "   " + body.getROCId() + "   " + body.getGender() + "  " + body.getCardId());

            String reqBody = body.toJSON();
            Log.i("netlog", "reqBody:" + reqBody);
            URL url = new URL(evvavik.com.mainpage.ProductRef.URL_PREFIX + "/users/_v1");
            // The cast requires an https URL prefix. A plain http connection would throw
            // ClassCastException, which is not among the caught types.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            // The body must be fully written and closed before getResponseCode, which completes
            // the exchange and reads the status.
            OutputStreamWriter stream = new OutputStreamWriter(conn.getOutputStream());
            stream.write(reqBody);
            stream.close();
            int status = conn.getResponseCode();
            if (status == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Only the first line is read, so the server's JSON must fit on a single line.
                responseJson = new JSONObject(reader.readLine());
                reader.close();
                Log.i("netlog", "jsonpack received");
                return responseJson.toString();
            } else
                Log.i("netlog", "status:" + status);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs on every path, including the early return on success.
            if (conn != null) {
                conn.disconnect();
            }
        }


        return "";
    }

    /**
     * Posts the collected readings for the given user id with a bearer token, and parses a 200
     * response into UploadAllDataRes. Any other status or error returns null, which the upload
     * task treats as a failure.
     */
    public static UploadAllDataRes uploadAllData(String token, String id, UploadAllDataReq body) {
        JSONObject responseJson;
        HttpURLConnection conn = null;
        UploadAllDataRes res = null;
        try {
            String reqBody = body.toJSON();
            URL url = new URL(evvavik.com.mainpage.ProductRef.URL_PREFIX + "/users/" + id + "/data");
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestProperty("Authorization", "Bearer " + token);

            OutputStreamWriter stream = new OutputStreamWriter(conn.getOutputStream());
            stream.write(reqBody);
            stream.close();
            int status = conn.getResponseCode();
            Log.i("netlog", "TW message:" + conn.getResponseMessage());
            if (status == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                responseJson = new JSONObject(reader.readLine());
                reader.close();
                res = UploadAllDataRes.fromJSON(responseJson.toString());
                Log.i("netlog", "jsonpack:" + responseJson.toString());
                return res;
            } else {
                Log.i("netlog", "status:" + status);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

    /**
     * Splits the text on dots and returns the second piece decoded from base64url, which is the
     * payload position in a JSON Web Token. The first two pieces are also logged. Text with fewer
     * than two pieces throws ArrayIndexOutOfBoundsException to the caller.
     */
    public static String JWTdecoded(String JWTEncoded) throws Exception {
        String[] split = JWTEncoded.split("\\.");
        try {
            Log.d("netlog", "Header: " + getJson(split[0]));
            Log.d("netlog", "Body: " + getJson(split[1]));
            Log.i("netlog", "parts:" + split.length);
        } catch (UnsupportedEncodingException e) {
        }
        // Decodes again because the try block above only logs.
        return getJson(split[1]);

    }

    private static String getJson(String strEncoded) throws UnsupportedEncodingException {
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, "UTF-8");
    }

    /**
     * Rebuilds the action bar with the empty slot, an active server icon that starts a new
     * UpDateTask, and the scan icon with the same permission check as onCreateView. It runs after
     * each displayed reading once a rocId exists.
     */
    public void openItem() {
        actionFragment.initActionIcon();
        actionFragment.addActionIcon(R.drawable.button_empty, null, null);

        actionFragment.addActionIcon(R.drawable.function_server, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDateTask = new UpDateTask(getActivity());
                upDateTask.executeOnExecutor(FULL_TASK_EXECUTOR);
            }
        }, null);

        actionFragment.addActionIcon(R.drawable.barcodereaduser, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BAR_CODE", "onClick: ");
                ArrayList<String> per = new ArrayList<>();
                for (int i = 0; i < ProductRef.cameraPermissionStr.length; i++) {
                    if (ContextCompat.checkSelfPermission(getContext(),
                            ProductRef.cameraPermissionStr[i]) != PackageManager.PERMISSION_GRANTED) {
                        per.add(ProductRef.cameraPermissionStr[i]);
                    }
                }
                if (per.size() != 0) {
                    String[] permissionStr = new String[per.size()];
                    for (int i = 0; i < per.size(); i++) {
                        permissionStr[i] = per.get(i);
                    }
                    ActivityCompat.requestPermissions(getActivity(), permissionStr, 300);
                } else {
                    Fragment barcodeScanFragment = BarcodeScanFragment.newInstance();
                    barcodeScanFragment.setTargetFragment(DccMeasureFragment.this, SCAN_ROC_ID_REQUEST_CODE);
                    changeChildFragment(barcodeScanFragment, BarcodeScanFragment.TAG, 1);
                }
            }
        }, null);
    }

    /**
     * Uploads the cached readings for the current rocId off the main thread. Progress code 1 means
     * the upload is running, 2 means a result came back and 3 means it failed; onProgressUpdate
     * turns each code into a dialog on the main thread.
     */
    private class UpDateTask extends AsyncTask<Void, Integer, Void> {

        private Context mContext;

        private UpDateTask(Context context) {
            mContext = context;
        }

        /**
         * Reads the fragment's cached fields directly from the worker thread, so it sends whatever
         * values they hold at the moment each line runs. Code 1 is published first to put up the
         * in-progress dialog.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            publishProgress(1);
            // This local clone shadows the shared static formatter, so the pool thread never
            // touches the shared instance's state.
            DateFormat ISO_FMT = (DateFormat) DccMeasureFragment.ISO_FMT.clone();
            Map<String, Integer> errorNumMap = new HashMap<>();
            Map<String, Integer> errorTypeMap = new HashMap<>();

            // Only the current rocId is ever stored as a key, so each map holds a single entry for
            // this upload.
            Map<String, UploadAllDataReq> uploadAllDataMap = new HashMap<>();
            Map<String, List<String>> errorTitleContentMap = new HashMap<>();
            UploadAllDataRes res = null;
            if (!uploadAllDataMap.containsKey(rocId)) {
                uploadAllDataMap.put(rocId, new UploadAllDataReq());
            }
            if (!errorTitleContentMap.containsKey(rocId)) {
                errorTitleContentMap.put(rocId, new ArrayList<String>());
            }

            Date date = new Date(System.currentTimeMillis());

            // Blood pressure is sent only when the reading carries a date, but it is stamped with
            // the current time, not with that date.
            if (mDCCKpFormat != null && mDCCKpFormat.getDate() != null) {

                uploadAllDataMap.get(rocId).getData().add(new UploadAllDataReq.Bpm(
                        "",
                        ISO_FMT.format(Long.valueOf(System.currentTimeMillis())),
                        mDCCKpFormat.getSystolic(),
                        mDCCKpFormat.getDiastolic(),
                        mDCCKpFormat.getPulse(),
                        mDCCKpFormat.isIPD()
                ));
            }

            // A device respiration reading is also stamped with the current time. The manual count
            // below is used only when no device reading exists, so at most one rate is sent.
            if (mDCCKnFormat != null && mDCCKnFormat.getDate() != null) {
                uploadAllDataMap.get(rocId).getData().add(new UploadAllDataReq.Rr(
                        "",
                        ISO_FMT.format(Long.valueOf(System.currentTimeMillis())),
                        mDCCKnFormat.getrr()
                ));
            }
            if (mBreathTimes != null && mDCCKnFormat == null) {
                uploadAllDataMap.get(rocId).getData().add(new UploadAllDataReq.Rr(
                        "",
                        ISO_FMT.format(Long.valueOf(System.currentTimeMillis())),
                        mBreathTimes
                ));
            }


            // Ki temperature keeps its own measurement time and is divided by 10, so 372 is sent
            // as 37.2.
            if (mDCCKiFormat != null) {
                uploadAllDataMap.get(rocId).getData().add(new UploadAllDataReq.Tmm(
                        "",
                        ISO_FMT.format(mDCCKiFormat.getMeasuredAt()),
                        mDCCKiFormat.getTemperature() / 10.0f
                ));
            }

            // Kd temperature is divided by 100 and stamped with the current time. It is added as a
            // separate entry even when a Ki temperature is also present.
            if (mDCCKdFormat != null) {
                uploadAllDataMap.get(rocId).getData().add(new UploadAllDataReq.Tmm(
                        "",
                        ISO_FMT.format(System.currentTimeMillis()),
                        mDCCKdFormat.getTemperature() / 100.0f
                ));
            }
            // A null rocId ends here with the failure message, after the readings have been
            // gathered.
            if (rocId == null) {
                publishProgress(3);
                return null;
            }

            // Name and birthday come from preferences saved per rocId. A missing name becomes
            // empty, and a missing birthday falls back to a fixed default.
            String username = sharedPreferences.getString("Dcc"+rocId + "Username",
                    "");
            String birthday = sharedPreferences.getString("Dcc"+rocId + "Userbirthday", "2000-01-01");
            Log.d(TAG, "wheel" + username + " " + birthday);
            String uid= null;
            String token = null;
            // There are two ways to look up the server user. When the shared DCCNFC flag is set,
            // the stored card id goes to GlobalConnectServer.getId; otherwise getId posts the
            // user's details. Both branches then parse the response in the same way.
            if (SharedPrefsUtil.DCCNFC) {
                String cardid = sharedPreferences.getString("Dcc"+rocId + "CardID",
                        null);
                UploadAllDataReq req = uploadAllDataMap.get(rocId);
                String response = GlobalConnectServer.getId(cardid, 1, 175, birthday);
                Log.d(TAG, "response received");
                try {

                    // The id is read from the decoded payload, and the bearer token from the
                    // response's own data field. A missing key throws in JSONObject.get, and that
                    // or any other parse error is caught, leaving uid or token null.
                    JSONObject jsonTotal = new JSONObject(JWTdecoded(response));
                    System.out.println("********  jsonTotal " + jsonTotal);

                    if(jsonTotal.get("id") != null) {
                        uid = jsonTotal.get("id").toString();
                    }else
                        uid = null;

                    JSONObject jsonTotal1= new JSONObject(response);
                    System.out.println("========  jsonTotal parsed");

                    if(jsonTotal1.get("data") != null) {
                        token = jsonTotal1.get("data").toString();
                    }else
                        token=null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When there is no uid, or no readings were collected, nothing is posted and the
                // failure message is shown.
                if (uid == null || uid.isEmpty()) {
                    publishProgress(3);
                    Log.w(TAG, "Can't get UID by " + rocId);
                    return null;
                }
                if (req.getData().size() == 0) {
                    publishProgress(3);
                    return null;
                }
                Log.i("netlog", "id:" + uid);
                res = uploadAllData(token, uid,req);
            } else {
                // The gender argument is the second character of rocId read as a decimal digit, so
                // a rocId starting A2 gives 2. A non-digit there throws NumberFormatException out
                // of doInBackground.
                UploadUserInfoReq body = new UploadUserInfoReq(null, username,
                        rocId, birthday, Integer.valueOf(rocId.substring(1, 2), 10));
                UploadAllDataReq req = uploadAllDataMap.get(rocId);
                String response = getId(body);
                Log.d(TAG, "response received");


                try {
                    JSONObject jsonTotal = new JSONObject(JWTdecoded(response));
                    System.out.println("********  jsonTotal " + jsonTotal);
                    if(jsonTotal.get("id") != null) {
                        uid = jsonTotal.get("id").toString();
                    }else
                        uid=null;

                    JSONObject jsonTotal1= new JSONObject(response);
                    System.out.println("========  jsonTotal parsed");
                    if(jsonTotal1.get("data") != null) {
                        token = jsonTotal1.get("data").toString();
                    }else
                        token=null;

                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (uid == null || uid.isEmpty()) {
                    publishProgress(3);
                    Log.w(TAG, "Can't get UID by " + rocId);
                    return null;

                }
                if (req.getData().size() == 0) {
                    publishProgress(3);
                    return null;
                }
                Log.i("netlog", "id:" + uid);
                res = uploadAllData(token, uid, req);
            }
            // A null response, or a response without a result list, counts as a failed post.
            if (res == null || res.getData() == null) {
                publishProgress(3);
                Log.w(TAG, "Can't upload all data by " + rocId);
                return null;
            }

            ArrayList<UploadAllDataRes.Result> results = res.getData();

            // Code 2 is published once for each result with a non-null status, so the success
            // dialog is shown again for every such result. If no result has a status, the
            // in-progress dialog stays up.
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).getStatus() != null) {
                    publishProgress(2);

                }
            }

            return null;
        }

        /**
         * Runs on the main thread. Each code first cancels any open dialog so that only one
         * MyDialog is visible, then shows its message and wires the cancel button to close it.
         * Unknown codes are ignored.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            switch (values[0]) {
                case 1:
                    MyDialog.cancel();
                    MyDialog.showErrMsgStrAlert(" ", "上傳中", 80);
                    MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            MyDialog.cancel();
                        }
                    });
                    break;
                case 2:
                    MyDialog.cancel();
                    MyDialog.showErrMsgStrAlert(" ", "上傳成功", 80);
                    MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            MyDialog.cancel();
                        }
                    });
                    break;
                case 3:
                    MyDialog.cancel();
                    MyDialog.showErrMsgStrAlert(" ", "上傳失敗", 80);
                    MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            MyDialog.cancel();
                        }
                    });
                    break;
            }
        }
    }
}
