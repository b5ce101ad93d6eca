// Stand-in for the advertising BLE beacons of the mats line: the KD-3160 pill-box thermometer beacon and the
// KS-4390 diaper sensor. Each broadcasts an iBeacon advertisement (Apple company id, type 02 15) whose major carries
// its flags and battery and whose minor its reading, built from its own state, to every scan the phone has running
// (BluetoothLeScanner callbacks and BluetoothAdapter.startLeScan callbacks, through Robolectric's shadows).
package devices.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Beacon {
	public static final byte[] UUID = {(byte) 0xFD, (byte) 0xA5, 0x06, (byte) 0x93, (byte) 0xA4, (byte) 0xE2, 0x4F,
			(byte) 0xB1, (byte) 0xAF, (byte) 0xCF, (byte) 0xC6, (byte) 0xEB, 0x07, 0x64, 0x78, 0x25};

	public final String name, address;
	/** battery in percent */
	public int battery = 100;
	/** pill box: body temperature in 0.01 °C; diaper: humidity reading or, in temperature mode, 0.01 °C */
	public int value;
	/** diaper sensor: the reading in value is a temperature (flag 0x80) rather than the humidity (0x00) */
	public boolean temperatureMode;
	public int rssi = -60;
	private Timer air;

	public Beacon(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public static Beacon pillBox(String address, int centiCelsius) {
		Beacon b = new Beacon("KD-3160", address);
		b.value = centiCelsius;
		return b;
	}

	public static Beacon diaper(String address, int humidity) {
		Beacon b = new Beacon("KS-4390", address);
		b.value = humidity;
		return b;
	}

	/** The advertisement: flags, the iBeacon manufacturer data, the complete local name. */
	public byte[] scanRecord() {
		byte[] n = name.getBytes(StandardCharsets.US_ASCII);
		byte[] r = new byte[3 + 27 + 2 + n.length];
		int i = 0;
		r[i++] = 2; r[i++] = 0x01; r[i++] = 0x06;
		r[i++] = 0x1A; r[i++] = (byte) 0xFF; r[i++] = 0x4C; r[i++] = 0x00; r[i++] = 0x02; r[i++] = 0x15;
		System.arraycopy(UUID, 0, r, i, 16);
		i += 16;
		r[i++] = (byte) (temperatureMode ? 0x80 : 0x00); // major: flags, battery
		r[i++] = (byte) battery;
		r[i++] = (byte) (value >> 8);                     // minor: the reading
		r[i++] = (byte) value;
		r[i++] = (byte) 0xC5;                             // measured power at 1 m
		r[i++] = (byte) (n.length + 1); r[i++] = 0x09;
		System.arraycopy(n, 0, r, i, n.length);
		return r;
	}

	public BluetoothDevice device(BluetoothAdapter adapter) {
		BluetoothDevice d = adapter.getRemoteDevice(address);
		shadowOf(d).setName(name);
		return d;
	}

	/** One advertising event heard by every scan running on the phone; returns how many scans heard it. */
	public int advertise(BluetoothAdapter adapter, BluetoothLeScanner scanner) {
		BluetoothDevice d = device(adapter);
		byte[] record = scanRecord();
		int heard = 0;
		if (scanner != null) {
			for (ScanCallback cb : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
				cb.onScanResult(1, new ScanResult(d, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos()));
				heard++;
			}
		}
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			cb.onLeScan(d, rssi, record);
			heard++;
		}
		return heard;
	}

	/** Advertises once a second from now on, as a worn sensor does (one unheard for about 20 s is dropped), until off(). */
	public void onAir(BluetoothAdapter adapter, BluetoothLeScanner scanner) {
		air = new Timer(name, true);
		air.schedule(new TimerTask() {
			@Override
			public void run() {
				advertise(adapter, scanner);
			}
		}, 1000, 1000);
	}

	public void off() {
		if (air != null) air.cancel();
	}
}
