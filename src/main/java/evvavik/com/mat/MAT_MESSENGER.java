/*
 * Shows the message history screen: a title strip, a bar of five image buttons and a body that
 * holds a header row above a ListView backed by MessagerHistoryListViewDel.MyAdapter. Most of its
 * state is static and shared through SharedPrefsUtil, so the static drawBody and the tasks only
 * work after onCreate has filled body, linearLayout, lvHistory, metrics and activity. funcBarGroup
 * holds two bar layouts: row 0 for browsing, and row 1 for delete mode, where drawDelete shows row
 * checkboxes and the ok button runs MessagerDeleteTask to remove the selected rows and redraw. The
 * server button runs getSixNumber in the background and shows the returned six-character code in a
 * dialog.
 */
package evvavik.com.mat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.UUID;

import evvavik.SCREEN_TYPE;
import evvavik.bar.SubFunctionBar;
import evvavik.com.cloud.ConnectServerN;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;

public class MAT_MESSENGER extends Activity implements SubFunctionBar {

    /**
     * Holds lvHistory inside body. drawBody and drawDelete empty it before re-adding the list,
     * because a view with a parent cannot be added again.
     */
    static LinearLayout linearLayout;

    static LinearLayout historyTitle;
    private static LayoutInflater mInflater;
    static MessagerHistoryListViewDel.MyAdapter adapter;
    static ListView lvHistory;
    static View convertView;
    public RelativeLayout title, blue_title, btm;
    public static RelativeLayout body;
    /**
     * Static handle used by the static drawBody, the static task and the dialogs. It is set in
     * onCreate and cleared in onDestroy.
     */
    static MAT_MESSENGER activity;
    /**
     * Filled once in onCreate from the default display. Every size and margin on this screen is
     * derived from heightPixels and widthPixels.
     */
    static DisplayMetrics metrics = new DisplayMetrics();
    static DBMessagerHistory dbMessagerHistory = new DBMessagerHistory();
    TextView dateStr, titelTextview, tvdate, tvtime, sixTextview, edSix;
    CheckBox checkBoxAll;
    ImageView back, info, sixNumber, emptyButton, serverButton, deleteButton;
    String deviceId;
    boolean isPortrait = false;
    public static SimpleDateFormat myFmtDate, myFmtTime;
    SharedPreferences sharedPreferences;
    /**
     * Each entry is both the image shown in a bar slot and, through button(), that slot's view id,
     * so the click switch dispatches on drawable ids. Row 1 puts ok in slot 4 and the empty image
     * in slot 3, which matches no case, so the server action is not offered in delete mode.
     */
    int[][] funcBarGroup = {{R.drawable.function_back, R.drawable.function_info, R.drawable.function_empty, R.drawable.function_server, R.drawable.function_delete}, {R.drawable.function_back, R.drawable.function_info, R.drawable.function_empty, R.drawable.function_empty, R.drawable.ok}};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messager_main);
        ProductRef.cur_activity = EvvaVikActivity.activity;
        // Starts each creation of the screen with no rows selected for deletion.
        SharedPrefsUtil.messagerIsSelected = new SparseBooleanArray();
        linearLayout = new LinearLayout(this);
        back = new ImageView(this);
        info = new ImageView(this);
        emptyButton = new ImageView(this);
        serverButton = new ImageView(this);
        deleteButton = new ImageView(this);
        sixNumber = new ImageView(this);
        sixTextview = new TextView(this);
        edSix = new TextView(this);
        lvHistory = new ListView(this);
        mInflater = LayoutInflater.from(this);
        // Must be set before drawBody below, which passes activity to the history loader and the
        // adapter.
        activity = this;
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // drawBackgrange must run before drawBody and draw_view because it looks up body and
        // blue_title, which both of them fill.
        drawBackgrange();
        drawBody();
        draw_view(0);
        ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
        ((NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE)).cancelAll();

    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPrefsUtil.isBackground = false;
        SharedPrefsUtil.isInMessenger = true;
        // Rebuilds the list on every return to the screen, so rows added while it was hidden are
        // loaded again. After onCreate this means drawBody runs twice.
        drawBody();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shared flags that other code can read to tell whether the messenger screen is in the
        // foreground.
        SharedPrefsUtil.isBackground = true;
        SharedPrefsUtil.isInMessenger = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the class does not keep the destroyed activity.
        activity = null;
    }

    /**
     * n selects the row of funcBarGroup, 0 for browsing and 1 for delete mode. The old buttons are
     * removed first, because the same ImageView objects are added again.
     */
    public void draw_view(int n) {
        blue_title.removeAllViews();
        button(0, back, funcBarGroup[n][0]);
        button(1, info, funcBarGroup[n][1]);
        button(2, emptyButton, funcBarGroup[n][2]);
        button(3, serverButton, funcBarGroup[n][3]);
        button(4, deleteButton, funcBarGroup[n][4]);
    }

    /**
     * Sizes the four layout bands in units of heightPixels / 9. With a 1800 px high screen: the
     * title is 200 high, the blue bar starts at 200 and is 220 high, the body spans from 420 down
     * to 200 above the bottom, and btm starts at 1600.
     */
    public void drawBackgrange() {

        title = (RelativeLayout) findViewById(R.id.title2);
        blue_title = (RelativeLayout) findViewById(R.id.title_blue);
        body = (RelativeLayout) findViewById(R.id.bady);
        btm = (RelativeLayout) findViewById(R.id.btm);


        titelTextview = (TextView) findViewById(R.id.textViewEvvavik);
        titelTextview.setText("@");
        titelTextview.setTypeface(Typeface.createFromAsset(getAssets(), "mydigitalfont.ttf"));
        titelTextview.setTextColor(Color.argb(255, 7, 165, 79));
        titelTextview.setTextSize(45);


        RelativeLayout.LayoutParams buttonSize = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels / 9);
        RelativeLayout.LayoutParams blue_titleSize = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels / 9 + 20);
        RelativeLayout.LayoutParams bodySize = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams btmSize = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels / 9 + 20);

        blue_titleSize.setMargins(0, metrics.heightPixels / 9, 0, 0);/*left,top,right,buttom*/
        bodySize.setMargins(0, metrics.heightPixels / 9 * 2 + 20, 0, metrics.heightPixels / 9);
        btmSize.topMargin = metrics.heightPixels - metrics.heightPixels / 9;

        title.setLayoutParams(buttonSize);
        blue_title.setLayoutParams(blue_titleSize);
        body.setLayoutParams(bodySize);
        btm.setLayoutParams(btmSize);

    }

    /**
     * 設置功能圖Icon
     */
    public void button(int buttonId, ImageView imageView, int displayImage) {

        // The drawable id doubles as the view id that myOnClickListener switches on.
        imageView.setId(displayImage);
        // Vertical offset inside the blue bar. For a 1800 px high screen it is (400 + 20 - 200) /
        // 8 = 27, using integer division at each step.
        int hight = (metrics.heightPixels / 9 * 2 + 20 - metrics.heightPixels / 9) / 8;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.heightPixels / 11, metrics.heightPixels / 12);
        // Buttons are spaced by widthPixels / 27 plus one button height per slot. With 1080 x 1800
        // pixels, slot 0 starts at 40 and slot 1 at 80 + 150 = 230.
        params.setMargins((metrics.widthPixels / 27 * (buttonId + 1)) + ((metrics.heightPixels / 12) * buttonId), hight, 0, 0);
        imageView.setImageResource(displayImage);
        imageView.setOnClickListener(myOnClickListener);
        blue_title.addView(imageView, params);

    }

    /**
     * 給予所有Icon 一個監聽的物件作業
     * 當Icon 被點下時，就會執行這裡的onClick()這個函式
     */
    protected View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.drawable.function_back:
                    onBackPressed();
                    break;
                case R.drawable.function_info:
                    // The info action opens the link in a browser only when an active network is
                    // available. Otherwise the click does nothing.
                    ConnectivityManager connManger = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo network = connManger.getActiveNetworkInfo();

                    String url = null;
                    if (network == null || !network.isAvailable())
                        url = null;
                    else
                        url = "http://www.vendor.example/";

                    if (url != null) {
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(it);
                    }

                    break;
                case R.drawable.function_server:

                    // The progress dialog is shown before the task starts. getSixNumber's progress
                    // callback later cancels it or switches to the network-error dialog.
                    MyDialog.showProgressAlert(activity);
                    MyDialog.msgTxt.setText("Wait...");
                    new getSixNumber().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    break;
                case R.drawable.ok:
                    // The activity is passed in as the Context used to open the history database
                    // on the worker thread.
                    new MessagerDeleteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
                    break;
                case R.drawable.function_delete:
                    // drawDelete runs before the flag is set. The rows are bound on a later layout
                    // pass, so they still see messagerIsDeleting as true and show their
                    // checkboxes.
                    drawDelete();
                    SharedPrefsUtil.messagerIsDeleting = true;
                    break;
            }
        }
    };

    /**
     * Requests the code on a worker thread, keeps it in SharedPrefsUtil.messagerCODE and uses
     * publishProgress to get back to the UI thread to show the result.
     */
    public static class getSixNumber extends AsyncTask<String, String, String> {
        private String device = Build.DEVICE;
        private String model = Build.MODEL;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Any exception from the request, including a null result, falls through to the
                // catch, which stores null so the UI step reports a network problem.
                SharedPrefsUtil.messagerCODE = ConnectServerN.lineMessage(SharedPrefsUtil.fbToken, device, model, 1).getCode();
                publishProgress(SharedPrefsUtil.messagerCODE);
            } catch (Exception e) {
                e.printStackTrace();
                SharedPrefsUtil.messagerCODE = null;
                publishProgress(SharedPrefsUtil.messagerCODE);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            Log.d("SIX CODE", "onProgressUpdate: " + values[0]);
            // Reads the shared field rather than values[0]. Only a non-null value of exactly six
            // characters counts as success, so null, an empty string or any other length gives the
            // error dialog.
            if (SharedPrefsUtil.messagerCODE == null || SharedPrefsUtil.messagerCODE.equals("") || SharedPrefsUtil.messagerCODE.length() != 6)
                MyDialog.NoNetwork("Please check your\nnetwork status.", activity);
            else {
                MyDialog.cancel(activity);
                MyDialog.sixNumberDialog(SharedPrefsUtil.messagerCODE, activity);
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    /**
     * Reloads the history and redraws the body in browsing mode. It uses only static fields, so
     * the tasks can call it, but it requires onCreate to have run first.
     */
    public static void drawBody() {
        // Both containers are emptied first so that lvHistory can be re-added without already
        // having a parent.
        body.removeAllViews();
        linearLayout.removeAllViews();
        // These are called before the adapter is built, and the adapter takes the SharedPrefsUtil
        // history arrays as they stand at that point.
        dbMessagerHistory.ContactsDb(activity);
        dbMessagerHistory.db();

        final LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels / 12);
        final LinearLayout.LayoutParams listviewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        final LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Pushes the list down by the header height, heightPixels / 12, because the header and the
        // list container are both placed at the top of body.
        listviewLayoutParams.topMargin = metrics.heightPixels / 12;

        adapter = new MessagerHistoryListViewDel.MyAdapter(activity, SharedPrefsUtil.messagerHistoryMsg,
                SharedPrefsUtil.messagerHistoryFrom, SharedPrefsUtil.messagerHistoryDate,
                SharedPrefsUtil.messagerHistoryTime);

        lvHistory.setAdapter(adapter);

        // The header comes from the browsing layout, which has no select-all checkbox.
        convertView = (View) mInflater.inflate(R.layout.messager_history, null);
        historyTitle = (LinearLayout) convertView.findViewById(R.id.itemList);
        historyTitle.setLayoutParams(tabLayoutParams);

        linearLayout.addView(lvHistory, listviewLayoutParams);
        body.addView(historyTitle, tabLayoutParams);
        body.addView(linearLayout, scrollViewLayoutParams);
    }

    /**
     * Same rebuild as drawBody, but it switches the bar to row 1 and uses the delete header, whose
     * select-all checkbox is wired to myOnCheckedChangeListener.
     */
    private void drawDelete() {
        dbMessagerHistory.ContactsDb(activity);
        dbMessagerHistory.db();
        body.removeAllViews();
        linearLayout.removeAllViews();
        draw_view(1);
        final LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels / 12);
        final LinearLayout.LayoutParams listviewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        final LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listviewLayoutParams.topMargin = metrics.heightPixels / 12;

        adapter = new MessagerHistoryListViewDel.MyAdapter(activity, SharedPrefsUtil.messagerHistoryMsg,
                SharedPrefsUtil.messagerHistoryFrom, SharedPrefsUtil.messagerHistoryDate,
                SharedPrefsUtil.messagerHistoryTime);

        lvHistory.setAdapter(adapter);

        convertView = (View) mInflater.inflate(R.layout.messager_history_delete, null);
        historyTitle = (LinearLayout) convertView.findViewById(R.id.itemList);
        // checkBoxAll is only assigned here, so checkSelectAll needs drawDelete to have run first.
        checkBoxAll = (CheckBox) convertView.findViewById(R.id.checkboxAll);
        checkBoxAll.setOnCheckedChangeListener(myOnCheckedChangeListener);
        historyTitle.setLayoutParams(tabLayoutParams);

        linearLayout.addView(lvHistory, listviewLayoutParams);
        body.addView(historyTitle, tabLayoutParams);
        body.addView(linearLayout, scrollViewLayoutParams);
    }

    /**
     * Deletes the checked rows off the UI thread, then puts the screen back into browsing mode.
     */
    public class MessagerDeleteTask extends AsyncTask<Context, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Context... contexts) {
            Context context = contexts[0];
            DBConnection dbConnection = new DBConnection(context, "history");
            SQLiteDatabase db = dbConnection.getReadableDatabase();
            // Positions 0 to messagerHistoryCount - 1 are matched to database ids through
            // messagerHistorSPK_ID, so the id array has to be in the same order as the rows shown.
            // Unset positions read as false and are kept.
            for (int i = 0; i < SharedPrefsUtil.messagerHistoryCount; i++) {
                if (SharedPrefsUtil.messagerIsSelected.get(i))
                    db.delete("history", "id = ?", new String[]{SharedPrefsUtil.messagerHistorSPK_ID[i]});
            }
            dbConnection.close();
            db.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void index) {
            super.onPostExecute(index);
            // drawBody reloads the history that is now shorter. drawBackgrange and draw_view(0)
            // restore the layout and the browsing bar.
            drawBody();
            drawBackgrange();
            draw_view(0);
            // The flag is cleared after the new adapter is built. notifyDataSetChanged then
            // rebinds the rows so their checkboxes become invisible.
            SharedPrefsUtil.messagerIsDeleting = false;
            adapter.notifyDataSetChanged();
            MyDialog.cancel(activity);
        }
    }


    /**
     * Falls back to yyyy-MM-dd. If the system value is null, the exception is swallowed and the
     * default is still returned. With dd/MM/yyyy, YY is at 6, MM at 3 and DD at 0, which gives
     * dd-MM-yyyy. With MM/dd/yyyy, MM is at 0 and DD at 3, which gives MM-dd-yyyy. A year-first
     * pattern keeps the default.
     */
    public String getSysDateFormat() {
        String dateFormat = "yyyy-MM-dd";
        try {
            String strDateFormat = Settings.System.getString(getContentResolver(), Settings.System.DATE_FORMAT);
            if (strDateFormat.length() != 0) {
                int YMDLocation, YMLocation, MDLocation;
                YMDLocation = strDateFormat.toUpperCase().indexOf("YY");
                YMLocation = strDateFormat.toUpperCase().indexOf("MM");
                MDLocation = strDateFormat.toUpperCase().indexOf("DD");
                if (YMDLocation >= YMLocation) {
                    // year after month: MM-dd-yyyy or dd-MM-yyyy
                    if (YMLocation < MDLocation)
                        dateFormat = "MM-dd-yyyy";
                    else
                        dateFormat = "dd-MM-yyyy";
                }
            }
        } catch (Exception e) {
        } finally {
            return dateFormat;
        }

    }

    /**
     * Any value other than "24" selects the 12-hour pattern. A null setting throws before that
     * choice, so it keeps HH:mm.
     */
    public String getSysTimeFormat() {
        String timeFormat = "HH:mm";
        try {
            boolean is24Format = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24).equals("24");
            if (!is24Format) {
                timeFormat = "hh:mm aa";
            }
        } catch (Exception e) {
        } finally {
            return timeFormat;
        }
    }

    /**
     * Returns a random UUID that is generated and stored on the first call and read back from
     * preferences on every later call.
     */
    private static String getDeviceId(Activity act) {
        String deviceId = SharedPrefsUtil.getValue(act, "deviceId", "");
        if (deviceId == null || deviceId.equals("")) {
            deviceId = UUID.randomUUID().toString();
            SharedPrefsUtil.putValue(act, "deviceId", deviceId);
            return deviceId;
        }
        return SharedPrefsUtil.getValue(act, "deviceId", "");
    }


    /**
     * Checks the select-all box only when every row up to messagerHistoryCount is selected. With
     * zero rows the loop does not run and the box ends up checked.
     */
    public void checkSelectAll() {
        selectAllValue = true;
        for (int i = 0; i < SharedPrefsUtil.messagerHistoryCount; i++) {
            selectAllValue = selectAllValue && SharedPrefsUtil.messagerIsSelected.get(i);
            if (!selectAllValue)
                break;
        }
        // selectAllValue already matches the new state, so the change listener this triggers stops
        // at its early break and does not rewrite the selection.
        checkBoxAll.setChecked(selectAllValue);
    }

    private boolean selectAllValue;
    CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.checkboxAll:
                    // Skips changes that checkSelectAll made itself, so only a user toggle marks
                    // or clears every row.
                    if (isChecked == selectAllValue)
                        break;
                    selectAllValue = isChecked;
                    for (int i = 0; i < SharedPrefsUtil.messagerHistoryCount; i++) {
                        SharedPrefsUtil.messagerIsSelected.put(i, isChecked);
                    }
                    // Rebuilds the rows so each row checkbox picks up the new selection from
                    // messagerIsSelected.
                    drawDelete();
                    break;
            }
        }
    };

    private Runnable sixChange = new Runnable() {
        @Override
        public void run() {
            // Performs the same six-character check and shows the same dialogs as
            // getSixNumber.onProgressUpdate, packaged as a Runnable.
            if (SharedPrefsUtil.messagerCODE == null || SharedPrefsUtil.messagerCODE.equals("") || SharedPrefsUtil.messagerCODE.length() != 6) {
                MyDialog.NoNetwork("Please check your\nnetwork status.", activity);
            } else {
                MyDialog.cancel(activity);
                MyDialog.sixNumberDialog(SharedPrefsUtil.messagerCODE, activity);
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper.
     */
    Handler handler2 = new Handler();
}
