/*
 * Decodes one raw temperature record. Byte 0 must equal the expected command code, bytes 1 to 5
 * hold year-since-2000, month, day, hour and minute, byte 6 packs four bit fields, and bytes 7 and
 * 8 hold a big-endian reading. On a null buffer or a wrong command byte the object stays invalid,
 * with all fields at their defaults. Storing the temperature also copies it into the static
 * ProductRef.Systolic.
 */
package norveto.main.main.st;

import android.util.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import evvavik.com.mainpage.ProductRef;

public class KdFormatdcc implements Serializable {
    private static final String TAG = KdFormatdcc.class.getSimpleName();
    private boolean isValided;
    private long measuredAt;
    private int unit;
    private int type;
    private int digit;
    private int dataFormat;
    private int temperature;





    /**
     * Compared against byte 0; the one-argument constructor expects CMD_NFC.
     */
    public static final int CMD_NFC = 0x00;
    public static final int CMD_BLE = 0x02;

    public KdFormatdcc(byte[] data) {
        this(data, CMD_NFC);
    }


    public KdFormatdcc(byte[] data, int cmd) {
        // An invalid object keeps measuredAt 0 and temperature 0, so callers must check isValided
        // first.
        if (data == null || cmd != data[0]) {
            setValided(false);
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

        int buf[] = new int[data.length];
        String hexStr_buf = "";
        for (int i = 0; i < data.length; i++) {
            // Masking gives unsigned 0..255 values, so the 0xFF checks and the arithmetic below do
            // not see negative bytes.
            buf[i] = (data[i] & 0xff);
            hexStr_buf += String.format("%02x ", data[i]);
        }
        Log.v(TAG, "read data " + hexStr_buf);
        // Adds 2000 to the year and turns the 1-based month into Calendar's 0-based month; the
        // seconds field is left at 0.
        GregorianCalendar gc = new GregorianCalendar(buf[1] + 2000, buf[2] - 1, buf[3], buf[4], buf[5]);
        Log.v(TAG, sdf.format(gc.getTime()));
        // a 0xFF date field means the device sent no time, so use the current time
        if (buf[1] == 0xFF || buf[2] == 0xFF || buf[3] == 0xFF || buf[4] == 0xFF || buf[5] == 0xFF) {
            setMeasuredAt(System.currentTimeMillis());
        } else {
            setMeasuredAt(gc.getTimeInMillis());
        }

        setValided(true);
        // Byte 6 layout: bit 7 is unit, bits 6-5 are data format, bit 4 is digit, bits 3-0 are
        // type. For example, 0x95 gives unit 1, format 0, digit 1, type 5.
        setUnit((buf[6] & 0x80) >>> 7);
        setDataFormat((buf[6] & 0x60) >>> 5);
        setDigit((buf[6] & 0x10) >>> 4);
        setType(buf[6] & 0x0f);
        // Big-endian: bytes 0x0E 0x74 give 3700.
        setTemperature((buf[7] << 8) + buf[8]);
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

    public String getDateFormat(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(getMeasuredAt());

    }
    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean isValided) {
        this.isValided = isValided;
    }

    public long getMeasuredAt() {
        return measuredAt;
    }

    public void setMeasuredAt(long measuredAt) {
        this.measuredAt = measuredAt;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDigit() {
        return digit;
    }

    public void setDigit(int digit) {
        this.digit = digit;
    }

    public int getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(int dataFormat) {
        this.dataFormat = dataFormat;
    }

    public int getTemperature() {
        return temperature;
    }

    // Celsius to be stored internally
    public void setTemperature(int temperature) {

        // Integer division drops the last digit: 3700 is stored as 370, a value in tenths that
        // toString divides again (37.0).
        this.temperature = temperature/10;

        ProductRef.Systolic = this.temperature;
    }

    public int getFahrenheit() {
        // Works in tenths: 370 * 9 / 5 + 320 = 986, that is, 98.6.
        return (getTemperature() * 9 / 5 + 320);
    }


    @Override
    public String toString() {
        return "溫度" + getTemperature() / 10F;
    }
}
