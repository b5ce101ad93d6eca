// Stands in for a USB NFC reader: a CR95HF-type ISO 15693 reader chip behind a Silicon Labs CP210x USB-to-UART
// bridge (vendor 0x10C4, product 0xEA60). The bridge takes the UART settings by vendor control requests and passes
// bulk data only while the UART is enabled at the reader's 57600 baud 8N1; the reader takes "00 04 len frame"
// (send a request to the tag in its field) and answers "80 len" + the tag's response + its CRC + a status byte,
// or "87 00" when no tag answers; a transfer without a command gets no answer.
package devices.usb;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import devices.nfc.TagDevice;

public class Cp210xNfcReader {
	public static final int VENDOR_ID = 0x10C4, PRODUCT_ID = 0xEA60;
	private static final int NFC_V = 5; // the tag technology the reader speaks to

	public final UsbDevice device;
	/** The tag held to the reader, or null. */
	public volatile TagDevice tag;
	public volatile boolean uartEnabled, plugged = true;
	public volatile int baudRate, lineControl;
	/** Every transfer the phone sent, as sent. */
	public final List<byte[]> received = new ArrayList<>();
	private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();

	public Cp210xNfcReader(TagDevice tag) {
		this.tag = tag;
		UsbInterface uart = new UsbInterface(0, 0, "CP2102 USB to UART Bridge Controller", 0xFF, 0, 0);
		uart.setEndpoints(new UsbEndpoint[]{
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
		UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
		configuration.setInterfaces(new UsbInterface[]{uart});
		device = new UsbDevice.Builder("/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID, 0, 0, 0, "Silicon Labs",
				"CP2102 USB to UART Bridge Controller", "1.00", new UsbConfiguration[]{configuration}, "0001",
				false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
	}

	/** A CP210x vendor request to the interface (request type 0x41). */
	public synchronized int control(int requestType, int request, int value, byte[] data, int length) {
		if (!plugged || requestType != 0x41) return -1;
		switch (request) {
			case 0x00: uartEnabled = value == 1; break;                              // IFC_ENABLE
			case 0x03: lineControl = value; break;                                   // SET_LINE_CTL
			case 0x1E: baudRate = (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24; break;
			case 0x13: break;                                                        // SET_FLOW
			default: return -1;
		}
		return length;
	}

	/** Bulk OUT: bytes for the reader's UART. */
	public synchronized int fromPhone(byte[] buffer, int length) {
		if (!plugged) return -1;
		byte[] sent = Arrays.copyOf(buffer, length);
		received.add(sent);
		if (!uartEnabled || baudRate != 57600 || lineControl != 0x0800) return length; // garbled on the line
		byte[] reply = answer(sent);
		if (reply != null) replies.add(reply);
		return length;
	}

	/** Bulk IN: what the reader has sent back, waiting up to timeoutMs (0: a short poll), -1 once unplugged. */
	public int toPhone(byte[] buffer, int length, int timeoutMs) {
		if (!plugged) return -1;
		try {
			byte[] r = replies.poll(timeoutMs == 0 ? 50 : timeoutMs, TimeUnit.MILLISECONDS);
			if (r == null) return plugged ? 0 : -1;
			int n = Math.min(length, r.length);
			System.arraycopy(r, 0, buffer, 0, n);
			return n;
		} catch (InterruptedException e) {
			return -1;
		}
	}

	private byte[] answer(byte[] c) {
		if (c.length < 3 || c[0] != 0x00) return null;
		if (c[1] != 0x04 || (c[2] & 0xFF) != c.length - 3) return new byte[]{(byte) 0x82, 0x00}; // invalid command / length
		TagDevice t = tag;
		byte[] response;
		try {
			response = t == null ? null : t.transceive(NFC_V, Arrays.copyOfRange(c, 3, c.length));
		} catch (java.io.IOException e) {
			response = null; // the tag left the field
		}
		if (response == null) return new byte[]{(byte) 0x87, 0x00}; // no tag answered
		int crc = crc15693(response);
		byte[] r = new byte[response.length + 5];
		r[0] = (byte) 0x80;
		r[1] = (byte) (response.length + 3);
		System.arraycopy(response, 0, r, 2, response.length);
		r[response.length + 2] = (byte) crc;
		r[response.length + 3] = (byte) (crc >> 8);
		r[response.length + 4] = 0x00; // no collision, CRC good
		return r;
	}

	private static int crc15693(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= b & 0xFF;
			for (int i = 0; i < 8; i++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
		}
		return ~crc & 0xFFFF;
	}
}
