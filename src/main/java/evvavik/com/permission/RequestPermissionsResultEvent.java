/*
 * Handles a permission-request result. For each entry matching the scan permission from
 * CheckBLEScan, a grant turns Bluetooth on through BLEProcessor. A denial under a known request
 * code instead broadcasts a request to show the Bluetooth tutorial dialog.
 */
package evvavik.com.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Arrays;

import evvavik.com.bluetooth.BLEProcessor;
import evvavik.com.bluetooth.CheckBLEScan;
import evvavik.com.filter.UiProcessor;
import evvavik.com.filter.UiTodo;

public class RequestPermissionsResultEvent {
    public static void doThingEvent(Context c, int requestCode, String permissions[], int[] grantResults) {
        Log.d("testBLE", "permissions: "+ Arrays.toString(permissions));
        Log.d("testBLE", "grantResults: "+Arrays.toString(grantResults));
        // permissions and grantResults are read in parallel by index, so grantResults must be at
        // least as long as permissions.
        for (int i=0; i<permissions.length; i++) {
            boolean isPermissionLocation = permissions[i].equals(CheckBLEScan.permission());
            boolean declined = (grantResults[i] == PackageManager.PERMISSION_DENIED);

            if (isPermissionLocation) {
                if (declined) {
                    // requestCode is taken as a MyRequestCode ordinal, e.g. 2 selects
                    // REQUEST_CODE_PERMISSION; ZERO matches no case and does nothing.
                    switch (MyRequestCode.values()[requestCode]) {
                        case BLE_SETTING_REQUEST_PERMISSION:
                        case REQUEST_CODE_PERMISSION:
                            UiProcessor.sendUIBroadcast(c, UiTodo.SHOW_BLE_TUTORIAL_DIALOG);
                            break;
                    }
                }else {
                    BLEProcessor.enableBLE(c);
                }
            }
        }
    }
}
