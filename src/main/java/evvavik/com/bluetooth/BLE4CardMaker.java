/*
 * Runs a card-writing exchange through I2CCmd and a Messenger. A command built by InitFormat is
 * written to address 0x54, and device status is polled with four-byte reads from 0x68 and finally
 * from 0x48. InitMode sends command 0x10. Write sends 0x09 and polls until the device reports
 * completion, publishing progress stages to a BLE4STRealtimeTask1 along the way. Every wait is a
 * blocking SystemClock.sleep, adding up to seconds, so these calls block their thread.
 */
package evvavik.com.bluetooth;

import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import evvavik.NFCV;
import evvavik.com.nfc.Helper;
import evvavik.data.fromat.InitFormat;

public class BLE4CardMaker {
    private static final String TAG = BLE4CardMaker.class.getSimpleName();
    /**
     * Write stores its argument here, possibly null, and checks it before each publish; the
     * InitMode parameter of the same name shadows this field and never sets it.
     */
    static BLE4STRealtimeTask1 task = null;
    /**
     * Uses the task argument without a null check and blocks 500 ms after the write before
     * returning.
     */
    public static void InitMode(Messenger mMessenger, BLE4STRealtimeTask1 task) {
        InitFormat.setCmd((byte) 0x10);
        InitFormat.setStatus();

        task.publishMassage((byte) evvavik.NFCV.MAKE_CARD_PREPARE.ordinal());
        byte[] mData = InitFormat.getData();
        I2CCmd.Write(mMessenger, 0x54, mData);
        SystemClock.sleep(500);
        Log.i("Hospital 2"," write 10");
    }

    public static boolean Write(Messenger mMessenger, BLE4STRealtimeTask1 realtimeTask) {
        int count = 0;
        byte[] tmpResult;

        task = realtimeTask;

        //send initialize command
        InitFormat.setCmd((byte) 0x09);
        InitFormat.setStatus();
        byte[] mData = InitFormat.getData();
        I2CCmd.Write(mMessenger, 0x54, mData);
        tmpResult = I2CCmd.Read(mMessenger, 0x68, 4);

        // A null first result, or any other exception while indexing it, lands in the catch and
        // fails the write. While byte 4 stays 0x0A, the loop re-reads at most 10 times, 500 ms
        // apart.
        try {
            System.out.println(tmpResult[0] + " " + tmpResult[1] + " " + tmpResult[2] + " " + tmpResult[3] + " " + tmpResult[4]);
            count = 0;
            while((tmpResult[4]== (byte) 0x0A) && (count < 10)) {
                tmpResult = I2CCmd.Read(mMessenger, 0x68, 4);
                Log.i("Hospital 2","disConnect ==  ");
                count++;
                SystemClock.sleep(500);
            }
        } catch (Exception e) {
            return false;
        }
        // Reaching 10 fails even if the tenth re-read has just cleared 0x0A, because the loop
        // exits on the count before that result is checked.
        if (count >= 10 )
            return false;

        Log.i("Hospital 2","--- INITIALIZE 1 == " + tmpResult[4] );
        if(tmpResult[4]!=(byte)0x05)
            SystemClock.sleep(5000);

        // Null reads, 0x05 and unknown statuses all share this counter, so the 21st of them in any
        // mix returns false; 0x85 never increments it, so a device that keeps reporting 0x85 is
        // polled without limit.
        count = 0;
        while(true) {
            tmpResult = I2CCmd.Read(mMessenger, 0x68, 4);
            if (tmpResult == null) {
                SystemClock.sleep(500);
                count++;
                if (count > 20)
                    return false;
                continue;
            }
            // The mask makes the byte non-negative so it can match case 0x85; unmasked, 0x85 would
            // be a negative int.
            int status = tmpResult[4] & 0xFF;
            switch (status) {
                case 0x00:
                    SystemClock.sleep(500);
                    int rc;
                    // Reads 0x48 at most four times (rc 0 to 3), pausing 100 ms before each retry;
                    // the break leaves this for loop, not the switch, and success then depends on
                    // byte 3 being 0x80.
                    for(rc=0;;rc++) {
                        if (rc > 0) SystemClock.sleep(100);
                        if (rc > 3) {
                            /* give up after repeated status read failures */
                            Log.e(TAG, "Read Status fail: retry count "+rc);
                            if (tmpResult != null)
                                Log.e(TAG, Helper.getHexStr(tmpResult));
                            return false;
                        }

                        tmpResult = I2CCmd.Read(mMessenger, 0x48, 4);
                        if (tmpResult == null) continue;
                        if (tmpResult[0]==2) {
                            if (tmpResult[1] != (byte) 0xFF) break; /* it is OK now */
                        }
                    }
                    Log.i("Hospital 2","--- == " + String.format("%2X", tmpResult[3]));
                    Log.i(TAG,"RESULT" + Helper.getHexStr(tmpResult));
                    return (tmpResult[3] == (byte)0x80);

                case 0x05:
                    SystemClock.sleep(500);
                    if(task!=null)
                        task.publishMassage((byte) evvavik.NFCV.MAKE_CARD_NEAR.ordinal());
                    Log.i("Hospital 2","---Wait ");
                    count++;
                    if (count > 20)
                        return false;
                    break;

                case 0x85:
                    SystemClock.sleep(1000);
                    if(task!=null)
                        task.publishMassage((byte) evvavik.NFCV.MAKE_CARD_WRITE.ordinal());
                    Log.i("Hospital 2","1111---Wait ");
                    break;
                default:
                    SystemClock.sleep(500);
                    Log.e(TAG, "Unknow flag "+Helper.getHexStr(tmpResult));
                    count++;
                    if (count > 20)
                        return false;
                    break;
            }
            /* wait next cycle */
        }
    }
}
