// Stand-in for felhr UsbSerial (com.felhr.usbserial): only what this app calls.
package com.felhr.usbserial;

public interface UsbSerialInterface {
    /** Receives the bytes read from the device, on the reader thread. */
    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
