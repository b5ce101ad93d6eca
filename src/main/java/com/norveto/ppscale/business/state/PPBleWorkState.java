/*
 * Phases passed to monitorBluetoothWorkState: three search states, then three connection states.
 */
package com.norveto.ppscale.business.state;

public enum PPBleWorkState {
    PPBleWorkStateSearching, PPBleWorkSearchTimeOut, PPBleStateSearchCanceled,
    PPBleWorkStateConnecting, PPBleWorkStateConnected, PPBleWorkStateDisconnected
}
