/*
 * UART commands to a BLE device over the service messenger: each command goes out as a
 * STATUS.BLE_WRITE message and the reply is the next ProductRef.bleRecData the service stores,
 * waited for through ProductRef.bleCmdFinished. Only one command can be awaited at a time.
 */
package evvavik.com.bluetooth;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import evvavik.STATUS;
import evvavik.com.mainpage.ProductRef;

public class UartCmd {

    /**
     * write uart command; true when the device acknowledges with 0x21
     */
    public static boolean Write(Messenger mServiceMessenger, byte[] data) {
        byte[] res = Write(mServiceMessenger, data, 500);
        return res != null && res[0] == 0x21;
    }

    /**
     * write a command and return the reply, or null after timeOut milliseconds
     */
    public static byte[] Write(Messenger mServiceMessenger, byte[] data, int timeOut) {
        ProductRef.bleCmdFinished = false;
        try {
            mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        long timeout = System.currentTimeMillis() + timeOut;
        while (!ProductRef.bleCmdFinished) {
            if (System.currentTimeMillis() > timeout) {
                ProductRef.bleRecData = null;
                Log.i("BLE UART", "timeOut");
                return null;
            }
            SystemClock.sleep(1);
        }
        return ProductRef.bleRecData;
    }

    /**
     * read uart command: '02 length 00 00'
     */
    public static byte[] Read(Messenger mServiceMessenger, int length) {
        return Write(mServiceMessenger, new byte[]{0x02, (byte) length, 0, 0}, 200);
    }

    /**
     * read the uart buffer: '10 len start'
     */
    public static byte[] Read(Messenger mServiceMessenger, int len, int start) {
        return Write(mServiceMessenger, new byte[]{0x10, (byte) len, (byte) start}, 200);
    }
}
