/* Stand-in for BluetoothKit (com.inuker.bluetooth.library): only what this app calls. */
package com.inuker.bluetooth.library.beacon;

/** One advertising structure: its length byte, its type byte and the data after the type. */
public class BeaconItem {
    public int len;
    public int type;
    public byte[] bytes;
}
