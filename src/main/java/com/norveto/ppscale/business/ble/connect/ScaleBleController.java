package com.norveto.ppscale.business.ble.connect;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchResult;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.vo.PPUserModel;

/** The connection to one scale and the commands sent over it, as the search controller uses them. */
public interface ScaleBleController {

    /** how a connection the search controller asked for goes */
    interface ConnectListener {
        void onConnectStart();

        void onConnectFailed();

        void onConnectEnd();
    }

    void setBluetoothClient(BluetoothClient client);

    void setBleOptions(BleOptions options);

    void setBleStateInterface(PPBleStateInterface stateInterface);

    void setUserModel(PPUserModel userModel);

    void connect(SearchResult searchResult, ConnectListener listener);

    /** lets go of a connection once its result is handled */
    void stopConnect();

    void disconnect();

    /** drops the link before a new search */
    void closeConnection();

    boolean isConnected();

    void setConnected(boolean connected);

    void setUnit(PPUnitType unit);

    void setUserId(String userId);

    /** only this address is connected to, when set */
    void setTargetDevice(String deviceMac);

    void resetScale();

    void startZeroCalibration();

    void startWeighing();

    boolean isMeasuring();

    void resetDevice();

    void startMeasure();
}
