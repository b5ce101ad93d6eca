/*
 * Groups search, targeting one device by address, configuration from a PPScale.Builder, unit and
 * user settings, scale commands such as reset, zero calibration and weighing, and disconnection
 * behind one contract; getClient exposes the underlying BluetoothClient.
 */
package com.norveto.ppscale.business.ble.search;

import com.inuker.bluetooth.library.BluetoothClient;
import com.norveto.ppscale.business.ble.PPScale;
import com.norveto.ppscale.business.device.PPUnitType;

/** What PPScale asks of the search controller. */
public interface BleSearchInterface {
    void startSearch();

    void configure(PPScale.Builder params);

    void setUnit(PPUnitType unit);

    void setUserId(String userId);

    void searchDevices(boolean UnBindRefresh);

    void stopSearch2();

    void setTargetDevice(String deviceMac);

    BluetoothClient getClient();

    void resetScale();

    void startZeroCalibration();

    void startWeighing();

    boolean isMeasuring();

    void disconnect();

    void resetDevice();

    void startMeasure();

    void clearRetry();
}
