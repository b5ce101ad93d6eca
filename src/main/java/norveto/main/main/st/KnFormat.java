/*
 * Decodes a record whose byte 0 must equal the command code and whose bytes 6, 7 and 8 go to
 * Systolic, Diastolic and rr. The date is the time the object was created. A null buffer or a
 * command mismatch leaves the object invalid. toString also publishes rr to the static
 * ProductRef.rr.
 */
package norveto.main.main.st;

import android.util.Log;

import java.io.Serializable;
import java.util.Date;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;

public class KnFormat implements Serializable {
    private static final String TAG = KnFormat.class.getSimpleName();
    private boolean IPD = false;
    private boolean isValided = false;
    private Date date = new Date();
    private int Systolic;
    private int Diastolic;
    private int Pulse;
    private int rr;

    public static final int CMD_NFC = 0x00;
    public static final int CMD_BLE = 0x02;

    public KnFormat(byte[] data, int cmd) {
        Log.v(TAG, "data " + Helper.getHexStr(data));

        if (data == null || cmd != data[0]) {
            setValided(false);
            return;
        }
        // Unsigned copies, so the thresholds in the setters compare 0..255 rather than negative
        // bytes.
        int buf[] = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            buf[i] = (data[i] & 0xff);
        }

        setSystolic(buf[6]);
        setDiastolic(buf[7]);
        setrr(buf[8]);

        setValided(true);
    }


    public KnFormat(byte[] data) {
        this(data, CMD_NFC);
    }

    public int getSystolic() {
        return Systolic;
    }

    public void setSystolic(int systolic) {
        // Values 0..49 are taken as having wrapped past 255: a byte of 30 becomes 286, so the
        // stored range is 50..305.
        if (systolic <=49)
            systolic = systolic + 256;
        Systolic = systolic;
    }

    public int getDiastolic() {
        return Diastolic;
    }

    public void setDiastolic(int diastolic) {
        // The wrap threshold here is 19: 10 becomes 266, giving a range of 20..275.
        if (diastolic <=19)
            diastolic = diastolic + 256;
        Diastolic = diastolic;
    }

    public int getrr() {
        return rr;
    }

    public void setrr(Integer brr) {
        this.rr = brr;
    }

    public boolean isIPD() {
        return IPD;
    }

    public void setIPD(int r) {
        // Only bit 7 counts: 0x85 gives true and 0x05 gives false.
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
        // Calling toString has the side effect of updating ProductRef.rr.
        ProductRef.rr = getrr();
        return "rr " + getrr() + "\n";
    }
}
