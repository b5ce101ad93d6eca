/* Stand-in for BluetoothKit (com.inuker.bluetooth.library): only what this app calls. */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
