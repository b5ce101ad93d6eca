package com.norveto.ppscale.business.ble.connect;

/** Told when a Wi-Fi scale has answered a configuration command. */
public interface WifiConfigCallback {
    void onCommandDone();
}
