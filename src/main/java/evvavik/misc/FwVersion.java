/*
 * Logs the firmware bytes and keeps one flag, scaleUnit, which is true when the top bit of byte 2
 * is set (for example 0x85); the array needs at least 3 bytes.
 */
package evvavik.misc;

import android.util.Log;

import evvavik.com.nfc.Helper;

public class FwVersion {
    boolean scaleUnit;

    public FwVersion(byte[] fw) {

        Log.d("BBT", "FwVersion: "+Helper.getHexStr(fw));

        setScaleUnit((fw[2] & 0x80) == 0x80);
    }

    public boolean isScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(boolean scaleUnit) {
        this.scaleUnit = scaleUnit;
    }
}
