// Stands in for the phone's USB host service with a Cp210xNfcReader plugged in: the device list, the permission
// dialog (the person taps OK: the permission is granted and the app's PendingIntent is sent with the device), and
// the opened connection, whose transfers go to the reader.
package devices.usb;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbConstants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import static org.robolectric.Shadows.shadowOf;

public class ShadowUsbReaderHost {
	public static volatile Cp210xNfcReader reader;

	/** Plugs the reader into the phone (no permission granted yet). */
	public static void plugIn(Cp210xNfcReader r) {
		reader = r;
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
		shadowOf(usb).addOrUpdateUsbDevice(r.device, false);
	}

	@Implements(UsbManager.class)
	public static class Manager extends ShadowUsbManager {
		@Implementation
		protected void requestPermission(UsbDevice device, PendingIntent pi) {
			grantPermission(device);
			try {
				pi.send(RuntimeEnvironment.getApplication(), 0, new Intent()
						.putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
			} catch (PendingIntent.CanceledException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Implements(UsbDeviceConnection.class)
	public static class Connection extends ShadowUsbDeviceConnection {
		@Implementation
		protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
			return reader.control(requestType, request, value, buffer, length);
		}

		@Implementation
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
			return endpoint.getDirection() == UsbConstants.USB_DIR_IN ? reader.toPhone(buffer, length, timeout)
					: reader.fromPhone(buffer, length);
		}

		@Implementation
		protected void close() {
		}
	}
}
