/*
 * The adapter switch state passed to monitorBluetoothSwitchState: off or on.
 */
package com.norveto.ppscale.business.state;

public enum PPBleSwitchState {
    PPBleSwitchStateOff, PPBleSwitchStateOn
}
