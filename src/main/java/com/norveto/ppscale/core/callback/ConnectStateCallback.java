package com.norveto.ppscale.core.callback;

import java.util.UUID;

/**
 * What the scale data analysis and the service discovery ask of the side that drives the
 * connection. Each listener takes the calls it handles; the others do nothing.
 */
public interface ConnectStateCallback {

    /** an advert asks for a connection to a scale of this device type */
    default void onConnect(int deviceType) {
    }

    /** a final result was delivered */
    default void onHandled() {
    }

    default void onDisconnect() {
    }

    default void onFinish() {
    }

    default void onDeviceTypeChanged(int type) {
    }

    default void sendConnectCommand() {
    }

    /** the scale may be let go */
    default void disconnectDevice() {
    }

    /** service discovery found a characteristic that notifies */
    default void enableNotify(UUID service, UUID character) {
    }

    /** service discovery found a characteristic that takes writes */
    default void onCharacteristicWritable(UUID service, UUID character) {
    }

    default void readBattery(UUID service, UUID character) {
    }

    default void readSoftwareVersion(UUID service, UUID character) {
    }
}
