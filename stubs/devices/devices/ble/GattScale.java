// Stand-in for a BLE body scale of the VT family (read through the scale SDK com.quanolin.vtble): it advertises its
// model (protocol 1, type 3, subtype 21, vendor 53) in its manufacturer data; once connected it offers the smart
// scale service f433bd80 with the test result characteristic 1a2ea400 (notify) and the user info characteristic
// 23b4fec0 (write, the unit), and notifies measurement frames: FF FE, status (AA once final), unit 2 in the high
// nibble (0.01 kg), weight high byte first, impedance in four bytes; a final frame is repeated until the phone
// answers it with its response frame.
package devices.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class GattScale {
	public static final UUID SERVICE = UUID.fromString("f433bd80-75b8-11e2-97d9-0002a5d5c51b");
	public static final UUID RESULT = UUID.fromString("1a2ea400-75b9-11e2-be05-0002a5d5c51b");
	public static final UUID USER_INFO = UUID.fromString("23b4fec0-75b9-11e2-972a-0002a5d5c51b");
	static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public final BluetoothDevice device;
	public BluetoothGatt gatt;
	private final BluetoothGattCharacteristic result = new BluetoothGattCharacteristic(RESULT,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
					| BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
	private final BluetoothGattCharacteristic userInfo = new BluetoothGattCharacteristic(USER_INFO,
			BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
	/** what the phone last wrote to the result characteristic (the answer to a final frame) */
	public byte[] answered;

	public GattScale() {
		device = ShadowBluetoothDevice.newInstance("C8:B2:1E:00:45:20");
		shadowOf(device).setName("VT-Scale");
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		result.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(result);
		service.addCharacteristic(userInfo);
		shadowOf(device).setGattConnectionInterceptor(g -> {
			gatt = g;
			ShadowBluetoothGatt s = shadowOf(g);
			s.addDiscoverableService(service);
			s.allowCharacteristicNotification(result);
			// the link comes up a moment after the phone asks for it
			new Handler(Looper.getMainLooper()).post(() -> s.getGattCallback()
					.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
		});
	}

	public void advertise() {
		byte[] data = {(byte) 0xAC, 0x05, 1, 3, 21, 53};
		Advertiser.advertise(device, Advertiser.record(device.getName(), data), -55);
	}

	/** the measurement frame of a weight in 0.01 kg and an impedance */
	public static byte[] frame(boolean fin, int weight, int impedance) {
		return new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) (fin ? 0xAA : 0xA0), 0x20, (byte) (weight >> 8), (byte) weight,
				(byte) (impedance >> 24), (byte) (impedance >> 16), (byte) (impedance >> 8), (byte) impedance};
	}

	private void notifyFrame(byte[] frame) {
		result.setValue(frame);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, result);
	}

	/** someone steps on: frames while the weight settles, then the final one until it is answered */
	public void weigh(int weight, int impedance) {
		notifyFrame(frame(false, weight / 2, 0));
		notifyFrame(frame(false, weight, 0));
		byte[] fin = frame(true, weight, impedance);
		for (int i = 0; i < 3 && answered == null; i++) {
			notifyFrame(fin);
			byte[] written = shadowOf(gatt).getLatestWrittenBytes();
			if (written != null && written.length == 18 && (written[10] & 0xFF) == 0xAA) answered = written;
		}
	}
}
