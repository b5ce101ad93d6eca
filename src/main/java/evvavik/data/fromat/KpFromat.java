/*
 * Decodes blood-pressure readings from device byte packets into systolic, diastolic, pulse, an
 * irregular-pulse flag, a temperature value and a measurement time. The two cmd_type constructors
 * decode one record into the object and end by setting isValided, which callers read through
 * isValided() before trusting the getters; the pModel constructor differs only in its year rule.
 * The String constructor instead walks a batch of 8-byte records and skips any record already in
 * the resultdata table or out of range. It saves the rest through DBConnection and leaves the
 * latest saved reading in static ProductRef fields.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ou21010518.DBConnection;

public class KpFromat {
    private final static String TAG = KpFromat.class.getSimpleName();

    /**
     * Compared against the first packet byte by the cmd_type constructors; the one-argument
     * constructor passes 0, the same value as CMD_NFC.
     */
    public final static int CMD_NFC = 0;
    public final static int CMD_BLE = 2;

    private int Systolic; 		// 收縮壓
    private int Diastolic; 		// 舒張壓
    private int Pulse; 			// 脈搏
    private boolean IPD = false; 		// 心律不整
    /**
     * Set true only after the date and pressure checks pass in the cmd_type constructors; the
     * String constructor sets it true once the array has at least two bytes, whatever its records
     * hold.
     */
    private boolean isValided = false; 	// 正確資料不是資料
    private Date date = new Date(); 	// 量測時間
    private int temperature; 		//體溫
    /**
     * Set true by the three-argument constructor only; the other constructors leave it false.
     */
    public boolean runKP7020 = false; 		//7020

    /**
     * Byte 0 must equal cmd_type. Byte 1 holds the year, the low nibble of byte 2 the month, the
     * low five bits of bytes 3 and 4 the day and hour, and the low six bits of byte 5 the minute.
     * Bytes 6 to 8 hold systolic, diastolic and pulse, so at least 9 bytes are needed. A null
     * array leaves the object invalid, and any failed check returns early with isValided false and
     * the later fields unset.
     */
    public KpFromat(byte[] data, int cmd_type) {
        Log.v(TAG, "data " + Helper.getHexStr(data));
        if (data != null && data[0] == cmd_type) {
            // Bytes are widened to unsigned 0..255 so that masks and comparisons such as == 0xFF
            // work on the raw values rather than on negative Java bytes.
            int[] aa = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                aa[i] = data[i] & 0xFF;
            }

            // Starts at the current time, so the seconds and milliseconds of the decoded date come
            // from the moment of decoding, not from the packet.
            Calendar calendar = new GregorianCalendar();

            // Builds a 7-bit value from spare bits: the upper nibble of byte 2 gives bits 0..3 and
            // the top three bits of byte 3 give bits 4..6. For example, byte 2 = 0x35 and byte 3 =
            // 0x4A give 3 + 32 = 35, while the same two bytes also carry month 5 and day 10.
            int temperatureF = ((aa[2] & 0xF0) >> 4) + ((aa[3] & 0xE0) >> 1);


            // 0 年--------------------
            if (aa[1] == 0xFF) {
                calendar.set(Calendar.YEAR, 1999);
            } else {
                calendar.set(Calendar.YEAR, 2000 + aa[1]);
            }

            // 1 月---------------------
            int month = (aa[2] & 0x0F) - 1;
            if (month <= calendar.getActualMaximum(Calendar.MONTH) && month >= calendar.getActualMinimum(Calendar.MONTH)) {
                calendar.set(Calendar.MONTH, month);
            } else {
                Log.w(TAG, "量測時間的月不符合範圍 " + Helper.getHexStr(data));
                setValided(false);
                return;
            }

            // 2 日---------------------
            int day = aa[3] & 0x1F;
            // The day limit comes from the year and month already set, which is why the fields are
            // set in year, month, day order; day 29 passes for February 2012 but not for February
            // 2013, and day 0 fails.
            if (day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH) && day >= calendar.getActualMinimum(Calendar.DAY_OF_MONTH)) {
                calendar.set(Calendar.DAY_OF_MONTH, day);
            } else {
                Log.w(TAG, "量測時間的日不符合範圍 " + Helper.getHexStr(data));
                setValided(false);
                return;
            }

            // 3 時---------------------
            int hour = aa[4] & 0x1F;
            if (hour <= calendar.getActualMaximum(Calendar.HOUR_OF_DAY) && hour >= calendar.getActualMinimum(Calendar.HOUR_OF_DAY)) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
            } else {
                Log.w(TAG, "量測時間的時不符合範圍 " + Helper.getHexStr(data));
                setValided(false);
                return;
            }

            // 4 分---------------------
            int minute = aa[5] & 0x3F;
            if (minute <= calendar.getActualMaximum(Calendar.MINUTE) && minute >= calendar.getActualMinimum(Calendar.MINUTE)) {
                calendar.set(Calendar.MINUTE, minute);
            } else {
                Log.w(TAG, "量測時間的分不符合範圍 " + Helper.getHexStr(data));
                setValided(false);
                return;
            }
            setDate(calendar.getTime());

            // setIPD reads bit 7 of the minute byte, and systolic and diastolic pass through
            // setters that remap small raw values, so the check below sees the remapped numbers.
            setIPD(aa[5]);
            setSystolic(aa[6]);
            setDiastolic(aa[7]);
            setPulse(aa[8]);
            setTemperature(temperatureF);

            // A reading is accepted only when systolic and diastolic are 20..300, pulse is 40..200
            // and systolic is above diastolic; a raw systolic of 30 becomes 286 in setSystolic and
            // can still pass.
            if ((getSystolic() < 20) || (getSystolic() > 300) || (getDiastolic() < 20) || (getDiastolic() > 300) || (getPulse() < 40) || (getPulse() > 200) || (getSystolic() <= getDiastolic())) {
                Log.w(TAG, "血壓和心跳不符合範圍 " + Helper.getHexStr(data));
                Log.d("KPErr", "getSystolic:" + getSystolic());
                Log.d("KPErr", "getDiastolic:" + getDiastolic());
                Log.d("KPErr", "getPulse:" + getPulse());
                Log.d("KPErr", "--------------------------------------");
                setValided(false);
                return;
            }
            Log.d("KPErr", "------------------------------------------------------------");
            setValided(true);
        } else {
            setValided(false);
        }
    }

    /**
     * Decodes the same way as the two-argument constructor except for the year. When bytes 4..10
     * of pModel read "KP-7120", the year byte is an offset from 1999 with no 0xFF special case, so
     * 0x0B gives 2010; otherwise the usual rule applies. pModel must have at least 11 bytes
     * whenever data passes the first check.
     */
    public KpFromat(byte[] data, int cmd_type, byte[] pModel) {
        Log.v(TAG, "data " + Helper.getHexStr(data));
        this.runKP7020 = true;

        if (data != null && data[0] == cmd_type) {
            int[] aa = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                aa[i] = data[i] & 0xFF;
            }

            Calendar calendar = new GregorianCalendar();

            int temperatureF = ((aa[2] & 0xF0) >> 4) + ((aa[3] & 0xE0) >> 1);
            // Each comparison yields 1 or 0, and the &= chain keeps isK at 1 only if every one of
            // the seven characters matches.
            int isK = (pModel[4] == 'K') ? 1 : 0;
            isK &= (pModel[5] == 'P') ? 1 : 0;
            isK &= (pModel[6] == '-') ? 1 : 0;
            isK &= (pModel[7] == '7') ? 1 : 0;
            isK &= (pModel[8] == '1') ? 1 : 0;
            isK &= (pModel[9] == '2') ? 1 : 0;
            isK &= (pModel[10] == '0') ? 1 : 0;
            if (isK != 0) {
                calendar.set(Calendar.YEAR, 1999 + aa[1]);
            } else if (aa[1] == 0xFF) {
                calendar.set(Calendar.YEAR, 1999);
            } else {
                calendar.set(Calendar.YEAR, 2000 + aa[1]);
            }
            Log.d(TAG, "data.year = " + calendar.get(Calendar.YEAR));

            // 1 月---------------------
            int month = (aa[2] & 0x0F) - 1;
            if (month <= calendar.getActualMaximum(Calendar.MONTH) && month >= calendar.getActualMinimum(Calendar.MONTH)) {
                calendar.set(Calendar.MONTH, month);
            } else {
                Log.w(TAG, "量測時間的月不符合範圍 " + Helper.getHexStr(data));
                setValided(false);
                return;
            }

            // 2 日---------------------
            int day = aa[3] & 0x1F;
            if (day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH) && day >= calendar.getActualMinimum(Calendar.DAY_OF_MONTH)) {
                calendar.set(Calendar.DAY_OF_MONTH, day);
            } else {
                Log.w(TAG, "量測時間的日不符合範圍 " + Helper.getHexStr(data));
                setValided(false);
                return;
            }

            // 3 時---------------------
            int hour = aa[4] & 0x1F;
            if (hour <= calendar.getActualMaximum(Calendar.HOUR_OF_DAY) && hour >= calendar.getActualMinimum(Calendar.HOUR_OF_DAY)) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
            } else {
                Log.w(TAG, "量測時間的時不符合範圍 " + Helper.getHexStr(data));
                setValided(false);
                return;
            }

            // 4 分---------------------
            int minute = aa[5] & 0x3F;
            if (minute <= calendar.getActualMaximum(Calendar.MINUTE) && minute >= calendar.getActualMinimum(Calendar.MINUTE)) {
                calendar.set(Calendar.MINUTE, minute);
            } else {
                Log.w(TAG, "量測時間的分不符合範圍 " + Helper.getHexStr(data));
                setValided(false);
                return;
            }
            setDate(calendar.getTime());

            setIPD(aa[5]);
            setSystolic(aa[6]);
            setDiastolic(aa[7]);
            setPulse(aa[8]);
            setTemperature(temperatureF);

            if ((getSystolic() < 20) || (getSystolic() > 300) || (getDiastolic() < 20) || (getDiastolic() > 300) || (getPulse() < 40) || (getPulse() > 200) || (getSystolic() <= getDiastolic())) {
                Log.w(TAG, "血壓和心跳不符合範圍 " + Helper.getHexStr(data));
                Log.d("KPErr", "getSystolic:" + getSystolic());
                Log.d("KPErr", "getDiastolic:" + getDiastolic());
                Log.d("KPErr", "getPulse:" + getPulse());
                Log.d("KPErr", "--------------------------------------");
                setValided(false);
                return;
            }
            Log.d("KPErr", "------------------------------------------------------------");
            setValided(true);
        } else {
            setValided(false);
        }
    }

    /**
     * Decodes a batch of 8-byte records and writes each new, in-range one to the resultdata table,
     * while the object's own measurement fields stay at their defaults; setErr is used only in the
     * log line. In each record, byte 0 is the year offset from 2000, byte 1 the month in its low
     * nibble and byte 2 the day in its low five bits. Byte 3 is the hour with bit 7 as the Afib
     * flag, byte 4 the minute with bit 7 as the irregular-pulse flag, and bytes 5..7 are systolic,
     * diastolic and pulse.
     */
    public KpFromat(byte[] data, String setErr) {
        Log.v(TAG, setErr + ", data " + Helper.getHexStr(data));
        if (data == null || data.length < 2) {
            setValided(false);
            return;
        }
        // Only whole records are read: a 20-byte array gives 2 records and its last 4 bytes are
        // ignored, and 2..7 bytes give none.
        int CMD_NFC_BLE_index = data.length / 8;

        String[] datePattern = {"yyyy-MM-dd"};
        DateFormat format2 = new SimpleDateFormat(datePattern[0]);

        String[] timePattern = {"HH:mm"};
        DateFormat format3 = new SimpleDateFormat(timePattern[0]);

        String[] dateTimePattern = {"yyyy-MM-dd HH:mm"};
        // This minute-precision text is used both for the duplicate lookup and for the saved
        // mydatetime, so both must keep the same pattern for matches to be found.
        DateFormat format = new SimpleDateFormat(dateTimePattern[0]);

        // One Date is reused for every record, so the fields not set below (seconds, milliseconds)
        // come from the time of construction.
        Date date = new Date();

        setValided(true);

        for (int i = 0; i < CMD_NFC_BLE_index; i++) {
            Log.d("KPCount", "count: " + i);

            int year = data[i * 8] & 0xFF;
            // The day is forced to 1 before the year and month change so that a current day such
            // as 31 cannot roll the date into the next month when the target month is shorter; the
            // real day is set after the month.
            date.setDate(1);
            // Date.setYear counts from 1900, so adding 100 turns a year byte of 10 into 2010.
            date.setYear(year + 100);

            int month = data[i * 8 + 1] & 0xF;
            date.setMonth(month - 1);

            int day = data[i * 8 + 2] & 0x1F;
            date.setDate(day);

            int hour = data[i * 8 + 3] & 0x7F;
            date.setHours(hour);

            int minute = data[i * 8 + 4] & 0x7F;
            date.setMinutes(minute);

            // temperature: upper 3 bits of the day byte and upper nibble of the month byte
            int temperatureK = (((data[i * 8 + 2] & 0xFF) >> 5) * 256 + (data[i * 8 + 1] & 0xFF)) >> 4;
            // The signed byte is shifted before masking, so a set bit 7 gives -1 and & 0x01 turns
            // it into 1, while a clear bit gives 0; the Afib flag on the hour byte is read the
            // same way.
            int ipdFlag = data[i * 8 + 4] >> 7;
            boolean isIPD = ((ipdFlag & 0x01) == 1) ? true : false;
            boolean isAfib = ((data[i * 8 + 3] >> 7 & 0x01) == 1) ? true : false;

            // The flags of the last record are published to ProductRef whether or not that record
            // is later saved.
            if (i == CMD_NFC_BLE_index - 1) {
                ProductRef.IPD = isIPD;
                ProductRef.AFIB = isAfib;
            }

            boolean skipSave = false;

            // Looks for an identical stored row (same minute, pressures, pulse and packed flags)
            // so that re-reading the same device memory does not save records twice; any
            // exception, such as the database failing to open, also skips saving this record.
            try {
                DBConnection dbConnection = new DBConnection(EvvaVikActivity.activity, "result_data_db_");
                SQLiteDatabase bpDb = dbConnection.getWritableDatabase();
                Cursor cursor = null;
                // Values above 31 also join the match; a month byte of 0x35 and a day byte of 0x4A
                // give (2*256 + 53) >> 4 = 35, so temperature 35 and haveTemperature 1 must also
                // match.
                if (temperatureK > 31) {
                    // ipd packs the flags as Afib 8 plus irregular pulse 1, so both set gives 9,
                    // the same value that is saved below.
                    String[] selectArgs = {format.format(date), String.valueOf(data[i * 8 + 5] & 0xFF), String.valueOf(data[i * 8 + 6] & 0xFF), String.valueOf(data[i * 8 + 7] & 0xFF), String.valueOf((isAfib ? 8 : 0) | (isIPD ? 1 : 0)), String.valueOf(temperatureK), String.valueOf(1)};
                    cursor = bpDb.query("resultdata", null, "mydatetime=? and systonic=? and diastonic=? and heartrate=? and ipd=? and temperature=? and haveTemperature=?", selectArgs,
                            null, null, "mydatetime DESC , id DESC");
                } else {
                    String[] selectArgs = {format.format(date), String.valueOf(data[i * 8 + 5] & 0xFF), String.valueOf(data[i * 8 + 6] & 0xFF), String.valueOf(data[i * 8 + 7] & 0xFF), String.valueOf((isAfib ? 8 : 0) | (isIPD ? 1 : 0))};
                    cursor = bpDb.query("resultdata", null, "mydatetime=? and systonic=? and diastonic=? and heartrate=? and ipd=?", selectArgs,
                            null, null, "mydatetime DESC , id DESC");

                    Log.d("KpFromat@", "getCount: " + cursor.getCount());
                    Log.d("KpFromat@", "format: " + format.format(date));
                }

                // At least one matching row marks the record as already stored.
                if (cursor.getCount() != 0) {
                    skipSave = true;
                }

                cursor.close();
                bpDb.close();
            } catch (Exception e) {
                Log.d("KpFromat@", "Exception: " + e);
                skipSave = true;
            }

            int systolic = data[i * 8 + 5] & 0xFF;
            int diastolic = data[i * 8 + 6] & 0xFF;
            int pulse = data[i * 8 + 7] & 0xFF;

            Log.d("KP_EvvaVik", "isIPD: " + isIPD);
            Log.d("KP_EvvaVik", "isAfib: " + isAfib);
            Log.d("KP_EvvaVik", "Sys: " + systolic);
            Log.d("KP_EvvaVik", "Dia: " + diastolic);
            Log.d("KP_EvvaVik", "Heart: " + pulse);
            Log.d("KP_EvvaVik", "--------------------------------------");

            // Applies the same range rule as the single-record constructors, but to the raw bytes
            // without the 256 remapping of the setters, and a failure only skips this record
            // instead of marking the object invalid.
            if ((systolic < 20) || (systolic > 300) || (diastolic < 20) || (diastolic > 300) || (pulse < 40) || (pulse > 200) || (systolic <= diastolic)) {
                Log.w(TAG, "血壓和心跳不符合範圍 " + Helper.getHexStr(data));
                Log.d("KPErr", "getSystolic:" + getSystolic());
                Log.d("KPErr", "getDiastolic:" + getDiastolic());
                Log.d("KPErr", "getPulse:" + getPulse());
                Log.d("KPErr", "--------------------------------------");

                skipSave = true;
            }

            if (!skipSave) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("mydatetime", format.format(date));
                contentValues.put("systonic", Integer.valueOf(systolic));
                contentValues.put("diastonic", Integer.valueOf(diastolic));
                contentValues.put("heartrate", Integer.valueOf(pulse));

                if (isIPD) {
                    contentValues.put("ipd", Integer.valueOf(1));
                } else {
                    contentValues.put("ipd", Integer.valueOf(0));
                }

                if (isAfib) {
                    contentValues.put("ipd", Integer.valueOf(8 | (isIPD ? 1 : 0)));
                } else {
                    contentValues.put("ipd", Integer.valueOf(isIPD ? 1 : 0));
                }

                // Only values above 31 set the temperature columns and ProductRef.temperatureF;
                // otherwise the row is saved without them.
                if (temperatureK > 31) {
                    ProductRef.temperatureF = temperatureK;

                    contentValues.put("temperature", Integer.valueOf(temperatureK));
                    contentValues.put("haveTemperature", Integer.valueOf(1));
                }

                // The last record's values and its date and time text go to ProductRef only when
                // that record is actually saved.
                if (i == CMD_NFC_BLE_index - 1) {
                    ProductRef.Systolic = data[i * 8 + 5] & 0xFF;
                    ProductRef.Diastolic = data[i * 8 + 6] & 0xFF;
                    ProductRef.Pulse = data[i * 8 + 7] & 0xFF;

                    ProductRef.resultDate = format2.format(date);
                    ProductRef.resultTime = format3.format(date);
                }

                // Each saved record overwrites RESULT_ID, so after the loop it holds the result of
                // the last save.
                ProductRef.RESULT_ID = DBConnection.queryDbThenSave(EvvaVikActivity.activity, contentValues, "result_data_db_");
            }
        }
    }

    /**
     * Single-record decode that expects a first byte of 0.
     */
    public KpFromat(byte[] data) {
        this(data, 0);
    }

    public int getSystolic() {
        return this.Systolic;
    }

    public void setSystolic(int systolic) {
        // Raw values of 49 or less are taken as wrapped past 255 and get 256 added, so 10 becomes
        // 266; values of 50..255 are kept.
        Systolic = (systolic > 49) ? systolic : 256 + systolic;
    }

    public int getDiastolic() {
        return this.Diastolic;
    }

    public void setDiastolic(int diastolic) {
        // Same wrap rule with a threshold of 19: raw values of 0..19 become 256..275.
        Diastolic = (diastolic > 19) ? diastolic : 256 + diastolic;
    }

    public int getPulse() {
        return this.Pulse;
    }

    public void setPulse(int pulse) {
        Pulse = pulse;
    }

    public boolean isIPD() {
        return IPD;
    }

    public void setIPD(int ipd) {
        // True when bit 7 of the passed value is set; the constructors pass the minute byte, so
        // 0x9E gives true and minute 30.
        IPD = (ipd & 0x80) == 0x80;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isValided() {
        return this.isValided;
    }

    public void setValided(boolean isValided) {
        this.isValided = isValided;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
