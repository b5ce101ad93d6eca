/*
 * Plugs a simulated CP210x NFC reader into the shadowed USB host before the screen starts, then
 * waits for the app to send it bytes. It checks that the app connected, showed its toast and set
 * the UART line. It then unplugs the reader and checks that the detach broadcast clears
 * UsbRef.isConnecting.
 */
package evvavik.com.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import devices.nfc.St15693Tag;
import devices.usb.Cp210xNfcReader;
import devices.usb.ShadowUsbReaderHost;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowUsbReaderHost.Manager.class, ShadowUsbReaderHost.Connection.class})
public class UsbRefTest {

	@Test
	public void pluggedReaderIsAskedForThenConnectedAtStartAndClosedWhenUnplugged() throws Exception {
		Cp210xNfcReader reader = new Cp210xNfcReader(new St15693Tag());
		ShadowUsbReaderHost.plugIn(reader);

		Screen screen = Screen.start();
		// Waits up to 3000 × 20 ms for the first bytes the app writes to the reader.
		for (int i = 0; i < 3000 && reader.received.isEmpty(); i++) Thread.sleep(20);
		screen.idle();
		assertTrue(UsbRef.isConnecting);
		assertEquals("USB reader is connected.", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.uartEnabled);
		assertEquals(57600, reader.baudRate);
		assertEquals(0x0800, reader.lineControl); // 8 data bits, no parity, 1 stop bit
		assertFalse(reader.received.isEmpty());

		// The reader is marked unplugged before the detach broadcast, and the looper is idled so
		// the receiver runs before isConnecting is checked.
		reader.plugged = false;
		screen.activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
		screen.idle();
		assertFalse(UsbRef.isConnecting);
	}
}
