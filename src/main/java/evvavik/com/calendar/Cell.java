/*
 * Represents one day cell of a month calendar view. It draws the day number in a rectangle, using
 * a paint chosen by a status bit, and holds static state shared by every caller for finding a
 * cycle start and fertility window. setPeroid tallies month keys, and findMounth picks the most
 * tallied one as thisM. ComputerPeroid needs thisM: it derives lastM and nextM, loads timestamped
 * records from the per-user database, keeps those in the previous or current month, and scans
 * flagged runs of consecutive days to set MC_Start_Day and append to fertilityDates.
 */
package evvavik.com.calendar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;

public class Cell {

    /**
     * Stays null when the cell is built with the day-only constructor; draw, hitTest and toString
     * dereference it, so those need a cell built with a bound.
     */
    protected Rect mBound = null;
    protected int mDayOfMonth = 1;
    private int baseTemp = 0;
    /**
     * Bit flags; draw tests bit 0x10. setTemp takes the value from index 1, the slot where
     * ComputerPeroid places the record's ipd column.
     */
    private int status = 0;
    private int id = 0;
    private String dateStr;
    private String timeStr;
    protected double dev = 100.0;
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.SUBPIXEL_TEXT_FLAG);
    private Paint sPaint = new Paint();
    private Paint tPaint = new Paint();
    private Paint picPaint = new Paint();
    protected Paint uPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.SUBPIXEL_TEXT_FLAG);
    protected Paint fPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.SUBPIXEL_TEXT_FLAG);
    private Paint menses = new Paint();
    private Paint fertility = new Paint();

    /**
     * Tally of setPeroid calls per yyyy-MM key, read by findMounth; nothing in this class resets
     * it, so counts keep growing across calls.
     */
    public static HashMap<String, Integer> defineMonth = new HashMap<String, Integer>();
    /**
     * Paired by index with storeDay: entry i maps storeDay's date i to that record's ipd value.
     * ComputerPeroid clears and refills both in ascending record time, so the two lists must stay
     * the same length and order.
     */
    public static List<HashMap<String, Integer>> storeMonthList = new ArrayList<HashMap<String, Integer>>();
    public static List<String> storeDay = new ArrayList<String>();
    /**
     * All months are yyyy-MM strings: thisM comes from findMounth, and lastM and nextM are its
     * neighbours as derived by ComputerPeroid. MC_Start_Day holds the latest start day the scan
     * accepted.
     */
    public static String thisM, lastM, nextM,MC_Start_Day;
    /**
     * yyyy-MM-dd strings, appended nine at a time for each accepted start; nothing here clears it,
     * so a repeated scan appends the same dates again.
     */
    public static ArrayList<String> fertilityDates = new ArrayList<String>();
    public Cell(int day) {

        mDayOfMonth = day;
    }

    public Cell(int day, Rect bound, float textSize) {

        this(day, bound, textSize, false);
    }

    public Cell(int day, Rect bound, float textSize, boolean boldText) {
        mDayOfMonth = day;
        mBound = bound;

        // Both text paints use a fixed size of 48; it must be set before dy is computed below,
        // because the font metrics depend on it.
        mPaint.setTextSize(48);

        mPaint.setColor(Color.WHITE);

        mPaint.setTextAlign(Paint.Align.CENTER);

        sPaint.setColor(Color.argb(255, 198, 0, 11));
        tPaint.setColor(0xFFFF717E);
        uPaint.setTextSize(48);
        uPaint.setTextAlign(Paint.Align.CENTER);
        uPaint.setColor(Color.argb(255, 240, 255, 62));

        if (boldText) {
            mPaint.setFakeBoldText(true);
        }
        // Half the text line height: ascent is negative, so subtracting it and adding descent
        // gives the full height before halving.
        dy = (int) (-mPaint.ascent() + mPaint.descent()) / 2;

    }

    /**
     * Expects at least three entries, in the order ComputerPeroid fills its temp array: reading,
     * ipd flag, row id. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public void setTemp(int[] temp) {
        this.setBaseTemp(temp[0]);
        this.setStatus(temp[1]);
        this.setId(temp[2]);
    }

    /**
     * Index 0 is the formatted date and index 1 the time, matching ComputerPeroid's Date_Time
     * array.
     */
    public void setDate(String[] data) {
        this.setDateStr(data[0]);
        this.setTimeStr(data[1]);
    }

    /**
     * Uses uPaint when bit 0x10 of status is set and the white mPaint otherwise, both centred
     * horizontally. The baseline sits a fifth of the height below the centre, using integer
     * division: a 100 px tall bound with centerY 150 draws at y 170.
     */
    protected void draw(Canvas canvas) {

        Log.d("Canvas","status:"+status);
        if ((status & 0x10) == 0x10) {
            canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX(),
                    (int) (mBound.centerY() + mBound.height() / 5), uPaint);
        } else {
            canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX(),
                    (int) (mBound.centerY() + mBound.height() / 5), mPaint);
        }
    }

    public int getDayOfMonth() {
        return mDayOfMonth;
    }

    /**
     * Rect.contains treats the right and bottom edges as outside, so two adjacent cells never both
     * claim a point on their shared edge.
     */
    public boolean hitTest(int mx, int my) {

        return mBound.contains(mx, my);
    }

    public Rect getBound() {
        return mBound;
    }

    public String toString() {
        return String.valueOf(mDayOfMonth) + "(" + mBound.toString() + ")";
    }

    public int getBaseTemp() {
        return baseTemp;
    }

    public void setBaseTemp(int temp) {
        this.baseTemp = temp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDateStr(){
        return dateStr;

    }
    public void setDateStr (String dateStr){
        this.dateStr = dateStr;
    }
    public String getTimeStr(){
        return timeStr;

    }
    public void setTimeStr (String timeStr){
        this.timeStr = timeStr;
    }
    int dx, dy;



    /**
     * Needs thisM set to yyyy-MM before the call. The first phase rebuilds storeMonthList and
     * storeDay from the resultdata table. If thisM parses, the second phase walks the stored days
     * in order and counts runs of consecutive days whose ipd is 1 or 3, separately for lastM and
     * thisM. Each pair of maps holds a single key: the count, and the previous flagged day's
     * distance to the next month head.
     */
    public static void ComputerPeroid() {

        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat month_head = new SimpleDateFormat("yyyy-MM-dd");

        Date thisMon = new Date();
        boolean thisM_flag = false, thisM_flag_save = false;

        HashMap<String, Integer> save_LstM_sm_to_day = new HashMap<String, Integer>();
        HashMap<String, Integer> save_LstM_count = new HashMap<String, Integer>();

        HashMap<String, Integer> save_ThisM_sm_to_day = new HashMap<String, Integer>();
        HashMap<String, Integer> save_ThisM_count = new HashMap<String, Integer>();

        HashMap<String, Integer> save_NxtM_sm_to_day = new HashMap<String, Integer>();
        HashMap<String, Integer> save_NxtM_count = new HashMap<String, Integer>();


        try {
            Date date1 = month.parse(thisM);
            // Each branch sets both flags, so they become true exactly when thisM parses. On a
            // ParseException they stay false, lastM and nextM keep their old values, and the run
            // scan below is skipped.
            if (month.format(thisMon).equals(thisM)) {
                Log.d("thisDt", "thisM:" + thisM + ", equals date:" + month.format(thisMon));
                thisM_flag = true;
                thisM_flag_save = true;
            } else if (thisMon.before(date1)) {
                Log.d("thisDt", "thisM:" + thisM + ", before date:" + month.format(thisMon));
                thisM_flag = true;
                thisM_flag_save = true;
            } else if (thisMon.after(date1)) {
                Log.d("thisDt", "thisM:" + thisM + ", after  date:" + month.format(thisMon));
                thisM_flag = true;
                thisM_flag_save = true;
            }
            date1 = month.parse(thisM);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            // Calendar month arithmetic rolls the year: thisM 2024-01 gives lastM 2023-12 and
            // nextM 2024-02. date1 is the first of the month, so no day overflow can occur.
            calendar.add(Calendar.MONTH, -1);
            lastM = month.format(calendar.getTime());
            Log.d("lastM", "calendar last:" + month.format(calendar.getTime()));

            Calendar calendar_n = Calendar.getInstance();
            calendar_n.setTime(date1);
            calendar_n.add(Calendar.MONTH, 1);
            nextM = month.format(calendar_n.getTime());
            Log.d("lstD", "lastM:" + lastM);
            Log.d("lstD", "thisM:" + thisM);
            Log.d("lstD", "nextM:" + nextM);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        int[] temp = new int[3];
        String[] Date_Time = new String[2];

        // Database name is KdRef's base name plus the user id; mDB stays open through both phases
        // and is closed at the end of the method.
        DBConnection dbConnection = new DBConnection(EvvaVikActivity.activity, KdRef.getDatabaseName() + ProductRef.userId);
        SQLiteDatabase mDB = dbConnection.getReadableDatabase();
        try {
            // Rows arrive in ascending mydatetime order; the run counting relies on this, so that
            // each following day is exactly one day closer to the month head.
            Cursor cursor = mDB.query("resultdata", null, "mydatetime",
                                null, null, null, "mydatetime ASC");
            Log.d("ComputerPeroid", "getCount:" + cursor.getCount());
            // Both lists are emptied together, so each call rebuilds them from scratch with their
            // indexes paired.
            if (storeMonthList != null) {
                storeMonthList.clear();
                storeDay.clear();
            }
            while (cursor.moveToNext()) {
                // ProductRef.Scale selects which column supplies the reading in temp[0].
                if (ProductRef.Scale) {
                    temp[0] = cursor.getInt(cursor
                            .getColumnIndex("systonic"));
                } else {
                    temp[0] = cursor.getInt(cursor
                            .getColumnIndex("diastonic"));
                }
                temp[1] = cursor.getInt(cursor
                        .getColumnIndex("ipd"));
                temp[2] = cursor.getInt(cursor
                        .getColumnIndex("id"));
                // Date and time are both taken from the same mydatetime value, formatted two ways.
                Date_Time[0] = DBConnection.getDateTimeFormat(cursor
                                .getString(cursor
                                        .getColumnIndex("mydatetime")),
                        ProductRef.DATE_FORMAT);
                Date_Time[1] = DBConnection.getDateTimeFormat(cursor
                                .getString(cursor
                                        .getColumnIndex("mydatetime")),
                        ProductRef.TIME_FORMAT);
                Log.d("ComputerDate", "=======" + Date_Time[0] + "-" + Date_Time[1] + "=======");
                Log.d("ComputerDate", "temp[0]:" + temp[0]);
                Log.d("ComputerDate", "temp[1]:" + temp[1]);
                Log.d("ComputerDate", "temp[2]:" + temp[2]);
                // Keeps only rows whose formatted date contains the previous- or current-month
                // text. The map stores just the ipd under the date, so a date with several records
                // appears several times in both lists.
                if (Date_Time[0].contains(lastM) || (Date_Time[0].contains(thisM)))
                {
                    HashMap<String, Integer> map = new HashMap<String, Integer>();
                    map.put(Date_Time[0], temp[1]);
                    storeMonthList.add(map);
                    storeDay.add(Date_Time[0]);
                }
                Log.d("ComputerDate", "===============================================");

            }
            cursor.close();
        } catch (Exception e) {
            Log.d("ComputerPeroid", "Exception:" + e);
        }
        int idx;
        if (thisM_flag & thisM_flag_save) {
            try {

                Log.d("storeMonthList", "storeMonthList:" + storeMonthList.size());

                Date thisMon_head = month_head.parse(thisM+"-01");
                Date nextMon_head = month_head.parse(nextM+"-01");

                // Consecutive marked days are counted per month; once the count has
                // reached four, each further consecutive day is taken as the period
                // start and the fertility dates are derived from it.
                for (idx=0; idx<storeMonthList.size(); idx++ )
                {

                    String day = storeDay.get(idx);
                    // Each map has a single key, this same date string, and its value is unboxed
                    // into an int.
                    int peroid_flag= storeMonthList.get(idx).get(day);
                    int sm_to_day = 0 ;

                    // Only ipd values 1 and 3 take part. Other days leave the counters untouched,
                    // yet they still break a run, because the next flagged day is then at least
                    // two days away.
                    if ((peroid_flag == 1) || (peroid_flag == 3)) {

                        if (day.contains(lastM)) {

                            Date date1;

                            date1 = month_head.parse(day);
                            // Days from this date to the first of thisM, rounded so a 23- or
                            // 25-hour daylight-saving day still counts as one: 2024-01-30 gives 2
                            // when thisM is 2024-02.
                            sm_to_day = (int) Math.round((thisMon_head.getTime() - date1.getTime()) /(24.0 * 60 * 60 * 1000));

                            if (!save_LstM_sm_to_day.containsKey(lastM)) {

                                save_LstM_sm_to_day.put(lastM, sm_to_day);
                                save_LstM_count.put(lastM, 1);

                            } else {

                                // With ascending rows, the day right after the previous flagged
                                // one gives differDay 1. A repeat of the same date gives 0 and
                                // resets the count.
                                int differDay = Math.abs(save_LstM_sm_to_day.get(lastM) - sm_to_day);

                                if (differDay == 1) {

                                    // Counts below 4 are raised by the else branch; once the count
                                    // is 4 it is not raised again. Each further consecutive day is
                                    // then taken as MC_Start_Day. Example: flagged days 1 to 5
                                    // give counts 1, 2, 3, 4, and day 5 becomes the start.
                                    if (((save_LstM_count.get(lastM) >= 4) &&
                                            (save_LstM_count.get(lastM) <= 7)) || (save_LstM_count.get(lastM) == 4)) {

                                        if (save_LstM_count.get(lastM) == 4){
                                            MC_Start_Day = day;
                                            if (day != null)
                                            {
                                                try {
                                                    Calendar calendarMC = Calendar.getInstance();
                                                    calendarMC.setTime(month_head.parse(MC_Start_Day));
                                                    // Appends start+5 through start+13, nine dates in
                                                    // all: start 2024-01-05 adds 2024-01-10 through
                                                    // 2024-01-18.
                                                    calendarMC.add(Calendar.DATE,5);
                                                    fertilityDates.add(month_head.format(calendarMC.getTime()));
                                                    for(int fertilityIndex=0;fertilityIndex<8;fertilityIndex++)
                                                    {
                                                        calendarMC.add(Calendar.DATE,1);
                                                        fertilityDates.add(month_head.format(calendarMC.getTime()));
                                                    }

                                                }
                                                catch (ParseException e)
                                                {
                                                    Log.d("calendarMC","calendarMC:"+e);
                                                }
                                            }
                                        }
                                    } else {

                                        if ((save_LstM_count.get(lastM) + 1) > 7) {
                                            save_LstM_count.put(lastM, 1);
                                        } else {
                                            save_LstM_count.put(lastM, save_LstM_count.get(lastM) + 1) ;
                                        }

                                    }
                                } else {
                                    // A gap other than one day starts a new run with this day as
                                    // its first.
                                    save_LstM_count.put(lastM, 1) ;
                                }
                            }
                            // Stored after every flagged day of lastM, whichever branch ran, so
                            // the next comparison is always against the latest one.
                            save_LstM_sm_to_day.put(lastM, sm_to_day);

                        }
                        // Same run counting for the current month, with distances measured to the
                        // first of nextM. The lastM and thisM counters are kept apart, so a run
                        // crossing into thisM restarts at 1 on its first thisM day.
                        if (day.contains(thisM)) {

                            Date date1;
                            date1 = month_head.parse(day);
                            // Example: 2024-02-28 with nextM 2024-03 gives 2.
                            sm_to_day =  (int) Math.round((nextMon_head.getTime() - date1.getTime()) /(24.0 * 60 * 60 * 1000));
                            Log.d("dayday", "===============================");
                            Log.d("dayday", "date2:" + date1.getTime());
                            Log.d("dayday", "thisMon:" + thisMon_head.getTime());
                            Log.d("dayday", "Mseconds:" + (nextMon_head.getTime() - date1.getTime()));
                            Log.d("dayday", "sm_to_day:" + sm_to_day);
                            Log.d("dayday", "===============================");

                            if (!save_ThisM_sm_to_day.containsKey(thisM))
                            {
                                save_ThisM_sm_to_day.put(thisM, sm_to_day);
                                save_ThisM_count.put(thisM, 1);
                                Log.d("storeMonthList", "day:"+day + ", thisM:"+", sm_to_day:" + sm_to_day);

                            } else {

                                int differDay = save_ThisM_sm_to_day.get(thisM) - sm_to_day;
                                Log.d("storeMonthList", "day:"+day + ", thisM:"+ ", Count:" + Math.abs(differDay) + ", thisMon:" + month_head.format(thisMon_head));

                                if (Math.abs(differDay) == 1) {
                                    Log.d("storeMonthList", "result:" + save_ThisM_count.get(thisM));

                                    int tmp_count = save_ThisM_count.get(thisM);
                                    // Same rule as for lastM: the count holds at 4, and each
                                    // further consecutive day overwrites MC_Start_Day and appends
                                    // another nine dates.
                                    if (((tmp_count >= 4) &&
                                            (tmp_count <= 7)) || (tmp_count == 4)) {
                                        if (tmp_count == 4){
                                            MC_Start_Day = day;
                                            if (day != null)
                                            {
                                                try {
                                                    Calendar calendarMC = Calendar.getInstance();
                                                    calendarMC.setTime(month_head.parse(MC_Start_Day));
                                                    calendarMC.add(Calendar.DATE,5);
                                                    fertilityDates.add(month_head.format(calendarMC.getTime()));
                                                    Log.d("calendarMC","calendarMC:"+month_head.format(calendarMC.getTime()));
                                                    for(int fertilityIndex=0;fertilityIndex<8;fertilityIndex++)
                                                    {
                                                        calendarMC.add(Calendar.DATE,1);
                                                        Log.d("calendarMC","calendarMC:"+month_head.format(calendarMC.getTime()));
                                                        fertilityDates.add(month_head.format(calendarMC.getTime()));
                                                    }
                                                }
                                                catch (ParseException e)
                                                {
                                                    Log.d("calendarMC","calendarMC:"+e);
                                                }
                                            }
                                            Log.d("storeMonthList", "MC_Start_Day_this:" + MC_Start_Day);
                                        }
                                    } else {

                                        if ((save_ThisM_count.get(thisM) + 1) > 7) {
                                            save_ThisM_count.put(thisM, 1);
                                        } else {
                                            save_ThisM_count.put(thisM, save_ThisM_count.get(thisM) + 1);
                                        }

                                    }
                                } else {
                                    save_ThisM_count.put(thisM, 1);
                                }
                            }

                            // Updated after every flagged day of thisM, so the next day is
                            // compared with the latest one.
                            save_ThisM_sm_to_day.put(thisM, sm_to_day) ;

                        }
                    }



                }
            } catch (Exception e) {
                // Any failure, such as a stored date that does not parse as yyyy-MM-dd, ends the
                // scan early; dates appended before it stay in fertilityDates.
                Log.d("storeMonthList", "Exception:" + e);
            }
        }
        mDB.close();
    }

    /**
     * Mounth is zero-based, as java.util.Date expects, and year is offset by 1900: (2024, 0)
     * tallies 2024-01. The day is set to 1 first, so a current day such as the 31st cannot roll
     * the month forward when the target month is shorter.
     */
    public static void setPeroid(int year, int Mounth)
    {
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        Date date = new Date();
        date.setDate(1);
        date.setYear(year - 1900);
        date.setMonth(Mounth);

        String monthKey = month.format(date);

        if (defineMonth.containsKey(monthKey))
        {
            int count= defineMonth.get(monthKey)+1;
            defineMonth.put(monthKey, count);
        }
        else
        {
            defineMonth.put(monthKey, 1);
        }

        Log.d("setPeroid", "year:"+year + " Mounth:"+Mounth + " date:"+month.format(date));
    }

    /**
     * Takes the key with the strictly highest tally. On a tie, the first key met in HashMap
     * iteration order wins, and that order is unspecified. With an empty map, thisM keeps its
     * previous value.
     */
    public static void findMounth()
    {
        int maxCount = 0;
        for (Object key : defineMonth.keySet()) {
            if (maxCount<defineMonth.get(key))
            {
                maxCount = defineMonth.get(key);
                thisM = (String) key;
            }
       }
        Log.d("thisM","thisM:"+thisM);
    }


}
