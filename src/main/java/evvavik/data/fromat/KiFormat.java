/*
 * Decodes thermometer readings from raw byte arrays in two ways. The boolean constructors walk the
 * buffer as 8-byte records. For each record they derive Celsius and Fahrenheit values in
 * hundredths of a degree and publish them through the static fields of ProductRef and KiRef. They
 * then insert each in-range reading into a per-mode SQLite database unless an identical row
 * already exists. The int constructor instead parses one framed packet into this object's own
 * fields, which the getters and date formatters then read. Every path sets KiRef.SelectMode from a
 * type nibble, so the mode left behind is that of the last record decoded.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;

public class KiFormat {
    private static final String TAG = KiFormat.class.getSimpleName();
    /**
     * Command byte the int constructor expects in data[0]; the single-argument constructor passes
     * this one, so its buffers must start with zero.
     */
    public static final int CMD_NFC = 0;
    public static final int CMD_BLE = 2;
    /**
     * These decoded fields are filled only by the int constructor; after either boolean
     * constructor they keep their default of 0, so the date getters then format the epoch.
     */
    private int dataFormat;
    private int unit;
    private int digit;
    private long measuredAt;
    private int temperature;
    private int type;
    private boolean isValided;

    /**
     * Delegates with CMD_NFC, so the buffer is accepted only if its first byte is 0.
     */
    public KiFormat(byte[] data) {
        this(data, 0);
    }

    /**
     * Reads data as consecutive 8-byte records: bytes 0-4 are year offset, month, day, hour and
     * minute, byte 5 holds the type in its low nibble and a scale flag in bit 7, and bytes 6-7
     * hold the temperature, whose byte order isBigEnd picks. Bytes past the last full record are
     * ignored, and a 2 to 7 byte buffer runs no record yet is still marked valid.
     */
    public KiFormat(byte[] data, boolean isMultiple, boolean isBigEnd) {
        Log.v(TAG, "Data " + Helper.getHexStr(data));
        // Null or one-byte input is rejected before any shared static state is touched.
        if (data == null || data.length < 2) {
            setValided(false);
            return;
        }
        SimpleDateFormat sfDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sfTime = new SimpleDateFormat("HH:mm");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // date is reused across records, so without isMultiple every record is stamped with the
        // construction time; dateNow is the fallback for out-of-range stamps.
        Date date = new Date();
        Date dateNow = new Date();
        int minC;
        int maxC;
        int tempC;
        int tempF;
        int typeData;
        int mod = data.length / 8;
        for (int i = 0; i < mod; i++) {
            // The low nibble of byte 5 selects the probe type; 0x01 and 0x08 get their own
            // accepted Celsius window, and anything else falls to the wide 0 to 9999 window.
            typeData = (byte) (data[i*8+5] & 0x0f);
            boolean scale = ((byte) (data[i*8+5] & 0x80) == 0);
            switch (typeData){
                case 0x01:
                    minC = 3200;
                    maxC = 4390;
                    KiRef.SelectMode = KiRef.MODE.EAR.ordinal();
                    break;

                case 0x08:
                    minC = 2200;
                    maxC = 4330;
                    KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
                    break;

                case 0x0b:
                default:
                    minC = 0;
                    maxC = 10000;
                    KiRef.SelectMode = KiRef.MODE.OBJECT.ordinal();
                    break;
            }
            // the reading is taken as Celsius whatever the scale flag says
            if (isBigEnd) {
                // Example: byte 7 = 0x0E and byte 6 = 0x74 give 14*256+116 = 3700, read as 37.00
                // degrees.
                tempC = (data[i*8+7] & 0xff) * 256 + (data[i*8+6] & 0xff);
            } else {
                tempC = (data[i*8+6] & 0xff) * 256 + (data[i*8+7] & 0xff);
            }
            // Fahrenheit on the same hundredths scale: 3700*9/5+3200 = 9860; integer division
            // truncates before the offset is added.
            tempF = (tempC*9/5 + 3200);
            // Systolic and Diastolic carry tenths of Celsius and Fahrenheit, 370 and 986 for the
            // example, and these truncated values are what the duplicate check and the saved row
            // use.
            ProductRef.Systolic = tempC/10;
            ProductRef.Diastolic = tempF/10;

            Log.d(TAG, "TempF: " + tempF);
            Log.d(TAG, "MinC: " + minC);
            Log.d(TAG, "MaxC: " + maxC);
            Log.d(TAG, "isMultiple: " + isMultiple);
            Log.d(TAG, "scale: " + scale);
            Log.d(TAG, "Systolic: " + ProductRef.Systolic);
            Log.d(TAG, "Diastolic: " + ProductRef.Diastolic);
            Log.d(TAG, "isBigEnd: " + isBigEnd);

            boolean invalidDate = false;
            if (isMultiple) {
                // Resetting the day to 1 first keeps setMonth from rolling over, for example when
                // today is the 31st and the target month has 30 days.
                date.setDate(1);
                // Date.setYear counts from 1900, so adding 100 makes a year byte of n mean 2000 +
                // n.
                date.setYear((data[i*8+0] & 0xff) + 100);
                date.setMonth(((data[i*8+1] & 0xff) - 1));
                date.setDate((data[i*8+2] & 0xff));
                date.setHours(data[i*8+3] & 0xff);
                date.setMinutes(data[i*8+4] & 0xff);
                ProductRef.resultDate = sfDate.format(date);
                ProductRef.resultTime = sfTime.format(date);

                // The raw bytes are range-checked because Date is lenient and would already have
                // normalised, say, month 13 into the following year.
                boolean isMonthOver12 = ((data[i*8+1] & 0xff) > 12);
                boolean isDateOver31 = ((data[i*8+2] & 0xff) > 31);
                boolean isHourOver24 = ((data[i*8+3] & 0xff) > 23);
                boolean isMinOver60 = ((data[i*8+4] & 0xff) > 60);
                invalidDate = (isMonthOver12 || isDateOver31 || isHourOver24 || isMinOver60);
                // an out-of-range stamp is stored with the current time instead
                if (invalidDate) {
                    // The published date and time fall back to now only when the normalised stamp
                    // lies in the future.
                    if (dateNow.before(date)) {
                        ProductRef.resultDate = sfDate.format(dateNow);
                        ProductRef.resultTime = sfTime.format(dateNow);
                    }
                }
            }

            // isSave true means no insert: it stays true for an out-of-window temperature, when a
            // matching row already exists, and when the lookup throws.
            boolean isSave = true;
            if (tempC >= minC && tempC < maxC) {
                Log.d("KiFormat@", "success: "+i);
                try {
                    // The lookup database name joins the mode name and ProductRef.userId; rows
                    // match on timestamp, both derived values and the mode ordinal stored in the
                    // heartrate column.
                    DBConnection db = new DBConnection(EvvaVikActivity.activity, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString()+ ProductRef.userId);
                    SQLiteDatabase dbRead = db.getWritableDatabase();
                    Cursor cursor = dbRead.query("resultdata", null, "mydatetime=? and systonic=? and diastonic=? and heartrate=?",
                            new String[]{simpleDateFormat.format(date), String.valueOf(ProductRef.Systolic), String.valueOf(ProductRef.Diastolic), String.valueOf(KiRef.SelectMode)},
                            null, null, "mydatetime DESC , id DESC");
                    Log.d("KiFormat@", "getCount: " + cursor.getCount());
                    isSave = (cursor.getCount() != 0);
                    cursor.close();
                    dbRead.close();
                } catch (Exception e) {
                    Log.d("KiFormat@", "Exception: " + e);
                    isSave = true;
                }
            }
            Log.d("KiFormat@", "isSave: " + isSave);
            if (!isSave) {
                ContentValues cv = new ContentValues();
                cv.put("mydatetime", simpleDateFormat.format(invalidDate ? dateNow : date));
                cv.put("systonic", ProductRef.Systolic);
                cv.put("diastonic", ProductRef.Diastolic);
                cv.put("heartrate", KiRef.SelectMode);
                // RESULT_ID receives what queryKdDbThenSave returns, so after the loop it reflects
                // the last row written in this buffer.
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, cv, "ki_result_data_db_"+ KiRef.MODE.values()[KiRef.SelectMode].toString());
            }

            Log.d(TAG, "-----------------------------------------------------");
        }
        setValided(true);
    }

    /**
     * Same record walk as the three-argument constructor, but it always reads byte 6 as the high
     * byte, ignores the scale bit and skips the stamp range check. It publishes
     * ProductRef.resultDate and resultTime for every record, from the construction time when
     * isMultiple is false.
     */
    public KiFormat(byte[] data, boolean isMultiple) {
        Log.v(TAG, "Data " + Helper.getHexStr(data));
        if (data == null || data.length < 2) {
            setValided(false);
            return;
        }
        SimpleDateFormat sfDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sfTime = new SimpleDateFormat("HH:mm");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date date = new Date();
        int minC;
        int maxC;
        int tempC;
        int tempF;
        int typeData;
        int mod = data.length / 8;
        for (int i = 0; i < mod; i++) {
            typeData = (byte) (data[i*8+5] & 0x0f);
            switch (typeData){
                case 0x01:
                    minC = 3200;
                    maxC = 4390;
                    KiRef.SelectMode = KiRef.MODE.EAR.ordinal();
                    break;

                case 0x08:
                    minC = 2200;
                    maxC = 4330;
                    KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
                    break;

                case 0x0b:
                default:
                    minC = 0;
                    maxC = 10000;
                    KiRef.SelectMode = KiRef.MODE.OBJECT.ordinal();
                    break;
            }
            tempC = ((data[i*8+6] & 0xff) *256 + (data[i*8+7] & 0xff));
            tempF = (tempC*9/5 + 3200);
            ProductRef.Systolic = tempC/10;
            ProductRef.Diastolic = tempF/10;

            Log.d("KiFormat@", "TempC: " + tempC);
            Log.d("KiFormat@", "TempF: " + tempF);
            Log.d("KiFormat@", "MinC: " + minC);
            Log.d("KiFormat@", "MaxC: " + maxC);
            Log.d("KiFormat@", "isMultiple: " + isMultiple);

            if (isMultiple) {
                date.setDate(1);
                date.setYear((data[i*8+0] & 0xff) + 100);
                date.setMonth(((data[i*8+1] & 0xff) - 1));
                date.setDate((data[i*8+2] & 0xff));
                date.setHours(data[i*8+3] & 0xff);
                date.setMinutes(data[i*8+4] & 0xff);
            }
            ProductRef.resultDate = sfDate.format(date);
            ProductRef.resultTime = sfTime.format(date);

            boolean isSave = true;
            if (tempC >= minC && tempC < maxC) {
                Log.d("KiFormat@", "success: "+i);
                try {
                    DBConnection db = new DBConnection(EvvaVikActivity.activity, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString()+ ProductRef.userId);
                    SQLiteDatabase dbRead = db.getWritableDatabase();
                    Cursor cursor = dbRead.query("resultdata", null, "mydatetime=? and systonic=? and diastonic=? and heartrate=?",
                            new String[]{simpleDateFormat.format(date), String.valueOf(ProductRef.Systolic), String.valueOf(ProductRef.Diastolic), String.valueOf(KiRef.SelectMode)},
                            null, null, "mydatetime DESC , id DESC");
                    Log.d("KiFormat@", "getCount: " + cursor.getCount());
                    isSave = (cursor.getCount() != 0);
                    cursor.close();
                    dbRead.close();
                } catch (Exception e) {
                    Log.d("KiFormat@", "Exception: " + e);
                    isSave = true;
                }
            }
            Log.d("KiFormat@", "isSave: " + isSave);
            if (!isSave) {
                ContentValues cv = new ContentValues();
                // The stored timestamp is the same one the duplicate lookup used, so re-reading
                // identical records does not insert them twice.
                cv.put("mydatetime", simpleDateFormat.format(date));
                cv.put("systonic", ProductRef.Systolic);
                cv.put("diastonic", ProductRef.Diastolic);
                cv.put("heartrate", KiRef.SelectMode);
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, cv, "ki_result_data_db_"+ KiRef.MODE.values()[KiRef.SelectMode].toString());
            }

            Log.d("KiFormat@", "-----------------------------------------------------");
        }
        setValided(true);
    }

    /**
     * Parses a single packet: byte 0 must equal cmd, bytes 1-5 are year offset from 2000, month,
     * day, hour and minute, byte 6 packs flag fields, and bytes 7-8 hold the temperature high byte
     * first. A packet shorter than nine bytes throws ArrayIndexOutOfBoundsException.
     */
    public KiFormat(byte[] data, int cmd) {
        // A null array or a wrong command byte returns early with the object invalid and all
        // fields at 0.
        if (data == null || data[0] != cmd) {
            setValided(false);
            return;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        // dt holds unsigned copies so that 0xFF compares as 255 and the later shifts do not
        // sign-extend.
        int[] dt = new int[data.length];
        String tempstring = "";
        for (int i = 0; i < data.length; i++) {
            dt[i] = data[i] & 0xff;
            tempstring += String.format("%02x ", data[i]);
        }
        Log.v(TAG, "read data " + tempstring);
        // GregorianCalendar is lenient, so an out-of-range field rolls into the next unit instead
        // of throwing; it is built before the check below but used only when no field is 255.
        GregorianCalendar calendar = new GregorianCalendar(dt[1] + 2000, dt[2] - 1, dt[3], dt[4], dt[5]);
        Log.v(TAG, simpleDateFormat.format(calendar.getTime()));
        // A 255 in any date or time byte marks the stamp as unset, and the reading is dated with
        // the current clock.
        if (dt[1] == 255 || dt[2] == 255 || dt[3] == 255 || dt[4] == 255 || dt[5] == 255) {
            setMeasuredAt(System.currentTimeMillis());
        } else {
            setMeasuredAt(calendar.getTimeInMillis());
        }
        setValided(true);
        // Byte 6 layout: bit 7 unit, bits 6-5 data format, bit 4 digit, bits 3-0 type; for example
        // 0xA8 gives unit 1, format 1, digit 0 and type 8.
        setUnit((dt[6] & 0x80) >>> 7);
        setDataFormat((dt[6] & 0x60) >>> 5);
        setDigit((dt[6] & 0x10) >>> 4);
        setType(dt[6] & 0x0F);
        // The raw value is kept unscaled; bytes 0x0E and 0x74 give 3700.
        setTemperature((dt[7] << 8) + dt[8]);
        Log.d(TAG, "temp" + getTemperature());
        // Type values other than 0x01, 0x08 and 0x0B leave KiRef.SelectMode at whatever an earlier
        // decode set.
        switch (getType()){
            case 0x01:
                KiRef.SelectMode = KiRef.MODE.EAR.ordinal();
                break;

            case 0x08:
                KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
                break;

            case 0x0B:
                KiRef.SelectMode = KiRef.MODE.OBJECT.ordinal();
                break;
        }
    }

    public String getDateString() {
        return getDateFormat("yyyy-MM-dd");
    }

    public String getTimeString() {
        return getDateFormat("HH:mm");
    }

    public String getDateTimeString() {
        return getDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * Formats measuredAt in the default locale and time zone with a fresh SimpleDateFormat per
     * call, so no formatter state is shared between calls.
     */
    public String getDateFormat(String partten) {
        return new SimpleDateFormat(partten, Locale.getDefault()).format(getMeasuredAt());
    }

    public boolean isValided() {
        return this.isValided;
    }

    public void setValided(boolean valided) {
        this.isValided = valided;
    }

    public long getMeasuredAt() {
        return this.measuredAt;
    }

    public void setMeasuredAt(long time) {
        this.measuredAt = time;
    }

    public int getUnit() {
        return this.unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDigit() {
        return this.digit;
    }

    public void setDigit(int digit) {
        this.digit = digit;
    }

    public int getDataFormat() {
        return this.dataFormat;
    }

    public void setDataFormat(int dataFormat) {
        this.dataFormat = dataFormat;
    }

    public int getTemperature() {
        return this.temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * Hands the raw, unscaled temperature field to KiFunc.TempC2F.
     */
    public int getFahrenheit() {
        return KiFunc.TempC2F(getTemperature());
    }
}
