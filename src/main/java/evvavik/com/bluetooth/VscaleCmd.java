/*
 * Sends BLE read and write requests as Message codes through a Messenger. Read and Write then spin
 * for up to 2000 ms until another thread sets ProductRef.bleCmdFinished to true, and read data is
 * taken from ProductRef.bleRecData.
 */
package evvavik.com.bluetooth;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import evvavik.STATUS;
import evvavik.com.mainpage.ProductRef;

public class VscaleCmd {

    /**
     * Returns ProductRef.bleRecData once the flag is set, or null on timeout. A RemoteException is
     * only printed, so a failed send also ends in the timeout.
     */
    public static byte[] Read(Messenger mMessenger) {
        ProductRef.bleCmdFinished = false;
        try {
            mMessenger.send(Message.obtain(null, STATUS.BLE_READ.ordinal()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        long timeOut = System.currentTimeMillis() + 2000;
        while (ProductRef.bleCmdFinished == false) {
            if (System.currentTimeMillis() > timeOut) {
                ProductRef.bleRecData = null;
                System.out.println("*****************timeOut  " + (System.currentTimeMillis() - timeOut));
                break;
            }
        }
        return ProductRef.bleRecData;
    }

    /**
     * Returns true once the flag is set, or false after 2000 ms, and clears bleRecData in that
     * case.
     */
    public static boolean Write(Messenger mMessenger, byte[] data) {
        ProductRef.bleCmdFinished = false;
        try {
            mMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        long timeOut = System.currentTimeMillis() + 2000;
        while (ProductRef.bleCmdFinished == false) {
            if (System.currentTimeMillis() > timeOut) {
                ProductRef.bleRecData = null;
                System.out.println("*****************timeOut  " + (System.currentTimeMillis() - timeOut));
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the flag and sends without waiting, so it returns true even when the send throws.
     */
    public static boolean WriteNoRespond(Messenger mMessenger, byte[] data) {
        ProductRef.bleCmdFinished = false;
        try {
            mMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return true;
    }
}
