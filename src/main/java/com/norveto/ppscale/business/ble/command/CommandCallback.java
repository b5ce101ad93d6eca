/*
 * Tells whoever sent one command whether its write succeeded or failed.
 */
package com.norveto.ppscale.business.ble.command;

public interface CommandCallback {
    void onSuccess();

    void onFailure();
}
