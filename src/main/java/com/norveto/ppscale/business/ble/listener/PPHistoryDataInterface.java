package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.vo.PPBodyFatModel;

/** a result the scale stored while the app was away */
public interface PPHistoryDataInterface {
    void monitorHistoryData(PPBodyFatModel bodyFatModel, boolean isStabilizeWeight, String userName);
}
