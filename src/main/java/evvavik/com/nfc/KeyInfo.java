/*
 * Decodes a reply frame into a status, an error code, flag bits and a four-byte serial, and packs
 * a digit string into nibble pairs. The constructor routes the frame through setSataus and
 * setErr_code, which derive the boolean flags as a side effect. Calling the flag setters directly
 * can therefore leave them out of step with the stored codes. phoneId returns the device id, or a
 * random 15-digit id kept in shared preferences when none is available.
 */
package evvavik.com.nfc;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import evvavik.ou21010518.SharedPrefsUtil;

public class KeyInfo {

    private int[] Seria1Number;
    private int[] IMEINumber;
    private int sataus;
    private int err_code;
    private boolean hadInitialize,SPID_ERR,CmdSuccess,OTHER_ERR,PW_ERR;

    /**
     * Expects at least 9 bytes: status at 1, error code at 3 and serial at 5-8. A shorter frame
     * throws ArrayIndexOutOfBoundsException.
     */
    public KeyInfo(byte[] bb) {

        int tag[] = new int[4];
        int data[] = new int[bb.length];
        for (int i = 0; i < bb.length; i++) {
            // Masking puts each byte in 0-255, so 0x90 stays 144 rather than -112 and the bit
            // tests and serial comparison work.
            data[i] = bb[i] & 0xFF;
        }
        setSataus(data[1]);
        setErr_code(data[3]);
        System.arraycopy(data, 5, tag, 0, 4);
        setSeriaNumber(tag);

    }


    public int getSataus() {
        return sataus;
    }

    public void setSataus(int sataus) {
        this.sataus = sataus;
        setHadInitialize(sataus);
        System.out.println(String.format("sataus 0x%2x", sataus));
    }


    public int[] getSeria1Number() {
        return Seria1Number;
    }

    public void setSeriaNumber(int[] Seria1Number) {
        this.Seria1Number = Seria1Number;
    }

    public String getSeria1String() {
        String uid_info = "";
        // Only serials starting 0x15 0x90 are formatted; any other gives an empty string. For
        // example, {0x15,0x90,0x01,0x2a} gives "1590012a".
        if ((getSeria1Number()[0] == 0x15) && (getSeria1Number()[1] == 0x90))
        for (int i = 0; i < getSeria1Number().length; i++) {
            uid_info += String.format("%02x", getSeria1Number()[i]);
        }
        return uid_info;
    }



    /** The phone's IMEI: the id a lock keeps (block 48). Where the platform keeps it from apps, 15 digits made once stand for it. */
    public static String phoneId(Context context) {
        String imei = null;
        try {
            // getDeviceId throws SecurityException without phone-state permission; the catch
            // leaves imei null so the stored fallback is used.
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (imei == null) {
            // Math.random()*1e15 is below 1e15, so %015d always yields exactly 15 zero-padded
            // digits.
            imei = SharedPrefsUtil.getValue(context, "phone_id", String.format(Locale.US, "%015d", (long) (Math.random() * 1e15)));
            SharedPrefsUtil.putValue(context, "phone_id", imei);
        }
        return imei;
    }

    public int[] getIMEINumber() {
        return IMEINumber;
    }

    public void setIMEINumber(String IMEINumberStr) {
        char[] chars = IMEINumberStr.toCharArray();
        // An odd length gets one extra slot whose last digit fills only the high nibble, so "123"
        // gives {0x12, 0x30}.
        if (IMEINumberStr.length() % 2 == 0) {
            IMEINumber = new int[IMEINumberStr.length() / 2];
        } else {
            IMEINumber = new int[IMEINumberStr.length() / 2 + 1];
        }
        Log.d("NFCV", "setIMEINumber: " + IMEINumberStr);
        for (int i = 0; i < IMEINumber.length; i++) {
            try {
                if (((i * 2) + 1) < chars.length) {
                    IMEINumber[i] = Integer.valueOf("" + chars[i * 2]).intValue() * 16 + Integer.valueOf("" + chars[(i * 2) + 1]).intValue();
                } else {
                    IMEINumber[i] = Integer.valueOf("" + chars[i * 2]).intValue() * 16;
                }
            } catch (NumberFormatException e) {
            }
        }
    }


    public boolean isHadInitialize() {
        return hadInitialize;
    }

    public void setHadInitialize(int sataus) {
        // True exactly when bit 7 is set: 0x81 gives true, 0x01 gives false.
        this.hadInitialize = (sataus & 0x80) == 0x80;
    }

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
        System.out.println("err_code " + err_code);
        // Each flag tests one bit: 7 for success, 2 for SPID, 1 for password and 0 for other. For
        // example, 0x82 sets both CmdSuccess and PW_ERR; bits 3-6 are ignored.
        setCmdSuccess((err_code & 0x80) == 0x80);
        setSPID_ERR((err_code & 0x04) == 0x04);
        setPW_ERR((err_code & 0x02) == 0x02);
        setOTHER_ERR((err_code & 0x01) == 0x01);
    }


    public boolean isSPID_ERR() {
        return SPID_ERR;
    }

    public void setSPID_ERR(boolean SPID_ERR) {
        this.SPID_ERR = SPID_ERR;
    }

    public boolean isCmdSuccess() {
        return CmdSuccess;
    }

    public void setCmdSuccess(boolean cmdSuccess) {
        CmdSuccess = cmdSuccess;
    }

    public boolean isOTHER_ERR() {
        return OTHER_ERR;
    }

    public void setOTHER_ERR(boolean OTHER_ERR) {
        this.OTHER_ERR = OTHER_ERR;
    }

    public boolean isPW_ERR() {
        return PW_ERR;
    }

    public void setPW_ERR(boolean PW_ERR) {
        this.PW_ERR = PW_ERR;
    }

}
