/*
 * Shows every reading for the one day chosen on the day list, as a header plus a ListView that the
 * caller places itself. getListView calls initData to query resultdata for day =
 * SharedPrefsUtil.matHistoryDate. It then builds a vertical layout with a mode-specific header and
 * a ListAdapterTemperature over resultData. In humidity mode the adapter also registers each row
 * in three static maps under a numeric id, and sets that id on the row background. Its click
 * listener uses the id to copy the row's value, date and time into ProductRef. The maps and the
 * counter are static, so they persist across instances and reloads.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import evvavik.CMD_STATUS;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class BeaconHistoryDay extends  HistoryPage {

    /**
     * Holds the last id handed out; it is incremented before use, so the first id is 1.
     */
    private static int itemCount = 0;
    /**
     * itemId maps a "date+time" key to its id, itemtag maps the id back to the key, and itemTemp
     * maps the id to the row's systonic value. All three are filled together and are never cleared
     * in this class.
     */
    public static HashMap<String, Integer> itemId = new HashMap<>();
    public static HashMap<Integer, String> itemtag = new HashMap<>();
    public static HashMap<Integer, Integer> itemTemp = new HashMap<>();
    /**
     * Set to the clicked row's map id, not its list position.
     */
    public static int Itemposition = 0;
    /**
     * Stored in the month and year slots when that column is NULL, so a missing value cannot be
     * mistaken for a real one.
     */
    private final static int VALUE_NULL = -1001;

    public BeaconHistoryDay(ListActivity context) {
        super(context);
    }


    @Override
    public void initData() {
        Log.d("NFCA", "MatHistory " + "BeaconHistoryDay: ");

        String name = "";
        // The mode-to-database choice matches BeaconHistory, so the day list and this page read
        // the same file.
        switch (KdRef.MODE.values()[ProductRef.KdRfcType])
        {
            case PILL:
                name = "kd_result_data_db_KD3160";
                break;
            case HUMIDITY:
                name = "ks_result_data_db_KS4390";
                break;
            default:
        }

        db = new DBConnection(context, name+ SharedPrefsUtil.getValue(context, "userid",0)).getReadableDatabase();
        String columns[]     = null;
        // Keeps only rows whose day equals the one tapped on the day list; the value is passed as
        // a bound argument.
        String whereClause   = "day = ?";
        String whereArgs[]   = { String.valueOf(SharedPrefsUtil.matHistoryDate) };
        String groupClause   = null;
        String orderClause   = "mydatetime DESC , id DESC";

        Cursor c = db.query("resultdata", columns, whereClause, whereArgs, groupClause, null, orderClause);
        System.out.println("===============666=====  "+ SharedPrefsUtil.matHistoryDate);
        resultData = new Vector<DataBank>();
        // Slots: 0 id, 1 systonic, 2 diastonic, 3 heartrate, 4 ipd, 5 temperature, 6 month, 7
        // year.
        int []resultValuesInt = new int[8];
        String []resultValuesString = new String[2];

        while (c.moveToNext()) {
            resultValuesString[0] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
            resultValuesString[1] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);


            resultValuesInt[0]    = c.getInt(c.getColumnIndex("id"));
            resultValuesInt[1]    = c.getInt(c.getColumnIndex("systonic"));
            resultValuesInt[2]    = c.getInt(c.getColumnIndex("diastonic"));
            resultValuesInt[3]    = c.getInt(c.getColumnIndex("heartrate"));
            resultValuesInt[4]    = c.getInt(c.getColumnIndex("ipd"));
            resultValuesInt[5]   = c.getInt(c.getColumnIndex("temperature"));
            // isNull is checked first because a NULL read through getInt would come back as an
            // ordinary number.
            resultValuesInt[6]  = c.isNull(c.getColumnIndex("month")) ?  VALUE_NULL : c.getInt(c.getColumnIndex("month"));
            resultValuesInt[7]  = c.isNull(c.getColumnIndex("year")) ?  VALUE_NULL : c.getInt(c.getColumnIndex("year"));


            // Tagged MOMISURE_HUMIDITY, whereas the day list builds its rows with DEFAULT.
            resultData.add(new DataBank(resultValuesString, resultValuesInt, DataBank.TYPE.MOMISURE_HUMIDITY));
        }
        c.close();
        // No adapter is set here; getListView builds its own ListView from resultData.
        db.close();
    }


    public ArrayList<View> getListView(Context mContext, AbsoluteLayout.LayoutParams mLayoutParams) {

        // The data is queried again on every call, so the list follows the current matHistoryDate.
        initData();

        ArrayList<View> info = new ArrayList<View>();
        // The header uses the caller's width and x, y position, with the fixed height
        // UiListFrame.lebelH.
        AbsoluteLayout.LayoutParams listLayoutParams = new AbsoluteLayout.LayoutParams(mLayoutParams.width, UiListFrame.lebelH, mLayoutParams.x, mLayoutParams.y);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout top = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_item_temperature_title_beacon_day, null);
        TextView mScaleText = (TextView) top.findViewById(R.id.scaleText);
        ImageView mPill = (ImageView) top.findViewById(R.id.Icon_3160);
        int View;
        // PILL shows the pill icon and a °C or °F unit picked by ProductRef.Scale, where true
        // means Celsius. HUMIDITY shows the animal icon with empty unit text. Any other mode
        // passes resource 0.
        switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
            case PILL:
                View = R.drawable.ic_kd_3160;
                if (ProductRef.Scale==true){
                    mScaleText.setText("(\u00B0"+"C)");// °C
                }else{
                    mScaleText.setText("(\u00B0"+"F)");// °F
                }

                break;
            case HUMIDITY:
                View = R.drawable.view_animal_1;
                if (ProductRef.Scale==true){
                    mScaleText.setText("");
                }else{
                    mScaleText.setText("");
                }
                break;
            default:
                View = 0;

        }

        mPill.setImageResource(View);
        // Tapping the header icon runs the main activity's KdRfcHistoryListener.
        mPill.setOnClickListener(EvvaVikActivity.activity.KdRfcHistoryListener);
        top.setId(R.id.linearLayout);
        top.setLayoutParams(listLayoutParams);
        linearLayout.addView(top);

        // The list sits under the header in the vertical layout, and the returned list holds only
        // that one layout.
        ListView middle = new ListView(mContext);
        middle.setAdapter(new ListAdapterTemperature(mContext, resultData));
        middle.setId(R.id.itemList);
        linearLayout.addView(middle);
        info.add(linearLayout);

        return info;
    }



    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.d("BHDay", "onListItemClick:" +position);
        // A tap on a row sets the screen type to MAIN, written as its ordinal.
        ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
    }

    @Override
    public void handsetDetectFunction(Messenger messenger, Message message) {
        // message.obj must be a non-null Boolean, or unboxing throws. true moves cmd_status to
        // CHECK_LINK; false sets it to IDEL, clears curPID and closes any open dialog.
        if ((Boolean) message.obj) {
            ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
        } else {
            ProductRef.cmd_status = CMD_STATUS.IDEL;
            ProductRef.curPID = PID.NULL;
            try {
                MyDialog.cancel();
            } catch (Exception e) {
                // no dialog to close
            }
        }
    }

    /**
     * Renders one row per reading of the day. How the value shows depends on ProductRef.KdRfcType,
     * which is read on each bind.
     */
    static class ListAdapterTemperature extends BaseAdapter {
        private LayoutInflater mInflater;
        private Vector<DataBank> data;
        private Context context;

        public ListAdapterTemperature(Context context, Vector<DataBank> data) {
            mInflater = LayoutInflater.from(context);
            this.data = data;
            this.context = context;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            DataBank dataItem = data.get(position);

            // Only a fresh view is inflated and given a holder; a recycled one reuses the holder
            // stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.list_item_temperature_item_beacon_day, null);
                holder.dataSysotonic = (TextView) convertView.findViewById(R.id.textViewSys);
                holder.dataIpd = (ImageView) convertView.findViewById(R.id.textViewSys4);
                holder.animmal =(ImageView) convertView.findViewById(R.id.img_animmal);
                holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);

                holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The mode is read again on every bind rather than fixed when the adapter is built.
            switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
                case PILL:
                    // temperature is kept in hundredths of a degree Celsius
                    if (ProductRef.Scale==true){
                        Log.d("dataSysotonic","dataSysotonic:" + dataItem.getSystonic());
                        // Worked: a stored 3650 becomes 36.5.
                        float resultC = (float) ((double)dataItem.getSystonic() / 100.0);
                        Log.d("dataSysotonic:","resultC:" + resultC);
                        holder.dataSysotonic.setText(String.format("%4.1f",resultC));
                    }
                    else{
                        // Fahrenheit is computed in integer hundredths before the division. For
                        // 3651: 3651 * 9 = 32859, / 5 truncates to 6571, + 3200 = 9771, and / 100
                        // = 97.71, printed as 97.7. 3700 gives exactly 98.6.
                        float resultF = (float) ((double)((dataItem.getSystonic() * 9 / 5)+3200) / 100.0);
                        Log.d("dataSysotonic:","resultF:" + resultF);
                        holder.dataSysotonic.setText(String.format("%4.1f",resultF));
                    }
                    // Pill rows always hide the animal image.
                    holder.animmal.setVisibility(View.INVISIBLE);
                    // Only ipd 1 shows the pill icon; 0 and every other value show the empty
                    // button.
                    if(dataItem.getIpd() == 1){
                        holder.dataIpd.setImageResource(R.drawable.momi_ic_pill);
                    }
                    else if(dataItem.getIpd() == 0) {
                        holder.dataIpd.setImageResource(R.drawable.button_empty);
                    }
                    else{
                        holder.dataIpd.setImageResource(R.drawable.button_empty);
                    }
                    break;
                case HUMIDITY:
                    // Humidity rows hide the number and show a status image instead.
                    holder.dataSysotonic.setVisibility(View.INVISIBLE);
                    int resId = 0 ;
                    // ipd 0 to 3 picks one of four status images, and any other value, negative
                    // ones included, gets the default image.
                    switch (dataItem.getIpd()) {
                        case 0:
                            resId = R.drawable.status_humidity_0_1;
                            break;
                        case 1:
                            resId = R.drawable.status_humidity_3_1;
                            break;
                        case 2:
                            resId = R.drawable.status_humidity_4_1;
                            break;
                        case 3:
                            resId = R.drawable.status_humidity_5_1;
                            break;
                        default:
                            resId = R.drawable.status_humidity_6_5;

                    }
                    holder.animmal.setImageResource(resId);
                    break;
                default:
            }


            holder.dataDate.setText(dataItem.getDate());
            // Uses 12-hour time, which also forms part of the click key below.
            holder.dataTime.setText(dataItem.getTime12());

            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }
            // Only humidity rows get a click id and a click listener.
            if (ProductRef.KdRfcType == KdRef.MODE.HUMIDITY.ordinal()){
                // The key joins the date and 12-hour time with "+", and the listener later splits
                // on that sign, so neither part may contain a "+". Two readings with the same date
                // and time text share one id and keep the first value stored.
                String dateTimeKey = dataItem.getDate() + "+" + dataItem.getTime12();
                if (itemId.containsKey(dateTimeKey)) {
                    int id = itemId.get(dateTimeKey);
                    holder.background.setId(id);
                    holder.background.setOnClickListener(myClick);
                }else {
                    // A key seen for the first time gets the next counter value; for example, the
                    // first three new keys get ids 1, 2 and 3. A recycled background simply has
                    // its id overwritten.
                    itemCount++;
                    itemId.put(dateTimeKey, itemCount);
                    itemtag.put(itemCount,dateTimeKey);
                    itemTemp.put(itemCount,dataItem.getSystonic());
                    holder.background.setId(itemCount);
                    holder.background.setOnClickListener(myClick);
                }

            }
            return convertView;
        }

        View.OnClickListener myClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The background's id is the map id set in getView; any id not in itemtag is
                // ignored.
                int viewId = v.getId();
                if (itemtag.containsKey(viewId))
                {
                    Itemposition = viewId;
                     String dateTimeKey = itemtag.get(viewId);

                    // Systolic and Diastolic both receive the same stored systonic value.
                    ProductRef.Systolic    	= itemTemp.get(viewId);
                    ProductRef.Diastolic   	= itemTemp.get(viewId);

                    String [] split;
                    // The "+" is escaped because split takes a regular expression. Part 0 is the
                    // date and part 1 is the time.
                    split = dateTimeKey.split("\\+");
                    ProductRef.resultDate  	= split[0];
                    ProductRef.resultTime = split [1];

                }


            }

        };
        private class ViewHolder {
            TextView dataSysotonic;
            ImageView dataIpd;
            ImageView animmal;
            TextView dataDate;
            TextView dataTime;
            ImageView dataImage;
            LinearLayout background;
            Drawable dr1;
            Drawable dr2;
        }
    }
}
