/*
 * Builds the measurement history list for the KD product family: initData reads rows from a
 * per-user SQLite database, wraps each row in a DataBank and installs a ListAdapter on the hosting
 * ListActivity. The query, the DataBank type and the row layout all depend on global state in
 * ProductRef and KdRef, chiefly the current product, ProductRef.KdRfcType and ProductRef.Scale.
 * initData must run before onListItemClick, because a tap reads its row back from the adapter that
 * initData stores in ProductRef.resultDataAdpter. A tap copies the row's values into ProductRef
 * fields, switches the screen type to history-to-result and asks the activity to speak the result.
 * Two static helpers check the storage write permission and look for jpg files whose names carry a
 * given date.
 */
package evvavik.ui.history;

import android.Manifest;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.evvavik.dev.R;

import java.io.File;
import java.util.Vector;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KdFormatRFC;
import evvavik.kd.KdRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.User;
import evvavik.ui.result.KdBbtResult;
import evvavik.ui.transfer.KdCbtTransfer;

/**
 * History page for KD devices; it uses the static context and the db field of HistoryPage, opening
 * and closing db inside initData.
 */
public class KdHistory extends HistoryPage {
    public static Vector<DataBank> newData = new Vector<DataBank>();
    public static DataBank PerData;

    public KdHistory(ListActivity context) {
        super(context);
    }

    /**
     * Loads every row the current product's query returns, newest first (mydatetime descending,
     * then id descending), into a new resultData vector and binds it to the list. For a CBT
     * product in PERIOD mode it leaves the global product switched to BBT, as a side effect of
     * getCbtCursor.
     */
    @Override
    public void initData() {
        // Runs the permission check first; when permission is missing it also requests it and sets
        // the screen type to MAIN, but loading continues.
        CreateFolder();

        Log.d("NFCA", "KdHistory initData: ");

        // Computed before the cursor is chosen, while the product still reads as CBT; getCbtCursor
        // may switch the product to BBT in PERIOD mode, and rows can then still get the KD_2162
        // type below. RFC mode also needs a KD selection and a package name without "CBT".
        boolean isKdRfcMode = (ProductRef.select_type == PID.KD.ordinal()
                                && KdRef.getProduct().equals(KdRef.PRODUCT.CBT)
                                && !context.getPackageName().contains("CBT"));

        // Each user has a separate database: the KD database name with ProductRef.userId appended.
        DBConnection DBcon = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId);
        Log.d("NFCACurry", "getDatabaseName:" + KdRef.getDatabaseName() + ProductRef.userId);
        db = DBcon.getWritableDatabase();                                                           // 開啟

        Cursor cursor;

        Log.d("KdRfcType", "KdRfcType:" + ProductRef.KdRfcType);
        // DTT and any product other than CBT read all rows unfiltered; only CBT filters by
        // measurement mode.
        switch(KdRef.getProduct()) {
            case DTT:
                cursor = getDttCursor();
                break;
            case CBT:
                cursor = getCbtCursor();
                break;
            default:
                 cursor = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , id DESC");
                break;

        }

        resultData = new Vector<DataBank>();

        String date_time[] = new String[2];                                                         // yyyy-mm-dd, hh:mm:ss
        // Both arrays are reused for every row; slots 3 and 5 are written only in RFC mode,
        // otherwise they keep their initial 0.
        int result[] = new int[6];                                                                 //id,Systolic,Diastolic,Heart Rate,ipd,temperature
        String uid;
        Log.d("NFCA", "getDatabaseName:" + cursor.getCount());

        while (cursor.moveToNext()) {
            Log.d("NFCA", "cursor.moveToNext()");
            date_time[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), "yyyy-MM-dd");
            date_time[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
            if(isKdRfcMode)
            {
                result[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
                Log.d("Period", "result[3]:" + result[3]);
                result[5] = cursor.getInt(cursor.getColumnIndex("temperature"));
            }
            Log.d("isKdRfcMode", "isKdRfcMode: " + cursor.getString(cursor.getColumnIndex("mydatetime")));

            // Column names are read as spelled in the table; slot 1 holds the value shown when
            // ProductRef.Scale is true and slot 2 the one shown when it is false.
            result[0] = cursor.getInt(cursor.getColumnIndex("id"));
            result[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            result[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            result[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
            uid = cursor.getString(cursor.getColumnIndex("uid"));
            Log.d("Period","=======================================================");
            Log.d("Period", "date_time[0]:" + date_time[0]);
            Log.d("Period", "date_time[1]:" + date_time[1]);
            Log.d("Period", "result[0]:" + result[0]);
            Log.d("Period", "result[1]:" + result[1]);
            Log.d("Period", "result[2]:" + result[2]);
            Log.d("Period", "result[4]:" + result[4]);
            Log.d("Period", "result[5]:" + result[5]);
            Log.d("Period","=======================================================");
            // In RFC mode the DataBank type follows the current KdRfcType: PERIOD gives KD_2162
            // and every other mode KD_RFC; outside RFC mode the constructor without a type is
            // used.
            if(isKdRfcMode){
                if (ProductRef.KdRfcType == KdRef.MODE.PERIOD.ordinal()) {
                    resultData.add(new DataBank(date_time, result, uid, DataBank.TYPE.KD_2162));
                }
                else
                {
                    resultData.add(new DataBank(date_time, result, uid, DataBank.TYPE.KD_RFC));
                }

            }
            else {
                resultData.add(new DataBank(date_time, result, uid));
            }

            System.out.println(date_time[0] + date_time[1]);
            Log.d("cursor", date_time[0] + date_time[1]);
        }
        // The cursor and database are closed before the adapter is built, so the adapter works
        // only from resultData.
        cursor.close();
        db.close();

        // Kept in ProductRef so onListItemClick can fetch the tapped row's DataBank by position.
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);                         // 連結 Adapter 與資料
        context.setListAdapter(ProductRef.resultDataAdpter);
    }

    private Cursor getDttCursor()
    {
        Log.d("NFCA", "initData: getDttCursor ");
        return db.query("resultdata", null, null, null, null, null, "mydatetime DESC , id DESC");
    }

    /**
     * Builds the CBT query from ProductRef.KdRfcType, which must be 0 or less or a valid
     * KdRef.MODE ordinal, since values() is indexed with it. The heartrate column is compared with
     * the mode ordinal, so CBT rows store their measurement mode there.
     */
    private Cursor getCbtCursor()
    {
        Log.d("NFCA", "initData: getCbtCurso KdRfcType ==>" + ProductRef.KdRfcType);
        String selection = "";
        String selectionArgs[] = null;
        // A positive KdRfcType matches heartrate against one argument; zero or below selects only
        // rows whose heartrate is NULL and passes no arguments.
        selection = ProductRef.KdRfcType > 0 ? String.format("%s = ?", "heartrate") : String.format("%s IS NULL", "heartrate");
        if(ProductRef.KdRfcType > 0)
        {
            selectionArgs = new String[1];
            // Each listed case writes the ordinal of the mode it matched, so the argument is
            // KdRfcType as text; for example, with KdRfcType set to the EAR ordinal, the argument
            // is that ordinal's decimal string.
            switch(KdRef.MODE.values()[ProductRef.KdRfcType])
            {
                case AMBIENT:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.AMBIENT.ordinal());
                    break;
                case OUTSIDE_HUMIDITY:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.OUTSIDE_HUMIDITY.ordinal());
                    break;
                case AXILLARY:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.AXILLARY.ordinal());
                    break;
                case FOREHEAD:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.FOREHEAD.ordinal());
                    break;
                case LIQUID:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.LIQUID.ordinal());
                    break;
                case ANIMMAL:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.ANIMMAL.ordinal());
                    break;
                case BATH:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.BATH.ordinal());
                    break;
                case PACIFIER:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.PACIFIER.ordinal());
                    break;
                case PILL:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.PILL.ordinal());
                    break;
                case HOTWATER:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.HOTWATER.ordinal());
                    break;
                case EAR:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.EAR.ordinal());
                    break;
                // PERIOD drops the filter, returning all rows, and switches the global product to
                // BBT; later KdRef.getProduct reads in getView and onListItemClick then take their
                // BBT branches.
                case PERIOD:
                    selection = null;
                    selectionArgs = null;
                    KdRef.setProduct(KdRef.PRODUCT.BBT);
                    break;
            }
        }

        Cursor cbtCursor = db.query("resultdata", null, selection, selectionArgs, null, null, "mydatetime DESC , id DESC");
        Log.d("NFCA", "cursor:" + cbtCursor.getCount());
        return cbtCursor;
    }


    /**
     * Prepares the result screen for a tapped row: copies the row's values into ProductRef, sets
     * the alarm flag by product and mode, then asks the activity to speak the earlier result.
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {

        KdBbtResult.PerPosition = position;
        Log.d("ListView", "position:"+KdBbtResult.PerPosition);
        evvavik.pub.DataBank DB = (evvavik.pub.DataBank) ProductRef.resultDataAdpter.getItem(position);
        ProductRef.RESULT_ID = DB.getId();
        Log.d("KdBbtResult", "ProductRef.RESULT_ID:" + ProductRef.RESULT_ID);
        ProductRef.Systolic = DB.getSystonic();
        ProductRef.Diastolic = DB.getDiastonic();
        ProductRef.Humidity = DB.getHumidity();
        // The user's info is loaded through User.load for ProductRef.userId on every tap.
        ProductRef.uidInDevice = User.load(context, ProductRef.userId)
                .getUserInfo();
        // Bit 0x80 of ipd suppresses the timestamp: with it set, the result screen gets empty date
        // and time strings. Example: ipd 0x86 has the bit set, 0x06 does not.
        if((DB.getIpd()&0x80) == 0x80) {
            ProductRef.resultDate = "";
            ProductRef.resultTime = "";
        }else {
            ProductRef.resultDate = DB.getDate();
            ProductRef.resultTime = DB.getTime();
        }
        Log.d("onListItemClick", "resultDate:"+ProductRef.resultDate);
        Log.d("onListItemClick", "resultTime:"+ProductRef.resultTime);
        Log.d("onListItemClick", "Humidity:"+ProductRef.Humidity);
        // Screen type and INFO are set before the product checks, so they stay set even when an
        // early return below skips the voice prompt.
        ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
        ProductRef.INFO = DB.getIpd();
        // For CBT the row's heartrate holds its mode ordinal, which becomes the global KdRfcType
        // and picks which reading feeds the alarm test.
        if (KdRef.getProduct().equals(KdRef.PRODUCT.CBT)) {
            ProductRef.KdRfcType = DB.getHeartrate();
            switch (KdCbtTransfer.CBT_DISPLAY_TYPE.transKdRefModeToType(ProductRef.KdRfcType)) {
                case AXILLARY:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.AXILLARY, DB.getSystonic(), 1);
                    break;
                case FOREHEAD:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.FOREHEAD, DB.getSystonic(), 1);
                    break;
                case LIQUID:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.LIQUID, DB.getSystonic(), 1);
                    break;
                case HOTWATER:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.HOTWATER, DB.getSystonic(), 1);
                    break;
                // Animal and outside-humidity modes test the humidity value instead of the
                // temperature reading.
                case ANIMMAL:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.ANIMMAL, DB.getHumidity(), 1);
                    ProductRef.Humidity = DB.getHumidity();
                    break;
                case AMBIENT:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.AMBIENT, DB.getSystonic(), 1);
                    break;
                case OUTSIDE_HUMIDITY:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.OUTSIDE_HUMIDITY, DB.getHumidity(), 1);
                    break;
                // STANDARD clears the alarm; a display type with no case leaves AlarmBeep8s as an
                // earlier tap set it.
                case STANDARD:
                    ProductRef.AlarmBeep8s = false;
                    break;
                default:
                    break;
            }
            // A negative reading on the active scale ends the method before the voice prompt; the
            // ProductRef values set above are kept.
            if(ProductRef.Scale && DB.getSystonic() < 0){
                return;
            }
            if(!ProductRef.Scale && DB.getDiastonic() < 0){
                return;
            }
        }
        else if(KdRef.getProduct().equals(KdRef.PRODUCT.BBT))
        {
           // BBT rows are always treated as PERIOD mode, so the switch always reaches the PERIOD
           // case and turns the alarm flag on.
           ProductRef.KdRfcType = KdRef.MODE.PERIOD.ordinal();
            switch (KdRef.MODE.values()[ProductRef.KdRfcType])
            {
                case PERIOD:
                    ProductRef.AlarmBeep8s = true;
                    break;
                default:
                    break;
            }
            if(ProductRef.Scale && DB.getSystonic() < 0){
                return;
            }
            if(!ProductRef.Scale && DB.getDiastonic() < 0){
                return;
            }
        }
        Log.d("NFCA", "onListItemClick: STATUS.VOICE_RESULT_AGO ");

        // The context must be an EvvaVikActivity or the cast throws ClassCastException; a
        // RemoteException from the speaker is only printed.
        try {
            ((evvavik.com.mainpage.EvvaVikActivity) context)
                    .resultSpeaker(STATUS.VOICE_RESULT_AGO);
        } catch (RemoteException e) {

            e.printStackTrace();
        }

    }

    /**
     * Finds the largest whole text size at which str fits within maxWidthPx by growing the size
     * one step at a time from 1 and measuring with unspecified bounds. It leaves str set on the
     * view at the first size that did not fit; the caller applies the returned size.
     */
    private static int determineMaxTextSize(TextView tv, String str, float maxWidthPx) {
        int size = 0;
        Log.d("OUTSIDE_HUMIDITY","maxWidth: "+maxWidthPx);
        do {
            tv.setTextSize(++size);
            tv.setText(str);
            tv.measure(0,0);
            Log.d("OUTSIDE_HUMIDITY", "size: " + size + ", Width: " + tv.getMeasuredWidth());
        }while(tv.getMeasuredWidth() < maxWidthPx);

        // The loop stops on the first size whose width reaches the limit, so one step back is the
        // last that fit. Example: limit 120 px, width 115 at size 11 and 125 at size 12, so the
        // loop ends at 12 and 11 is returned; if size 1 already reaches the limit, 1 is returned.
        return size > 1 ? size - 1 : size;
    }

    /**
     * Checks the write-external-storage permission and creates no folder itself; when permission
     * is missing it requests it with request code 1 from the main activity and sets the screen
     * type to MAIN.
     */
    public static void CreateFolder() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d("WRITE_EXTERNAL_STORAGE", "未取得權限，向使用者要求允許權限");
            // 詢問是否要開啟權限的提示
            ActivityCompat.requestPermissions(EvvaVikActivity.activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
        } else {
            Log.d("WRITE_EXTERNAL_STORAGE", "已有權限，可進行檔案存取");
        }
    }

    /**
     * Returns true when the folder at ProductRef.imagePath holds at least one non-directory file
     * whose name contains both "jpg" and the given date with its dashes removed; _date is expected
     * in yyyy-MM-dd form.
     */
    static public boolean ishavePicture(String _date) {
        boolean _ishae = false;
        String pathString = ProductRef.imagePath;
        try {
            File file = new File(pathString);
            // listFiles returns null when the path is missing or not a directory; the resulting
            // exception is caught below and false is returned.
            File[] pictures = file.listFiles();
            // 如果資料夾是空的就跳出。
            if (pictures.length == 0) {
            } else {
                for (File temp : pictures){
                    //如果temp是真的目錄，防止容錯用。
                    if (temp.isDirectory()) {

                    } else {
                        String tmp = temp.getName();

                        // The key is rebuilt for each file: yyyy-MM-dd becomes yyyyMMdd. A date
                        // with fewer than three dash-separated parts throws here and ends in the
                        // catch.
                        String[] delimited = _date.split("-");
                        String dateKey = delimited[0] + delimited[1] + delimited[2];

                        // Both tests are substring matches; the scan continues after a match and
                        // the result stays true.
                        if (tmp.contains("jpg")&& tmp.contains(dateKey)) {
                            Log.d("ishavePicture", "name:"+tmp);
                            Log.d("ishavePicture", "date:"+_date);
                            _ishae = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing folder, is logged and reported as no picture.
            Log.d("ishavePicture", "path:'"+"此資料夾不存在");
            Log.d("ishavePicture", "path:"+e);
        }
        return _ishae;
    }




    /**
     * Adapter over the DataBank vector built by initData; each row's layout and value text depend
     * on global ProductRef and KdRef state read at bind time.
     */
    static class ListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Vector<DataBank> rData;

        public ListAdapter(Context context, Vector<DataBank> vector) {
            mInflater = LayoutInflater.from(context);
            // Stores the caller's vector itself, so later changes to it are seen by getCount and
            // getItem.
            rData = vector;
        }

        @Override
        public int getCount() {
            return rData.size();
        }

        @Override
        public Object getItem(int position) {
            return rData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row: picks a layout and icons by the global KdRfcType, fills date and time,
         * writes the value text by product and alternates the background. Recycled views are
         * reused through the ViewHolder kept as the view's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d("HistoryType", "getView:"+ProductRef.KdRfcType);
            DataBank dataBank;

            dataBank = rData.get(position);
            int mitem = dataBank.getIcon();
            int period = dataBank.getPeriodType();
            int typeHistory;
            ViewHolder holder = null;

            View view = convertView;

            try{
                // PERIOD uses the period layout with picture, type, blood and heart icons; any
                // other mode uses the layout with SMS and Email icons. An out-of-range KdRfcType
                // makes values() throw, which leads to the catch below.
                switch (KdRef.MODE.values()[ProductRef.KdRfcType])
                {
                    case PERIOD:
                        if (view == null) {
                            holder = new ViewHolder();
                            view = mInflater.inflate(R.layout.list_item_del_kd2160, null);
                            holder.textViewResult = (TextView) view
                                    .findViewById(R.id.textViewSys);
                            holder.showPic = (ImageView) view
                                    .findViewById(R.id.imageViewPicture);
                            holder.type = (ImageView) view.findViewById(R.id.PeriodType);
                            holder.blood = (ImageView) view.findViewById(R.id.imageBlood);
                            holder.heart = (ImageView) view.findViewById(R.id.imageHeart);
                            holder.dataDate = (TextView) view
                                    .findViewById(R.id.textViewDate);
                            holder.dataTime = (TextView) view
                                    .findViewById(R.id.textViewTime);

                            holder.background = (LinearLayout) view.findViewById(R.id.itemList);
                            holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                            holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
                            holder.select = (CheckBox) view
                                    .findViewById(R.id.checkBoxAll);

                            holder.textViewResult.setTextSize(ProductRef.listTeatSize);

                            holder.dataDate.setTextSize((float)(ProductRef.litTitleSize *0.8));
                            holder.dataTime.setTextSize((float)(ProductRef.litTitleSize *0.8));

                            view.setTag(holder);
                        } else {
                            holder = (ViewHolder) view.getTag();
                        }
                        holder.dataDate.setText(dataBank.getDate());
                        holder.dataTime.setText(dataBank.getTime());
                        holder.dataDate.measure(0,0);
                        // Icons are sized to the date text's measured height, and each of the
                        // three bitmaps is loaded square at that size.
                        int imgsize = holder.dataDate.getMeasuredHeight();
                        holder.showPic.setImageBitmap(AsyncBitmapLoader.loadZoomDrawableByCatch(HistoryPage.context, R.drawable.momi_ic_album,imgsize,imgsize));
                        holder.blood.setImageBitmap(AsyncBitmapLoader.loadZoomDrawableByCatch(HistoryPage.context, R.drawable.view_list_blood,imgsize,imgsize));
                        holder.heart.setImageBitmap(AsyncBitmapLoader.loadZoomDrawableByCatch(HistoryPage.context, R.drawable.view_list_heart,imgsize,imgsize));

                        // Row icon flags: bit 0x01 shows the blood icon and bit 0x02 the heart
                        // icon. Example: 0x03 shows both, 0x02 only the heart.
                        if((mitem&0x01)==0x01){
                            holder.blood.setVisibility(View.VISIBLE);
                        }else{
                            holder.blood.setVisibility(View.INVISIBLE);
                        }
                        if((mitem&0x02)==0x02){
                            holder.heart.setVisibility(View.VISIBLE);
                        }else{
                            holder.heart.setVisibility(View.INVISIBLE);
                        }
                        // Only the low four bits pick the period icon. Example: period 0x1A gives
                        // 10, showing level 3; 9 gives level 1 and 12 level 4.
                        typeHistory = period&0x0f;
                        Log.d("imgH","typeHistory:"+typeHistory);
                        // 依週期類型顯示對應圖示
                        switch(typeHistory){
                            case 9:
                                holder.type.setVisibility(View.VISIBLE);
                                holder.showPic.setVisibility(View.VISIBLE);
                                holder.type.setImageResource(R.drawable.view_list_leavel_1);
                                break;
                            case 10:
                                holder.type.setVisibility(View.VISIBLE);
                                holder.showPic.setVisibility(View.VISIBLE);
                                holder.type.setImageResource(R.drawable.view_list_leavel_3);
                                break;
                            case 12:
                                holder.type.setVisibility(View.VISIBLE);
                                holder.showPic.setVisibility(View.VISIBLE);
                                holder.type.setImageResource(R.drawable.view_list_leavel_4);
                                break;
                            // Types 0 and 8 hide the type and picture icons; any other value
                            // leaves their visibility as the recycled view had it.
                            case 0:
                            case 8:
                                holder.type.setVisibility(View.INVISIBLE);
                                holder.showPic.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        if (view == null) {
                            holder = new ViewHolder();
                            view = mInflater.inflate(R.layout.list_item_del_ki, null);

                            holder.textViewResult = (TextView) view
                                    .findViewById(R.id.textViewSys);
                            holder.dataDate = (TextView) view
                                    .findViewById(R.id.textViewDate);
                            holder.dataTime = (TextView) view
                                    .findViewById(R.id.textViewTime);

                            holder.background = (LinearLayout) view.findViewById(R.id.itemList);
                            holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                            holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
                            holder.select = (CheckBox) view
                                    .findViewById(R.id.checkBoxAll);
                            holder.SMS = (ImageView)view.findViewById(R.id.imageViewSMS);
                            holder.Email = (ImageView)view.findViewById(R.id.imageViewEmail);

                            holder.textViewResult.setTextSize(ProductRef.listTeatSize);

                            holder.dataDate.setTextSize((float)(ProductRef.litTitleSize *0.8));
                            holder.dataTime.setTextSize((float)(ProductRef.litTitleSize *0.8));
                            view.setTag(holder);

                        } else {
                            holder = (ViewHolder) view.getTag();

                        }

                        // Bit 0x04 of ipd shows the SMS icon and bit 0x02 the Email icon; example:
                        // ipd 0x06 shows both.
                        if((dataBank.getIpd()&0x04) == 0x04){
                            holder.SMS.setVisibility(View.VISIBLE);
                        }else{
                            holder.SMS.setVisibility(View.INVISIBLE);
                        }

                        if((dataBank.getIpd()&0x02) == 0x02){
                            holder.Email.setVisibility(View.VISIBLE);
                        }else{
                            holder.Email.setVisibility(View.INVISIBLE);
                        }
                        holder.dataDate.setText(dataBank.getDate());
                        holder.dataTime.setText(dataBank.getTime());
                        break;
                }
            }catch (Exception e) {

                // Any exception in the mode-based binding is handled by binding the row with the
                // SMS and Email layout, as in the default case.
                Log.d("HistoryType", "Exception:"+e);

                if (view == null) {
                    holder = new ViewHolder();
                    view = mInflater.inflate(R.layout.list_item_del_ki, null);

                    holder.textViewResult = (TextView) view
                            .findViewById(R.id.textViewSys);
                    holder.dataDate = (TextView) view
                            .findViewById(R.id.textViewDate);
                    holder.dataTime = (TextView) view
                            .findViewById(R.id.textViewTime);

                    holder.background = (LinearLayout) view.findViewById(R.id.itemList);
                    holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                    holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
                    holder.select = (CheckBox) view
                            .findViewById(R.id.checkBoxAll);
                    holder.SMS = (ImageView)view.findViewById(R.id.imageViewSMS);
                    holder.Email = (ImageView)view.findViewById(R.id.imageViewEmail);

                    holder.textViewResult.setTextSize(ProductRef.listTeatSize);

                    holder.dataDate.setTextSize((float)(ProductRef.litTitleSize *0.8));
                    holder.dataTime.setTextSize((float)(ProductRef.litTitleSize *0.8));
                    view.setTag(holder);

                } else {
                    holder = (ViewHolder) view.getTag();

                }

                if((dataBank.getIpd()&0x04) == 0x04){
                    holder.SMS.setVisibility(View.VISIBLE);
                }else{
                    holder.SMS.setVisibility(View.INVISIBLE);
                }

                if((dataBank.getIpd()&0x02) == 0x02){
                    holder.Email.setVisibility(View.VISIBLE);
                }else{
                    holder.Email.setVisibility(View.INVISIBLE);
                }
                holder.dataDate.setText(dataBank.getDate());
                holder.dataTime.setText(dataBank.getTime());
            }

            String resultString;

            // The value text follows the current product; ProductRef.Scale picks systonic when
            // true and diastonic when false.
            switch (KdRef.getProduct())
            {
                case BBT:
                {
                    Log.d("NFCA", "getView: BBT");
                    holder.textViewResult.setText("");
                    // BBT values are hundredths shown with two decimals; the text is cleared first
                    // so a zero reading leaves the row blank. Example: 3652 becomes "36.52".
                    if (ProductRef.Scale == false) {
                        if (rData.get(position).getDiastonic() != 0) {

                            resultString = String.format("%5.2f", rData.get(position).getDiastonic() / 100.0);
                            holder.textViewResult.setText(resultString);
                        }
                    } else {
                        if (rData.get(position).getSystonic() != 0) {
                            resultString = String.format("%5.2f", rData.get(position).getSystonic() / 100.0);
                            holder.textViewResult.setText(resultString);
                        }
                    }
                    break;
                }
                // DTT values are tenths shown with one decimal, padded to width 4; example: 365
                // becomes "36.5".
                case DTT:
                {
                    Log.d("NFCA", "getView: DTT");
                    if (ProductRef.Scale) {
                        resultString = String.format("%4.1f", rData.get(position).getSystonic() / 10.0);
                    } else {
                        resultString = String.format("%4.1f", rData.get(position).getDiastonic() / 10.0);
                    }
                    holder.textViewResult.setText(resultString);
                    break;
                }
                case CBT:
                {
                    Log.d("NFCA", "getView: CBT  "+KdRef.MODE.values()[rData.get(position).getHeartrate()]);
                    // The row's heartrate must be a valid KdRef.MODE ordinal; this lookup lies
                    // outside the try, so an invalid one is not caught.
                    switch(KdRef.MODE.values()[rData.get(position).getHeartrate()])
                    {
                        // Shows temperature, unit and humidity on one line. Example: Scale true,
                        // systonic 253 and humidity 60 give "25.3 ℃ , 60%".
                        case OUTSIDE_HUMIDITY:
                            holder.dataDate.setText(rData.get(position).getDate());
                            holder.dataDate.measure(0,0);
                            int dmw = holder.dataDate.getMeasuredWidth();
                            String TemperatureUnit = ProductRef.Scale?" ℃":" ℉";
                            String Temperature;
                            if(ProductRef.Scale) {
                                Temperature = String.format("%4.1f", rData.get(position).getSystonic()/10.0);
                            }else{
                                Temperature = String.format("%4.1f", rData.get(position).getDiastonic()/10.0);
                            }
                            String Humidity = String.format("%d",rData.get(position).getHumidity())+"%";
                            String TH = Temperature+TemperatureUnit+" , "+Humidity;
                            // 依日期欄寬度調整字體大小
                            int size = determineMaxTextSize(holder.textViewResult,TH,dmw*1.2f);
                            // The size is chosen so the combined text fits within 1.2 times the
                            // measured width of the date text.
                            holder.textViewResult.setTextSize(size);
                            holder.textViewResult.setText(TH);
                            break;
                        // Animal mode hides the value text and shows a humidity image that KdRef
                        // picks from the row's humidity.
                        case ANIMMAL:
                            holder.textViewResult.setVisibility(View.GONE);
                            holder.imageViewHumidity = (ImageView) view.findViewById(R.id.imageViewHumidity);
                            holder.imageViewHumidity.setImageResource(KdRef.getHumidityDrawableRes(rData.get(position).getHumidity()));
                            holder.imageViewHumidity.setVisibility(View.VISIBLE);
                            break;
                        default:
                            if (ProductRef.Scale) {
                                resultString = String.format("%4.1f", rData.get(position).getSystonic() / 10.0);
                            } else {
                                resultString = String.format("%4.1f", rData.get(position).getDiastonic() / 10.0);
                            }
                            holder.textViewResult.setText(resultString);
                            break;
                    }
                    break;
                }
                default:
                {
                    if (ProductRef.Scale) {
                        resultString = String.format("%4.1f", rData.get(position).getSystonic() / 10.0);
                    } else {
                        resultString = String.format("%4.1f", rData.get(position).getDiastonic() / 10.0);
                    }
                    holder.textViewResult.setText(resultString);
                    break;
                }

            }

            // The selection checkbox is always hidden in this list; even positions get the first
            // background and odd positions the second.
            holder.select.setVisibility(View.INVISIBLE);
            if(position % 2 == 0){
                holder.background.setBackgroundDrawable(holder.dr1);
            }else{
                holder.background.setBackgroundDrawable(holder.dr2);
            }
            return view;
        }

        /**
         * Holds the child views of one row view via setTag so lookups run on inflation; the period
         * layout fills showPic, type, blood and heart, the other layout SMS and Email, and
         * imageViewHumidity is looked up on each bind in animal mode.
         */
        private class ViewHolder {
            TextView textViewResult;
            TextView dataDate,dataTime;
            LinearLayout background;
            Drawable dr1, dr2;
            CheckBox select;
            ImageView showPic;
            ImageView type,blood,heart;
            ImageView SMS,Email;
            ImageView imageViewHumidity;
        }
    }


}
