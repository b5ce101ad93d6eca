// Stand-in for the KS-4520 station: a BLE UART module that keeps its own clock, set by the phone's time command
// (03 len 00 00 'T' year-1999 month day hour minute second flags 00 00 crc 0D 0A, acknowledged 0x21), and sends each
// reading it takes as a 20-byte frame: A1, value (little endian, 0.01 C), day, kind (low nibble; 0x80 set = Fahrenheit
// shown), hour, 'A', minute, year-2000, month, then zeros.
package devices.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.os.SystemClock;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

public class Ks4520 extends UartPeripheral {
	/** the time the clock was set to, and the uptime then; null until the phone sets it */
	private Calendar setTo;
	private long setAt;

	public Ks4520(String address) {
		super("KS-4520", address, "0001");
	}

	@Override
	protected byte[] answer(byte[] command) {
		if (command.length < 12 || command[0] != 0x03 || command[4] != 'T') return null;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(1999 + command[5], command[6] - 1, command[7], command[8], command[9], command[10]);
		setTo = c;
		setAt = SystemClock.elapsedRealtime();
		return new byte[]{0x21};
	}

	/** the device's clock now, or null when never set */
	public Calendar clock() {
		if (setTo == null) return null;
		Calendar c = (Calendar) setTo.clone();
		c.add(Calendar.MILLISECOND, (int) (SystemClock.elapsedRealtime() - setAt));
		return c;
	}

	/** a reading of the given kind (low nibble of byte 4) in 0.01 C, stamped with the device's clock */
	public void measure(int kind, int hundredths) {
		Calendar now = clock();
		byte[] f = new byte[20];
		f[0] = (byte) 0xA1;
		f[1] = (byte) hundredths;
		f[2] = (byte) (hundredths >> 8);
		f[3] = (byte) now.get(Calendar.DAY_OF_MONTH);
		f[4] = (byte) kind;
		f[5] = (byte) now.get(Calendar.HOUR_OF_DAY);
		f[6] = 'A';
		f[7] = (byte) now.get(Calendar.MINUTE);
		f[8] = (byte) (now.get(Calendar.YEAR) - 2000);
		f[9] = (byte) (now.get(Calendar.MONTH) + 1);
		send(f);
	}

	/** switched off: the link drops, and the phone's next connect goes unanswered */
	public void off() {
		BluetoothGattCallback link = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {});
		shadowOf(device).setGattConnectionInterceptor(g -> {});
		link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
	}
}
