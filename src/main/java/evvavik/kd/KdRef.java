/*
 * Holds shared static state and settings for the temperature products: the selected product,
 * per-device options in a private preferences file, the names of the per-product, per-user SQLite
 * result databases, and icon lookups by product and measurement mode. init must run before the
 * other helpers, because it stores the Context that getPref, getType, getDatabaseName and the
 * history query rely on. It also starts a background thread that renames or merges each user's old
 * BASAL database into the BBT one. The current measurement mode lives in ProductRef.KdRfcType as a
 * MODE ordinal; resetKdRfcType recovers it from the newest stored row, and the drawable getters
 * step it through fixed cycles. Temperature settings are saved in Fahrenheit and converted
 * whenever Celsius is requested.
 */
package evvavik.kd;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;


import com.evvavik.dev.R;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.PayloadForD64;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.User;

public class KdRef
{
	/**
	 * Also names the private SharedPreferences file returned by getPref, so every setting below is
	 * stored in a file called "KdRef"; changing TAG would stop the saved settings from being
	 * found.
	 */
	private static final String TAG = "KdRef";

    /**
     * Table read and written in every per-product, per-user result database opened in this class.
     */
    private static final String TABLE_NAME = "resultdata";


    /**
     * Prefix of each result database name. getDatabaseName appends the product name and, for CBT
     * or NFC in BATH type, the type; callers then append the user id, e.g. "kd_result_data_db_" +
     * "DTT" + userId.
     */
    public static final String DATA_DB = "kd_result_data_db_";
    public static final String INFO = "ipd";
    /**
     * Several of these constants share one column: Temperture and LowTemperture are both
     * "systonic", HighTemperture and Fahrenheit are both "diastonic", and RealTemperture and
     * RFCFormatType are both "heartrate". Changing one constant's text moves every query that uses
     * it.
     */
    public static final String Temperture ="systonic";
    public static final String Humidity ="temperature";
    public static final String HighTemperture ="diastonic";
    public static final String LowTemperture ="systonic";

    /**
     * Column whose minimum, within MIN_BATH_TEMP_F..MAX_BATH_TEMP_F,
     * fetchHistoricalHighLowTemperature copies into ProductRef.YEAR.
     */
    public static final String HistoryLowTemperture ="year";

    public static final String RealTemperture ="heartrate";
    public  static final String Fahrenheit ="diastonic";
    public static final String Alarm ="temperatureOpen";
    /**
     * Column whose maximum, within the same bounds, fetchHistoricalHighLowTemperature copies into
     * ProductRef.MONTH.
     */
    public static final String HistoryHighTemperture ="month";

    /**
     * Holds a MODE ordinal for each stored row; resetKdRfcType reads it back from the newest row.
     */
    public static final String RFCFormatType ="heartrate";

    public static final int MAX_LIQUID_C = 800;
    public static final int MIN_LIQUID_C = 100;

    /**
     * The pairs keep F = C × 9 / 5 + 320 in these integer units, e.g. 439 × 9 / 5 + 320 ≈ 1110 and
     * 320 × 9 / 5 + 320 = 896, so change a C bound and its F bound together; the DTT pairs below
     * follow the same rule (420 → 1076, 350 → 950).
     */
    public static final int MAX_TEMP_C = 439;
    public static final int MIN_TEMP_C = 320;
    public static final int MAX_TEMP_F = 1110;
    public static final int MIN_TEMP_F = 896;

    /**
     * Inclusive bounds applied to both the "year" and "month" columns when the historical extremes
     * are fetched; rows outside them are ignored.
     */
    public static final int MAX_BATH_TEMP_F = 122000;
    public static final int MIN_BATH_TEMP_F = 50000;

    //DDT
    public static final int MAX_TEMP_C_DTT = 420;
    public static final int MIN_TEMP_C_DTT = 350;
    public static final int MAX_TEMP_F_DTT = 1076;
    public static final int MIN_TEMP_F_DTT = 950;

    public static final int MAX_DDT_TEMP_C = 420;
    public static final int MIN_DDT_TEMP_C = 350;
    public static final int MAX_DDT_TEMP_F = 1076;
    public static final int MIN_DDT_TEMP_F = 950;


    public static final int ALARM_TEMP_C = 375;
    public static final int ALARM_HUMIDITY = 700;
    public static final int ALARM_HUMIDITY2 = 60;

    private static final int REQUEST_CODE_PERMISSION_KD = 300;

    public static final int[] itemResid = {
            R.drawable.main_kd122, //0
            R.drawable.main_kd122, //1
            R.drawable.main_kd122, //2
            R.drawable.main_kd122, //3
            R.drawable.main_kd122, //4
            R.drawable.main_kd122, //5
            R.drawable.main_ambient,//6
            R.drawable.main_kd_2112,//7
            R.drawable.main_kd_2112,//8
            R.drawable.main_kd_2160//9
    };

    public static final String SAVETRMPER = "kd122_save_temper";
    public static final String SAVETRMPER_F = "kd122_save_temper_f";
    public static final String FAVER_ALARM = "faver_alarm";
    public static final String FAVER_ALARM_F = "faver_alarm_f";


    public static final String REMINDER_TEMPERATURE = "reminder_temperature";
    public static final String REMINDER_MAKING = "reminder_making";
    public static final String REMINDER_SERVING = "reminder_serving";

    public static final String REMINDER_DIAPER = "reminder_diaper";

    public static final String REMINDER_TEMPERATURE_F = "reminder_temperature_f";
    public static final String REMINDER_MAKING_F = "reminder_making_f";
    public static final String REMINDER_SERVING_F = "reminder_serving_f";

    public static final String REMINDER_TEMPERATURE_CHECKED = "reminder_temperature_checked";
    public static final String REMINDER_MAKING_CHECKED = "reminder_making_checked";
    public static final String REMINDER_SERVING_CHECKED = "reminder_serving_checked";

    public static final String REMINDER_DIAPER_CHECKED = "reminder_diaper_checked";


    public static final String ALARM_NEXT_SERVING = "alarm_next_serving";
    public static final String ALARM_NEXT_SERVING_CHECKED = "alarm_next_serving_checked";


    public static final String REMINDER_DIAPER2 = "reminder_diaper2";
    public static final String REMINDER_DIAPER2_CHECKED = "reminder_diaper2_checked";



    public static final String REMINDER_DIAPER3 = "reminder_diaper3";
    public static final String REMINDER_DIAPER3_CHECKED = "reminder_diaper3_checked";


    public static final String DISINFECT = "disinfect";
    public static final String DISINFECT_CHECKED = "disinfect_checked";
    public static final String VIEWMODE = "temper_view_mode";



    /**
     * Set by init and used by getPref (and so by getType and getDatabaseName) and by
     * fetchHistoricalHighLowTemperature; all of these need init to have run first.
     */
    private static Context mContext;
    /**
     * Templates that wrap a column in an SQL function; with AS they become select items such as
     * "min(year) as year", so the cursor column keeps the plain name.
     */
    private static final String MIN_FORMAT = "min(%s)";
    private static final String MAX_FORMAT = "max(%s)";
    private static final String DATE_FORMAT = "date(%s)";
    private static final String TIME_FORMAT = "time(%s)";

    private static final String AS = " as ";
    private static final String DESC = " desc";
    private static final String DATE = "date";
    private static final String TIME = "time";
    private static final String DATETIME = "mydatetime";


    /**
     * Filled only by fetchHistoricalHighLowTemperature from SQLite date() and time() of
     * mydatetime; null until that method has run.
     */
    public static String historicalHighTemperatureDate;
    public static String historicalHighTemperatureTime;

    public static String historicalLowTemperatureDate;
    public static String historicalLowTemperatureTime;


    /**
     * Runs two aggregate queries on the current product's database for ProductRef.userId: the min
     * of "year" and the max of "month", each limited to 50000..122000. It stores each extreme
     * together with the date and time of its mydatetime. In SQLite, a lone min() or max() takes
     * its bare columns from the row holding the extreme, so the date and time belong to the
     * reported value. The database is opened and closed on every call.
     */
    public static void fetchHistoricalHighLowTemperature()
    {
        SQLiteDatabase db = new DBConnection(mContext, KdRef.getDatabaseName() + ProductRef.userId).getReadableDatabase();

        String columnMin = String.format(MIN_FORMAT, HistoryLowTemperture);
        String columnDate = String.format(DATE_FORMAT, DATETIME);
        String columnTime = String.format(TIME_FORMAT, DATETIME);
        String[] columns = new String[]{columnMin + AS + HistoryLowTemperture, columnDate + AS + DATE, columnTime + AS + TIME, DATETIME};
        String selection = HistoryLowTemperture + " >= ? and " + HistoryLowTemperture + " <= ?";
        String[] selectionArgs = {String.valueOf(MIN_BATH_TEMP_F), String.valueOf(MAX_BATH_TEMP_F)};
        String orderBy = DATETIME + DESC;
        // Without GROUP BY this aggregate returns a single row even when no row is in range; in
        // that case its columns are NULL, so at most one row is read below.
        Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToNext())
        {
            // The low extreme goes to ProductRef.YEAR and its date and time strings to the low
            // fields; the second query does the same for MONTH and the high fields.
            ProductRef.YEAR = cursor.getInt(cursor.getColumnIndex(HistoryLowTemperture));
            historicalLowTemperatureDate = cursor.getString(cursor.getColumnIndex(DATE));
            historicalLowTemperatureTime = cursor.getString(cursor.getColumnIndex(TIME));
        }

        cursor.close();

        // Same steps for the high side; columnMin is reused to hold the max() expression.
        columnMin = String.format(MAX_FORMAT, HistoryHighTemperture);
        columnDate = String.format(DATE_FORMAT, DATETIME);
        columnTime = String.format(TIME_FORMAT, DATETIME);
        columns = new String[]{columnMin + AS + HistoryHighTemperture, columnDate + AS + DATE, columnTime + AS + TIME, DATETIME};
        selection = HistoryHighTemperture + " >= ? and " + HistoryHighTemperture + " <= ?";
        selectionArgs = new String[]{String.valueOf(MIN_BATH_TEMP_F), String.valueOf(MAX_BATH_TEMP_F)};
        orderBy = DATETIME + DESC;
        cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToNext())
        {
            ProductRef.MONTH = cursor.getInt(cursor.getColumnIndex(HistoryHighTemperture));
            historicalHighTemperatureDate = cursor.getString(cursor.getColumnIndex(DATE));
            historicalHighTemperatureTime = cursor.getString(cursor.getColumnIndex(TIME));
        }

        cursor.close();
        db.close();
    }

    /**
     * Keeps the Context for the static helpers and starts the database migration on a new thread.
     * Callers return at once and must not assume the migration has finished; the log line records
     * its duration in milliseconds.
     */
    public static void init(final Context context)
    {
        mContext = context;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                long start = System.currentTimeMillis();
                upgradeDb(context);
                Log.i(TAG, "# Migrate cost " + (System.currentTimeMillis() - start));
            }
        }).start();
    }

    static final int DEFAULT_RSET_TIME = 5;
    static final int MAX_RSET_TIME = 12;



    /**
     * For each user index i, moves data from "kd_result_data_db_BASAL"+i into
     * getDatabaseName(BBT)+i, which is "kd_result_data_db_BBT"+i. If only the old file exists it
     * is renamed. If both exist, the old rows are merged in and the old file is renamed with a
     * ".bak" suffix. When the rename succeeds the old name is gone, so the next run has nothing to
     * do for that user.
     */
    private static void upgradeDb(Context context)
    {
        // User.getUserCount is called again on every pass of the loop.
        for (int i = 0; i < User.getUserCount(context); i++)
        {
            String oldDbName = "kd_result_data_db_BASAL" + i;
            // getDatabaseName also reads the saved TYPE through getPref; this works here because
            // init stores mContext before starting this thread.
            String newDbName = KdRef.getDatabaseName(PRODUCT.BBT) + i;

            File oldDbFile = context.getDatabasePath(oldDbName);

            Log.i(TAG, "# Migrate old DB " + oldDbFile.getAbsolutePath() + " " + oldDbFile.exists());

            if (oldDbFile.exists())
            {
                File newDbFile = context.getDatabasePath(newDbName);
                Log.i(TAG, "# Migrate new DB " + newDbFile.getAbsolutePath() + " " + newDbFile.exists());

                if (!newDbFile.exists())
                {
                    // A file rename carries the whole database, ids included, because the target
                    // does not exist yet.
                    boolean result = oldDbFile.renameTo(newDbFile);
                    Log.i(TAG, "# Migrate Rename result " + result);
                }
                else
                {
                    SQLiteDatabase oldDb, newDb;
                    oldDb = new DBConnection(context, oldDbName).getReadableDatabase();
                    newDb = new DBConnection(context, newDbName).getWritableDatabase();

                    // Newest rows first; ties on mydatetime are broken by the higher id.
                    String orderBy = DATETIME + " DESC , " + "ID" + " DESC";

                    Cursor oldDbCursor = oldDb.query(TABLE_NAME, null, null, null, null, null, orderBy);

                    while (oldDbCursor.moveToNext())
                    {
                        ContentValues values = new ContentValues();
                        // Copies every column of the current old row into values, keyed by column
                        // name.
                        DatabaseUtils.cursorRowToContentValues(oldDbCursor, values);
                        // The old id is dropped so the insert does not carry it into a table where
                        // that id may already be in use.
                        values.remove("id");

                        // A row counts as already present when it has the same mydatetime and
                        // matches on systonic or on diastonic. Only rows with no such match are
                        // inserted, so running the merge again adds no duplicates.
                        String whereClause = "(" + Temperture + "=? or " + HighTemperture + "=?) and " + DATETIME + "=?";
                        String[] whereArgs = new String[]{values.get(Temperture).toString(),
                                values.get(HighTemperture).toString(), values.get(DATETIME).toString()};
                        Cursor newDbCursor = newDb.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);

                        if (newDbCursor.getCount() == 0)
                        {
                            // insert returns the new row id, or -1 on failure; that value is only
                            // logged.
                            long result = newDb.insert(TABLE_NAME, null, values);
                            Log.i(TAG, "# Migrate temperature" + values.get(HighTemperture).toString() + " date " + values.get(DATETIME).toString() + "result " + result);
                        }

                        newDbCursor.close();
                    }

                    oldDbCursor.close();
                    oldDb.close();
                    newDb.close();

                    // Renaming to .bak, rather than deleting, keeps the old data while stopping
                    // oldDbFile.exists() from matching on the next launch.
                    File oldBackupDbFile = context.getDatabasePath(oldDbName + ".bak");
                    boolean result = oldDbFile.renameTo(oldBackupDbFile);
                    Log.i(TAG, "# Migrate backup old db file " + result);
                }
            }
        }
    }

    /**
     * Returns the drawable for the selected product from ICON_RES_ID. For NFC the key is the
     * product name for BODY, and the product name plus the type otherwise, e.g. "NFC"+"BATH" =
     * "NFCBATH". Any other product first rewrites all five map entries and then looks up its own
     * name. The rewrite persists, so later NFC lookups see whatever the last non-NFC call stored.
     */
    public static int getIconResId()
    {
        switch (getProduct()) {

            case NFC:
                Log.d("asa", "NFC");
                switch (getType()) {
                    case BODY:
                        Log.d("asa", "1");
                        // BODY uses the plain "NFC" key; the NFC branch reads the map without
                        // refreshing it.
                        return ICON_RES_ID.get(getProduct().toString());
                    default:
                        return ICON_RES_ID.get(getProduct().toString() + getType().toString());

                }

            default:
                Log.d("asa", "default");
                // When EMAIL_SENT_IMG is 1, every entry, NFC ones included, points to the same ok
                // drawable.
                if (SharedPrefsUtil.EMAIL_SENT_IMG == 1) {
                    Log.d("asa", "2");

                    ICON_RES_ID.put(KdRef.PRODUCT.CBT.toString(), R.drawable.ok);
                    ICON_RES_ID.put(KdRef.PRODUCT.NFC.toString(), R.drawable.ok);
                    ICON_RES_ID.put(KdRef.PRODUCT.NFC.toString() + KdRef.TYPE.BATH.toString(), R.drawable.ok);
                    ICON_RES_ID.put(KdRef.PRODUCT.DTT.toString(), R.drawable.ok);
                    ICON_RES_ID.put(KdRef.PRODUCT.BBT.toString(), R.drawable.ok);

                } else {
                Log.d("asa", "3:"+ KdRef.getProduct().toString());
                // In all three arms below, only the DTT entry differs from the static block: it
                // becomes view_ear when isForD64SA holds and SelectMode_D64SA is 1, and ic_temple
                // otherwise.
                if (PayloadForD64.isForD64SA) {
                    if (SelectMode_D64SA == 1) {
                        ICON_RES_ID.put(KdRef.PRODUCT.CBT.toString(), R.drawable.main_kd122);
                        ICON_RES_ID.put(KdRef.PRODUCT.NFC.toString(), R.drawable.main_kd122);
                        ICON_RES_ID.put(KdRef.PRODUCT.NFC.toString() + KdRef.TYPE.BATH.toString(), R.drawable.main_kd1290);
                        ICON_RES_ID.put(KdRef.PRODUCT.DTT.toString(), R.drawable.view_ear);
                        ICON_RES_ID.put(KdRef.PRODUCT.BBT.toString(), R.drawable.main_kd_2160);
                    } else {
                        ICON_RES_ID.put(KdRef.PRODUCT.CBT.toString(), R.drawable.main_kd122);
                        ICON_RES_ID.put(KdRef.PRODUCT.NFC.toString(), R.drawable.main_kd122);
                        ICON_RES_ID.put(KdRef.PRODUCT.NFC.toString() + KdRef.TYPE.BATH.toString(), R.drawable.main_kd1290);
                        ICON_RES_ID.put(KdRef.PRODUCT.DTT.toString(), R.drawable.ic_temple);
                        ICON_RES_ID.put(KdRef.PRODUCT.BBT.toString(), R.drawable.main_kd_2160);
                    }
                } else {
                    ICON_RES_ID.put(KdRef.PRODUCT.CBT.toString(), R.drawable.main_kd122);
                    ICON_RES_ID.put(KdRef.PRODUCT.NFC.toString(), R.drawable.main_kd122);
                    ICON_RES_ID.put(KdRef.PRODUCT.NFC.toString() + KdRef.TYPE.BATH.toString(), R.drawable.main_kd1290);
                    ICON_RES_ID.put(KdRef.PRODUCT.DTT.toString(), R.drawable.ic_temple);
                    ICON_RES_ID.put(KdRef.PRODUCT.BBT.toString(), R.drawable.main_kd_2160);
                }
                }

                // Auto-unboxes the Integer; all four PRODUCT names have entries in the map at this
                // point.
                return ICON_RES_ID.get(getProduct().toString());
        }
    }


    /**
     * Starts at APP.KD_DEFAULT_PRODUCT. Only setProduct assigns it; getProduct, getDatabaseName()
     * and getIconResId read it.
     */
    private static PRODUCT selectProduct = APP.KD_DEFAULT_PRODUCT;
    public static PRODUCT getProduct()
    {
        return selectProduct;
    }
    public static int SelectMode = 0;
    /**
     * In getIconResId, when PayloadForD64.isForD64SA holds, 1 selects the view_ear DTT icon and
     * any other value selects ic_temple.
     */
    public static int SelectMode_D64SA = 0;
    public static int Offset_c = 0;
    public static int Offset_f = 0;
    /**
     * Switching to CBT first reloads ProductRef.KdRFCAlarmEnable from the "kd_rfc_alarm" setting
     * (default true) through EvvaVikActivity.activity; other products leave that flag unchanged.
     */
    public static void setProduct(PRODUCT p)
    {
        if(p == PRODUCT.CBT )
        {
            ProductRef.KdRFCAlarmEnable = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "kd_rfc_alarm", true);
        }
        selectProduct = p;
    }

    /**
     * Returns the selected product when its mode set contains mode. Otherwise it returns the first
     * product in supportedMode that supports the mode, or null when none does, e.g. PILL, DIAPER
     * or HUMIDITY. HashMap iteration order is not specified, so for a mode shared by several
     * products (ORAL by CBT and NFC, FOREHEAD by CBT and DTT) the fallback choice does not follow
     * the order of the static block.
     */
    public static PRODUCT getProduct(MODE mode)
    {
        if( selectProduct != null && supportedMode.get(selectProduct) != null && supportedMode.get(selectProduct).contains(mode) )
        {
            Log.d("NFCA", "getProduct: "+selectProduct);
            return selectProduct;
        }
        for( PRODUCT product : supportedMode.keySet() )
        {
            if( supportedMode.get(product).contains(mode) )
            {
                Log.d("NFCA", "products: "+product);
                return product;
            }
        }

        return null;
    }

    /**
     * Every settings getter and setter below goes through this method, so mContext must already be
     * set by init.
     */
    public static SharedPreferences getPref()
    {
        return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    private static final String PREF_TEMP_TYPE = "tempType";
    /**
     * TYPE is persisted by ordinal and getType indexes values() with the stored int, so reordering
     * TYPE constants would change what saved values mean.
     */
    private static final int PREF_TEMP_TYPE_DEFAULT = TYPE.BODY.ordinal();
    public static TYPE getType()
    {
        return TYPE.values()[getPref().getInt(PREF_TEMP_TYPE, PREF_TEMP_TYPE_DEFAULT)];
    }

    public static void setType(TYPE type)
    {
        getPref().edit().putInt(PREF_TEMP_TYPE, type.ordinal()).apply();
    }


    private static final String PREF_LOW_TEMPERATURE_ALARM = "lowTemperatureAlarm";
    /**
     * Temperature settings are stored in Fahrenheit; this default, 96.8 °F, is 36 °C via (96.8 −
     * 32) × 5 / 9.
     */
    private static final float PREF_LOW_TEMPERATURE_ALARM_DEFAULT = 96.8f;
    public static float getLowTemperatureAlarm()
    {
        return getPref().getFloat(PREF_LOW_TEMPERATURE_ALARM, PREF_LOW_TEMPERATURE_ALARM_DEFAULT);
    }

    /**
     * Converts the stored Fahrenheit value when celsius is true; because of float arithmetic, a
     * round trip can differ from the input in the last digits.
     */
    public static float getLowTemperatureAlarm(boolean celsius)
    {
        float result = getLowTemperatureAlarm();
        return celsius ? (result - 32) * 5 / 9 : result;
    }

    public static void setLowTemperatureAlarm(float t)
    {
        getPref().edit().putFloat(PREF_LOW_TEMPERATURE_ALARM, t).apply();
    }

    /**
     * Celsius input is converted to Fahrenheit before saving, e.g. 36.5 → 36.5 × 9 / 5 + 32 = 97.7
     * °F; the high-alarm and turn-off setters below do the same.
     */
    public static void setLowTemperatureAlarm(float t, boolean celsius)
    {
        if(celsius)
        {
            setLowTemperatureAlarm(t * 9 / 5 + 32);
        }
        else
        {
            setLowTemperatureAlarm(t);
        }
    }

    private static final String PREF_LOW_TEMPERATURE_ALARM_ENABLE = "lowTemperatureAlarmEnable";
    private static final boolean PREF_LOW_TEMPERATURE_ALARM_ENABLE_DEFAULT = true;
    public static boolean getLowTemperatureAlarmEnable()
    {
        return getPref().getBoolean(PREF_LOW_TEMPERATURE_ALARM_ENABLE, PREF_LOW_TEMPERATURE_ALARM_ENABLE_DEFAULT);
    }

    public static void setLowTemperatureAlarmEnable(boolean b)
    {
        getPref().edit().putBoolean(PREF_LOW_TEMPERATURE_ALARM_ENABLE, b).apply();
    }

    private static final String PREF_HIGH_TEMPERATURE_ALARM = "highTemperatureAlarm";
    /**
     * Default 100.4 °F, which getHighTemperatureAlarm(true) returns as 38 °C.
     */
    private static final float PREF_HIGH_TEMPERATURE_ALARM_DEFAULT = 100.4f;
    public static float getHighTemperatureAlarm()
    {
        return getPref().getFloat(PREF_HIGH_TEMPERATURE_ALARM, PREF_HIGH_TEMPERATURE_ALARM_DEFAULT);
    }

    public static float getHighTemperatureAlarm(boolean celsius)
    {
        float result = getHighTemperatureAlarm();
        return celsius ? (result - 32) * 5 / 9 : result;
    }

    public static void setHighTemperatureAlarm(float t)
    {
        getPref().edit().putFloat(PREF_HIGH_TEMPERATURE_ALARM, t).apply();
    }

    public static void setHighTemperatureAlarm(float t, boolean celsius)
    {
        if (celsius)
        {
            setHighTemperatureAlarm(t * 9 / 5 + 32);
        }
        else
        {
            setHighTemperatureAlarm(t);
        }
    }

    private static final String PREF_HIGH_TEMPERATURE_ALARM_ENABLE = "highTemperatureAlarmEnable";
    private static final boolean PREF_HIGH_TEMPERATURE_ALARM_ENABLE_DEFAULT = true;
    public static boolean getHighTemperatureAlarmEnable()
    {
        return getPref().getBoolean(PREF_HIGH_TEMPERATURE_ALARM_ENABLE, PREF_HIGH_TEMPERATURE_ALARM_ENABLE_DEFAULT);
    }

    public static void setHighTemperatureAlarmEnable(boolean b)
    {
        getPref().edit().putBoolean(PREF_HIGH_TEMPERATURE_ALARM_ENABLE, b).apply();
    }

    private static final String PREF_BLUE_BACKLIGHT_ENABLE = "blueBacklightEnable";
    private static final boolean PREF_BLUE_BACKLIGHT_ENABLE_DEFAULT = true;
    public static boolean getBlueBacklightEnable()
    {
        return getPref().getBoolean(PREF_BLUE_BACKLIGHT_ENABLE, PREF_BLUE_BACKLIGHT_ENABLE_DEFAULT);
    }

    public static void setBlueBacklightEnable(boolean b)
    {
        getPref().edit().putBoolean(PREF_BLUE_BACKLIGHT_ENABLE, b).apply();
    }

    private static final String PREF_RED_BACKLIGHT_ENABLE = "redBacklightEnable";
    private static final boolean PREF_RED_BACKLIGHT_ENABLE_DEFAULT = true;
    public static boolean getRedBacklightEnable()
    {
        return getPref().getBoolean(PREF_RED_BACKLIGHT_ENABLE, PREF_RED_BACKLIGHT_ENABLE_DEFAULT);
    }

    public static void setRedBacklightEnable(boolean b)
    {
        getPref().edit().putBoolean(PREF_RED_BACKLIGHT_ENABLE, b).apply();
    }

    private static final String PREF_GREEN_BACKLIGHT_ENABLE = "greenBacklightEnable";
    private static final boolean PREF_GREEN_BACKLIGHT_ENABLE_DEFAULT = true;
    public static boolean getGreenBacklightEnable()
    {
        return getPref().getBoolean(PREF_GREEN_BACKLIGHT_ENABLE, PREF_GREEN_BACKLIGHT_ENABLE_DEFAULT);
    }

    public static void setGreenBacklightEnable(boolean b)
    {
        getPref().edit().putBoolean(PREF_GREEN_BACKLIGHT_ENABLE, b).apply();
    }

    private static final String PREF_ALARM_ENABLE = "alarmEnable";
    private static final boolean PREF_ALARM_ENABLE_DEFAULT = true;
    public static boolean getAlarmEnable()
    {
        return getPref().getBoolean(PREF_ALARM_ENABLE, PREF_ALARM_ENABLE_DEFAULT);
    }

    public static void setAlarmEnable(boolean b)
    {
        getPref().edit().putBoolean(PREF_ALARM_ENABLE, b).apply();
    }

    /**
     * Stored values are found under this exact key text, "trunOff"; the default of 10 applies
     * until setTurnOff writes a value.
     */
    private static final String PREF_TURN_OFF = "trunOff";
    private static final int PREF_TURN_OFF_DEFAULT = 10;
    public static int getTurnOff()
    {
        return getPref().getInt(PREF_TURN_OFF, PREF_TURN_OFF_DEFAULT);
    }

    public static void setTurnOff(int turnOff)
    {
        getPref().edit().putInt(PREF_TURN_OFF, turnOff).apply();
    }

    private static final String PREF_TURN_OFF_TEMP = "trunOffTemp";
    /**
     * Default 86 °F, which the celsius overload returns as 30 °C.
     */
    private static final float PREF_TURN_OFF_TEMP_DEFAULT = 86;
    public static float getTurnOffTemp()
    {
        return getPref().getFloat(PREF_TURN_OFF_TEMP, PREF_TURN_OFF_TEMP_DEFAULT);
    }

    public static float getTurnOffTemp(boolean celsius)
    {
        float result = getTurnOffTemp();
        return celsius ? (result - 32) * 5 / 9 : result;
    }

    public static void setTurnOffTemp(float t)
    {
        getPref().edit().putFloat(PREF_TURN_OFF_TEMP, t).apply();
    }

    public static void setTurnOffTemp(float turnOffTemp, boolean celsius)
    {
        if (celsius)
        {
            setTurnOffTemp(turnOffTemp * 9 / 5 + 32);
        }
        else
        {
            setTurnOffTemp(turnOffTemp);
        }
    }

    private static final String PREF_TURN_OFF_ENABLE = "trunOffEnable";
    private static final boolean PREF_TURN_OFF_ENABLE_DEFAULT = true;
    public static boolean getTurnOffEnable()
    {
        return getPref().getBoolean(PREF_TURN_OFF_ENABLE, PREF_TURN_OFF_ENABLE_DEFAULT);
    }

    public static void setTurnOffEnable(boolean b)
    {
        getPref().edit().putBoolean(PREF_TURN_OFF_ENABLE, b).apply();
    }



    /**
     * Resolves the product through getProduct(MODE); when no product supports the mode, that
     * product is null and so is the returned name.
     */
    public static String getDatabaseName(MODE mode)
    {
        Log.d("NFCA", "getDatabaseName: ");
        return getDatabaseName(getProduct(mode));
    }

    /**
     * Builds the database name without the user id. CBT and NFC depend on the saved TYPE: BODY
     * gives the product's own name, and BATH gives "NFCBATH" for both, so a CBT in BATH type uses
     * the NFC bath database. Every other product uses its name alone, e.g.
     * "kd_result_data_db_BBT". A null product returns null.
     */
    public static String getDatabaseName(PRODUCT product)
    {
        String result = null;
        if (product != null) {

            Log.i("NFCA", "Database Name --->" + DATA_DB + product.toString());
            // This log line calls getType for every product, so even the BBT name needs
            // preferences and therefore mContext.
            Log.d("NFCA", "getType:" +  getType());

            switch (product) {
                case CBT:
                case NFC:
                    switch (getType()) {
                        case BODY:
                            result = DATA_DB + product.toString();
                            break;
                        case BATH:
                            result = DATA_DB + PRODUCT.NFC.toString() + getType().toString();
                            break;
                        default:
                            Log.d("kdRef", "NFC:defailt  " );
                            result = DATA_DB + product.toString() + getType().toString();
                            break;
                    }
                    break;

                default:
                    Log.d("kdRef", "getDatabaseName:defailt " +  DATA_DB + product.toString() );
                    result = DATA_DB + product.toString();
                    break;
            }
        }

        Log.i("NFCA", "after Database Name --->" + result);
        return result;
    }

    /**
     * Name for the currently selected product; callers append ProductRef.userId.
     */
    public static String getDatabaseName()
    {
        return getDatabaseName(getProduct());
    }

    /**
     * Icon lookup keyed by product name, or product name plus type; filled by the static block
     * below and rewritten by getIconResId.
     */
    static private final HashMap<String, Integer> ICON_RES_ID = new HashMap<>();

    /**
     * Initial icons, used until the first getIconResId call for a product other than NFC replaces
     * them; DTT's main_dtt is not restored by that method.
     */
    static
    {
        ICON_RES_ID.put(PRODUCT.CBT.toString(), R.drawable.main_kd122);
        ICON_RES_ID.put(PRODUCT.NFC.toString(), R.drawable.main_kd122);
        ICON_RES_ID.put(PRODUCT.NFC.toString()+TYPE.BATH.toString(), R.drawable.main_kd1290);
        ICON_RES_ID.put(PRODUCT.DTT.toString(), R.drawable.main_dtt);
        ICON_RES_ID.put(PRODUCT.BBT.toString(), R.drawable.main_kd_2160);
    }

    /**
     * Saved by ordinal through setType.
     */
    public enum TYPE
    {
        BODY, BATH
    }

    /**
     * Constant names are used in database file names and ICON_RES_ID keys, so renaming one changes
     * which file and which icon it finds.
     */
    public enum PRODUCT
    {
        BBT, CBT, NFC, DTT
    }

    /**
     * Ordinals are kept in ProductRef.KdRfcType and in the heartrate column, so the constants must
     * keep their order. OBJECT is ordinal 0, which getKdRfcTypeDrawableRes handles like the
     * negative markers.
     */
    public enum MODE
    {
        OBJECT,
        EAR, ORAL, RECTAL, LIQUID, PACIFIER, AMBIENT, ANIMMAL, FOREHEAD, BASAL, AXILLARY, BATH, DIAPER, ASIC_Forehead,
        HOTWATER, PILL, PERIOD, HUMIDITY, OUTSIDE_HUMIDITY
    }

    /**
     * Modes each product accepts; getProduct(MODE) searches this map. ORAL and FOREHEAD appear
     * under two products, while RECTAL, DIAPER, PILL, PERIOD, HUMIDITY, OBJECT and ASIC_Forehead
     * appear under none.
     */
    public static HashMap<PRODUCT, Set<MODE>> supportedMode = new HashMap<>();

    static
    {
        Set<MODE> set = new HashSet<>();
        set.add(MODE.BASAL);
        supportedMode.put(PRODUCT.BBT, set);

        set = new HashSet<>();
        set.add(MODE.ORAL);
        set.add(MODE.EAR);
        set.add(MODE.AMBIENT);
        set.add(MODE.AXILLARY);
        set.add(MODE.FOREHEAD);
        set.add(MODE.LIQUID);
        set.add(MODE.HOTWATER);
        set.add(MODE.PACIFIER);
        set.add(MODE.ANIMMAL);
        set.add(MODE.OUTSIDE_HUMIDITY);
        supportedMode.put(PRODUCT.CBT, set);

        set = new HashSet<>();
        set.add(MODE.ORAL);
        set.add(MODE.BATH);
        supportedMode.put(PRODUCT.NFC, set);

        set = new HashSet<>();
        set.add(MODE.FOREHEAD);
        supportedMode.put(PRODUCT.DTT, set);
    }

    /**
     * Returns the icon for the mode in ProductRef.KdRfcType. With nextSupportedMode true, it first
     * advances KdRfcType one step around the cycle LIQUID → FOREHEAD → PACIFIER → AXILLARY →
     * ANIMMAL → HOTWATER → AMBIENT → OUTSIDE_HUMIDITY → PERIOD → PILL → OBJECT → HUMIDITY →
     * LIQUID. It then recurses once with false to get the new mode's icon. Any mode outside the
     * cycle, such as EAR or BATH, advances to LIQUID.
     */
    public static int getMomiSureDrawableRes(boolean nextSupportedMode)
    {
        // OBJECT sets no icon of its own, so it returns this starting value; so does the
        // out-of-range path below.
        int resid = R.drawable.icon4320app01s;
        try{
            // A KdRfcType below zero, such as -1 or -2, or beyond the last MODE throws here and is
            // handled by the catch.
            switch (MODE.values()[ProductRef.KdRfcType]) {
                case LIQUID:
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.FOREHEAD.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    else
                        resid = R.drawable.view_liquid;
                    break;
                case FOREHEAD:
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.PACIFIER.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    else
                        resid = R.drawable.view_forhead;
                    break;

                case PACIFIER:
                    Log.d("NFC", "getMomiSureDrawableRes: 奶嘴");
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.AXILLARY.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    else
                        resid = R.drawable.view_list_oral_1;
                    break;
                case AXILLARY:
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.ANIMMAL.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    else
                        resid = R.drawable.view_underarm;
                    break;
                case ANIMMAL:
                    Log.d("NFC", "getMomiSureDrawableRes: 尿濕");
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.HOTWATER.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    else
                        resid = R.drawable.view_animal_1;
                    break;
                case HOTWATER:
                    Log.d("NFC", "getMomiSureDrawableRes: 熱水袋");
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.AMBIENT.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    else
                        resid = R.drawable.main_ambient;
                    break;
                case AMBIENT:
                    Log.d("NFC", "getMomiSureDrawableRes: KD-3000");
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.OUTSIDE_HUMIDITY.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    else
                        resid = R.drawable.mat_icon_temp;
                    break;

                case OUTSIDE_HUMIDITY:
                    Log.d("NFC", "getMomiSureDrawableRes: KD-3033");
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.PERIOD.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    else
                        resid = R.drawable.kd3033_icon;
                    break;
                case PERIOD:
                    Log.d("NFC", "getMomiSureDrawableRes: 婦女體溫計");
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.PILL.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    else
                        resid = R.drawable.main_kd_2160;
                    break;
                case PILL:
                    Log.d("NFC", "getMomiSureDrawableRes: 藥");
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.OBJECT.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    else
                        resid = R.drawable.ic_kd_3160;
                    break;
                case OBJECT:
                    Log.d("NFC", "getMomiSureDrawableRes: 藥");
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.HUMIDITY.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    break;
                case HUMIDITY:
                    Log.d("NFC", "getMomiSureDrawableRes: KS-4390");
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.LIQUID.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    else
                        resid = R.drawable.ks4390;
                    break;
                default:
                    Log.d("NFC", "getMomiSureDrawableRes: 4321");
                    if (nextSupportedMode)
                    {
                        ProductRef.KdRfcType = MODE.LIQUID.ordinal();
                        resid = getMomiSureDrawableRes(false);
                    }
                    else
                        resid = R.drawable.main_kd122;
                    break;
            }
        }catch (ArrayIndexOutOfBoundsException e){
            Log.d("NFC", "ArrayIndexOutOfBoundsException: 1");

            // Out-of-range state is reset to OBJECT, so the next call with nextSupportedMode true
            // moves on to HUMIDITY.
            ProductRef.KdRfcType = MODE.OBJECT.ordinal();
        }

        return resid;
    }

    /**
     * Returns the icon for ProductRef.KdRfcType along a second cycle that also switches the saved
     * TYPE: body (-1) → AMBIENT → AXILLARY → FOREHEAD → LIQUID → PACIFIER → ANIMMAL → BATH → body.
     * HOTWATER and OUTSIDE_HUMIDITY step into the cycle at AMBIENT and AXILLARY. With
     * nextSupportedMode true it advances first and then recurses once with false. Even a call with
     * false can write the TYPE preference.
     */
    public static int getKdRfcTypeDrawableRes(boolean nextSupportedMode)
    {
        // Stays 0 for positive modes the switch does not handle, such as EAR or PERIOD; in that
        // case KdRfcType is left unchanged.
        int resid = 0;
        Log.d("Drawable", "getKdRfcTypeDrawableRes: "+ProductRef.KdRfcType);
        // OBJECT (0) and the negative markers fall to the else branch, which decides by the saved
        // TYPE instead of the mode.
        if( ProductRef.KdRfcType > 0) {

            switch (MODE.values()[ProductRef.KdRfcType]) {
                case LIQUID:
                    if (nextSupportedMode) {
                        ProductRef.KdRfcType = KdRef.MODE.PACIFIER.ordinal();
                        resid = getKdRfcTypeDrawableRes(false);
                    } else
                        resid = R.drawable.view_liquid;
                    break;
                case FOREHEAD:
                    if (nextSupportedMode) {
                        ProductRef.KdRfcType = KdRef.MODE.LIQUID.ordinal();
                        resid = getKdRfcTypeDrawableRes(false);
                    } else
                        resid = R.drawable.view_forhead;
                    break;
                case PACIFIER:
                    if (nextSupportedMode) {
                        ProductRef.KdRfcType = MODE.ANIMMAL.ordinal();
                        resid = getKdRfcTypeDrawableRes(false);
                    } else
                        resid = R.drawable.view_list_oral_1;
                    break;
                case AXILLARY:
                    if (nextSupportedMode) {
                        ProductRef.KdRfcType = KdRef.MODE.FOREHEAD.ordinal();
                        resid = getKdRfcTypeDrawableRes(false);
                    } else
                        resid = R.drawable.view_underarm;
                    break;
                case ANIMMAL:
                    if (nextSupportedMode) {
                        ProductRef.KdRfcType = MODE.BATH.ordinal();
                        resid = getKdRfcTypeDrawableRes(false);
                    } else
                        resid = R.drawable.view_animal_1;

                    break;
                case HOTWATER:
                    if (nextSupportedMode) {
                        ProductRef.KdRfcType = KdRef.MODE.AMBIENT.ordinal();
                        resid = getKdRfcTypeDrawableRes(false);
                    } else
                        resid = R.drawable.button_empty;
                    break;
                case AMBIENT:
                    if (nextSupportedMode) {
                        ProductRef.KdRfcType = KdRef.MODE.AXILLARY.ordinal();
                        resid = getKdRfcTypeDrawableRes(false);
                    } else
                        resid = R.drawable.view_home;
                    break;
                case BATH:
                    if (nextSupportedMode) {
                        // Leaving BATH sets the marker -1 and type BODY before recursing, so the
                        // else branch below returns main_kd122.
                        ProductRef.KdRfcType = -1;
                        KdRef.setType(KdRef.TYPE.BODY);
                        resid = getKdRfcTypeDrawableRes(false);
                    } else {
                        KdRef.setType(KdRef.TYPE.BATH);
                        resid = R.drawable.main_kd1290;
                    }
                    // BATH handling ends here, before OUTSIDE_HUMIDITY below
                    break;
                case OUTSIDE_HUMIDITY:
                    if (nextSupportedMode) {
                        ProductRef.KdRfcType = KdRef.MODE.AXILLARY.ordinal();
                        resid = getKdRfcTypeDrawableRes(false);
                    } else
                        resid = R.drawable.status_humidity_4_2;
                    break;
                default:
                    break;
            }
        }else{
            // Here the saved TYPE decides. BATH without advancing keeps the bath icon main_kd1290;
            // BODY shows main_kd122, or when advancing moves to AMBIENT and shows view_home.
            if( KdRef.TYPE.BATH == KdRef.getType()){
                if (nextSupportedMode) {
                    ProductRef.KdRfcType = -1;
                    resid = getKdRfcTypeDrawableRes(false);
                    KdRef.setType(KdRef.TYPE.BODY);

                } else {
                    KdRef.setType(KdRef.TYPE.BATH);
                    resid = R.drawable.main_kd1290;
                }
            }else{
                if( nextSupportedMode){
                    ProductRef.KdRfcType = KdRef.MODE.AMBIENT.ordinal();
                    resid = getKdRfcTypeDrawableRes(false);

                }else{
                    KdRef.setType(KdRef.TYPE.BODY);
                    resid = R.drawable.main_kd122;
                }

            }

        }


        return resid;
    }

    /**
     * Acts only when ProductRef.KdRfcType is -2. It reads the newest row of the current product's
     * database for ProductRef.userId and restores the mode from that row's heartrate column.
     * LIQUID, FOREHEAD, AXILLARY, ANIMMAL and AMBIENT are kept; NULL or any other mode becomes -1.
     * With an empty table, KdRfcType stays -2.
     */
    public static void resetKdRfcType( Context context){
        if( ProductRef.KdRfcType  == -2 ){
            SQLiteDatabase db  = new DBConnection(context, KdRef.getDatabaseName()+ ProductRef.userId).getReadableDatabase();
            // Newest first by mydatetime, then by id, so moveToFirst lands on the latest entry.
            Cursor c = db.query(TABLE_NAME, null, null, null, null, null, "mydatetime" + " DESC , " + "id" + " DESC");
            if( c.moveToFirst())
            {
                if( c.isNull(c.getColumnIndex(RFCFormatType)) )
                    ProductRef.KdRfcType = -1 ;
                else
                {
                    int modeIndex = c.getInt(c.getColumnIndex(RFCFormatType));
                    // Negative stored values are clamped to 0 (OBJECT), which the default case
                    // then maps to -1.
                    if((modeIndex < 0 ))modeIndex = 0;
                    switch ( MODE.values()[modeIndex])
                    {
                        case LIQUID:
                            ProductRef.KdRfcType = MODE.LIQUID.ordinal();
                            break;
                        case FOREHEAD:
                            ProductRef.KdRfcType = MODE.FOREHEAD.ordinal();
                            break;
                        case AXILLARY:
                            ProductRef.KdRfcType = MODE.AXILLARY.ordinal();
                            break;
                        case ANIMMAL:
                            ProductRef.KdRfcType = MODE.ANIMMAL.ordinal();
                            break;
                        case AMBIENT:
                            ProductRef.KdRfcType = MODE.AMBIENT.ordinal();
                            break;
                        default:
                            ProductRef.KdRfcType = -1;
                            break;
                    }

                }
            }
            c.close();
            db.close();

        }

    }

    /**
     * Maps a reading to one of seven status_humidity levels (0 to 6), chosen by the mode in
     * ProductRef.KdRfcType. ANIMMAL uses steps of 50 from 650 to 900, and HUMIDITY uses the same
     * steps times ten. For example, ANIMMAL 780 is at least 750, giving level 3, and HUMIDITY 7800
     * also gives level 3. Every other mode gives level 0.
     */
    public static int getHumidityDrawableRes(int value){
        int resid = R.drawable.status_humidity_1_1;
        // Needs KdRfcType to be a valid MODE ordinal (0 or more), since it indexes MODE.values()
        // directly.
        switch ( MODE.values()[ProductRef.KdRfcType])
        {
            case ANIMMAL:
                if( value >= 900) resid = R.drawable.status_humidity_6_1;
                else if( value >= 850) resid = R.drawable.status_humidity_5_1;
                else if( value >= 800) resid = R.drawable.status_humidity_4_1;
                else if( value >= 750) resid = R.drawable.status_humidity_3_1;
                else if( value >= 700) resid = R.drawable.status_humidity_2_1;
                else if( value >= 650) resid = R.drawable.status_humidity_1_1;
                else resid = R.drawable.status_humidity_0_1;
                break;
            case HUMIDITY:
                if( value >= 9000) resid = R.drawable.status_humidity_6_1;
                else if( value >= 8500) resid = R.drawable.status_humidity_5_1;
                else if( value >= 8000) resid = R.drawable.status_humidity_4_1;
                else if( value >= 7500) resid = R.drawable.status_humidity_3_1;
                else if( value >= 7000) resid = R.drawable.status_humidity_2_1;
                else if( value >= 6500) resid = R.drawable.status_humidity_1_1;
                else resid = R.drawable.status_humidity_0_1;
                break;
            default:
                resid = R.drawable.status_humidity_0_1;
                break;
        }
        return resid;
    }







}
