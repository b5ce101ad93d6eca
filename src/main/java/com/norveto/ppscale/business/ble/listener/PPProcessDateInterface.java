package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.vo.PPBodyBaseModel;
import com.norveto.ppscale.vo.PPDeviceModel;

/** weight while it is still changing */
public interface PPProcessDateInterface {
    void monitorProcessData(PPBodyBaseModel bodyBaseModel, PPDeviceModel deviceModel);
}
