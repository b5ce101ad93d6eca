/*
 * Sets the meter's clock when started and then, while the BLE link stays up, polls the shared
 * receive buffer once a second. onPreExecute sends the time frame from the UI thread before
 * doInBackground starts. The loop only logs and clears 20-byte frames whose byte 6 is 'A', and it
 * logs any exception without leaving the loop.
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
import evvavik.misc.RayCRC;

public class BLEKP7860Task extends AsyncTask {
    private Activity activity;
    private Messenger mServiceMessenger;
    private static final String TAG = "BLEKP7860Task";
    public BLEKP7860Task (Activity activity, Messenger mServiceMessenger) {
        this.activity = activity;
        this.mServiceMessenger = mServiceMessenger;
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "SetTime");
        Date date = new Date();
        int[] setTimeCmd = activity.getResources().getIntArray(R.array.UartSetTimeCmd);
        // Date.getYear counts from 1900, so subtracting 100 and adding 1 gives years since 2000
        // plus one; getMonth counts from zero, hence the +1.
        setTimeCmd[1] = date.getYear()-100+1;
        setTimeCmd[2] = date.getMonth()+1;
        setTimeCmd[3] = date.getDate();
        setTimeCmd[4] = date.getHours();
        setTimeCmd[5] = date.getMinutes();
        setTimeCmd[6] = date.getSeconds();
        setTimeCmd[7] = 0x0;
        UartCmd.Write(mServiceMessenger,  new RayCRC( (byte) 0x3, setTimeCmd).getCmd());
    }

    @Override
    protected Object doInBackground(Object[] params) {
        do {
            try {
                if(ProductRef.bleRecData != null && ProductRef.bleRecData.length == 20 && ProductRef.bleRecData[6] == (byte)'A') {
                    Log.d(TAG, ProductRef.bleConnected +" bleRecData: "+ Helper.getHexStr(ProductRef.bleRecData));
                    ProductRef.bleRecData = null;
                }
                SystemClock.sleep(1000);
                Log.d(TAG, ""+ProductRef.bleDevice.getName());
            }catch (Exception e){
                Log.d(TAG, "Exception: "+e);
            }
        }while (ProductRef.bleConnected);
        return null;
    }
    @Override
    protected void onPostExecute(Object result) {
        Log.d(TAG, "onPostExecute");
    }
}
