/*
 * Finds an attached USB device that UsbBasic.isSupportedDevice accepts, asks the system for
 * permission to use it, then opens a connection, wraps it in a UsbSerialDevice from the felhr
 * usbserial library and activates it through UsbReader. All state is static and shared. initial
 * must run first because it sets the UsbManager and context that the other methods use.
 * requestPermission has the system answer with a broadcast carrying ACTION_USB_PERMISSION, and
 * connect then opens the device chosen by the earlier steps. The three boolean flags stop steps
 * from being repeated, and close releases everything and resets them.
 */
package evvavik.com.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.felhr.usbserial.UsbSerialDevice;

import java.util.HashMap;
import java.util.Iterator;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.nfc.Helper;

public class UsbRef {
    public static final String TAG = UsbRef.class.getSimpleName();
    /**
     * isConnecting takes the result of the device activation in connect; while it is true, initial
     * and requestPermission return at once.
     */
    public static boolean isConnecting = false, isUsbDeviceAttached = false;

    public static String debugMsg;

    /**
     * Request code given to the permission PendingIntent; it and the action string identify the
     * permission broadcast.
     */
    public static final int REQUEST_USB_PERMISSION = 133;
    public static final String ACTION_USB_PERMISSION = "evvavik.com.usb.USB_PERMISSION";

    // system permission
    protected static UsbManager mUsbManager;
    protected static UsbDevice mUsbDevice;
    protected static UsbDeviceConnection mUsbConnection;

    /**
     * Set once a permission request has been sent so that no second dialog is asked for; only
     * close clears it.
     */
    private static boolean isPermissionRequestDialogShowing = false;

    // extra
    protected static Vibrator mVibrator;
    private static Context context;

    /**
     * If several supported devices are attached, the last one the iterator returns becomes
     * mUsbDevice. isUsbDeviceAttached is only ever set here, never cleared, so a call with no
     * supported device keeps the earlier value.
     */
    public static void initial(Context context) {
        if (isConnecting == true) return;

        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        UsbRef.context = context;

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator itr = deviceList.values().iterator();
        while(itr.hasNext()) {
            UsbDevice device = (UsbDevice) itr.next();
            DEVICE_TYPE key = UsbBasic.isSupportedDevice(device);

            if (key != null) {
                mUsbDevice = device;
                isUsbDeviceAttached = true;
            }
        }
    }

    public static void requestPermission() {
        // Nothing is asked when initial found no supported device, when already connected, or when
        // a request is still pending.
        if (isUsbDeviceAttached == false || isConnecting == true || isPermissionRequestDialogShowing == true) return;

        PendingIntent usbPermissionIntent;

        // From Android 12 (API 31) a PendingIntent must state its mutability, and FLAG_MUTABLE
        // lets the system add the granted device and permission result to the broadcast intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            usbPermissionIntent = PendingIntent.getBroadcast(context, UsbRef.REQUEST_USB_PERMISSION, new Intent(UsbRef.ACTION_USB_PERMISSION), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            usbPermissionIntent = PendingIntent.getBroadcast(context, UsbRef.REQUEST_USB_PERMISSION, new Intent(UsbRef.ACTION_USB_PERMISSION), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator itr = deviceList.values().iterator();
        // A request is sent for each supported device, and mUsbDevice is left pointing at the
        // latest one.
        while(itr.hasNext()) {
            UsbDevice device = (UsbDevice) itr.next();
            if (UsbBasic.isSupportedDevice(device) == null) continue;
            mUsbDevice = device;

            mUsbManager.requestPermission(device, usbPermissionIntent);
            isPermissionRequestDialogShowing = true;
        }
    }

    /**
     * Works on the device remembered by initial or requestPermission and returns false when it is
     * not a supported type.
     */
    public static boolean connect() {
        DEVICE_TYPE key = UsbBasic.isSupportedDevice(mUsbDevice);
        if (key == null) return false;

        return connect(mUsbDevice);
    }

    /**
     * release runs before openDevice so that any earlier serial device and connection are closed
     * first. On every failure path isConnecting goes false and whatever this call opened is closed
     * again.
     */
    public static boolean connect(UsbDevice device) {
        DEVICE_TYPE key = UsbBasic.isSupportedDevice(device);
        if (key == null) {
            isConnecting = false;
            return false;
        }

        if (device == null) {
            mUsbConnection = null;
            Log.d(TAG, "Cannot find the UsbDevice.");
            isConnecting = false;
            return false;
        }

        mUsbDevice = device;
        release();
        UsbDeviceConnection connection = mUsbManager.openDevice(device);

        if (connection == null) {
            Log.d(TAG, "Cannot establish the connection.");
            isConnecting = false;
            return false;
        } else {
            mUsbConnection = connection;
        }

        // Either a null wrapper or a failed open means the device cannot be used as a serial port,
        // so the connection opened above is closed and dropped.
        UsbBasic.mUsbSerial = UsbSerialDevice.createUsbSerialDevice(mUsbDevice, connection);

        if (UsbBasic.mUsbSerial == null || false == UsbBasic.mUsbSerial.open()) {
            Log.d(TAG, "Cannot create UsbSerialDevice.");
            UsbBasic.mUsbSerial = null;
            connection.close();
            mUsbConnection = null;
            isConnecting = false;
            return false;
        }

        // OUREADER is the only type, so the result is whatever UsbReader.activateOUReader reports,
        // and that value also becomes isConnecting.
        switch (key) {
            case OUREADER: {
                isConnecting = UsbReader.activateOUReader(device);
                break;
            }
        }

        return isConnecting;
    }

    /**
     * The attach flag is also cleared, so initial must find a device again before
     * requestPermission will ask.
     */
    public static void close() {
        release();

        isConnecting = false;
        isUsbDeviceAttached = false;
        isPermissionRequestDialogShowing = false;
    }

    /** Closes the serial device and the connection that it reads. */
    private static void release() {
        if (UsbBasic.mUsbSerial != null) {
            UsbBasic.mUsbSerial.close();
            UsbBasic.mUsbSerial = null;
        }
        if (mUsbConnection != null) {
            mUsbConnection.close();
            mUsbConnection = null;
        }
    }

    public static class UsbBasic {
        protected static UsbSerialDevice mUsbSerial;
        /**
         * write clears this after each command it sends.
         */
        protected static boolean isReadyToWrite = true;

        protected static DEVICE_TYPE isSupportedDevice(UsbDevice device) {
            if (UsbReader.isOUReader(device) == true) return DEVICE_TYPE.OUREADER;
            return null;
        }

        /**
         * Being static and synchronized, calls are serialised on UsbBasic.class. Returns false
         * without sending when no serial device is open.
         */
        protected static synchronized boolean write(byte[] command) {
            if (mUsbSerial != null) {
                mUsbSerial.write(command);
                isReadyToWrite = false;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Posts to the UI thread because a Toast must be shown there; EvvaVikActivity.activity
         * must already be set.
         */
        protected static void toast(final String message) {
            EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EvvaVikActivity.activity, message, Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Copies buffer from beginIndex up to but not including endIndex: begin 2 and end 5 give
         * the three bytes at 2, 3 and 4. Returns null when the range runs past the buffer.
         */
        protected static byte[] subBytes(byte[] buffer, int beginIndex, int endIndex) {
            try {
                byte[] returnVal = new byte[endIndex - beginIndex];
                for (int i = 0; i < returnVal.length; i++) {
                    returnVal[i] = buffer[i + beginIndex];
                }

                return returnVal;
            } catch (ArrayIndexOutOfBoundsException e) {
                return null;
            }
        }

        /**
         * Compares pre with the slice of post between beginIndex and endIndex, so pre must have
         * exactly endIndex minus beginIndex bytes to match.
         */
        protected static boolean isBufferEqual(byte[] pre, byte[] post, int beginIndex, int endIndex) {
            return isBufferEqual(pre, subBytes(post, beginIndex, endIndex));
        }

        protected static boolean isBufferEqual(byte[] pre, byte[] post) {
            // Equality is judged on the hex strings from Helper.getHexStr rather than byte by
            // byte.
            return Helper.getHexStr(pre).equals(Helper.getHexStr(post));
        }
    }

    /**
     * Value returned by isSupportedDevice, and the type that connect switches on to choose the
     * activation step.
     */
    enum DEVICE_TYPE {
        OUREADER,
    }
}
