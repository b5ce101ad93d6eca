/*
 * Decodes raw measurement bytes into a date, a 16-bit reading and flag bits held in this object's
 * fields; each constructor handles one byte layout, and the getters expose the result. Most
 * layouts share a nine-byte record: byte 0 is a status that must match for the record to be valid,
 * bytes 1–5 hold year, month, day, hour and minute, byte 6 packs type, unit, format and digital
 * flags, and bytes 7–8 hold the reading, whose byte order varies by constructor. Some constructors
 * also read or write static fields of ProductRef, and the multi-record constructor writes to a
 * SQLite table, so construction has side effects beyond this object.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import evvavik.PID;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.EPromInfo;

public class KdFormat {
    private static final String TAG = KdFormat.class.getSimpleName();

    /**
     * Defaults to the construction time; constructors that parse a date replace it through
     * setDate, while the multi-record and two-byte constructors leave it unchanged.
     */
    private Date date = new Date();
    /**
     * Stays false unless a constructor passes its status and reading checks.
     */
    private boolean isValided = false;
    private boolean isNegative = false;
    private boolean isDigtal = true;
    /**
     * No constructor sets this; it changes only through setMeasuredAt.
     */
    private long measuredAt;
    /**
     * Raw reading assembled from two bytes with no scaling, so it ranges over 0–65535, or 0–32767
     * where a sign or type bit is masked off.
     */
    private int temperature = 0;
    /**
     * In most layouts this is the low nibble of byte 6 (0–15); in the two-byte layout it is a
     * single top bit (0 or 1).
     */
    private int type = 0;
    private boolean unitC = false;
    /*
     * temperature data format
     * */
    private int dataFormat = 0;
    /**
     * Set from bit 7 of byte 5, which shares that byte with the minute value.
     */
    private boolean withoutDate;

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean valided) {
        this.isValided = valided;
    }

    public int getTemperature() {
        return temperature;
    }

    public long getMeasuredAt() {
        return measuredAt;
    }

    public void setMeasuredAt(long measuredAt) {
        this.measuredAt = measuredAt;
    }

    /**
     * Stores the value unchanged whichever unit flag is set.
     */
    public void setTemperature(int temperature) {
        if (unitC) {
            this.temperature = temperature;
        } else {
            this.temperature = temperature;
        }
    }

    public boolean isUnitC() {
        return unitC;
    }

    public void setUnitC(boolean unitC) {
        this.unitC = unitC;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(int dataFormat) {
        this.dataFormat = dataFormat;
    }

    public boolean isDigtal() {
        return isDigtal;
    }

    public void setDigtal(boolean isDigtal) {
        this.isDigtal = isDigtal;
    }

    public boolean isWithoutDate() {
        return withoutDate;
    }

    public void setWithoutDate(boolean withoutDate) {
        this.withoutDate = withoutDate;
    }

    public void setNegative(boolean isNegative) {
        this.isNegative = isNegative;
    }

    public boolean isNegative() {
        return isNegative;
    }

    /**
     * Parses a nine-byte record whose status byte must be 2; the reading is little-endian in bytes
     * 7 and 8.
     */
    public KdFormat(byte[] temp, boolean old) {
        // A null array yields an invalid object with every other field left at its default.
        if (temp == null) {
            setValided(false);
            return;
        }
        // Widens each signed byte to 0–255 so values 0x80–0xFF compare and multiply as unsigned;
        // at least nine bytes are needed, or the indexing below throws.
        int[] mybuf = new int[temp.length];
        for (int i = 0; i < temp.length; i++) {
            mybuf[i] = ((temp[i]) & 0xff);
        }
        System.out.println("*******1 " + Arrays.toString(mybuf));
        Date date = new Date();
        // A year byte of 0xFF marks a missing date, so the construction time is kept. Date.setYear
        // counts from 1900, so adding 100 makes the byte a count of years after 2000, and the
        // month byte is 1-based while Date months are 0-based.
        if (mybuf[1] != 0xff) {
            date.setDate(1);
            date.setYear(mybuf[1] + 100);
            date.setMonth(mybuf[2] - 1);
            date.setDate(mybuf[3]);
            date.setHours(mybuf[4]);
            // Bit 7 of byte 5 is the without-date flag, so only the low seven bits are the minute.
            date.setMinutes(mybuf[5] & 0x7f);
            date.setSeconds(0);
        }
        // Byte 6 packs bits 0–3 as type, bit 4 set for non-digital, bits 5–6 as data format (0–3)
        // and bit 7 set when the unit is not C; for example, 0x25 gives type 5, digital, format 1
        // and unitC true.
        setType(mybuf[6] & 0XF);
        setUnitC(!(((mybuf[6] & 0x80) == 0x80)));
        setDataFormat((mybuf[6] & 0X60) >> 5);
        setDigtal(!((mybuf[6] & 0x10) == 0X10));
        setWithoutDate((mybuf[5] & 0x80) == 0x80);
        setDate(date);
        // Both reading bytes 0, or both 255, means no reading, and this outranks the status byte;
        // otherwise the record is valid only when byte 0 is 2.
        if (mybuf[7] == mybuf[8] && (mybuf[8] == 0 || mybuf[8] == 255)) {
            setValided(false);
        } else {
            if (mybuf[0] != 2) {
                setValided(false);
            } else {
                setValided(true);
            }
        }
        // Byte 8 is the high byte, so bytes 7=0x72 and 8=0x01 give 1*256+114 = 370.
        setTemperature(mybuf[8] * 256 + mybuf[7]);
    }

    /**
     * Accepts only the type string "KD-2105"; any other type, or a null array, returns an invalid
     * object. The type is compared first, so a null type throws before the array is checked.
     */
    public KdFormat(byte[] temp, String type) {

        if (!type.equals("KD-2105")) {
            setValided(false);
            return;
        }

        if (temp == null) {
            setValided(false);
            return;
        }

        int[] mybuf = new int[temp.length];
        for (int i = 0; i < temp.length; i++) {
            mybuf[i] = ((temp[i]) & 0xff);
        }

        System.out.println("******* " + Arrays.toString(mybuf));

        Date date = new Date();
        if (mybuf[1] != 0xff) {
            date.setDate(1);
            date.setYear(mybuf[1] + 100);
            date.setMonth(mybuf[2] - 1);
            date.setDate(mybuf[3]);
            date.setHours(mybuf[4]);
            date.setMinutes(mybuf[5] & 0x7f);
            date.setSeconds(0);
        }
        setType(mybuf[6] & 0XF);
        setUnitC(!(((mybuf[6] & 0x80) == 0x80)));
        setDataFormat((mybuf[6] & 0X60) >> 5);
        setDigtal(!((mybuf[6] & 0x10) == 0X10));
        setWithoutDate((mybuf[5] & 0x80) == 0x80);
        setDate(date);
        // Bit 7 of byte 7 is a sign flag and not part of the magnitude.
        if ((mybuf[7] & 0x80) == 0x80) {
            setNegative(true);
        } else {
            setNegative(false);
        }
        // The no-reading test compares the raw bytes, so the sign bit still counts toward the 255
        // check.
        if (mybuf[7] == mybuf[8] && (mybuf[8] == 0 || mybuf[8] == 255)) {
            setValided(false);
        } else {
            if (mybuf[0] != 2) {
                setValided(false);
            } else {
                setValided(true);
            }
        }
        // Here byte 7 is the high byte with its sign bit cleared, so bytes 7=0x81 and 8=0x2C give
        // negative with 1*256+44 = 300.
        setTemperature((mybuf[7] & 0x7F) * 256 + mybuf[8]);
    }

    // Parses 8-byte records, stores each converted value pair in the database if not already saved
    public KdFormat(byte[] temp, boolean withDate, KdRef.MODE mode, boolean bigEndian) {
        Log.v(TAG, "Data " + Helper.getHexStr(temp));
        // Fewer than two bytes is invalid. Only whole 8-byte records are read, so trailing bytes
        // are ignored, and 2–7 bytes give zero records yet still end valid.
        if (temp == null || temp.length < 2) {
            setValided(false);
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // One Date is reused across records: with withDate each record overwrites its fields, and
        // without it every record is stamped with the construction time.
        Date date = new Date();
        // Each record holds year, month, day, hour and minute in bytes 0–4, flags in byte 5 and
        // the value in bytes 6–7, high byte first when bigEndian.
        int records = temp.length / 8;
        for (int r = 0; r < records; r++) {
            int offset = r * 8;
            int value;
            if (bigEndian) {
                value = (temp[offset + 6] & 0xff) * 256 + (temp[offset + 7] & 0xff);
            } else {
                value = (temp[offset + 7] & 0xff) * 256 + (temp[offset + 6] & 0xff);
            }
            byte flags = (byte) (temp[offset + 5] & 0xff);
            byte scale = (byte) (flags >> 4 & 1);
            // If flag bits 5–6 are nonzero, value becomes round(value*5/9) and secondary becomes
            // the original value plus 320 (3200 when bit 4 is set), so 986 gives 548 and 1306;
            // otherwise value is kept and secondary is round(value*9/5)+320, so 370 gives 986.
            int secondary;
            if ((byte) (flags >> 5 & 3) != 0) {
                int converted = Math.round(value * 5 / 9.0F);
                secondary = value + (scale == 1 ? 10 : 1) * 320;
                value = converted;
            } else {
                secondary = Math.round(value * 9 / 5.0F) + (scale == 1 ? 10 : 1) * 320;
            }
            // Both results are divided by ten with integer division into shared static fields, so
            // 548 and 1306 become 54 and 130, and after the loop these fields hold the last
            // record's values.
            ProductRef.Systolic = value / 10;
            ProductRef.Diastolic = secondary / 10;
            Log.d("KdFormat", "Helper:" + Helper.getHexStr(temp));
            Log.d("KdFormat", "ProductRef.Systolic:" + ProductRef.Systolic);
            Log.d("KdFormat", "ProductRef.Diastolic:" + ProductRef.Diastolic);
            if (withDate) {
                date.setDate(1);
                date.setYear((temp[offset] & 0xff) + 100);
                date.setMonth((temp[offset + 1] & 0xff) - 1);
                date.setDate(temp[offset + 2] & 0xff);
                date.setHours(temp[offset + 3] & 0xff);
                date.setMinutes(temp[offset + 4] & 0xff);
            }
            // The display date and time fields are likewise overwritten for each record.
            ProductRef.resultDate = dateFormat.format(date);
            ProductRef.resultTime = timeFormat.format(date);
            boolean isSaved;
            // A fresh connection to the per-user database (database name plus userId) is opened
            // for each record to look for a row with the same minute-level timestamp and both
            // values; a matching row means the record is skipped.
            try {
                SQLiteDatabase db = new DBConnection(EvvaVikActivity.activity,
                        KdRef.getDatabaseName() + ProductRef.userId).getWritableDatabase();
                String[] args = new String[]{
                        dateTimeFormat.format(date),
                        String.valueOf(ProductRef.Systolic),
                        String.valueOf(ProductRef.Diastolic)
                };
                Cursor cursor = db.query("resultdata", null,
                        "mydatetime=? and systonic=? and diastonic=?", args, null, null, "mydatetime DESC , id DESC");
                Log.d("KdFormat@", "getCount: " + cursor.getCount());
                isSaved = cursor.getCount() != 0;
                cursor.close();
                db.close();
            } catch (Exception e) {
                Log.d("KdFormat@", "Exception: " + e);
                isSaved = true;
            }
            Log.d("NFCACurry", "isSave: " + isSaved);
            Log.d("NFCACurry", "type: " + mode.ordinal());
            Log.d("NFCACurry", "getDatabaseName: " + KdRef.getDatabaseName());
            // Only unmatched records are inserted; RESULT_ID takes the return of queryKdDbThenSave
            // on each insert, so it reflects the last inserted record.
            if (!isSaved) {
                ContentValues values = new ContentValues();
                values.put("mydatetime", dateTimeFormat.format(date));
                values.put("systonic", Integer.valueOf(ProductRef.Systolic));
                values.put("diastonic", Integer.valueOf(ProductRef.Diastolic));
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, values,
                        KdRef.getDatabaseName());
            }
            Log.d("KdFormat@", "-----------------------------------------------------");
        }
        // Reached for every array of two or more bytes, whether or not anything was saved.
        setValided(true);
    }

    /**
     * Parses a nine-byte record whose status byte must be 0; there is no null check, so a null
     * array throws.
     */
    public KdFormat(byte[] temp) {
        Log.d("KdFormat", "data: " + Helper.getHexStr(temp));
        int[] mybuf = new int[temp.length];
        for (int i = 0; i < temp.length; i++) {
            mybuf[i] = (temp[i]) & 0xff;
            System.out.println(i + " " + mybuf[i]);
        }
        Log.d("KdFormat", "buf: " + Helper.getIntArrStr(mybuf));

        // The date is always built from bytes 1–5, with no 0xFF missing-date check.
        Date date = new Date();
        date.setDate(1);
        date.setYear(mybuf[1] + 100);
        date.setMonth(mybuf[2] - 1);
        date.setDate(mybuf[3]);
        date.setHours(mybuf[4]);
        date.setMinutes(mybuf[5] & 127);
        setType(mybuf[6] & 0XF);
        setUnitC(((mybuf[6] & 0x80) == 0));
        setDataFormat((mybuf[6] & 0X60) >> 5);
        setDigtal(!((mybuf[6] & 0x10) == 0X10));
        setWithoutDate((mybuf[5] & 0x80) == 0x80);

        if (mybuf[7] == mybuf[8] && (mybuf[8] == 0 || mybuf[8] == 255)) {
            setValided(false);
        } else {
            if (mybuf[0] != 0) {
                setValided(false);
            } else {
                setValided(true);
            }
        }
        System.out.println("ndef ");
        // When ProductRef.ndef is "225", the parsed date is replaced by the current time, byte 7
        // becomes the high byte, the selected product type is set to KD and the object is forced
        // valid whatever the checks above found; otherwise the parsed date is used and byte 8 is
        // the high byte.
        if (ProductRef.ndef.equals("225")) {
            ProductRef.select_type = PID.KD.ordinal();
            setDate(new Date(System.currentTimeMillis()));
            setTemperature(mybuf[7] * 256 + mybuf[8]);
            setValided(true);
        } else {
            setDate(date);
            setTemperature(mybuf[8] * 256 + mybuf[7]);
        }
    }

    /**
     * Uses the same status-0 layout as the single-array form, except the unit flag comes from bit
     * 7 of byte 2 of temp2, which must have at least three bytes.
     */
    public KdFormat(byte[] _temp, byte[] temp2) {
        int[] mybuf = new int[_temp.length];
        for (int i = 0; i < _temp.length; i++) {
            mybuf[i] = (_temp[i]) & 0xff;
            System.out.println("KdFormat: buf[" + i + "] = " + mybuf[i]);
        }

        int[] mybuflh = new int[temp2.length];
        for (int i = 0; i < temp2.length; i++) {
            mybuflh[i] = (temp2[i]) & 0xff;
            System.out.println("KdFormat: buflh[" + i + "] = " + mybuflh[i]);
        }

        int bufLength = mybuf.length;
        int buflhLength = mybuflh.length;

        System.out.println("KdFormat: buf.length = " + bufLength + ", buflh.length = " + buflhLength);

        // A clear bit 7 in temp2[2] means unitC; byte 6 of the first record still supplies format,
        // digital flag and type.
        setUnitC(!((mybuflh[2] & 0x80) == 0x80));
        setDataFormat((mybuf[6] & 0X60) >> 5);
        setDigtal(!((mybuf[6] & 0x10) == 0X10));

        Date date = new Date();
        date.setDate(1);
        date.setYear(mybuf[1] + 100);
        date.setMonth(mybuf[2] - 1);
        date.setDate(mybuf[3]);
        date.setHours(mybuf[4]);
        date.setMinutes(mybuf[5] & 127);
        System.out.println("KdFormat: date = " + date);

        setType(mybuf[6] & 0XF);

        setWithoutDate((mybuf[5] & 0x80) == 0x80);

        if (mybuf[7] == mybuf[8] && (mybuf[8] == 0 || mybuf[8] == 255)) {
            setValided(false);
        } else {
            if (mybuf[0] != 0) {
                setValided(false);
            } else {
                setValided(true);
            }
        }
        System.out.println("KdFormat: ndef ");
        // Same ndef branch as the single-array form: "225" forces the current date, byte 7 as the
        // high byte and a valid result.
        if (ProductRef.ndef.equals("225")) {
            ProductRef.select_type = PID.KD.ordinal();
            setDate(new Date(System.currentTimeMillis()));
            setTemperature(mybuf[7] * 256 + mybuf[8]);
            setValided(true);
        } else {
            System.out.println("KdFormat: ndef is not equal to 225");
            setDate(date);
            setTemperature(mybuf[8] * 256 + mybuf[7]);
        }
    }

    /**
     * Like the two-array form, but both reading byte orders are swapped.
     */
    public KdFormat(byte[] _temp, byte[] temp2, int format) {
        int[] mybuf = new int[_temp.length];
        for (int i = 0; i < _temp.length; i++) {
            mybuf[i] = (_temp[i]) & 0xff;
            System.out.println("KdFormat2202: buf[" + i + "] = " + mybuf[i]);
        }

        int[] mybuflh = new int[temp2.length];
        for (int i = 0; i < temp2.length; i++) {
            mybuflh[i] = (temp2[i]) & 0xff;
            System.out.println("KdFormat: buflh[" + i + "] = " + mybuflh[i]);
        }

        if (mybuflh[2] == 225) {
            mybuflh[2] = 146;
        }

        setUnitC((mybuflh[2] & 0x80) == 0);
        setDataFormat((mybuf[6] & 0X60) >> 5);
        setDigtal(!((mybuf[6] & 0x10) == 0X10));

        Date date = new Date();
        date.setDate(1);
        date.setYear(mybuf[1] + 100);
        date.setMonth(mybuf[2] - 1);
        date.setDate(mybuf[3]);
        date.setHours(mybuf[4]);
        date.setMinutes(mybuf[5] & 127);

        setType(mybuf[6] & 0XF);

        setWithoutDate((mybuf[5] & 0x80) == 0x80);

        // The no-reading test is symmetric, so the swapped operand order changes nothing.
        if (mybuf[8] == mybuf[7] && (mybuf[7] == 0 || mybuf[7] == 255)) {
            setValided(false);
        } else {
            if (mybuf[0] != 0) {
                setValided(false);
            } else {
                setValided(true);
            }
        }
        System.out.println("ndef ");
        // With ndef "225", byte 8 is the high byte and the object is forced valid; otherwise byte
        // 7 is, so bytes 7=0x01 and 8=0x72 give 370.
        if (ProductRef.ndef.equals("225")) {
            ProductRef.select_type = PID.KD.ordinal();
            setDate(new Date(System.currentTimeMillis()));
            setTemperature(mybuf[8] * 256 + mybuf[7]);
            setValided(true);
        } else {
            setDate(date);
            setTemperature(mybuf[7] * 256 + mybuf[8]);
        }
    }

    /**
     * Reads a two-byte little-endian value from bytes 0–1, or from bytes 1–2 when exactly three
     * bytes are given; the top bit of the high byte becomes the type (0 or 1) and the other 15
     * bits the reading. Both reading bytes 0, or both 255, means no reading (invalid), as in the
     * other layouts.
     */
    public KdFormat(byte[] temp, int format) {
        int[] mybuf = new int[temp.length];
        for (int i = 0; i < temp.length; i++) {
            mybuf[i] = (temp[i]) & 0xff;
        }
        // For example, [0x00, 0x72, 0x81] gives type 1 and reading 1*256+114 = 370; fewer than two
        // bytes throws.
        if (temp.length == 3) {
            setType(mybuf[2] >> 7 & 1);
            setTemperature((mybuf[2] & 0x7f) * 256 + mybuf[1]);
            setValided(!(mybuf[1] == mybuf[2] && (mybuf[2] == 0 || mybuf[2] == 255)));
        } else {
            setType(mybuf[1] >> 7 & 1);
            setTemperature((mybuf[1] & 0x7f) * 256 + mybuf[0]);
            setValided(!(mybuf[0] == mybuf[1] && (mybuf[1] == 0 || mybuf[1] == 255)));
        }
    }

    /**
     * Parses a status-0 nine-byte record whose reading byte order is chosen by
     * eprom.isBigEndian().
     */
    public KdFormat(byte[] _temp, EPromInfo eprom) {
        int[] mybuf = new int[_temp.length];
        for (int i = 0; i < _temp.length; i++) {
            mybuf[i] = (_temp[i]) & 0xFF;
            System.out.println(i + " " + mybuf[i]);
        }

        Date date = new Date();
        date.setDate(1);
        date.setYear(mybuf[1] + 100);
        date.setMonth(mybuf[2] - 1);
        date.setDate(mybuf[3]);
        date.setHours(mybuf[4]);
        date.setMinutes(mybuf[5] & 127);
        setType(mybuf[6] & 0XF);
        setUnitC(!((mybuf[6] & 0x80) == 0x80));
        setDataFormat((mybuf[6] & 0X60) >> 5);
        setDigtal(!((mybuf[6] & 0x10) == 0X10));
        setWithoutDate((mybuf[5] & 0x80) == 0x80);
        if (mybuf[7] == mybuf[8] && (mybuf[8] == 0 || mybuf[8] == 255)) {
            setValided(false);
        } else {
            if (mybuf[0] != 0) {
                setValided(false);
            } else {
                setValided(true);
            }
        }
        System.out.println("ndef ");
        // A year byte of 0 or 255 is taken as no stored date, so the current time is used and the
        // selected product type is set to KD; this runs after the validity check and does not
        // change isValided.
        if (mybuf[1] != 0 && mybuf[1] != 255) {
            setDate(date);
        } else {
            ProductRef.select_type = PID.KD.ordinal();
            setDate(new Date(System.currentTimeMillis()));
        }
        // Big-endian puts byte 7 high, so bytes 7=0x01 and 8=0x72 give 370; little-endian reads
        // the same bytes as 0x7201 = 29185.
        if (eprom.isBigEndian()) {
            setTemperature(mybuf[7] * 256 + mybuf[8]);
        } else {
            setTemperature(mybuf[8] * 256 + mybuf[7]);
        }


    }
}
