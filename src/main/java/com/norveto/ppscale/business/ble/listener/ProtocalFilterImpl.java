/*
 * Holds at most one listener of each of four kinds, set and read through plain accessors with no
 * checks, so a later set replaces the earlier listener and setting null clears it.
 */
package com.norveto.ppscale.business.ble.listener;

/** The listeners that receive what the scale sends; any of them may be left unset. */
public class ProtocalFilterImpl {
    private PPProcessDateInterface processDateInterface;
    private PPLockDataInterface lockDataInterface;
    private PPDeviceInfoInterface deviceInfoInterface;
    private PPHistoryDataInterface historyDataInterface;

    /**
     * Each getter here returns null until its setter has been called, so a caller passing on data
     * must check for null before calling the listener.
     */
    public PPProcessDateInterface getPPProcessDateInterface() {
        return processDateInterface;
    }

    public void setPPProcessDateInterface(PPProcessDateInterface processDateInterface) {
        this.processDateInterface = processDateInterface;
    }

    public PPLockDataInterface getPPLockDataInterface() {
        return lockDataInterface;
    }

    public void setPPLockDataInterface(PPLockDataInterface lockDataInterface) {
        this.lockDataInterface = lockDataInterface;
    }

    public PPDeviceInfoInterface getDeviceInfoInterface() {
        return deviceInfoInterface;
    }

    public void setDeviceInfoInterface(PPDeviceInfoInterface deviceInfoInterface) {
        this.deviceInfoInterface = deviceInfoInterface;
    }

    public PPHistoryDataInterface getPPHistoryDataInterface() {
        return historyDataInterface;
    }

    public void setPPHistoryDataInterface(PPHistoryDataInterface historyDataInterface) {
        this.historyDataInterface = historyDataInterface;
    }
}
