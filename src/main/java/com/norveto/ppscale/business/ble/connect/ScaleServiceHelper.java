package com.norveto.ppscale.business.ble.connect;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.norveto.ppscale.core.callback.ConnectStateCallback;

import java.util.UUID;

/** Walks the services of a connected scale and tells the callback what it can use. */
public class ScaleServiceHelper {

    static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    /**
     * Every characteristic that notifies or indicates is subscribed to, the battery level and
     * software revision are read, and the writable characteristic of the scale service is handed
     * over last, after the subscriptions, so the first command finds them in place.
     */
    public static void discoverServices(BleGattProfile profile, ConnectStateCallback callback) {
        UUID writeService = null;
        UUID writeCharacter = null;
        for (BluetoothGattService service : profile.getServices()) {
            for (BluetoothGattCharacteristic chr : service.getCharacteristics()) {
                int property = chr.getProperties();
                if (chr.getUuid().equals(BATTERY_LEVEL)) {
                    callback.readBattery(service.getUuid(), chr.getUuid());
                    continue;
                } else if (chr.getUuid().equals(SOFTWARE_REVISION)) {
                    callback.readSoftwareVersion(service.getUuid(), chr.getUuid());
                    continue;
                }
                if ((property & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    callback.enableNotify(service.getUuid(), chr.getUuid());
                }
                if (writeCharacter == null && (property & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    writeService = service.getUuid();
                    writeCharacter = chr.getUuid();
                }
            }
        }
        if (writeCharacter != null) {
            callback.onCharacteristicWritable(writeService, writeCharacter);
        }
    }

    /** BMDJ scales take their commands on the characteristic that notifies */
    public static void discoverBmdjServices(BleGattProfile profile, ConnectStateCallback callback) {
        for (BluetoothGattService service : profile.getServices()) {
            for (BluetoothGattCharacteristic chr : service.getCharacteristics()) {
                if ((chr.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    callback.enableNotify(service.getUuid(), chr.getUuid());
                    return;
                }
            }
        }
    }
}
