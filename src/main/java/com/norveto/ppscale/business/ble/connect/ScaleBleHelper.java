/*
 * A single lazily created instance forwards the settings and commands to its one BleConnector. It
 * keeps two flags: connected follows the connector's events, and measuring is raised when weighing
 * starts. connect ignores any device other than the target address when one is set. Otherwise it
 * reports the start at once and later ends the caller's connection on either a disconnect or a
 * finished command.
 */
package com.norveto.ppscale.business.ble.connect;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchResult;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.vo.PPUserModel;

/**
 * The one ScaleBleController: drives a BleConnector and turns its connect events into the search
 * controller's ConnectListener calls (a disconnect ends the connection).
 */
public class ScaleBleHelper implements ScaleBleController {

    /** what the BleConnector reports of its connection */
    public interface ConnectListener {
        void onConnectEvent();

        void onDisconnectEvent();

        void onCommandDone();
    }

    /**
     * getInstance is synchronized, so concurrent first calls still create one instance, and every
     * caller shares its connector and flags.
     */
    private static ScaleBleHelper instance;
    private final BleConnector connector = new BleConnector();
    private boolean connected = false;
    /**
     * Raised by startWeighing and startMeasure, and cleared only by a disconnect event.
     */
    private boolean measuring = false;
    /**
     * null accepts any address. Once set, other devices are skipped by connect.
     */
    private String targetDevice;

    public static synchronized ScaleBleHelper getInstance() {
        if (instance == null) {
            instance = new ScaleBleHelper();
        }
        return instance;
    }

    @Override
    public void setBluetoothClient(BluetoothClient client) {
        connector.setClient(client);
    }

    @Override
    public void setBleOptions(BleOptions options) {
        connector.setOptions(options);
    }

    @Override
    public void setBleStateInterface(PPBleStateInterface stateInterface) {
        connector.setStateListener(stateInterface);
    }

    @Override
    public void setUserModel(PPUserModel userModel) {
        connector.setUserModel(userModel);
    }

    @Override
    public void connect(SearchResult searchResult, final ScaleBleController.ConnectListener listener) {
        // A skipped device gets no listener call at all, neither start nor end.
        if (targetDevice != null && !targetDevice.equals(searchResult.getAddress())) {
            return;
        }
        listener.onConnectStart();
        connector.connectDevice(searchResult, new ConnectListener() {
            @Override
            public void onConnectEvent() {
                // The flag is taken from the connector's state rather than assumed true on every
                // connect event.
                connected = connector.isDeviceConnected();
            }

            @Override
            public void onDisconnectEvent() {
                // Both flags are cleared before the listener hears the end, so it already sees a
                // disconnected, idle helper.
                connected = false;
                measuring = false;
                listener.onConnectEnd();
            }

            @Override
            public void onCommandDone() {
                // A finished command, such as the Wi-Fi configuration, also ends the connection
                // for the listener, but it leaves connected and measuring as they were.
                listener.onConnectEnd();
            }
        });
    }

    @Override
    public void stopConnect() {
        connector.disconnectDevice();
    }

    @Override
    public void disconnect() {
        connector.disconnectDevice();
    }

    @Override
    public void closeConnection() {
        connector.disconnectDevice();
        // The flag is cleared at once, so isConnected reads false even before the connector
        // reports the disconnect.
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public void setUnit(PPUnitType unit) {
        connector.sendUnitType(unit);
    }

    /** another user steps on: the scale is sent the user info again */
    @Override
    public void setUserId(String userId) {
        connector.sendUserInfo();
    }

    @Override
    public void setTargetDevice(String deviceMac) {
        targetDevice = deviceMac;
    }

    /** sets the reading back to zero */
    @Override
    public void resetScale() {
        connector.sendTare();
    }

    @Override
    public void startZeroCalibration() {
        connector.calibrateScale();
    }

    @Override
    public void startWeighing() {
        // The flag is set before the command goes out and is not cleared if the write fails.
        measuring = true;
        connector.startMeasuring();
    }

    @Override
    public boolean isMeasuring() {
        return measuring;
    }

    /** drops the scale's Wi-Fi configuration */
    @Override
    public void resetDevice() {
        connector.disconnectWifiDevice();
    }

    @Override
    public void startMeasure() {
        measuring = true;
        connector.startMeasuring();
    }
}
