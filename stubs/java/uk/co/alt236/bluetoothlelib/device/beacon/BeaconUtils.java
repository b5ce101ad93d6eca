/*
 * Stand-in for alt236 Bluetooth LE Library: only what this app calls. Reads the scan record as BLE
 * advertising structures (length, type, data); an iBeacon is a manufacturer-specific structure
 * (type 0xFF) of Apple's company id 0x004C (little endian 4C 00) followed by 02 15 (iBeacon, 21
 * bytes: 16-byte UUID, major, minor, measured power).
 */
package uk.co.alt236.bluetoothlelib.device.beacon;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class BeaconUtils {

    public static BeaconType getBeaconType(BluetoothLeDevice device) {
        byte[] record = device.getScanRecord();
        if (record == null) {
            return BeaconType.NOT_A_BEACON;
        }
        int i = 0;
        while (i < record.length) {
            int length = record[i] & 0xFF;
            if (length == 0 || i + length >= record.length) {
                break;
            }
            if ((record[i + 1] & 0xFF) == 0xFF && length >= 26
                    && record[i + 2] == 0x4C && record[i + 3] == 0x00
                    && record[i + 4] == 0x02 && record[i + 5] == 0x15) {
                return BeaconType.IBEACON;
            }
            i += length + 1;
        }
        return BeaconType.NOT_A_BEACON;
    }
}
