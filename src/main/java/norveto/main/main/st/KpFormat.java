/*
 * Decodes and checks one measurement record. Byte 0 must equal the command code, bytes 1 to 5 give
 * the date and time, and bytes 6 to 8 give systolic, diastolic and pulse. The date fields are
 * checked one by one against GregorianCalendar limits, and then the readings against fixed ranges.
 * Any failure logs the record as hex and returns with isValided false, possibly after some fields
 * were already set. toString copies the three readings into static ProductRef fields.
 */
package norveto.main.main.st;

import android.util.Log;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;

public class KpFormat implements Serializable {
    private boolean IPD = false;
    private static final String TAG = KpFormat.class.getSimpleName();
    private boolean isValided = false;
    private Date date = new Date();
    private int Systolic;
    private int Diastolic;
    private int Pulse;

    public static final int CMD_NFC = 0x00;
    public static final int CMD_BLE = 0x02;

    public KpFormat(byte[] data, int cmd) {
        Log.v(TAG, "data " + Helper.getHexStr(data));

        if (data == null || cmd != data[0]) {
            setValided(false);
            return;
        }
        int buf[] = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            buf[i] = (data[i] & 0xff);
        }
        // checking value range
        GregorianCalendar gc = new GregorianCalendar();
        if (buf[1] == 0xff) {
            // A year byte of 0xFF is mapped to 1999 rather than 2254.
            gc.set(GregorianCalendar.YEAR, 1999);
        } else {
            gc.set(GregorianCalendar.YEAR, buf[1] + 2000);
        }

        // Only the low nibble is the month, converted to 0-based: 0x03 gives 2 (March), while
        // nibbles 0 and 13 to 15 fall outside 0..11 and are rejected.
        int mm = (buf[2] & 0x0F) - 1;
        if (mm > gc.getActualMaximum(GregorianCalendar.MONTH)
                || mm < gc.getActualMinimum(GregorianCalendar.MONTH)) {
            Log.w(TAG, "量測時間的月不符合範圍 " + Helper.getHexStr(data));
            setValided(false);
            return;
        }

        gc.set(GregorianCalendar.MONTH, mm);

        // The low 5 bits are the day, checked against the real month length of the year and month
        // already set, so 30 February fails; this is why year and month must be set first.
        int dd = (buf[3] & 0x1F);

        if (dd > gc.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)
                || dd < gc.getActualMinimum(GregorianCalendar.DAY_OF_MONTH)) {
            Log.w(TAG, "量測時間的日不符合範圍 " + Helper.getHexStr(data));
            setValided(false);
            return;
        }
        gc.set(GregorianCalendar.DAY_OF_MONTH, dd);

        // The whole byte is the hour and must be 0..23.
        if (buf[4] > gc.getActualMaximum(GregorianCalendar.HOUR_OF_DAY)
                || buf[4] < gc.getActualMinimum(GregorianCalendar.HOUR_OF_DAY)) {
            Log.w(TAG, "量測時間的時不符合範圍 " + Helper.getHexStr(data));
            setValided(false);
            return;
        }
        gc.set(GregorianCalendar.HOUR_OF_DAY, buf[4]);

        // The low 7 bits are the minute; bit 7 is the IPD flag read by setIPD below.
        if ((buf[5] & 0x7F) > gc.getActualMaximum(GregorianCalendar.MINUTE)
                || (buf[5] & 0x7F) < gc.getActualMinimum(GregorianCalendar.MINUTE)) {
            Log.w(TAG, "量測時間的分不符合範圍 " + Helper.getHexStr(data));
            setValided(false);
            return;
        }
        gc.set(GregorianCalendar.MINUTE, buf[5] & 0x7F);

        setDate(gc.getTime());

        setIPD(buf[5]);
        // setSystolic's wrap runs before the range check: a byte of 10 becomes 266 and passes.
        setSystolic(buf[6]);

        setDiastolic(buf[7]);
        setPulse(buf[8]);

        // Accepts systolic and diastolic of 20..300, pulse of 40..200, and systolic strictly above
        // diastolic.
        if (getSystolic() < 20 || getSystolic() > 300
                || getDiastolic() < 20 || getDiastolic() > 300
                || getPulse() < 40 || getPulse() > 200
                || getSystolic() <= getDiastolic()
                ) {

            Log.w(TAG, "血壓和心跳不符合範圍 " + Helper.getHexStr(data));
            setValided(false);
            return;
        }

        setValided(true);
    }


    public KpFormat(byte[] data) {
        this(data, CMD_NFC);
    }

    public int getSystolic() {
        return Systolic;
    }

    public void setSystolic(int systolic) {
        // Values up to 49 are read as past 255: 40 becomes 296.
        if (systolic <=49)
            systolic = systolic + 256;
        Systolic = systolic;
    }

    public int getDiastolic() {
        return Diastolic;
    }

    public void setDiastolic(int diastolic) {
        // Diastolic wraps at 19 or below: 5 becomes 261.
        if (diastolic <=19)
            diastolic = diastolic + 256;
        Diastolic = diastolic;
    }

    public int getPulse() {
        return Pulse;
    }

    public void setPulse(int bpm) {
        this.Pulse = bpm;
    }

    public boolean isIPD() {
        return IPD;
    }

    public void setIPD(int r) {
        this.IPD = (r & 0x80) == 0x80;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean isValided) {
        this.isValided = isValided;
    }

    @Override
    public String toString() {
        // Reading the string updates ProductRef.Systolic, Diastolic and Pulse as a side effect.
        ProductRef.Systolic = getSystolic();
        ProductRef.Diastolic = getDiastolic();
        ProductRef.Pulse = getPulse();
        return "SYS " + getSystolic() + "\n" + "DIA " + getDiastolic() + "\n" + "PLUS " + getPulse() + "\n";
    }
}
