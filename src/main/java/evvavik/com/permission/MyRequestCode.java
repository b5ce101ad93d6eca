/*
 * Request codes are matched by ordinal position; ZERO takes ordinal 0 and triggers no action in
 * the permission handler.
 */
package evvavik.com.permission;

public enum MyRequestCode {
    ZERO,
    BLE_SETTING_REQUEST_PERMISSION,
    REQUEST_CODE_PERMISSION
}
