/*
 * Picks the runtime permission that Bluetooth scanning needs on the running Android version. It
 * checks whether that permission is granted or denied and gives the string resource that names it
 * for the user.
 */
package evvavik.com.bluetooth;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import com.evvavik.dev.R;

public class CheckBLEScan {
    public static boolean ability(Context context) {
        return PermissionChecker.checkSelfPermission(context, permission()) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * PermissionChecker can also return PERMISSION_DENIED_APP_OP, so this and ability can both be
     * false.
     */
    public static boolean abilityDenied(Context context) {
        return PermissionChecker.checkSelfPermission(context, permission()) == PermissionChecker.PERMISSION_DENIED;
    }

    /**
     * Android 12 and later use BLUETOOTH_SCAN, Android 10 and 11 use fine location, and older
     * versions use coarse location.
     */
    public static String permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return Manifest.permission.BLUETOOTH_SCAN;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Manifest.permission.ACCESS_FINE_LOCATION;
        } else {
            return Manifest.permission.ACCESS_COARSE_LOCATION;
        }
    }

    /**
     * Every version below Android 12 gets the location text, which matches the location
     * permissions chosen by permission.
     */
    public static int permissionForString() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return R.string.permission_nearby_devices;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return R.string.permission_location;
        } else {
            return R.string.permission_location;
        }
    }
}
