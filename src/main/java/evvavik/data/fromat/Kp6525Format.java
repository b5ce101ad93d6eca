/*
 * Decodes a buffer of 8-byte temperature records, choosing a decoder by a command byte given to
 * the constructor. For command 0x02 each record is read as a forehead reading with its own scale
 * flag honoured. Each reading is published through ProductRef's static fields and inserted into
 * the forehead results database unless an identical row already exists. The constructor stores the
 * buffer and flags in fields that the private decoder methods read, and those methods are called
 * only from it. isValid reports whether decoding ran to the end.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;

public class Kp6525Format {
    private static final String TAG = Kp6525Format.class.getSimpleName();

    private boolean isValid = false;
    private byte []data;
    private boolean isMultiple;
    private boolean isBigEnd;
    /**
     * The formatters are created without an explicit locale, so they use the device default.
     */
    private SimpleDateFormat sfDate = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sfTime = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public Kp6525Format(byte []data, boolean isMultiple, boolean isBigEnd, byte cmd) {
        this.isMultiple = isMultiple;
        this.isBigEnd = isBigEnd;
        this.data = data;

        // Fewer than eight bytes cannot hold one record, so the buffer is rejected before any
        // dispatch.
        if (data == null || data.length < 8) {
            setValid(false);
            return;
        }

        // Any command other than 0x02, 0x03 or 0x04 leaves the object invalid.
        switch (cmd){
            case 0x02:
                KiFormat();
                break;

            case 0x03:
                KpFormat();
                break;

            case 0x04:
                KgFormat();
                break;

            default:
                setValid(false);
                break;
        }
    }


    /**
     * The mode is fixed to FOREHEAD for every record, so the accepted window is 2200 to 4329
     * hundredths of a degree regardless of the type nibble.
     */
    private void KiFormat(){
        Date date = new Date();
        Date dateNow = new Date();
        int tempC;
        int tempF;
        int mod = (data.length / 8);
        KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();

        Log.d(TAG, "data: " + Helper.getHexStr(data));
        // This overrides the constructor's isBigEnd, so every record is read with byte 7 as the
        // high byte.
        isBigEnd = true;

        for (int i = 0; i < mod; i++) {
            // Bit 7 of byte 5 clear means the two bytes hold Celsius; set means they hold
            // Fahrenheit and Celsius is derived from it.
            boolean scale = ((byte) (data[i * 8 + 5] & 0x80)  == 0);


            if (isBigEnd) {
                if (scale) {
                    tempC = (data[i * 8 + 7] & 0xff) * 256 + (data[i * 8 + 6] & 0xff);
                    tempF = (tempC * 9 / 5 + 3200);

                } else {
                    tempF = (data[i * 8 + 7] & 0xff) * 256 + (data[i * 8 + 6] & 0xff);
                    // Example: a Fahrenheit value of 9860 gives (9860-3200)*5/9 = 3700, that is
                    // 37.00 degrees Celsius; integer division can drop a hundredth.
                    tempC = ((tempF - 3200) * 5 / 9);
                }
            } else {
                if (scale) {
                    tempC = (data[i * 8 + 6] & 0xff) * 256 + (data[i * 8 + 7] & 0xff);
                    tempF = (tempC * 9 / 5 + 3200);

                } else {
                    tempF = (data[i * 8 + 6] & 0xff) * 256 + (data[i * 8 + 7] & 0xff);
                    tempC = ((tempF - 3200) * 5 / 9);
                }
            }

            Log.d(TAG, "Scale: " + scale);
            Log.d(TAG, "isBigEnd: " + isBigEnd);
            Log.d(TAG, "TempC: " + tempC);
            Log.d(TAG, "TempF: " + tempF);
            ProductRef.Systolic = tempC/10;
            ProductRef.Diastolic = tempF/10;

            boolean invalidDate = false;
            if (isMultiple) {
                // Same stamp layout as KiFormat: the day is reset to 1 before setMonth to avoid
                // rollover, and the year byte is an offset from 2000.
                date.setDate(1);
                date.setYear((data[i * 8 + 0] & 0xff) + 100);
                date.setMonth((data[i * 8 + 1] & 0xff) - 1);
                date.setDate(data[i * 8 + 2] & 0xff);
                date.setHours(data[i * 8 + 3] & 0xff);
                date.setMinutes(data[i * 8 + 4] & 0xff);

                ProductRef.resultDate = sfDate.format(date);
                ProductRef.resultTime = sfTime.format(date);

                boolean isMonthOver12 = ((data[i * 8 + 1] & 0xff) > 12);
                boolean isDateOver31 = ((data[i * 8 + 2] & 0xff) > 31);
                boolean isHourOver24 = ((data[i * 8 + 3] & 0xff) > 23);
                // Minutes above 59 count as out of range here.
                boolean isMinOver60 = ((data[i * 8 + 4] & 0xff) > 59);
                invalidDate = (isMonthOver12 || isDateOver31 || isHourOver24 || isMinOver60);
                // an out-of-range stamp is stored with the current time instead
                if (invalidDate) {
                    if (dateNow.before(date)) {
                        ProductRef.resultDate = sfDate.format(dateNow);
                        ProductRef.resultTime = sfTime.format(dateNow);
                    }
                }
            }

            // True means no insert: an out-of-window temperature, an existing identical row, or a
            // failed lookup.
            boolean isSave = true;
            if (tempC >= 2200 && tempC < 4330) {
                Log.d(TAG, "success: " + i);
                try {
                    DBConnection db = new DBConnection(EvvaVikActivity.activity, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString()+ ProductRef.userId);
                    SQLiteDatabase dbRead = db.getWritableDatabase();
                    Cursor cursor = dbRead.query("resultdata", null, "mydatetime=? and systonic=? and diastonic=? and heartrate=?",
                            new String[]{simpleDateFormat.format(date), String.valueOf(ProductRef.Systolic), String.valueOf(ProductRef.Diastolic), String.valueOf(KiRef.SelectMode)},
                            null, null, "mydatetime DESC , id DESC");
                    Log.d(TAG, "getCount: " + cursor.getCount());
                    isSave = (cursor.getCount() != 0);
                    cursor.close();
                    dbRead.close();
                } catch (Exception e) {
                    Log.d(TAG, "Exception: " + e);
                    isSave = true;
                }
            }
            if (!isSave) {
                ContentValues cv = new ContentValues();
                cv.put("mydatetime", simpleDateFormat.format(invalidDate ? dateNow : date));
                cv.put("systonic", ProductRef.Systolic);
                cv.put("diastonic", ProductRef.Diastolic);
                cv.put("heartrate", KiRef.SelectMode);
                // RESULT_ID ends up holding the result of the last insert made from this buffer.
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, cv, "ki_result_data_db_"+ KiRef.MODE.values()[KiRef.SelectMode].toString());
            }
        }
        // Validity is set once the loop finishes, even if no record was saved.
        setValid(true);
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    private void KpFormat(){

    }

    private void KgFormat(){

    }

}
