/* Stand-in for BluetoothKit (com.inuker.bluetooth.library): only what this app calls. */
package com.inuker.bluetooth.library.connect.response;

/** code 0 with the value read as a byte[], or -1 with null. */
public interface BleReadResponse {
    void onResponse(int code, Object data);
}
