/*
 * Builds and drives the settings list for a thermometer-style device, picking which rows to show
 * from the current device mode and connection. initData maps ProductRef.KdRfcType to a
 * CBT_DISPLAY_TYPE, turns that type's item list into row models, and installs a ListAdapter that
 * seeds ProductRef.isSelected with each row's saved checkbox state. Row clicks and checkbox
 * changes look up the row's item string by position in the same list, then update SharedPrefsUtil
 * values and ProductRef globals or open dialogs. All of this relies on the static displayType and
 * the item list keeping the same order between initData, getView and the click handlers.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import evvavik.com.frame.AlarmDataBase;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.dialog.DisinfectionTimePickerDialogFragment;
import evvavik.dialog.TimepickerDialogFragment;
import evvavik.kd.KdFunc;
import evvavik.kd.KdRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

/**
 * List page for the settings screen; row positions, checkbox ids and ProductRef.isSelected keys
 * all refer to the same index in displayType.getItemStringList().
 */
public class KdCbtTransfer extends TransferPage {

    /**
     * Item string of the last reminder row whose value dialog was requested from onListItemClick;
     * it starts as the second diaper reminder's string before any click.
     */
    public static String ReminderClick = "INIT_ITEM_REMINDER_DIAPER2";
    /**
     * Chosen in initData and read by the static ListAdapter and its listener, so initData must run
     * before the adapter is built or any row is drawn or clicked.
     */
    private static CBT_DISPLAY_TYPE displayType;
    /**
     * One shared hour:minute formatter, used both to parse and to store the "alarm_next_serving"
     * preference and to draw the alarm clock row.
     */
    private static SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
    private static boolean isShowUid;

    public KdCbtTransfer() {

    }

    /**
     * Rebuilds the row models for the current device mode and attaches a new adapter to the list;
     * it runs after the parent's initData so that time[0] and time[1] are ready for the date and
     * time rows.
     */
    public void initData(ListActivity listActivity, float scale) {
        super.initData(listActivity, scale);

        Vector<AlarmDataBase> myList = new Vector<AlarmDataBase>();
        curActivity = listActivity;

        // The mode is refreshed before it is read, so the display type below follows the latest
        // KdRfcType rather than a stale one.
        KdRef.resetKdRfcType(curActivity);
        Log.d("getItemStringList", "KdRfcType: " + ProductRef.KdRfcType);
        // A negative KdRfcType gives STANDARD, whose rows then depend on the connected BLE device
        // or NFC tag name.
        displayType = CBT_DISPLAY_TYPE.transKdRefModeToType(ProductRef.KdRfcType);
        // Row models are added in list order, so row i of the adapter belongs to item string i;
        // strings that have no case here add no model.
        for (String itemStr : displayType.getItemStringList()) {
            Log.d("getItemStringList", "itemStr: " + itemStr);
            switch (itemStr) {
                case INIT_ITEM.INIT_ITEM_DATE:
                    myList.add(new AlarmDataBase(R.drawable.view_list_date, time[0]));
                    break;
                case INIT_ITEM.INIT_ITEM_TIME:
                    myList.add(new AlarmDataBase(R.drawable.view_list_clock, time[1]));
                    break;
                case INIT_ITEM.INIT_ITEM_UNIT:
                    myList.add(new AlarmDataBase(R.drawable.view_list_cf));
                    break;
                case INIT_ITEM.INIT_ITEM_REMINDER_TEMPERATURE:
                    // The boolean constructor argument is passed for every reminder and toggle
                    // row; date, time and unit rows use the other constructors.
                    myList.add(new AlarmDataBase(R.drawable.view_list_alarm, true));
                    break;
                case INIT_ITEM.INIT_ITEM_ALARM_CLOCK:
                    myList.add(new AlarmDataBase(R.drawable.view_list_alarm, true));
                    break;
                case INIT_ITEM.INIT_ITEM_ALARM_ON_OFF:
                    myList.add(new AlarmDataBase(R.drawable.view_list_lcd, true));
                    break;
                case INIT_ITEM.INIT_ITEM_LEFT_HANDED:
                    myList.add(new AlarmDataBase(R.drawable.lhand, true));
                    break;
                case INIT_ITEM.INIT_ITEM_NFC_CLEAR_MEM:
                    myList.add(new AlarmDataBase(R.drawable.clear_mem, true));
                    break;
                case INIT_ITEM.INIT_ITEM_NFC_READ_MEM:
                    myList.add(new AlarmDataBase(R.drawable.transfer_in, true));
                    break;
                case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER:
                    myList.add(new AlarmDataBase(R.drawable.status_humidity_6_1, true));
                    break;
                case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER2:
                    myList.add(new AlarmDataBase(R.drawable.view_list_alarm, true));
                    break;
                case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER3:
                    myList.add(new AlarmDataBase(R.drawable.view_list_alarm, true));
                    break;
                case INIT_ITEM.INIT_ITEM_REMINDER_SERVING:
                    myList.add(new AlarmDataBase(R.drawable.view_list_alarm, true));
                    break;
                case INIT_ITEM.INIT_ITEM_REMINDER_MAKING:
                    myList.add(new AlarmDataBase(R.drawable.view_list_alarm, true));
                    break;
                case INIT_ITEM.INIT_ITEM_SENSITIVITY:
                    myList.add(new AlarmDataBase(R.drawable.diaper_sensitivity, true));
                    break;
                case INIT_ITEM.INIT_ITEM_ALARM_NEXT_SERVING:
                    myList.add(new AlarmDataBase(R.drawable.view_list_alarm, time[2]));
                    break;
                case INIT_ITEM.INIT_ITEM_DISINFECT:
                    myList.add(new AlarmDataBase(R.drawable.view_list_alarm, true));
                    break;

            }
        }
        // Loaded from preferences with 0 as the default and handed to the adapter along with the
        // new row list.
        ProductRef.ALARM_ON_OFF_KD = SharedPrefsUtil.getValue(listActivity, "alarm_status_kd", 0);
        lanAdpter = new ListAdapter(listActivity, myList, ProductRef.ALARM_ON_OFF_KD);
        // Replacing the adapter runs the ListAdapter constructor, which resets
        // ProductRef.isSelected for every row before the list draws.
        listActivity.setListAdapter(lanAdpter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The clicked position indexes the same freshly built item list the adapter used, so a
        // row's meaning comes from its order in the display type's enum.
        String itemStr = displayType.getItemStringList().get(position);
        switch (itemStr) {
            case INIT_ITEM.INIT_ITEM_UNIT:
                // Scale true means Celsius (getView shows ℃ then); the new value is saved under
                // "kdunit" and the redraw makes the reminder row switch to the key for the new
                // scale.
                ProductRef.Scale = !ProductRef.Scale;
                ProductRef.isSelected.put(v.getId(), ProductRef.Scale);
                SharedPrefsUtil.putValue(curActivity, "kdunit", ProductRef.Scale);
                lanAdpter.notifyDataSetChanged();
                break;
            case INIT_ITEM.INIT_ITEM_REMINDER_TEMPERATURE:
                // Celsius and Fahrenheit thresholds are kept under separate keys, each in tenths
                // of a degree: 375 is 37.5 ℃ and 995 is 99.5 ℉.
                String preferenceKey = ProductRef.Scale ? "reminder_temperature"
                        : "reminder_temperature_f";
                int defaultVal = ProductRef.Scale ? 375 : 995;
                ProductRef.defaultTmp = defaultVal;
                // Default range is 320..439 (32.0..43.9 ℃) or 896..1110 (89.6..111.0 ℉); the
                // outside-humidity mode widens it to 100..600 (10.0..60.0 ℃) or 500..1400
                // (50.0..140.0 ℉).
                ProductRef.maxtmp = ProductRef.Scale ? 439 : 1110;
                ProductRef.mintmp = ProductRef.Scale ? 320 : 896;
                if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {
                    ProductRef.mintmp = ProductRef.Scale ? 100 : 500;
                    ProductRef.maxtmp = ProductRef.Scale ? 600 : 1400;

                }
                // The stored threshold is pulled into range and saved again before the dialog
                // opens; for example a stored 450 in Celsius becomes 439, and a stored 300 becomes
                // 320.
                int tmp = SharedPrefsUtil.getValue(EvvaVikActivity.activity, preferenceKey,
                        defaultVal);

                if (tmp > ProductRef.maxtmp)
                    tmp = ProductRef.maxtmp;
                else if (tmp < ProductRef.mintmp)
                    tmp = ProductRef.mintmp;
                SharedPrefsUtil.putValue(EvvaVikActivity.activity, preferenceKey, tmp);
                // The clicked item is recorded in ReminderClick and KdRfcDialogSwitchRequest, and
                // the range and default are left in ProductRef fields, all before the shared
                // POP.SET_TEMP_VALUE dialog is requested.
                ReminderClick = INIT_ITEM.INIT_ITEM_REMINDER_TEMPERATURE;
                ProductRef.KdRfcDialogSwitchRequest = itemStr;
                DialogSwitch.info((EvvaVikActivity) curActivity, POP.SET_TEMP_VALUE.ordinal());

                break;
            case INIT_ITEM.INIT_ITEM_ALARM_CLOCK:
                DialogSwitch.info((EvvaVikActivity) curActivity, POP.REMINDER1.ordinal());
                break;
            case INIT_ITEM.INIT_ITEM_SENSITIVITY:
                // Flips the "DIAPER2" flag, which defaults to true; getView shows the comfortable
                // label when it is true and the economic label when false, and
                // notifyDataSetChanged redraws the row with the new text.
                boolean isDiaper2 = SharedPrefsUtil.getValue(curActivity, "DIAPER2", true);
                SharedPrefsUtil.putValue(curActivity, "DIAPER2", !isDiaper2);
                ProductRef.isSelected.put(v.getId(), !isDiaper2);

                lanAdpter.notifyDataSetChanged();

                break;
            case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER2:

                // Diaper thresholds are whole percentages in 0..100 with a default of 80; the
                // value is clamped and saved back, so a stored 120 becomes 100, before the same
                // value dialog as the temperature row opens.
                int diaper2Threshold = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_diaper2",
                        80);
                ProductRef.maxtmp = 100;
                ProductRef.mintmp = 0;
                ProductRef.defaultTmp = 80;

                if (diaper2Threshold > ProductRef.maxtmp)
                    diaper2Threshold = ProductRef.maxtmp;
                else if (diaper2Threshold < ProductRef.mintmp)
                    diaper2Threshold = ProductRef.mintmp;
                SharedPrefsUtil.putValue(EvvaVikActivity.activity, "reminder_diaper2", diaper2Threshold);
                ReminderClick = INIT_ITEM.INIT_ITEM_REMINDER_DIAPER2;
                ProductRef.KdRfcDialogSwitchRequest = itemStr;
                DialogSwitch.info((EvvaVikActivity) curActivity, POP.SET_TEMP_VALUE.ordinal());

                break;
            case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER3:

                // Same flow as the row above but under "reminder_diaper3" with a default of 55,
                // which getView shows as an upper bound (≦ 55%) rather than a lower bound.
                int diaper3Threshold = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_diaper3",
                        55);
                ProductRef.maxtmp = 100;
                ProductRef.mintmp = 0;
                ProductRef.defaultTmp = 55;

                if (diaper3Threshold > ProductRef.maxtmp)
                    diaper3Threshold = ProductRef.maxtmp;
                else if (diaper3Threshold < ProductRef.mintmp)
                    diaper3Threshold = ProductRef.mintmp;
                SharedPrefsUtil.putValue(EvvaVikActivity.activity, "reminder_diaper3", diaper3Threshold);
                ReminderClick = INIT_ITEM.INIT_ITEM_REMINDER_DIAPER3;
                ProductRef.KdRfcDialogSwitchRequest = itemStr;
                DialogSwitch.info((EvvaVikActivity) curActivity, POP.SET_TEMP_VALUE.ordinal());

                break;

            // Clicking the serving reminder row does nothing; its checkbox is handled only by the
            // adapter's listener.
            case INIT_ITEM.INIT_ITEM_REMINDER_SERVING:
                break;
            case INIT_ITEM.INIT_ITEM_ALARM_NEXT_SERVING:
                Calendar cur = Calendar.getInstance();
                Calendar min = Calendar.getInstance();
                Calendar max = Calendar.getInstance();
                int year = cur.get(Calendar.YEAR);
                int month = cur.get(Calendar.MONTH);
                int day = cur.get(Calendar.DAY_OF_MONTH);
                Date alarm_next_serving;
                try {
                    // The stored value holds only hours and minutes; when it is missing, the
                    // current time formatted the same way is parsed instead, and a parse failure
                    // also falls back to now.
                    alarm_next_serving = fmt.parse(SharedPrefsUtil.getValue(curActivity,
                            "alarm_next_serving", fmt.format(new Date())));
                } catch (ParseException e) {
                    alarm_next_serving = new Date();
                }
                // The saved hour and minute are moved onto today's date, and the picker is limited
                // to today from 00:00:00 to 23:59:59, so only the time of day can be chosen.
                cur.set(year, month, day, alarm_next_serving.getHours(),
                        alarm_next_serving.getMinutes(), 0);
                min.set(year, month, day, 0, 0, 0);
                max.set(year, month, day, 23, 59, 59);
                TimepickerDialogFragment.newInstance(cur, min, max,
                        new TimepickerDialogFragment.OnPickTimeListener() {
                            @Override
                            public void onPickTime(Calendar calendar) {
                                // Only hour and minute from the picked calendar are kept; the
                                // result is saved as an "HH:mm" string and the screen is flagged
                                // for a refresh.
                                Date alarm_next_serving = new Date();
                                alarm_next_serving.setHours(calendar.get(Calendar.HOUR_OF_DAY));
                                alarm_next_serving.setMinutes(calendar.get(Calendar.MINUTE));
                                SharedPrefsUtil.putValue(curActivity, "alarm_next_serving",
                                        fmt.format(alarm_next_serving));
                                ProductRef.refashScreen = true;
                            }
                        }).show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                // the reminder dialog of the clock item is opened as well
                DialogSwitch.info((EvvaVikActivity) curActivity, POP.REMINDER1.ordinal());
                break;
            case INIT_ITEM.INIT_ITEM_DISINFECT:
                // The disinfection time is an integer preference that defaults to 30, shown by
                // getView with a " minutes" suffix; the picker's result overwrites it and flags a
                // refresh.
                DisinfectionTimePickerDialogFragment.newInstance(
                        SharedPrefsUtil.getValue(curActivity, "disinfect", 30),
                        new DisinfectionTimePickerDialogFragment.OnPickDisinfectionTimeListener() {
                            @Override
                            public void onPickDisinfectionTime(int time) {
                                SharedPrefsUtil.putValue(curActivity, "disinfect", time);
                                ProductRef.refashScreen = true;
                            }
                        }).show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                break;
        }

    }

    public void dataEncoderFunction(EvvaVikActivity activity, Messenger rxMessenger, Message msg)
            throws android.os.RemoteException {

    }

    /**
     * Bus idle handling is handed on unchanged to KdFunc with the same activity, messenger and
     * message.
     */
    public void busIdelFunction(EvvaVikActivity activity, Messenger rxMessenger, Message msg)
            throws android.os.RemoteException {
        KdFunc.busIdelFunction(activity, rxMessenger, msg);
    }

    public void doDraw(Canvas canvas) {

    }

    public void handsetDetectFunction(EvvaVikActivity activity, Messenger rxMessenger, Message msg)
            throws android.os.RemoteException {

    }

    /**
     * Each string constant's value must equal the name of the matching enum constant below,
     * because rows are recognised by comparing an enum's toString with these strings; for example
     * OUTSIDE_HUMIDITY lists INIT_ITEM_REMINDER_DIAPER2 so that it matches
     * "INIT_ITEM_REMINDER_DIAPER2".
     */
    public interface INIT_ITEM {
        public static final String INIT_ITEM_DATE = "DATE";
        public static final String INIT_ITEM_TIME = "TIME";
        public static final String INIT_ITEM_UNIT = "UNIT";
        public static final String INIT_ITEM_REMINDER_TEMPERATURE = "REMINDER_TEMPERATURE";
        public static final String INIT_ITEM_REMINDER_DIAPER = "REMINDER_DIAPER";
        public static final String INIT_ITEM_REMINDER_SERVING = "REMINDER_SERVING";
        public static final String INIT_ITEM_REMINDER_MAKING = "REMINDER_MAKING";
        public static final String INIT_ITEM_ALARM_CLOCK = "ALARM_CLOCK";
        public static final String INIT_ITEM_ALARM_ON_OFF = "ALARM_ON_OFF";
        public static final String INIT_ITEM_LEFT_HANDED = "LEFT_HANDED";
        public static final String INIT_ITEM_NFC_CLEAR_MEM = "NFC_CLEAR_MEM";
        public static final String INIT_ITEM_NFC_READ_MEM = "NFC_READ_MEM";
        public static final String INIT_ITEM_REMINDER_DIAPER2 = "INIT_ITEM_REMINDER_DIAPER2";
        public static final String INIT_ITEM_REMINDER_DIAPER3 = "INIT_ITEM_REMINDER_DIAPER3";
        public static final String INIT_ITEM_ALARM_NEXT_SERVING = "ALARM_NEXT_SERVING";
        public static final String INIT_ITEM_DISINFECT = "DISINFECT";
        public static final String INIT_ITEM_SENSITIVITY = "SENSITIVITY";

        /**
         * Each nested enum is one row layout, and its constant order is the order the rows appear
         * on screen.
         */
        public enum TEMPERATURE_ALARM {
            DATE, TIME, UNIT, REMINDER_TEMPERATURE,
        }

        public enum AMBIENT {
            DATE, TIME, UNIT, REMINDER_TEMPERATURE
        }

        public enum DIAPER {
            DATE, TIME, UNIT, REMINDER_DIAPER
        }

        public enum DIAPER2 {
            DATE, TIME, REMINDER_DIAPER, SENSITIVITY
        }

        public enum OUTSIDE_HUMIDITY {
            DATE, TIME, UNIT, REMINDER_TEMPERATURE,
            /**
             * These two names are written with the INIT_ITEM_ prefix so their toString matches the
             * two diaper threshold strings, which carry the prefix in their values.
             */
            INIT_ITEM_REMINDER_DIAPER2, INIT_ITEM_REMINDER_DIAPER3
        }

        public enum LIQUID {
            DATE, TIME, UNIT, REMINDER_MAKING,
            REMINDER_SERVING, ALARM_NEXT_SERVING, DISINFECT
        }

        /**
         * Used for STANDARD when the device is not identified as KD-1761; it adds a left-handed
         * row in front of the NFC rows.
         */
        public enum KD_15693 {
            DATE, TIME, UNIT, LEFT_HANDED,
            NFC_READ_MEM, NFC_CLEAR_MEM
        }

        public enum KD_1761 {
            DATE, TIME, UNIT, NFC_READ_MEM,
            NFC_CLEAR_MEM
        }

        public enum KD_2162 {
            DATE, TIME, UNIT, ALARM_CLOCK,
            ALARM_ON_OFF, NFC_CLEAR_MEM,
        }

        public ArrayList<String> getItemStringList();
    }

    /**
     * Display type derived from the device mode; it selects which INIT_ITEM enum lists the rows,
     * and implements INIT_ITEM so the item constants and getItemStringList are reachable from it.
     */
    public enum CBT_DISPLAY_TYPE implements INIT_ITEM {
        STANDARD, AMBIENT, AXILLARY, FOREHEAD, LIQUID, HOTWATER, PERIOD, ANIMMAL, EAR, HUMIDITY, OUTSIDE_HUMIDITY;

        /**
         * Maps a display type back to a KdRef.MODE ordinal; STANDARD has no case and gives -1,
         * which transKdRefModeToType turns back into STANDARD.
         */
        public int transTypeToKdRefMode() {
            switch (this) {
                case EAR:
                    return KdRef.MODE.EAR.ordinal();
                case AXILLARY:
                    return KdRef.MODE.AXILLARY.ordinal();
                case FOREHEAD:
                    return KdRef.MODE.FOREHEAD.ordinal();
                case HOTWATER:
                    return KdRef.MODE.HOTWATER.ordinal();
                case AMBIENT:
                    return KdRef.MODE.AMBIENT.ordinal();
                case PERIOD:
                    return KdRef.MODE.PERIOD.ordinal();
                case ANIMMAL:
                    return KdRef.MODE.ANIMMAL.ordinal();
                case HUMIDITY:
                    return KdRef.MODE.HUMIDITY.ordinal();
                case LIQUID:
                    return KdRef.MODE.LIQUID.ordinal();
                case OUTSIDE_HUMIDITY:
                    return KdRef.MODE.OUTSIDE_HUMIDITY.ordinal();
            }
            return -1;
        }

        /**
         * Several modes share one display type, so the round trip is not always exact: EAR goes to
         * FOREHEAD, whose transTypeToKdRefMode gives MODE.FOREHEAD, while PACIFIER, AXILLARY and
         * HOTWATER all end up as AXILLARY.
         */
        public static CBT_DISPLAY_TYPE transKdRefModeToType(int mode) {
            if (mode < 0) {
                return STANDARD;
            }
            // A mode at or above the number of MODE constants throws
            // ArrayIndexOutOfBoundsException here; only negative values are caught above.
            KdRef.MODE modeE = KdRef.MODE.values()[mode];
            switch (modeE) {
                case AMBIENT:
                    return AMBIENT;
                case PACIFIER:
                case AXILLARY:
                case HOTWATER:
                    return AXILLARY;
                case EAR:
                case FOREHEAD:
                    return FOREHEAD;
                case LIQUID:
                    return LIQUID;
                case PERIOD:
                    return PERIOD;
                case ANIMMAL:
                    return ANIMMAL;
                case HUMIDITY:
                    return HUMIDITY;
                case OUTSIDE_HUMIDITY:
                    return OUTSIDE_HUMIDITY;
                default:
                    return STANDARD;
            }
        }

        /**
         * Chooses the row enum for this type; the answer for STANDARD comes from the live
         * ProductRef.bleDevice and ProductRef.ndefName, so it can change between calls if those
         * change.
         */
        Enum[] getInitItem() {
            switch (this) {
                case STANDARD:
                    // A BLE device takes precedence when its name is KD-1761; otherwise the NFC
                    // name decides, and with neither present, or any other name, the KD_15693 rows
                    // are used.
                    if (ProductRef.bleDevice == null && ProductRef.ndefName == null) {
                        return INIT_ITEM.KD_15693.values();
                    } else if (ProductRef.bleDevice == null) {
                        if (ProductRef.ndefName.equals("KD-1761")) {
                            return INIT_ITEM.KD_1761.values();
                        } else {
                            return INIT_ITEM.KD_15693.values();
                        }
                    } else if ("KD-1761".equals(ProductRef.bleDevice.getName())) {
                        return INIT_ITEM.KD_1761.values();
                    } else if (ProductRef.ndefName == null) {
                        return INIT_ITEM.KD_15693.values();
                    } else if (ProductRef.ndefName.equals("KD-1761")) {
                        return INIT_ITEM.KD_1761.values();
                    } else {
                        return INIT_ITEM.KD_15693.values();
                    }
                case AMBIENT:
                case AXILLARY:
                case HOTWATER:
                case EAR:
                case FOREHEAD:
                    return INIT_ITEM.TEMPERATURE_ALARM.values();
                case LIQUID:
                    return INIT_ITEM.LIQUID.values();
                case PERIOD:
                    return INIT_ITEM.KD_2162.values();
                case HUMIDITY:
                    return INIT_ITEM.DIAPER2.values();
                case ANIMMAL:
                    return INIT_ITEM.DIAPER.values();
                case OUTSIDE_HUMIDITY:
                    return INIT_ITEM.OUTSIDE_HUMIDITY.values();
            }
            // Every constant has a case above, so this null is reached only if a constant is added
            // without one.
            return null;
        }

        @Override
        public ArrayList<String> getItemStringList() {
            ArrayList<String> al = new ArrayList<String>();
            for (Enum e : getInitItem()) {
                Log.d("Enum", "Enum:" + e.toString());
                al.add(e.toString());
            }
            return al;
        }
    }

    /**
     * Adapter over the row models built in initData; it draws each row from the item string at the
     * same position and keeps checkbox state in ProductRef.isSelected, keyed by that position.
     */
    static class ListAdapter extends BaseAdapter {
        /**
         * One listener shared by every row's checkboxes; it finds the row through the checkbox id,
         * which getView sets to the row position, saves the new state under that row's preference
         * key, and mirrors it into ProductRef.isSelected.
         */
        CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For a unit checkbox, whose id is position + 10, this lookup points ten rows
                // further down the list, or outside it.
                String itemStr = displayType.getItemStringList().get(buttonView.getId());
                switch (itemStr) {
                    case INIT_ITEM.INIT_ITEM_TIME:
                        break;
                    case INIT_ITEM.INIT_ITEM_DATE:
                        break;
                    case INIT_ITEM.INIT_ITEM_UNIT:

                        break;
                    case INIT_ITEM.INIT_ITEM_REMINDER_TEMPERATURE:
                        SharedPrefsUtil.putValue(curActivity, "reminder_temperature_checked", isChecked);
                        break;
                    case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER:
                        // The diaper reminder toggle also drives ProductRef.NOTIFY and the
                        // "isAlertMAT" preference, besides its own checked key.
                        SharedPrefsUtil.putValue(curActivity, "reminder_diaper_checked", isChecked);
                        ProductRef.NOTIFY = isChecked;
                        SharedPrefsUtil.putValue(curActivity, "isAlertMAT", isChecked);
                        break;
                    case INIT_ITEM.INIT_ITEM_REMINDER_SERVING:
                        SharedPrefsUtil.putValue(curActivity, "reminder_serving_checked", isChecked);
                        break;
                    case INIT_ITEM.INIT_ITEM_REMINDER_MAKING:
                        SharedPrefsUtil.putValue(curActivity, "reminder_making_checked", isChecked);
                        break;
                    case INIT_ITEM.INIT_ITEM_ALARM_CLOCK:
                        // The alarm clock row saves under "alert_on_off" and the alarm on/off row
                        // under "clock_on_off"; the constructor reads the same keys back for the
                        // same rows.
                        SharedPrefsUtil.putValue(curActivity, "alert_on_off", isChecked);
                        break;
                    case INIT_ITEM.INIT_ITEM_ALARM_ON_OFF:
                        SharedPrefsUtil.putValue(curActivity, "clock_on_off", isChecked);
                        ProductRef.CLOCK_ON_OFF = isChecked;
                        break;
                    case INIT_ITEM.INIT_ITEM_LEFT_HANDED:
                        // Left-hand and NFC memory flags are stored per product type by appending
                        // ProductRef.select_type to the key.
                        SharedPrefsUtil.putValue(curActivity, "left_hamd" + ProductRef.select_type, isChecked);
                        break;
                    case INIT_ITEM.INIT_ITEM_NFC_CLEAR_MEM:
                        SharedPrefsUtil.putValue(curActivity, "clear_mem" + ProductRef.select_type, isChecked);
                        break;
                    case INIT_ITEM.INIT_ITEM_NFC_READ_MEM:
                        SharedPrefsUtil.putValue(curActivity, "read_mem" + ProductRef.select_type, isChecked);
                        break;
                    case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER2:
                        SharedPrefsUtil.putValue(curActivity, "reminder_diaper2_checked", isChecked);
                        break;
                    case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER3:
                        SharedPrefsUtil.putValue(curActivity, "reminder_diaper3_checked", isChecked);
                        break;
                    case INIT_ITEM.INIT_ITEM_ALARM_NEXT_SERVING:
                        SharedPrefsUtil.putValue(curActivity, "alarm_next_serving_checked", isChecked);
                        break;
                    case INIT_ITEM.INIT_ITEM_DISINFECT:
                        SharedPrefsUtil.putValue(curActivity, "disinfect_checked", isChecked);
                        break;

                }
                // Runs for every row type, including rows with no preference, so isSelected always
                // follows the checkbox that last changed.
                ProductRef.isSelected.put(buttonView.getId(), isChecked);
            }
        };
        Activity activity;
        private LayoutInflater mInflater;
        private Vector<AlarmDataBase> data;

        /**
         * Seeds ProductRef.isSelected with keys 0 up to size - 1 from saved preferences; getView
         * reads those same keys, so this must run before any row is drawn.
         */
        public ListAdapter(Context context, Vector<AlarmDataBase> list, int ALARM_ON_OFF) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            data = list;
            activity = (Activity) context;
            Log.d("getItemStringList", "size: " + displayType.getItemStringList().size());
            int i = 0;
            // Defaults differ by row: reminder, serving, making, disinfect, next-serving,
            // left-hand and NFC read rows start checked, while alarm clock, alarm on/off and NFC
            // clear start unchecked, and date, time, unit and unknown rows are always unchecked.
            for (String itemStr : displayType.getItemStringList()) {
                boolean isCheck;
                switch (itemStr) {
                    case INIT_ITEM.INIT_ITEM_TIME:
                        isCheck = false;
                        break;
                    case INIT_ITEM.INIT_ITEM_DATE:
                        isCheck = false;
                        break;
                    case INIT_ITEM.INIT_ITEM_UNIT:
                        isCheck = false;
                        break;
                    case INIT_ITEM.INIT_ITEM_REMINDER_TEMPERATURE:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "reminder_temperature_checked", true);
                        break;
                    case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "reminder_diaper_checked", true);
                        break;
                    case INIT_ITEM.INIT_ITEM_DISINFECT:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "disinfect_checked", true);
                        break;
                    case INIT_ITEM.INIT_ITEM_ALARM_NEXT_SERVING:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "alarm_next_serving_checked", true);
                        break;
                    case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER2:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "reminder_diaper2_checked", true);
                        break;
                    case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER3:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "reminder_diaper3_checked", true);
                        break;
                    case INIT_ITEM.INIT_ITEM_ALARM_CLOCK:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "alert_on_off", false);
                        break;
                    case INIT_ITEM.INIT_ITEM_ALARM_ON_OFF:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "clock_on_off", false);
                        // Loading the adapter also pushes the saved alarm on/off state into
                        // ProductRef.CLOCK_ON_OFF, so that global matches the screen before any
                        // click.
                        ProductRef.CLOCK_ON_OFF = isCheck;
                        break;
                    case INIT_ITEM.INIT_ITEM_LEFT_HANDED:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "left_hamd" + ProductRef.select_type, true);
                        break;
                    case INIT_ITEM.INIT_ITEM_NFC_CLEAR_MEM:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "clear_mem" + ProductRef.select_type, false);
                        break;
                    case INIT_ITEM.INIT_ITEM_NFC_READ_MEM:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "read_mem" + ProductRef.select_type, true);
                        break;
                    case INIT_ITEM.INIT_ITEM_REMINDER_SERVING:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "reminder_serving_checked", true);
                        break;
                    case INIT_ITEM.INIT_ITEM_REMINDER_MAKING:
                        isCheck = SharedPrefsUtil.getValue(curActivity, "reminder_making_checked", true);
                        break;
                    default:
                        isCheck = false;
                }
                Log.d("ProductRef.isSelected", "ordinal:" + i + ", ckecked:" + isCheck);
                // The counter moves in step with the item list, so the key equals the row position
                // that getView and the listener use.
                ProductRef.isSelected.put(i++, isCheck);
            }
        }


        /**
         * The number of rows is the number of stored items.
         *
         * @see ListAdapter#getView(int, View, ViewGroup)
         */
        public int getCount() {
            // The row count comes from the models built in initData, not from the item list, so
            // the two must hold the same number of entries.
            return data.size();
        }

        /**
         * Returns the stored item at the given position.
         *
         * @see ListAdapter#getView(int, View, ViewGroup)
         */
        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * Use the array index as a unique id.
         *
         * @see ListAdapter#getView(int, View, ViewGroup)
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @param position    The position of the item within the adapter's data set of the item whose view we want.
         * @param convertView The old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view.
         * @param parent      The parent that this view will eventually be attached to
         * @return A View corresponding to the data at the specified position.
         * @see ListAdapter#getCount()
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary
            // calls
            // to findViewById() on each row.
            Log.d("getItemStringList", "position: " + position);
            // A recycled row can still show another row's content, so every case below sets the
            // visibility of all its views again.
            AlarmDataBase model = data.get(position);
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no
            // need
            // to reinflate it. We only inflate a new View when the convertView it
            // null.
            if (convertView == null) {
                // Views are looked up once per inflated row and kept in a ViewHolder stored as the
                // view's tag; text sizes and the title image size come from ProductRef at
                // inflation time only.
                convertView = mInflater.inflate(
                        R.layout.kp_view_list_alarm_item,
                        null);
                holder = new ViewHolder();
                holder.textViewAlarmTime = (TextView) convertView
                        .findViewById(R.id.TextViewAlarmTime);
                holder.selectCheck = (CheckBox) convertView
                        .findViewById(R.id.checkBoxSelect);
                holder.unitCheck = (CheckBox) convertView
                        .findViewById(R.id.checkBoxCF);

                holder.titelImageView = (ImageView) convertView
                        .findViewById(R.id.imageViewTitle);
                holder.dataTextView = (TextView) convertView
                        .findViewById(R.id.textViewData);
                holder.kPaTextView = (TextView) convertView
                        .findViewById(R.id.textViewUnit);
                holder.background = (RelativeLayout) convertView
                        .findViewById(R.id.itemList);

                holder.dr1 = parent.getResources().getDrawable(
                        R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(
                        R.drawable.history_bg2);

                holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
                holder.dataTextView.setTextSize(ProductRef.litTitleSize);
                holder.kPaTextView.setTextSize(ProductRef.litTitleSize);

                // The title image is sized titleImg[0] wide and titleImg[1] high.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ProductRef.titleImg[0], ProductRef.titleImg[1]);
                holder.titelImageView.setLayoutParams(params);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the ImageView.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.

            holder.titelImageView.setImageResource(model.getResId());
            holder.dataTextView.setTextColor(Color.BLUE);

            // Alternating backgrounds: even positions get history_bg1 and odd positions
            // history_bg2.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }

            String itemStr = displayType.getItemStringList().get(position);
            switch (itemStr) {
                case INIT_ITEM.INIT_ITEM_DATE:
                    holder.textViewAlarmTime.setText(model.dateString());
                    holder.dataTextView.setText(R.string.date_say);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    break;
                case INIT_ITEM.INIT_ITEM_TIME:
                    holder.textViewAlarmTime.setText(model
                            .alarmString(ProductRef.is24Hour));
                    holder.dataTextView.setText(R.string.time_say);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    break;
                case INIT_ITEM.INIT_ITEM_UNIT:
                    holder.dataTextView.setText(R.string.scale_say);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    // Shows ℃ when Scale is true and ℉ otherwise; the unit row has no visible
                    // checkbox and is toggled by a row click.
                    if (ProductRef.Scale)
                        holder.textViewAlarmTime.setText("" + '\u2103');
                    else
                        holder.textViewAlarmTime.setText("" + '\u2109');
                    break;
                // The temperature, serving and making reminder rows share this branch: it clamps
                // the stored threshold, saves it back and draws it in tenths, then replaces the
                // text for the serving and making rows with fixed ranges.
                case INIT_ITEM.INIT_ITEM_REMINDER_SERVING:
                case INIT_ITEM.INIT_ITEM_REMINDER_TEMPERATURE:
                case INIT_ITEM.INIT_ITEM_REMINDER_MAKING:
                    String unit;
                    int threshold;
                    String label = "";
                    if (ProductRef.Scale) {
                        // In Celsius the range is 320..439 when KdRef.SelectMode is 0, and 0..1000
                        // otherwise, with 375 as the default in both cases.
                        threshold = SharedPrefsUtil.getValue(activity, "reminder_temperature", 375);
                        if (KdRef.SelectMode == 0) {
                            ProductRef.maxtmp = 439;
                            ProductRef.mintmp = 320;
                            ProductRef.defaultTmp = 375;
                        } else {
                            ProductRef.maxtmp = 1000;
                            ProductRef.mintmp = 0;
                            ProductRef.defaultTmp = 375;
                        }
                    } else {
                        threshold = SharedPrefsUtil.getValue(activity, "reminder_temperature_f", 995);
                        // In Fahrenheit the range is 896..1110 when KdRef.SelectMode is 0, and
                        // 320..2120 otherwise, with 995 as the default in both cases.
                        if (KdRef.SelectMode == 0) {
                            ProductRef.maxtmp = 1110;
                            ProductRef.mintmp = 896;
                            ProductRef.defaultTmp = 995;
                        } else {
                            ProductRef.maxtmp = 2120;
                            ProductRef.mintmp = 320;
                            ProductRef.defaultTmp = 995;
                        }
                    }

                    // For example, when KdRef.SelectMode is not 0, a stored 1200 in Fahrenheit
                    // stays 1200 and is drawn as "120.0 ℉", while a stored 200 is raised to 320.
                    if (threshold > ProductRef.maxtmp)
                        threshold = ProductRef.maxtmp;
                    else if (threshold < ProductRef.mintmp)
                        threshold = ProductRef.mintmp;

                    if (ProductRef.Scale)
                        unit = " \u2103";
                    else
                        unit = " \u2109";

                    String preferenceKey = ProductRef.Scale ? "reminder_temperature"
                            : "reminder_temperature_f";
                    // Drawing the row writes the clamped value back to preferences, so opening the
                    // list can change the stored threshold.
                    if (ProductRef.KdRfcType != KdRef.MODE.OUTSIDE_HUMIDITY.ordinal())
                        SharedPrefsUtil.putValue(activity, preferenceKey, threshold);
                    holder.textViewAlarmTime.setText(((double) threshold) / 10 + unit);

                    // In the outside-humidity mode the value is clamped again to the narrower
                    // range used by the click handler and drawn as a lower bound; a stored 375 in
                    // Celsius shows as "≧ 37.5 ℃".
                    if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {
                        preferenceKey = ProductRef.Scale ? "reminder_temperature"
                                : "reminder_temperature_f";
                        int defaultVal = ProductRef.Scale ? 375 : 995;
                        ProductRef.defaultTmp = defaultVal;
                        ProductRef.mintmp = ProductRef.Scale ? 100 : 500;
                        ProductRef.maxtmp = ProductRef.Scale ? 600 : 1400;

                        int outTemp = SharedPrefsUtil.getValue(activity, preferenceKey,
                                ProductRef.defaultTmp);

                        if (outTemp > ProductRef.maxtmp)
                            outTemp = ProductRef.maxtmp;
                        else if (outTemp < ProductRef.mintmp)
                            outTemp = ProductRef.mintmp;
                        SharedPrefsUtil.putValue(activity, preferenceKey, outTemp);
                        holder.textViewAlarmTime.setText(Html.fromHtml("\u2267 <u>" + ((double) outTemp
                                / 10) + "</u>" + unit));
                    }
                    // Picks the label by item: the hot-water mode uses the alert text for the
                    // temperature row, and the serving and making rows ignore the stored threshold
                    // and show fixed ranges in the current unit.
                    switch (itemStr) {
                        case INIT_ITEM.INIT_ITEM_REMINDER_TEMPERATURE:
                            if (ProductRef.KdRfcType == KdRef.MODE.HOTWATER.ordinal())
                                label = activity.getResources().getString(R.string.alert_say);
                            else
                                label = activity.getResources().getString(R.string.reminder_say);

                            break;
                        case INIT_ITEM.INIT_ITEM_REMINDER_SERVING:
                            label = activity.getResources().getString(R.string.serving_milk_say);
                            if (ProductRef.Scale)
                                holder.textViewAlarmTime.setText("69.0~71.0");
                            else
                                holder.textViewAlarmTime.setText("156.2~159.8");
                            break;
                        case INIT_ITEM.INIT_ITEM_REMINDER_MAKING:
                            label = activity.getResources().getString(R.string.making_milk_say);
                            if (ProductRef.Scale)
                                holder.textViewAlarmTime.setText("36.7~37.3");
                            else
                                holder.textViewAlarmTime.setText("98.0~99.1");
                            break;
                    }

                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.dataTextView.setText(label);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);

                    break;
                case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER:
                    holder.dataTextView.setText(R.string.reminder_say);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    break;
                case INIT_ITEM.INIT_ITEM_ALARM_CLOCK: {
                    // The alarm hour and minute come from "al1h" and "al1m", defaulting to 8 and
                    // 0, so an unset alarm is drawn as "08:00".
                    int h = SharedPrefsUtil.getValue(activity, "al1h", 8);
                    int m = SharedPrefsUtil.getValue(activity, "al1m", 0);
                    Date d = new Date();
                    d.setHours(h);
                    d.setMinutes(m);
                    holder.dataTextView.setText(R.string.reminder_say);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setText(fmt.format(d));
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    break;
                }
                case INIT_ITEM.INIT_ITEM_ALARM_ON_OFF:
                    holder.dataTextView.setText(R.string.clock_on_say);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    break;
                // The clear-memory case only swaps the label id, then falls through to share the
                // read-memory layout.
                case INIT_ITEM.INIT_ITEM_NFC_CLEAR_MEM:
                case INIT_ITEM.INIT_ITEM_NFC_READ_MEM:
                    int id = R.string.read_data_say;
                    switch (itemStr) {
                        case INIT_ITEM.INIT_ITEM_NFC_CLEAR_MEM:
                            id = R.string.clear_data_say;
                        case INIT_ITEM.INIT_ITEM_NFC_READ_MEM:
                            holder.dataTextView.setText(id);
                            holder.dataTextView.setVisibility(View.VISIBLE);
                            holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
                            holder.selectCheck.setVisibility(View.VISIBLE);
                            holder.unitCheck.setVisibility(View.INVISIBLE);
                            holder.kPaTextView.setVisibility(View.INVISIBLE);
                            break;
                    }
                    break;
                case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER2:
                    holder.dataTextView.setText(activity.getResources().getString(R.string.reminder_say));
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    int diaper2Threshold = SharedPrefsUtil.getValue(activity, "reminder_diaper2", 80);
                    // The value is drawn as a lower bound with an underlined number, for example
                    // "≧ 80%" with the default.
                    holder.textViewAlarmTime.setText(Html.fromHtml("\u2267 <u>" + diaper2Threshold + "</u>%"));
                    break;
                case INIT_ITEM.INIT_ITEM_REMINDER_DIAPER3:
                    holder.dataTextView.setText(activity.getResources().getString(R.string.reminder_say));
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    int diaper3Threshold = SharedPrefsUtil.getValue(activity, "reminder_diaper3", 55);
                    // The third diaper threshold is drawn as an upper bound, for example "≦ 55%"
                    // with the default.
                    holder.textViewAlarmTime.setText(Html.fromHtml("\u2266 <u>" + diaper3Threshold + "</u>%"));
                    break;
                // Shows the diaper and sensitivity labels on two lines and the current mode from
                // the "DIAPER2" flag; the row has no visible checkbox because a row click toggles
                // it.
                case INIT_ITEM.INIT_ITEM_SENSITIVITY:
                    boolean isDiaper2 = SharedPrefsUtil.getValue(curActivity, "DIAPER2", true);
                    holder.dataTextView.setText(activity.getResources().getString(R.string.diaper) + "\n" + activity.getResources().getString(R.string.sensitivity));
                    holder.textViewAlarmTime.setText(isDiaper2 ? activity.getResources().getString(R.string.comfortable) : activity.getResources().getString(R.string.economic));
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    break;
                case INIT_ITEM.INIT_ITEM_DISINFECT:
                    holder.dataTextView.setText("DISINFECT :");
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    // Shows the saved disinfection time, 30 when unset, followed by " minutes".
                    holder.textViewAlarmTime.setText(SharedPrefsUtil.getValue(curActivity, "disinfect", 30) + " minutes");
                    break;
                case INIT_ITEM.INIT_ITEM_ALARM_NEXT_SERVING:

                    holder.dataTextView.setText("NEXT SERVING :");
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    // The next-serving row shows the model's time string in the current 12/24-hour
                    // format, not the "alarm_next_serving" preference.
                    holder.textViewAlarmTime.setText(model.alarmString(ProductRef.is24Hour));
                    break;
                case INIT_ITEM.INIT_ITEM_LEFT_HANDED:
                    holder.dataTextView.setText("LEFT HAND:");
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    break;
            }
            // The listener and id are set before setChecked, so when setChecked changes a recycled
            // checkbox the listener already sees this row's position and saves this row's state.
            holder.selectCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
            holder.selectCheck.setId(position);
            holder.unitCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
            // The unit checkbox id is offset by 10 so it does not clash with the select checkbox
            // ids, which equal the row positions.
            holder.unitCheck.setId(position + 10);
            // The checkbox is restored from the shared map at this position; a checked change made
            // here fires the listener and persists that value under this row's key.
            holder.selectCheck.setChecked(ProductRef.isSelected.get(position));

            return convertView;
        }

        /**
         * Per-row cache of child views and the two background drawables, created once when a row
         * view is inflated and reused when the view is recycled.
         */
        private class ViewHolder {
            TextView textViewAlarmTime;
            CheckBox selectCheck;
            CheckBox unitCheck;
            ImageView titelImageView;
            TextView dataTextView;
            TextView kPaTextView;
            RelativeLayout background;
            Drawable dr1;
            Drawable dr2;
        }
    }
}
