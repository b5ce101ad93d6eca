package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.vo.PPBodyFatModel;
import com.norveto.ppscale.vo.PPDeviceModel;

/** the final (locked) weight and its body composition */
public interface PPLockDataInterface {
    void monitorLockData(PPBodyFatModel bodyFatModel, PPDeviceModel deviceModel);
}
