/*
 * Receives two separate Bluetooth reports: the search or connection phase, and the adapter switch
 * state.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.business.state.PPBleSwitchState;
import com.norveto.ppscale.business.state.PPBleWorkState;

public interface PPBleStateInterface {
    void monitorBluetoothWorkState(PPBleWorkState bleWorkState);

    void monitorBluetoothSwitchState(PPBleSwitchState state);
}
