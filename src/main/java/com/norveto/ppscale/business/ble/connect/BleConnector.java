/*
 * Drives one BLE scale connection through BluetoothClient and routes all data from the scale into
 * the shared ScanRecordCache analyzer. connectDevice starts a connection and registers this object
 * as both the connect response and the status listener. The connect response leads to service
 * discovery through ScaleServiceHelper; enableNotify and onCharacteristicWritable then store the
 * UUIDs and send the first command. Each later command is built fresh from curentDevice, the
 * stored UUIDs and options, so setClient and setOptions must come first.
 */
package com.norveto.ppscale.business.ble.connect;

import android.os.Handler;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.core.callback.ConnectStateCallback;
import com.norveto.ppscale.business.analysis.ScanRecordCache;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.command.CommandCallback;
import com.norveto.ppscale.business.ble.command.builder.ScaleCommandBuilder;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.device.DeviceManager;
import com.norveto.ppscale.business.device.PPDeviceType;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;

import java.util.UUID;

public class BleConnector extends BleConnectStatusListener implements BleConnectResponse, ConnectStateCallback, WifiConfigCallback {

    /**
     * Set by onCharacteristicWritable, or by enableNotify for BMDJ scales; until then every
     * command builder receives null UUIDs.
     */
    UUID serviceUuid;
    UUID characteristicUuid;
    /**
     * Set true by connectDevice to reject overlapping attempts. Status 33 leaves it unchanged;
     * other status values and the discovery, notify and writable callbacks reset it.
     */
    public boolean connecting = false;
    ScaleBleHelper.ConnectListener callback;
    private BluetoothClient client;
    BleOptions options;
    /**
     * connectingDevice holds the device being connected, and status 16 copies it into
     * curentDevice. All commands use curentDevice; any non-16 status clears it when a state
     * listener is set.
     */
    private SearchResult curentDevice, connectingDevice;
    private PPBleStateInterface iScaleCallback;
    private PPUserModel userModel;
    /**
     * Up to 5 connect retries and 5 service-discovery retries, each with a 7000 ms timeout.
     */
    private final BleConnectOptions connectOpt = new BleConnectOptions.Builder()
            .setConnectRetry(5)
            .setConnectTimeout(7 * 1000)
            .setServiceDiscoverRetry(5)
            .setServiceDiscoverTimeout(7 * 1000)
            .build();
    private ScanRecordCache dataAnalyzer = ScanRecordCache.getInstance();

    public BleConnector() {
        // The analyzer is a singleton, so constructing a connector makes it the listener for all
        // parsed results and replaces any earlier one.
        dataAnalyzer.setListener(this);
    }

    /**
     * Only status 2 from BluetoothClient counts as connected; isDeviceConnected repeats the same
     * test.
     */
    private boolean isAddressConnected(String mac) {
        return client.getConnectStatus(mac) == 2;
    }

    /**
     * Does nothing until a device is current; otherwise sends the builder's connect command with
     * disconnect(true) using the stored UUIDs. Like the other command methods it dereferences
     * options, so setOptions must already have been called.
     */
    @Override
    public void sendConnectCommand() {
        if (curentDevice != null) {
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(serviceUuid)
                    .characteristicUuid(characteristicUuid)
                    .client(client)
                    .unitType(options.getUnitType())
                    .deviceType(options.getDeviceType())
                    .prepare()
                    .disconnect(true)
                    .connect();
        }
    }

    /**
     * While typeChangeLocked is false, stores the new type in options. If the current device is
     * known but not connected, it also calls connectDevice again with the saved callback, which
     * returns early if an attempt is already running.
     */
    @Override
    public void onDeviceTypeChanged(int type) {
        if (!typeChangeLocked) {
            if (options != null) {
                options.setDeviceType(type);
            }
            // reconnect the current device if it is not connected
            if (curentDevice != null && !isAddressConnected(curentDevice.getAddress())) {
                connectDevice(curentDevice, callback);
            }
        }
    }

    /**
     * Reached from onResponse after a connect attempt. Only code 0 hands the profile and this
     * connector to ScaleServiceHelper, with the BMDJ variant chosen by options' device type.
     * connecting is cleared for any code, so a failed attempt does not block the next.
     */
    public void onServiceDiscovered(int code, BleGattProfile data) {

        Logger.e("liyp_ code = " + code);
        if (code == 0) {
            if (PPDeviceType.Scale.isBMDJScale(options.getDeviceType())) {
                ScaleServiceHelper.discoverBmdjServices(data, this);
            } else {
                ScaleServiceHelper.discoverServices(data, this);
            }
        }
        connecting = false;

    }

    public void setClient(BluetoothClient client) {
        this.client = client;

    }

    /**
     * Skips devices with no name, devices in the pure-broadcast list, and any call made while an
     * attempt is in progress. The flag is set before the client check, searching stops before
     * connecting, and an address already reported as connected is left as it is.
     */
    public void connectDevice(SearchResult bleDevice, ScaleBleHelper.ConnectListener callback) {

        if (bleDevice != null && (TextUtils.isEmpty(bleDevice.getName()) || DeviceManager.DeviceList.DeviceListPureBroadCastScale.contains(bleDevice.getName()))) {
            return;
        }
        Logger.d("isConnecting = " + connecting);

        if (connecting) {
            return;
        }
        connecting = true;
        if (iScaleCallback != null) {
            iScaleCallback.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateConnecting);
        }
        if (client != null) {

            if (callback != null) {
                callback.onConnectEvent();
            }

            client.stopSearch();
            Logger.d("连接状态 " + isAddressConnected(bleDevice.getAddress()));
            if (!isAddressConnected(bleDevice.getAddress())) {
                curentDevice = bleDevice;
                connectingDevice = bleDevice;
                // The listener is unregistered first so that repeated connects to the same address
                // keep a single registration, through which status changes reach
                // onConnectStatusChanged.
                client.connect(bleDevice.getAddress(), connectOpt, this);
                client.unregisterConnectStatusListener(bleDevice.getAddress(), this);
                client.registerConnectStatusListener(bleDevice.getAddress(), this);
            } else {
                connecting = false;
                if (iScaleCallback != null) {
                    iScaleCallback.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateConnected);
                }
            }
        }
    }

    public void setOptions(BleOptions options) {
        this.options = options;
    }

    public void setCallback(ScaleBleHelper.ConnectListener scaleCallback) {
        this.callback = scaleCallback;
    }

    public void setStateListener(PPBleStateInterface bluetoothWorkStateCallback) {
        this.iScaleCallback = bluetoothWorkStateCallback;
    }

    /**
     * Writes the requested unit without disconnecting; the builder also receives options' unit
     * type, which is separate from the argument.
     */
    public void sendUnitType(PPUnitType unitType) {
        if (curentDevice != null) {
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(serviceUuid)
                    .characteristicUuid(characteristicUuid)
                    .client(client)
                    .unitType(options.getUnitType())
                    .deviceType(options.getDeviceType())
                    .prepare()
                    .disconnect(false)
                    .asWrite()
                    .sendUnitType(unitType);
        }

    }

    public void setUserModel(PPUserModel userModel) {
        this.userModel = userModel;
    }


    /**
     * Writes the SSID alone; sendWifiPassword sends the password as a separate write, and both
     * keep the link open.
     */
    public void sendWifiSsid(String ssid) {
        if (curentDevice != null) {
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(serviceUuid)
                    .characteristicUuid(characteristicUuid)
                    .client(client)
                    .unitType(options.getUnitType())
                    .deviceType(options.getDeviceType())
                    .prepare()
                    .disconnect(false)
                    .asWrite()
                    .sendWifiSsid(ssid);
        }
    }



    private boolean typeChangeLocked = false;

    /**
     * Subscribes to notifications on the given characteristic; does nothing until curentDevice is
     * set.
     */
    @Override
    public void enableNotify(UUID service, UUID character) {
        if (curentDevice == null) {
            return;
        }

        connecting = false;
        client.notify(curentDevice.getAddress(), service, character, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                Logger.d("connected  mac = " + curentDevice.getAddress() + " value = " + ByteUtils.byteToString(value));

                // Notifications are routed by options' device type. BMDJ scales go to the byte
                // parser, and Wi-Fi configuration scales with an SSID set go to the options-aware
                // parser with the device. All others go to analyzeData with a model whose third
                // argument is -1.
                if (PPDeviceType.Scale.isBMDJScale(options.getDeviceType())) {
                    dataAnalyzer.analyzeBytes(value);
                } else {
                    if (PPDeviceType.Scale.isConfigWifiScale(options.getDeviceType()) && !TextUtils.isEmpty(options.getSsid())) {
                        dataAnalyzer.analyzeWithOptions(options, value, curentDevice);
                    } else {
                        PPDeviceModel deviceModel = new PPDeviceModel(curentDevice.getAddress(), curentDevice.getName(), -1);
                        dataAnalyzer.analyzeData(value, deviceModel);
                    }
                }

            }

            @Override
            public void onResponse(int code) {
                Logger.d("reciveDataCode--------- " + code);
            }
        });

        // BMDJ scales keep this characteristic for later commands and receive startNotify here;
        // other types get their UUIDs and first command from onCharacteristicWritable.
        if (PPDeviceType.Scale.isBMDJScale(options.getDeviceType())) {
            this.serviceUuid = service;
            this.characteristicUuid = character;
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(serviceUuid)
                    .characteristicUuid(characteristicUuid)
                    .client(client)
                    .unitType(options.getUnitType())
                    .deviceType(options.getDeviceType())
                    .prepare()
                    .disconnect(false)
                    .startNotify();
        }

    }


    /**
     * Names in the Wi-Fi list, Wi-Fi configuration device types and the name "Kitchen Scale"
     * disconnect through a command sent to the scale. All others are dropped by the client after
     * 300 ms. With no current device, only the connecting flag is cleared.
     */
    @Override
    public void disconnectDevice() {
        if (curentDevice != null) {
            Logger.d("disconnect device start");
            if (DeviceManager.DeviceList.DeviceListBleConfigWifi.contains(curentDevice.getName())
                    || PPDeviceType.Scale.isConfigWifiScale(options.getDeviceType())
                    || curentDevice.getName().equals("Kitchen Scale")) {
                disconnectWifiDevice();
            } else {
                disconnectDelayed();
            }
        } else {
            connecting = false;
        }
    }

    public void sendWifiPassword(String password) {
        if (curentDevice != null) {
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(serviceUuid)
                    .characteristicUuid(characteristicUuid)
                    .client(client)
                    .unitType(options.getUnitType())
                    .deviceType(options.getDeviceType())
                    .prepare()
                    .disconnect(false)
                    .asWrite()
                    .sendWifiPassword(password);
        }
    }


    /**
     * Stores the writable characteristic for later commands and sends the first command according
     * to options' search tag. Tag 0 sends the Wi-Fi credentials when configured and start
     * otherwise; tag 2 and any other tag send measure. The device type here comes from the device
     * name through DeviceManager, not from options.
     */
    @Override
    public void onCharacteristicWritable(UUID service, UUID character) {
        Logger.d("发现可写特征值 curentDevice " + (curentDevice == null ? " is null " : curentDevice.getAddress()));

        if (curentDevice == null) {
            return;
        }
        serviceUuid = service;
        characteristicUuid = character;

        connecting = false;
        int deviceType = DeviceManager.getDeviceType(curentDevice.getName());
        if (options.getSearchTag() == 0) {
            if (PPDeviceType.Scale.isConfigWifiScale(options.getDeviceType()) && !TextUtils.isEmpty(options.getSsid())) {
                new ScaleCommandBuilder()
                        .device(curentDevice)
                        .serviceUuid(service)
                        .characteristicUuid(character)
                        .client(client)
                        .wifi(options.getSsid(),options.getPassword())
                        .prepare()
                        .disconnect(false)
                        .callback(new CommandCallback() {
                            // Success and failure are handled alike: either one fires
                            // onDisconnectEvent when a listener is set.
                            @Override
                            public void onSuccess() {
                                if (callback != null) {
                                    callback.onDisconnectEvent();
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (callback != null) {
                                    callback.onDisconnectEvent();
                                }
                            }
                        })
                        .configWifi();
            } else {
                new ScaleCommandBuilder()
                        .device(curentDevice)
                        .serviceUuid(service)
                        .characteristicUuid(character)
                        .client(client)
                        .unitType(options.getUnitType())
                        .deviceType(deviceType)
                        .userModel(userModel)
                        .prepare()
                        .disconnect(DeviceManager.isDisconnect(deviceType))
                        .start();
                // The start branch and tags other than 0 and 2 report the connection to the
                // analyzer; the tag 2 branch does not.
                PPDeviceModel deviceModel = new PPDeviceModel(curentDevice.getAddress(), curentDevice.getName(), -1);
                dataAnalyzer.analyzeConnected(deviceModel);
            }
        } else if (options.getSearchTag() == 2) {
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(service)
                    .characteristicUuid(character)
                    .client(client)
                    .unitType(options.getUnitType())
                    .deviceType(deviceType)
                    .userModel(userModel)
                    .prepare()
                    .disconnect(false)
                    .measure();
        } else {
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(service)
                    .characteristicUuid(character)
                    .client(client)
                    .unitType(options.getUnitType())
                    .deviceType(deviceType)
                    .userModel(userModel)
                    .prepare()
                    .disconnect(false)
                    .measure();
            PPDeviceModel deviceModel = new PPDeviceModel(curentDevice.getAddress(), curentDevice.getName(), -1);
            dataAnalyzer.analyzeConnected(deviceModel);
        }
    }

    /**
     * Forwards command completion to the connect listener when one is set.
     */
    @Override
    public void onCommandDone() {
        if (callback != null) {
            callback.onCommandDone();
        }
    }

    /**
     * Reads the characteristic once, converts its hex text with ByteUtil.hexToTen, and passes the
     * result as the model's third argument to analyzeBattery.
     */
    @Override
    public void readBattery(UUID service, UUID character) {
        client.read(curentDevice.getAddress(), service, character, new BleReadResponse() {
            public void handleRead(int code, byte[] data) {
                String batteryRead = ByteUtils.byteToString(data);
                Logger.d("batteryRead = " + batteryRead);
                int battery = ByteUtil.hexToTen(batteryRead);

                PPDeviceModel deviceModel = new PPDeviceModel(curentDevice.getAddress(), curentDevice.getName(), battery);
                dataAnalyzer.analyzeBattery(deviceModel);
            }

            @Override
            public void onResponse(int code, Object data) {
                handleRead(code, (byte[]) data);
            }
        });
    }

    /**
     * Waits 300 ms on a Handler bound to the calling thread's Looper, then checks curentDevice
     * again, because a status callback may have cleared it in the meantime.
     */
    public void disconnectDelayed() {
        if (curentDevice != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (curentDevice != null) {
                        client.disconnect(curentDevice.getAddress());
                    }
                }
            }, 300);
        } else {
            connecting = false;
        }
    }

    /**
     * Reads the characteristic, converts the bytes with ByteUtil.byteArrayToStr, and reports the
     * result as the firmware version through analyzeDisconnected.
     */
    @Override
    public void readSoftwareVersion(UUID service, UUID character) {
        // 固件版本号
        client.read(curentDevice.getAddress(), service, character, new BleReadResponse() {
            public void handleRead(int code, byte[] data) {
                String softWareRevisionRead = ByteUtils.byteToString(data);
                String firmwareVersion = ByteUtil.byteArrayToStr(data);
                Logger.d("softWareRevisionRead = " + softWareRevisionRead + " version = " + firmwareVersion);
                PPDeviceModel deviceModel = new PPDeviceModel(curentDevice.getAddress(), curentDevice.getName(), -1);
                deviceModel.setFirmwareVersion(firmwareVersion);
                dataAnalyzer.analyzeDisconnected(deviceModel);
            }

            @Override
            public void onResponse(int code, Object data) {
                handleRead(code, (byte[]) data);
            }
        });
    }

    /**
     * Sends a Wi-Fi disconnect command with disconnect(true). It is built without unit or device
     * type, so unlike the other command methods it does not read options.
     */
    public void disconnectWifiDevice() {

        if (curentDevice != null) {
            Logger.d("disconnect wifi device start");
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(serviceUuid)
                    .characteristicUuid(characteristicUuid)
                    .client(client)
                    .prepare()
                    .disconnect(true)
                    .disconnectWifi();
        }
    }

  
    /**
     * False when there is no client or no current device; otherwise the same status-2 test as
     * isAddressConnected.
     */
    public boolean isDeviceConnected() {
        if (client != null && curentDevice != null) {
            Logger.d(" address =  " + curentDevice.getAddress() + "connect state " + client.getConnectStatus(curentDevice.getAddress()));
            return client.getConnectStatus(curentDevice.getAddress()) == 2;
        }
        return false;
    }

    /**
     * Overwrites options' device type with 19 before building, so later commands and notification
     * routing use that type too. The null check guards only this assignment; the builder below
     * reads options again.
     */
    public void startMeasuring() {
        if (options != null) {
            options.setDeviceType(19);
        }

        if (curentDevice != null) {
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(serviceUuid)
                    .characteristicUuid(characteristicUuid)
                    .client(client)
                    .unitType(options.getUnitType())
                    .deviceType(options.getDeviceType())
                    .prepare()
                    .disconnect(true)
                    .startMeasure();
        }
    }

    /**
     * calibrateScale, sendTare, sendHistoryRequest and sendUserInfo differ only in the final
     * builder call. All of them write with disconnect(false) and need a current device.
     */
    public void calibrateScale() {
        if (curentDevice != null) {
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(serviceUuid)
                    .characteristicUuid(characteristicUuid)
                    .client(client)
                    .unitType(options.getUnitType())
                    .deviceType(options.getDeviceType())
                    .prepare()
                    .disconnect(false)
                    .asWrite()
                    .calibrate();
        }
    }

    public void sendTare() {
        if (curentDevice != null) {
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(serviceUuid)
                    .characteristicUuid(characteristicUuid)
                    .client(client)
                    .unitType(options.getUnitType())
                    .deviceType(options.getDeviceType())
                    .prepare()
                    .disconnect(false)
                    .asWrite()
                    .sendTare();
        }
    }

    public void sendHistoryRequest() {
        if (curentDevice != null) {
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(serviceUuid)
                    .characteristicUuid(characteristicUuid)
                    .client(client)
                    .unitType(options.getUnitType())
                    .deviceType(options.getDeviceType())
                    .prepare()
                    .disconnect(false)
                    .asWrite()
                    .sendHistoryRequest();
        }
    }

    /**
     * The model stored by setUserModel is not passed here; only onCharacteristicWritable gives it
     * to the builder.
     */
    public void sendUserInfo() {
        if (curentDevice != null) {
            new ScaleCommandBuilder()
                    .device(curentDevice)
                    .serviceUuid(serviceUuid)
                    .characteristicUuid(characteristicUuid)
                    .client(client)
                    .unitType(options.getUnitType())
                    .deviceType(options.getDeviceType())
                    .prepare()
                    .disconnect(false)
                    .asWrite()
                    .sendUserInfo();
        }
    }


    /**
     * Status 16 completes a connect: connectingDevice becomes current, the flag clears, listeners
     * are notified and scanning stops. For 33, curentDevice is cleared and onDisconnectEvent
     * fires, but only when a state listener is set. Any other status clears the flag, and with a
     * state listener also clears the current device, without firing onDisconnectEvent.
     */
    @Override
    public void onConnectStatusChanged(String mac, int status) {
    
        // 16: connected, 33: disconnected
        if (status == 16) {
            connecting = false;
            curentDevice = connectingDevice;
            if (iScaleCallback != null) {
                Logger.d("connect device success");
                iScaleCallback.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateConnected);
            }
            if (callback != null) {
                callback.onConnectEvent();
            }
            if (client != null) {
                client.stopSearch();
            }
        } else if (status == 33) {
            if (iScaleCallback != null) {
                Logger.d("disconnect device end status = " + status);
                iScaleCallback.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateDisconnected);
                curentDevice = null;

                if (callback != null) {
                    callback.onDisconnectEvent();
                }
            }
        } else {
            connecting = false;
            if (iScaleCallback != null) {
                Logger.d("disconnect device end status = " + status);
                iScaleCallback.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateDisconnected);
                curentDevice = null;
            }
        }
    }

    // BleConnectResponse implementation
    @Override
    public void onResponse(int code, Object data) {
        // Response to client.connect: the payload is cast to BleGattProfile and handled by
        // onServiceDiscovered together with the result code.
        onServiceDiscovered(code, (BleGattProfile) data);
    }
}
