/*
 * Decodes a frame of five big-endian 16-bit temperature readings (current, high, low, history
 * high, history low) into scaled integers. The frame is marked valid only when all five values
 * fall in one fixed band. The constructor does all the work, and the setters overwrite values
 * without re-checking validity.
 */
package evvavik.data.fromat;

import android.util.Log;

import evvavik.com.nfc.Helper;

//--------------------------------------------------------------------------------------------------
// class Kd1290Format
//--------------------------------------------------------------------------------------------------
public class Kd1290Format {
    private static final String TAG = "Kd1290Format";

    /**
     * Starts false and is set true only by the constructor's final range check, so an early return
     * or any out-of-range reading leaves it false.
     */
    private boolean isVailed = false;

    //----------------------------------------------------------------------------------------------
    // constructor
    //----------------------------------------------------------------------------------------------
    public Kd1290Format(byte[] bytes) {
        Log.i(TAG, Helper.getHexStr(bytes));

        // A frame must start with a zero byte and hold at least 13 bytes, though only indexes 1 to
        // 10 are read.
        if (bytes == null || bytes[0] != 0x00 || bytes.length < 13){
            setVailed(false);
            return;
        }

        // Masking with 0xff turns each signed byte into 0..255, so the pairs below combine without
        // sign extension.
        int[] byte_arry = new int[bytes.length];
        for(int i=0; i<bytes.length; i++) {
            byte_arry[i] = bytes[i] & 0xff;
        }

        // Each pair forms r = hi*256+lo and is stored as (r*9/5+3200)*10 with integer division;
        // e.g. 0x0E,0x74 gives r=3700, then 6660, then 9860, stored as 98600.
        mRealTemp = ((byte_arry[1]*256+byte_arry[2])*9/5+3200)*10;
        mHighTemp = ((byte_arry[3]*256+byte_arry[4])*9/5+3200)*10;
        mLowTemp = ((byte_arry[5]*256+byte_arry[6])*9/5+3200)*10;
        mHistoryHighTemp = ((byte_arry[7]*256+byte_arry[8])*9/5+3200)*10;
        mHistoryLowTemp = ((byte_arry[9]*256+byte_arry[10])*9/5+3200)*10;


        // The band accepts raw values 945 to 5056: r=944 gives 8496/5=1699 and 48990, which fails,
        // while r=5057 gives 9102 and 123020.
        if (mRealTemp <= 123000 && mRealTemp >= 49000 &&
                mHighTemp <= 123000 && mHighTemp >= 49000 &&
                mHistoryHighTemp <= 123000 && mHistoryHighTemp >= 49000 &&
                mLowTemp <= 123000 && mLowTemp >= 49000 &&
                mHistoryLowTemp <= 123000 && mHistoryLowTemp >= 49000) {
            setVailed(true);
        }
    }

    //----------------------------------------------------------------------------------------------
    // isVailed
    //----------------------------------------------------------------------------------------------
    public boolean isVailed() {
        return isVailed;
    }

    public void setVailed(boolean vaild) {
        isVailed = vaild;
    }

    private int mLowTemp;
    private int mHighTemp;
    private int mHistoryLowTemp;
    private int mHistoryHighTemp;
    private int mRealTemp;

    public int getLowTemp() {
        return mLowTemp;
    }

    public void setLowTemp(int mLowTemp) {
        this.mLowTemp = mLowTemp;
    }

    public int getHighTemp() {
        return mHighTemp;
    }

    public void setHighTemp(int mHighTemp) {
        this.mHighTemp = mHighTemp;
    }

    public int getRealTemp() {
        return mRealTemp;
    }

    public void setRealTemp(int mRealTemp) {
        this.mRealTemp = mRealTemp;
    }

    public int getHistoryLowTemp() {
        return mHistoryLowTemp;
    }

    public void setHistoryLowTemp(int mHistoryLowTemp) {
        this.mHistoryLowTemp = mHistoryLowTemp;
    }

    public int getHistoryHighTemp() {
        return mHistoryHighTemp;
    }

    public void setHistoryHighTemp(int mHistoryHighTemp) {
        this.mHistoryHighTemp = mHistoryHighTemp;
    }
}
