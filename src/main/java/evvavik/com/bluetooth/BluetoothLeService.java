/*
 * The GATT layer under MyServiceWithBle: connects to one device by address, lists its services and
 * reads, writes and subscribes to characteristics. Every read reply and every notification is
 * stored in ProductRef.bleRecData and marked by ProductRef.bleCmdFinished = true, which the BLE
 * tasks (I2CCmd, UartCmd, VscaleCmd, BLE4Uart*) poll after each command they send. Once the device's
 * services are discovered the activity is told with MSG.BLE_DEVICE, and picks the characteristics.
 */
package evvavik.com.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import evvavik.MSG;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;

/**
 * Subclasses supply sendMessageToActivity; initialize() must succeed before connect(), and
 * connect() must have run before the read, write and notification methods, which use
 * mBluetoothGatt without a null check.
 */
public abstract class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * Address of the last device connected; connect() to the same address reuses its GATT.
     */
    private static String mBluetoothDeviceAddress1;
    private BluetoothAdapter mAdapter;
    private BluetoothGatt mBluetoothGatt;

    /**
     * No queue here: results are written into the shared ProductRef fields, where the polling
     * tasks pick them up.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                ProductRef.connectbleDevice = gatt.getDevice();
                ProductRef.deviceName = gatt.getDevice().getName();
                // bleConnected and connectbleDevice follow each state change; service discovery
                // starts as soon as the link is up.
                ProductRef.bleConnected = true;
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                ProductRef.bleConnected = false;
                ProductRef.connectbleDevice = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The device goes as the message object; a failed discovery sends nothing, so the
                // activity is not told and picks no characteristics.
                sendMessageToActivity(Message.obtain(null, MSG.BLE_DEVICE.ordinal(), gatt.getDevice()));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read stores nothing and leaves bleCmdFinished false, so a waiting task such
            // as UartCmd.Write runs into its timeout and gets null.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                received(characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // getUARTData marks that the reply came as a notification rather than a read.
            ProductRef.getUARTData = true;
            received(characteristic.getValue());
        }
    };

    private static void received(byte[] data) {
        Log.d(TAG, "received " + Helper.getHexStr(data));
        // The data is stored before the flag is set, so a task that sees bleCmdFinished true reads
        // this reply; a later reply replaces it.
        ProductRef.bleRecData = data;
        ProductRef.bleCmdFinished = true;
    }

    protected abstract void sendMessageToActivity(Message message);

    /**
     * Changes the address connect() takes as the one whose GATT can be reused.
     */
    public static void setmBluetoothDeviceAddress1(String address) {
        mBluetoothDeviceAddress1 = address;
    }

    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        mAdapter = bluetoothManager.getAdapter();
        return mAdapter != null;
    }

    public boolean connect(final String address) {
        if (mAdapter == null || address == null) {
            return false;
        }
        // Same address with a GATT still open: reconnect it instead of opening another; a
        // different address closes the old GATT first.
        if (address.equals(mBluetoothDeviceAddress1) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // True means the connection attempt started; the outcome arrives in
        // onConnectionStateChange.
        mBluetoothGatt = mAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress1 = address;
        return true;
    }

    /**
     * The GATT stays open, so a later connect() to the same address can reuse it.
     */
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * The result of writeCharacteristic is not checked and writes have no callback here; replies
     * reach the tasks only as a read or notification.
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        characteristic.setValue(data);
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        // Writing the client configuration descriptor asks the device to send notifications;
        // without that descriptor only local delivery is switched.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }
}
