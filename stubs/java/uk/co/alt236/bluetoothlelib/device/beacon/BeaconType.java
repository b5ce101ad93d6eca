/*
 * Stand-in for alt236 Bluetooth LE Library: only what this app calls. The kinds of advertisement
 * BeaconUtils tells apart.
 */
package uk.co.alt236.bluetoothlelib.device.beacon;

public enum BeaconType {
    NOT_A_BEACON,
    IBEACON
}
