// Stand-in for the radio between a BLE peripheral and the phone: puts an advert (a scan record) into every scan the
// app has running on Robolectric's BluetoothLeScanner, as the phone's controller would report it.
package devices.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;

public class Advertiser {
	/** an advert of the flags, the complete local name and manufacturer data (type FF) */
	public static byte[] record(String name, byte[] manufacturer) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(2);
		out.write(0x01);
		out.write(0x06);
		out.write(name.length() + 1);
		out.write(0x09);
		out.write(name.getBytes(), 0, name.length());
		out.write(manufacturer.length + 1);
		out.write(0xFF);
		out.write(manufacturer, 0, manufacturer.length);
		return out.toByteArray();
	}

	public static void advertise(BluetoothDevice device, byte[] record, int rssi) {
		ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
				ClassParameter.from(byte[].class, record));
		ScanResult result = new ScanResult(device, scanRecord, rssi, SystemClock.elapsedRealtimeNanos());
		for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
			callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
		}
	}
}
