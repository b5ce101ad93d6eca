/*
 * Decodes a 14- or 18-byte tag frame into a UID, a unit flag, a realtime/memory type flag and a
 * BCD temperature, and stamps it with the device's current time. The constructor first fixes the
 * UID length from the frame size, and every later offset is taken relative to that length.
 * Memory-mode readings on the wrong side of 5000 for their unit are zeroed. The date helpers
 * format the stored timestamp for display.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import evvavik.com.nfc.Helper;

//--------------------------------------------------------------------------------------------------
// class  Kd1471Format
//--------------------------------------------------------------------------------------------------
public class Kd1471Format {
    private static final String TAG = "Kd1471Format";

    // Status byte after the UID
    // UNIT 1 bit : 0->F, 1->C
    // TYPE 1 bit : 0->Realtime, 1->Memory
    private boolean mValided = false;

    /**
     * These values equal the single bits pulled from the status byte, so getUnit and getType
     * results can be compared with them directly.
     */
    public static final int UNIT_F = 0;
    public static final int UNIT_C = 1;
    public static final int TYPE_REALTIME = 0;
    public static final int TYPE_MEMORY = 1;

    /**
     * Stays null unless the frame is 18 bytes long, because setUidBytes copies only a 12-byte UID.
     */
    private byte[] mUidBytes = null;
    private int mUidLength = 0;
    // temperature unit : C(default) or F
    private int mUnit = UNIT_C;
    // temperature mode : realtime or memory mode
    private int mType = TYPE_REALTIME;
    private int mTemperature = 0;
    private Date mMeasuredAt;

    //----------------------------------------------------------------------------------------------
    // Kd1471Format
    //----------------------------------------------------------------------------------------------
    public Kd1471Format(byte[] bytes) {

        Log.v(TAG, "data " + Helper.getHexStr(bytes));

        // Only 14- and 18-byte frames with a leading zero byte are decoded; anything else returns
        // with mValided false and every field at its default.
        if (bytes == null || (bytes.length != 14 && bytes.length != 18) || bytes[0] != 0x00) {
            setValided(false);
            return;
        }

        // Six bytes are not UID: the leading zero, the status byte, two temperature bytes and two
        // trailing bytes that are never read. So a 14-byte frame has an 8-byte UID with the status
        // at index 9, and an 18-byte frame a 12-byte UID with the status at index 13.
        this.mUidLength = (bytes.length - 6);

        this.setUidBytes(bytes);

        // Bit 1 of the status byte gives the unit and bit 2 the type; bit 0 is left to
        // setTemperature as the leading digit.
        this.setUnit(((bytes[this.mUidLength + 1]) & 0x02) >> 1);
        this.setType(((bytes[this.mUidLength + 1]) & 0x04) >> 2);

        this.setTemperature(bytes);

        // The timestamp is the moment of parsing on this device, not a time carried in the frame.
        setMeasuredAt(new Date());

        // In memory mode a Celsius reading of 5000 or more, or a Fahrenheit reading of 5000 or
        // less, becomes 0; realtime readings are kept as parsed.
        if (1 == this.mType) {
            if (1 == this.mUnit) {
                // Unit = C
                this.mTemperature = (this.mTemperature < 5000)? this.mTemperature: 0;
            } else if (0 == this.mUnit) {
                // Unit = F
                this.mTemperature = (this.mTemperature > 5000)? this.mTemperature: 0;
            }
        }


        // Reached for both accepted lengths, including the 14-byte case where the UID stays null.
        setValided(true);
    }

    //----------------------------------------------------------------------------------------------
    // isValided
    //----------------------------------------------------------------------------------------------
    public boolean isValided() {
        return mValided;
    }

    private void setValided(boolean valided) {
        this.mValided = valided;
    }

    //----------------------------------------------------------------------------------------------
    // getUidBytes
    //----------------------------------------------------------------------------------------------
    public byte[] getUidBytes() {
        return this.mUidBytes;
    }

    private void setUidBytes(byte[] bytes) {

        // A 14-byte frame gives length 8, so it logs and stops here, leaving mUidBytes null.
        if (this.mUidLength != 12) {
            Log.e(TAG, "UID byte array length not equal 12");
            return;
        }

        this.mUidBytes = new byte[this.mUidLength];
        // Copying starts at index 1 to skip the leading zero byte.
        System.arraycopy(bytes, 1, this.mUidBytes, 0, this.mUidLength);

        Log.i(TAG, "setUidBytes " + Helper.getHexStr(this.mUidBytes));
    }

    //----------------------------------------------------------------------------------------------
    // getTemperature
    //----------------------------------------------------------------------------------------------
    public int getTemperature() {
        return mTemperature;
    }

    private void setTemperature(int temperature) {
        this.mTemperature = temperature;
    }

    //----------------------------------------------------------------------------------------------
    // BCD digits in the hex string are read back as a decimal number
    //----------------------------------------------------------------------------------------------
    private void setTemperature(byte[] bytes) {

        // Bit 0 of the status byte is the leading BCD digit, so values up to 19999 can be
        // expressed.
        int bit0And4 = bytes[this.mUidLength + 1] & 0x01;
        int high = bytes[this.mUidLength + 2] & 0xff;
        int low = bytes[this.mUidLength + 3] & 0xff;

        // Each part prints as two hex digits, so BCD bytes read back as decimal: status bit 1 with
        // 0x37 and 0x25 gives "013725", parsed as 13725.
        String temp = String.format("%02x", bit0And4) + String.format("%02x", high) + String.format("%02x", low);

        // A nibble above 9 puts a letter into the string, e.g. 0x3A gives "3a", which fails the
        // digit check and stores 0.
        if (temp.matches("^[0-9]+$")) {
            setTemperature(Integer.parseInt(temp, 10));
        } else {
            setTemperature(0);
        }

    }

    //----------------------------------------------------------------------------------------------
    // getMeasuredAt Date
    //----------------------------------------------------------------------------------------------
    public Date getMeasuredAt() {
        return mMeasuredAt;
    }

    private void setMeasuredAt(Date date) {
        mMeasuredAt = date;
    }

    //----------------------------------------------------------------------------------------------
    // getDateStr
    //----------------------------------------------------------------------------------------------
    public String getDateStr() {
        // Null only when the constructor rejected the frame before stamping it.
        if (getMeasuredAt() == null) return "";
        // A new formatter is built on each call in the default locale, so no SimpleDateFormat
        // instance is shared between calls.
        SimpleDateFormat df_date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df_date.format(getMeasuredAt());
    }

    //----------------------------------------------------------------------------------------------
    // getTimeStr()
    //----------------------------------------------------------------------------------------------
    public String getTimeStr() {
        if (getMeasuredAt() == null) return "";
        SimpleDateFormat df_time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return df_time.format(getMeasuredAt());
    }

    //----------------------------------------------------------------------------------------------
    // getDateTimeStr()
    //----------------------------------------------------------------------------------------------
    public String getDateTimeStr() {
        if (getMeasuredAt() == null) return "";
        SimpleDateFormat df_dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return df_dateTime.format(getMeasuredAt());
    }

    //----------------------------------------------------------------------------------------------
    // getType
    //----------------------------------------------------------------------------------------------
    public int getType() {
        return mType;
    }

    private void setType(int type) {
        this.mType = type;
    }

    //----------------------------------------------------------------------------------------------
    // getUnit
    //----------------------------------------------------------------------------------------------
    public int getUnit() {
        return mUnit;
    }

    private void setUnit(int unit) {
        this.mUnit = unit;
    }

    //----------------------------------------------------------------------------------------------
    // getUidLength
    //----------------------------------------------------------------------------------------------
    public int getUidLength() {
        return mUidLength;
    }
}
