/*
 * Walks the steps to a usable BLE: the scan permission, then (up to Android 11) the location
 * service, then the Bluetooth adapter itself. Each missing step is handed to the activity as a
 * UiTodo broadcast (UiProcessor); when all are in place the BLE setting is shown as on.
 */
package evvavik.com.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import evvavik.com.filter.UiProcessor;
import evvavik.com.filter.UiTodo;

public class BLEProcessor {

    public static void enableBLE(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!CheckBLEScan.ability(context)) {
            UiProcessor.sendUIBroadcast(context, UiTodo.BLE_PERMISSIONS_REQUEST);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            UiProcessor.sendUIBroadcast(context, UiTodo.SHOW_LOCATE_TUTORIAL_DIALOG);
        } else if (!adapter.isEnabled()) {
            UiProcessor.sendUIBroadcast(context, UiTodo.BLE_REQUEST_ENABLE);
        } else {
            UiProcessor.sendUIBroadcast(context, UiTodo.BLE_ON);
        }
    }
}
