/* Stand-in for BluetoothKit (com.inuker.bluetooth.library): only what this app calls. */
package com.inuker.bluetooth.library.connect.listener;

/** status is BluetoothClient.STATUS_CONNECTED (16) or STATUS_DISCONNECTED (33). */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
