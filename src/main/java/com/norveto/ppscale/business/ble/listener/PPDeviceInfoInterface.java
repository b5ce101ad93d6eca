/*
 * Two callbacks, each passing the PPDeviceModel: one for the software revision, one for battery
 * power.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.vo.PPDeviceModel;

public interface PPDeviceInfoInterface {
    void softwareRevision(PPDeviceModel deviceModel);

    void batteryPower(PPDeviceModel deviceModel);
}
