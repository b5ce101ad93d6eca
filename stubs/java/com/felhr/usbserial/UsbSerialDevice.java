// Stand-in for felhr UsbSerial (com.felhr.usbserial): only what this app calls.
// Speaks the CP210x (Silicon Labs USB-to-UART bridge) vendor requests, the one bridge this app connects,
// over Android's own USB API: settings by control transfers, data on the interface's bulk endpoints.
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.Arrays;

public class UsbSerialDevice implements UsbSerialInterface {
    private static final int REQTYPE_HOST_TO_DEVICE = 0x41; // vendor request to the interface
    private static final int IFC_ENABLE = 0x00;
    private static final int SET_LINE_CTL = 0x03;
    private static final int SET_FLOW = 0x13;
    private static final int SET_BAUDRATE = 0x1E;

    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private int dataBits = 8;
    private int stopBits = 1;
    private int parity = 0;

    private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        return new UsbSerialDevice(device, connection);
    }

    /** Claims the first interface, finds its bulk endpoints and enables the UART. */
    public boolean open() {
        usbInterface = device.getInterface(0);
        if (!connection.claimInterface(usbInterface, true)) return false;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) inEndpoint = endpoint;
            else outEndpoint = endpoint;
        }
        return inEndpoint != null && outEndpoint != null && control(IFC_ENABLE, 1, null) >= 0;
    }

    public void setBaudRate(int baudRate) {
        control(SET_BAUDRATE, 0, new byte[]{(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24)});
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
        setLineControl();
    }

    /** 1 or 2 stop bits. */
    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
        setLineControl();
    }

    /** 0 none, 1 odd, 2 even, 3 mark, 4 space. */
    public void setParity(int parity) {
        this.parity = parity;
        setLineControl();
    }

    /** 0: no flow control (DTR and RTS held on, no handshake), the mode this app asks for. */
    public void setFlowControl(int flowControl) {
        control(SET_FLOW, 0, new byte[]{0x01, 0, 0, 0, 0x40, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    /** Delivers what the device sends to the callback, on a reader thread, until the connection ends. */
    public void read(final UsbReadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 0)) >= 0) {
                    if (n > 0) callback.onReceivedData(Arrays.copyOf(buffer, n));
                }
            }
        }).start();
    }

    public void write(byte[] data) {
        connection.bulkTransfer(outEndpoint, data, data.length, 0);
    }

    /** Disables the UART, releases the interface and closes the connection, which ends the reader thread. */
    public void close() {
        control(IFC_ENABLE, 0, null);
        connection.releaseInterface(usbInterface);
        connection.close();
    }

    private void setLineControl() {
        control(SET_LINE_CTL, dataBits << 8 | parity << 4 | (stopBits == 2 ? 2 : 0), null);
    }

    private int control(int request, int value, byte[] data) {
        return connection.controlTransfer(REQTYPE_HOST_TO_DEVICE, request, value, usbInterface.getId(),
                data, data == null ? 0 : data.length, 0);
    }
}
