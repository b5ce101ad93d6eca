/*
 * Sets the device clock, then, while the BLE link is up, turns 20-byte frames left in
 * ProductRef.bleRecData into Ks4520Format objects. The worker loop hands over only frames whose
 * first byte is -95 or -93 and whose byte 6 is 'A'. isRepeat and the static counters and flags at
 * the end are shared across the process.
 */
package evvavik.com.bluetooth;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.Date;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.data.fromat.ks4520.Ks4520Format;
import evvavik.misc.RayCRC;

public class BLEKS4520Task extends AsyncTask {
    private Activity activity;
    private Messenger mServiceMessenger;
    private static final String TAG = "BLEKS4520Task";

    public BLEKS4520Task (Activity activity, Messenger mServiceMessenger) {
        this.activity = activity;
        this.mServiceMessenger = mServiceMessenger;
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "SetTime");
        Date date = new Date();
        int[] setTimeCmd = activity.getResources().getIntArray(R.array.UartSetTimeCmd);
        setTimeCmd[1] = date.getYear()-100+1;
        setTimeCmd[2] = date.getMonth()+1;
        setTimeCmd[3] = date.getDate();
        setTimeCmd[4] = date.getHours();
        setTimeCmd[5] = date.getMinutes();
        setTimeCmd[6] = date.getSeconds();
        setTimeCmd[7] = 0x0;
        UartCmd.Write(mServiceMessenger,  new RayCRC( (byte) 0x3, setTimeCmd).getCmd());
        // Pauses the UI thread 100 ms after the time frame is written.
        SystemClock.sleep(100);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        do {
            try {
                // Frames of other lengths are left in place, and the loop checks again without
                // sleeping.
                if(ProductRef.bleRecData != null && ProductRef.bleRecData.length == 20) {
                    byte[] buffer = ProductRef.bleRecData;
                    Log.d(TAG, "buffer: " + Helper.getHexStr(buffer));
                    if ((buffer[0] == -95 || buffer[0] == -93) && buffer[6] == (byte)'A'){
                        // The low four bits of byte 4. A value of 14 takes the four-argument
                        // constructor and leaves the frame in bleRecData, so the next pass 100 ms
                        // later sees the same buffer unless it has been replaced; every other
                        // value clears it after parsing.
                        byte iCount = (byte) (buffer[4] & 15);
                        if(iCount==14) {
                            new Ks4520Format(activity, mServiceMessenger, buffer, iCount);
                        }else {
                            new Ks4520Format(activity,mServiceMessenger,buffer);
                            ProductRef.bleRecData = null;
                        }
                    }
                    SystemClock.sleep(100);
                }
            }catch (Exception e){
                Log.d(TAG, "Exception: "+e);
                // Any exception also discards the current frame, so the same buffer is not handed
                // over again.
                ProductRef.bleRecData = null;
            }
        }while (ProductRef.bleConnected);
        return null;
    }
    @Override
    protected void onPostExecute(Object result) {
        Log.d(TAG, "onPostExecute");
    }
    /**
     * Returns true when the hex text of ksByte matches that of the previously stored array, then
     * stores ksByte, so each call compares with the one before it. The reference is kept, not
     * copied.
     */
    public static boolean isRepeat(byte[] ksByte) {
        String currentValue = Helper.getHexStr(ksByte);
        String perviousValue = Helper.getHexStr(checkByteArray);
        checkByteArray = ksByte;
        return  currentValue.equals(perviousValue);
    }
    public static byte[] checkByteArray = new byte[0];
    public static int Ks4520total = 0, Ks4520index = 0;
    public static boolean isKs4520Start = false, isKs4520Finish = false;
}
