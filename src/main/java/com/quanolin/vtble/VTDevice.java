/*
 * Wraps one BluetoothDevice and its BluetoothGatt. connect() opens the link, and gattCallback
 * turns connection, discovery, read and notification events into calls on the manager's listener
 * and on overridable hooks. Subclasses reach characteristics by service and characteristic UUID
 * strings. Reads, writes and notification enables wait as Runnables in operations, with busy
 * marking one in flight. next() starts the following one when a GATT callback answers or when the
 * stack refuses to start a call. A disconnect empties the queue, closes the GATT and clears gatt.
 */
package com.quanolin.vtble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.LinkedList;
import java.util.UUID;

/**
 * A BLE device of the VT family: connects through GATT, reports connection and service discovery
 * to the VTDeviceManager listener, and hands notified and read values to dataChangedNotify and
 * dataReadNotify. GATT operations run one at a time, each started when the one before has
 * answered.
 */
public class VTDevice {
    /** tag for Log */
    private static final String tag = "VTDevice";

    private Context context;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private VTModelIdentifier modelIdentifier;
    private VTDeviceManager.VTDeviceManagerListener managerListener;
    private final LinkedList<Runnable> operations = new LinkedList<>();
    /**
     * True while an operation taken from the queue waits for its GATT callback; queue() starts the
     * next one itself only when this is false.
     */
    private boolean busy = false;

    public VTDevice(Context ctx) {
        context = ctx;
    }

    public VTDevice(BluetoothDevice device, Context ctx) {
        this.device = device;
        context = ctx;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public VTModelIdentifier getModelIdentifer() {
        return modelIdentifier;
    }

    void setModelIdentifier(VTModelIdentifier modelIdentifier) {
        this.modelIdentifier = modelIdentifier;
    }

    void setManagerListener(VTDeviceManager.VTDeviceManagerListener listener) {
        this.managerListener = listener;
    }

    void connect() {
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * Only asks the stack to disconnect; closing the GATT, clearing gatt and emptying the queue
     * happen when the disconnected state reaches gattCallback.
     */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** called once the services are known, before the manager's listener hears of it */
    protected void onServicesDiscovered() {
    }

    protected void onRssiReceived(int rssi) {
    }

    /** observer callback */
    public void dataChangedNotify(String serviceUUId, String charUUId, byte[] value) {
        Logger2.debug(tag, "dataChangedNotify " + GattConstants.lookupName(charUUId, charUUId));
    }

    /** Read characteristic callback */
    public void dataReadNotify(String serviceUUId, String charUUId, byte[] value) {
        Logger2.debug(tag, "dataReadNotify " + GattConstants.lookupName(charUUId, charUUId));
    }

    /** true when the device has this service and characteristic */
    protected boolean hasCharacteristic(String service, String character) {
        return characteristic(service, character) != null;
    }

    /**
     * Returns true once the operation is queued, not when the device has accepted it; false when
     * the characteristic is not found.
     */
    protected boolean enableNotification(String service, String character, final boolean enable) {
        final BluetoothGattCharacteristic chr = characteristic(service, character);
        if (chr == null) {
            return false;
        }
        queue(new Runnable() {
            @Override
            public void run() {
                // Only turns on local delivery of notifications; the device starts sending them
                // once the client configuration descriptor below is written.
                gatt.setCharacteristicNotification(chr, enable);
                BluetoothGattDescriptor descriptor = chr.getDescriptor(UUID.fromString(GattConstants.clientConfigDescriptorUuid));
                // Without that descriptor no onDescriptorWrite will arrive, so the queue is
                // advanced here or it would stay busy for good.
                if (descriptor == null) {
                    next();
                    return;
                }
                descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                // A write the stack refuses to start gets no callback either, so the next
                // operation is started directly.
                if (!gatt.writeDescriptor(descriptor)) {
                    next();
                }
            }
        });
        return true;
    }

    protected boolean readCharacteristic(String service, String character) {
        final BluetoothGattCharacteristic chr = characteristic(service, character);
        if (chr == null) {
            return false;
        }
        queue(new Runnable() {
            @Override
            public void run() {
                if (!gatt.readCharacteristic(chr)) {
                    next();
                }
            }
        });
        return true;
    }

    protected boolean writeCharacteristic(String service, String character, final byte[] value, final boolean withResponse) {
        final BluetoothGattCharacteristic chr = characteristic(service, character);
        if (chr == null) {
            return false;
        }
        queue(new Runnable() {
            @Override
            public void run() {
                // Write type and value are set when the operation runs, not when it is queued,
                // because chr is the service's characteristic object each time; set earlier, a
                // second queued write would overwrite the first one's value before it was sent.
                chr.setWriteType(withResponse ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                        : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                chr.setValue(value);
                if (!gatt.writeCharacteristic(chr)) {
                    next();
                }
            }
        });
        return true;
    }

    private BluetoothGattCharacteristic characteristic(String service, String character) {
        if (gatt == null || gatt.getService(UUID.fromString(service)) == null) {
            return null;
        }
        return gatt.getService(UUID.fromString(service)).getCharacteristic(UUID.fromString(character));
    }

    /**
     * Example: with the queue idle, queue(A) runs A at once and sets busy; queue(B) only appends;
     * A's callback calls next(), which runs B; B's callback calls next() on an empty queue, which
     * clears busy.
     */
    private synchronized void queue(Runnable operation) {
        operations.add(operation);
        if (!busy) {
            next();
        }
    }

    private synchronized void next() {
        Runnable operation = operations.poll();
        busy = operation != null;
        if (operation != null) {
            operation.run();
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // The manager's listener hears of the connection before service discovery is started.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (managerListener != null) {
                    managerListener.onDeviceConnected(VTDevice.this);
                }
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Pending operations are dropped under the same monitor as queue() and next(), and
                // busy is reset so the first operation after a new connection starts at once.
                synchronized (VTDevice.this) {
                    operations.clear();
                    busy = false;
                }
                g.close();
                gatt = null;
                if (managerListener != null) {
                    managerListener.onDeviceDisconnected(VTDevice.this);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The subclass hook runs first, so operations it queues (VTDeviceScale's
                // notification enables) are under way before the listener hears of discovery; a
                // failed discovery is reported to neither.
                VTDevice.this.onServicesDiscovered();
                if (managerListener != null) {
                    managerListener.onDeviceServiceDiscovered(VTDevice.this);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic chr) {
            // Notifications are not queued operations, so they do not advance the queue.
            dataChangedNotify(chr.getService().getUuid().toString(), chr.getUuid().toString(), chr.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic chr, int status) {
            // A failed read is not passed on, but the queue advances either way because the read
            // has finished.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                dataReadNotify(chr.getService().getUuid().toString(), chr.getUuid().toString(), chr.getValue());
            }
            next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic chr, int status) {
            next();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            next();
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onRssiReceived(rssi);
            }
        }
    };
}
