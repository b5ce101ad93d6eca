/*
 * Backs a list screen for saving one reading: initData builds one row per ITEM, with the menses
 * and sex rows added only for the BBT product, and installs a ListAdapter that draws them. Clicks
 * on the date and time rows open pickers that write into the shared ProductRef.calendar and redraw
 * the list. Drawing a row has side effects: it refreshes ProductRef.resultDate and
 * ProductRef.resultTime, and it clamps the stored temperature and writes it back to preferences.
 * isContainDate later uses those shared values to overwrite an existing database row for the same
 * day.
 */
package evvavik.ui.save;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import evvavik.com.frame.SaveDataBase;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.dialog.DatepickerDialogFragment;
import evvavik.dialog.TimepickerDialogFragment;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KdSave extends SavePage {

    /**
     * Row positions are read as ordinals of this enum, so declaration order must match the order
     * in which initData adds rows. It works for non-BBT products only because the optional MENSES
     * and SEX come last.
     */
    public enum ITEM {
        RECORD, DATE, TIME, MENSES, SEX
    }

    /**
     * Bounds handed to both pickers. They are set by initData to the moment it runs and to five
     * years before it.
     */
    public static Calendar mMinCalendar;
    public static Calendar mMaxCalendar;

    /**
     * Static so the picker listeners can redraw the list after changing ProductRef.calendar.
     */
    public static ListAdapter lanAdpter;

    public KdSave(ListActivity context) {
        super(context);
    }

    /**
     * Horizontal layout factor from initData. getView multiplies fixed pixel offsets by it.
     */
    static float scaleX = 1;

    /**
     * Must run before the list is shown. It resets the picker bounds, builds languageData in enum
     * order, and attaches a new adapter to the activity.
     */
    public void initData(float iScaleX) {

        mMaxCalendar = new GregorianCalendar();
        mMinCalendar = (Calendar) mMaxCalendar.clone();

        mMinCalendar.add(Calendar.YEAR, -5);

        // Created only when absent, so a date or time picked earlier survives a later call to
        // initData.
        if (null == ProductRef.calendar) {
            ProductRef.calendar = new GregorianCalendar();
        }

        scaleX = iScaleX;

        languageData = new Vector<SaveDataBase>();
        for (ITEM it : ITEM.values()) {
            switch (it) {
                case DATE:
                    languageData.add(new SaveDataBase(R.drawable.view_list_date));
                    break;
                case TIME:
                    languageData.add(new SaveDataBase(R.drawable.view_list_clock));
                    break;
                case RECORD:
                    int record = R.drawable.view_list_therm;
                    // In outside-humidity mode the record row shows a humidity icon in place of
                    // the thermometer.
                    if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {
                        record = R.drawable.status_humidity_4_2;
                    }
                    languageData.add(new SaveDataBase(record));
                    break;
                case MENSES:
                    // For other products nothing is added, so the list has three rows and
                    // positions 3 and 4 never occur.
                    if (KdRef.PRODUCT.BBT == KdRef.getProduct()) {
                        languageData.add(new SaveDataBase(R.drawable.view_list_blood));
                    }
                    break;
                case SEX:
                    if (KdRef.PRODUCT.BBT == KdRef.getProduct()) {
                        languageData.add(new SaveDataBase(R.drawable.view_list_heart));
                    }
                    break;
            }

        }

        {
            lanAdpter = new ListAdapter(context, languageData, ProductRef.ALARM_ON_OFF);
            context.setListAdapter(lanAdpter);
        }
    }

    /**
     * Position is mapped straight to an ITEM. MENSES and SEX have no case here because their
     * checkboxes handle input.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {

        ITEM it = ITEM.values()[position];
        switch (it) {
            case DATE:
                DatepickerDialogFragment.newInstance(ProductRef.calendar, mMinCalendar,
                        mMaxCalendar, dateOpdl).show(
                        ProductRef.cur_activity.getFragmentManager(), "dialog");
                break;
            case TIME:
                TimepickerDialogFragment.newInstance(ProductRef.calendar, mMinCalendar,
                        mMaxCalendar, timeOpdl).show(ProductRef.cur_activity.getFragmentManager(),
                        "dialog");
                break;
            case RECORD:
                DialogSwitch.info((EvvaVikActivity) context, POP.SET_TEMP_VALUE.ordinal());
                break;
        }

    }

    /**
     * Stores the picked moment in the shared calendar. notifyDataSetChanged then makes getView
     * redraw the date and time rows from it.
     */
    private DatepickerDialogFragment.OnPickDateListener dateOpdl = new DatepickerDialogFragment.OnPickDateListener() {
        @Override
        public void onPickDate(Calendar cal) {

            ProductRef.calendar.setTimeInMillis(Math.max(cal.getTimeInMillis(),
                    mMinCalendar.getTimeInMillis()));

            ProductRef.calendar.setTimeInMillis(Math.min(cal.getTimeInMillis(),
                    mMaxCalendar.getTimeInMillis()));

            lanAdpter.notifyDataSetChanged();
        }
    };

    /**
     * Same handling as the date listener. Both share ProductRef.calendar, so picking a time keeps
     * the date already chosen and the reverse.
     */
    private TimepickerDialogFragment.OnPickTimeListener timeOpdl = new TimepickerDialogFragment.OnPickTimeListener() {
        @Override
        public void onPickTime(Calendar cal) {
            ProductRef.calendar.setTimeInMillis(Math.max(cal.getTimeInMillis(),
                    mMinCalendar.getTimeInMillis()));
            ProductRef.calendar.setTimeInMillis(Math.min(cal.getTimeInMillis(),
                    mMaxCalendar.getTimeInMillis()));
            lanAdpter.notifyDataSetChanged();
        }
    };

    /**
     * Draws each save row from languageData. Row contents come from ProductRef and preferences
     * rather than from the SaveDataBase items, which supply only the icon and the alarm text.
     */
    static class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Vector<SaveDataBase> data;

        Activity activity;

        public ListAdapter(Context context, Vector<SaveDataBase> data, int alarmOnOff) {
            this.mInflater = LayoutInflater.from(context);
            this.data = data;
            activity = (Activity) context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // INFO bit 3 (0x08) marks menses, bit 4 (0x10) marks sex
        CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // getView sets each checkbox id to its row position, so the id maps back to MENSES
                // or SEX.
                ITEM it = ITEM.values()[buttonView.getId()];
                switch (it) {
                    case MENSES:
                        // The 0xF7 mask clears bit 3 and also every bit above bit 7. For example,
                        // INFO 0x18 becomes 0x10 when menses is unchecked.
                        ProductRef.INFO = (isChecked) ? ProductRef.INFO | 8 : ProductRef.INFO & 0xF7;
                        break;
                    case SEX:
                        ProductRef.INFO = (isChecked) ? ProductRef.INFO | 16
                                : ProductRef.INFO & 0xEF;
                        break;
                }
            }
        };

        /**
         * Cached child views, stored as the row's tag so a recycled row skips the findViewById
         * lookups.
         */
        private class ViewHolder {
            TextView textViewAlarmTime;
            CheckBox selectCheck;
            ImageView titelImageView;
            ImageView modeImageView;
            TextView dataTextView;
            EditText inputEditText;
        }

        /**
         * Every branch sets the visibility of every child view. A recycled row may come from a
         * different ITEM, so leaving one out would show a stale widget.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            SaveDataBase temp = data.get(position);
            if (v == null) {

                // Sizes and text size are applied only when a row is first inflated. Recycled rows
                // keep them.
                v = mInflater.inflate(R.layout.view_list_savedata_item, null);
                holder = new ViewHolder();

                holder.textViewAlarmTime = (TextView) v.findViewById(R.id.TextViewAlarmTime);
                holder.selectCheck = (CheckBox) v.findViewById(R.id.checkBoxSelect);
                holder.titelImageView = (ImageView) v.findViewById(R.id.imageViewTitle);
                holder.modeImageView = (ImageView) v.findViewById(R.id.imageViewMode);
                holder.dataTextView = (TextView) v.findViewById(R.id.textViewData);
                holder.inputEditText = (EditText) v.findViewById(R.id.editTextInput);

                RelativeLayout.LayoutParams vG = new RelativeLayout.LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
                holder.titelImageView.setLayoutParams(vG);

                {
                    RelativeLayout.LayoutParams vGC = new RelativeLayout.LayoutParams(ProductRef.titleImg[0],
                            ProductRef.titleImg[1]);
                    // With scaleX 1.5 the mode icon sits 390 pixels from the left.
                    vGC.leftMargin = (int) (260 * scaleX);
                    holder.modeImageView.setLayoutParams(vGC);
                }

                holder.textViewAlarmTime.setTextSize(ProductRef.listTeatSize);
                holder.dataTextView.setTextSize(ProductRef.listTeatSize);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.titelImageView.setImageResource(temp.getResId());
            holder.dataTextView.setTextColor(Color.BLUE);
            // The row position is stored as the view id. The checkbox listener depends on the same
            // convention.
            holder.inputEditText.setId(position);

            switch (ITEM.values()[position]) {
                case DATE:
                    holder.titelImageView.setVisibility(View.VISIBLE);

                    holder.textViewAlarmTime.setText(sDateFmt.format(ProductRef.calendar.getTime()));
                    // Drawing this row is what refreshes the shared date string used when saving.
                    // It changes only when the list is redrawn.
                    ProductRef.resultDate = sDateFmt.format(ProductRef.calendar.getTime());
                    holder.dataTextView.setText(R.string.date_say);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                    holder.inputEditText.setVisibility(View.INVISIBLE);
                    holder.modeImageView.setVisibility(View.INVISIBLE);
                    break;
                case TIME:
                    holder.titelImageView.setVisibility(View.VISIBLE);

                    holder.textViewAlarmTime.setText(sTimeFmt.format(ProductRef.calendar.getTime()));
                    // isContainDate combines this shared time string with the matched date.
                    ProductRef.resultTime = sTimeFmt.format(ProductRef.calendar.getTime());
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);

                    holder.dataTextView.setText(R.string.time_say);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                    holder.inputEditText.setVisibility(View.INVISIBLE);
                    holder.modeImageView.setVisibility(View.INVISIBLE);

                    break;
                case RECORD: {
                    holder.dataTextView.setText(R.string.record_say);
                    holder.inputEditText.setVisibility(View.INVISIBLE);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.titelImageView.setVisibility(View.VISIBLE);
                    holder.modeImageView.setVisibility(View.INVISIBLE);

                    // BBT values are kept in hundredths of a degree and others in tenths. The
                    // bounds are therefore multiplied by 10 for BBT and by 1 otherwise.
                    if (KdRef.PRODUCT.BBT == KdRef.getProduct()) {
                        setBoundTemp(10);

                    } else {
                        setBoundTemp(1);
                    }

                    // Reads the stored value for the current scale and product and clamps it to
                    // the bounds set just above.
                    int temperature = setTemperature(activity);

                    String tmpData = (ProductRef.Scale) ? "kd122_save_temper"
                            : "kd122_save_temper_f";
                    // Writing back the clamped value means an out-of-range stored value is
                    // corrected on the next redraw.
                    SharedPrefsUtil.putValue(activity, tmpData + KdRef.getProduct(), temperature);

                    String unt = (ProductRef.Scale) ? " ℃" : " ℉";

                    switch (KdRef.getProduct()) {
                        case BBT:
                            // For example, 3750 is shown as "37.50 ℃".
                            holder.textViewAlarmTime.setText(String.format("%4.2f" + unt, temperature / 100f));
                            break;
                        default:
                            // For example, 375 is shown as "37.5 ℃". In outside-humidity mode the
                            // next line replaces it with the raw integer and no unit.
                            holder.textViewAlarmTime.setText((temperature / 10f) + unt);
                            if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal())
                                holder.textViewAlarmTime.setText("" + temperature);
                            break;
                    }

                }
                break;
                case MENSES: {
                    holder.titelImageView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setText(temp.alarmString(activity));
                    holder.textViewAlarmTime.setVisibility(View.INVISIBLE);

                    holder.dataTextView.setText(R.string.menses_say);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.selectCheck.setFocusable(true);
                    // The id is set before setChecked. If a listener from the row's previous use
                    // fires, it maps to this row's item and writes back the bit it just read.
                    holder.selectCheck.setId(position);
                    // The checkbox mirrors bit 3 (0x08) of the shared INFO.
                    holder.selectCheck.setChecked(((ProductRef.INFO & 0x08) == 8) ? true : false);
                    holder.selectCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);

                    holder.inputEditText.setVisibility(View.INVISIBLE);
                    holder.modeImageView.setVisibility(View.INVISIBLE);
                }

                break;
                case SEX: {
                    holder.titelImageView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setText(temp.alarmString(activity));
                    holder.textViewAlarmTime.setVisibility(View.INVISIBLE);

                    holder.dataTextView.setText(R.string.sex_say);
                    holder.dataTextView.setVisibility(View.VISIBLE);

                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.selectCheck.setFocusable(true);
                    holder.selectCheck.setId(position);
                    // The checkbox mirrors bit 4 (0x10) of the shared INFO.
                    holder.selectCheck.setChecked(((ProductRef.INFO & 0x10) == 16) ? true : false);
                    holder.selectCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);

                    holder.inputEditText.setVisibility(View.INVISIBLE);
                    holder.modeImageView.setVisibility(View.INVISIBLE);

                }
                break;
                default:
                    break;
            }
            return v;
        }
    }

    /**
     * Returns whether any row in the user's resultdata table has a mydatetime whose yyyy-MM-dd
     * form equals d1. On a match it rewrites that row's time and its values from ProductRef.
     */
    public static boolean isContainDate(String d1) {
        Log.d("isContainDate", "date:" + d1);

        String d2 = "";
        String date = "";

        DBConnection myDb = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId);

        SQLiteDatabase DB = myDb.getWritableDatabase();
        // The same d1 string is passed as the query's selection and later compared with each row's
        // formatted date.
        Cursor cUser = DB.query("resultdata", null, d1, null, null, null, "mydatetime DESC , id DESC");

        Log.d("isContainDate", "getCount:" + cUser.getCount());

        boolean isContain = false;
        int id = 0;
        int matchId = 0;
        String matchDate = "";
        if (cUser.getCount() > 0) {
            // Every row is scanned with no early exit, so the last match wins. With the descending
            // sort, that is the match with the oldest time and, among equal times, the lowest id.
            while (cUser.moveToNext()) {
                Log.d("isContainDate", "cursor.moveToNext()");
                date = cUser.getString(cUser.getColumnIndex("mydatetime"));
                date = DBConnection.getDateTimeFormat(date, "yyyy-MM-dd");
                id = cUser.getInt(cUser.getColumnIndex("id"));
                if (d1.equals(date)) {
                    Log.d("isContainDate",
                            "=======================================================");
                    Log.d("isContainDate", "id:" + id);
                    Log.d("isContainDate", "d1:" + date);
                    Log.d("isContainDate", "d2:" + d2);
                    Log.d("isContainDate",
                            "=======================================================");

                    isContain = true;
                    matchId = id;
                    matchDate = date;
                }
            }

        }
        cUser.close();
        // The cursor and database are closed before the edit. The update goes through
        // DBConnection.editDb, which takes a context and name instead of this handle.
        DB.close();

        Log.d("isContainDate", "last id:" + id);
        Log.d("isContainDate", "last d1:" + date);
        Log.d("isContainDate", "last d2:" + d2);
        if (isContain) {

            Log.d("isContainDate", "seve");

            // Keeps the matched day and replaces its time with the shared time string that the
            // TIME row last drew.
            String matchDateTime = matchDate + " " + ProductRef.resultTime;

            ContentValues vals = new ContentValues();
            vals.put("mydatetime", matchDateTime);
            vals.put("systonic", ProductRef.Systolic);
            vals.put("diastonic", ProductRef.Diastolic);

            // Dividing by 8 drops the low three bits, so menses lands in bit 0 and sex in bit 1.
            // For example, INFO 0x18 is stored as 3.
            vals.put("ipd", (ProductRef.INFO / 8));
            DBConnection.editDb(context, vals, KdRef.getDatabaseName(), matchId, true);
        }

        return isContain;
    }

    /**
     * Sets the default and the allowed range in ProductRef for the current scale and product.
     * Every value is multiplied by boundary. For example, Celsius with boundary 10 on a non-DTT
     * product gives a default of 3750 and a range of 3200 to 4390. DTT gets a narrower range.
     */
    private static void setBoundTemp(int boundary) {
        if (ProductRef.Scale) {
            ProductRef.defaultTmp = 375 * boundary;
            if (KdRef.PRODUCT.DTT == KdRef.getProduct()) {
                ProductRef.maxtmp = 420 * boundary;
                ProductRef.mintmp = 350 * boundary;
            } else {
                ProductRef.maxtmp = 439 * boundary;
                ProductRef.mintmp = 320 * boundary;
            }

        } else {
            ProductRef.defaultTmp = 995 * boundary;
            if (KdRef.PRODUCT.DTT == KdRef.getProduct()) {
                ProductRef.maxtmp = 1076 * boundary;
                ProductRef.mintmp = 950 * boundary;
            } else {
                ProductRef.maxtmp = 1110 * boundary;
                ProductRef.mintmp = 896 * boundary;
            }
        }

    }

    /**
     * Reads the saved value for the current scale and product, falling back to
     * ProductRef.defaultTmp when none is stored. setBoundTemp must run first so the default and
     * bounds match the current product and unit.
     */
    private static int setTemperature(Activity activity) {
        int temp;

        if (ProductRef.Scale) {
            temp = SharedPrefsUtil.getValue(activity, "kd122_save_temper" + KdRef.getProduct(),
                    ProductRef.defaultTmp);
        } else {

            temp = SharedPrefsUtil.getValue(activity, "kd122_save_temper_f" + KdRef.getProduct(),
                    ProductRef.defaultTmp);
        }

        // Clamps to the range. For example, with BBT in Celsius on a non-DTT product, a stored
        // 4500 becomes 4390 and 3000 becomes 3200.
        temp = Math.max(Math.min(temp, ProductRef.maxtmp), ProductRef.mintmp);
        return temp;
    }
}
