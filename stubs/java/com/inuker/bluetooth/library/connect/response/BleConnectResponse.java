/* Stand-in for BluetoothKit (com.inuker.bluetooth.library): only what this app calls. */
package com.inuker.bluetooth.library.connect.response;

/** code 0 with the BleGattProfile of the discovered services, or -1 with null. */
public interface BleConnectResponse {
    void onResponse(int code, Object data);
}
