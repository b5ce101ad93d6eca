// Stand-in for a BLE body-fat scale that sends its readings in its adverts ("Electronic Scale", read through the
// scale SDK com.norveto.ppscale): each advert carries an 11-byte frame in its manufacturer data, after 8 bytes of
// its own (product id and MAC): CF, weight in 0.01 kg and impedance in ohm high byte first, 1 once the weight is
// locked, four zero bytes, and the XOR of the ten bytes before.
package devices.ble;

import android.bluetooth.BluetoothDevice;

import org.robolectric.shadows.ShadowBluetoothDevice;

import static org.robolectric.Shadows.shadowOf;

public class AdvertScale {
	public final BluetoothDevice device;
	private final byte[] mac = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
	/** weight on the plate in 0.01 kg, impedance measured in ohm, and whether the weight has settled */
	public int weight;
	public int impedance;
	public boolean locked;

	public AdvertScale(String name) {
		device = ShadowBluetoothDevice.newInstance("11:22:33:44:55:66");
		shadowOf(device).setName(name);
	}

	/** the 11-byte frame of the present state */
	public byte[] frame() {
		byte[] f = {(byte) 0xCF, (byte) (weight >> 8), (byte) weight, (byte) (impedance >> 8), (byte) impedance,
				(byte) (locked ? 1 : 0), 0, 0, 0, 0, 0};
		for (int i = 0; i < 10; i++) f[10] ^= f[i];
		return f;
	}

	/** one advert of the present state */
	public void advertise() {
		byte[] data = new byte[8 + 11];
		data[0] = 0x01;
		data[1] = 0x00;
		System.arraycopy(mac, 0, data, 2, 6);
		System.arraycopy(frame(), 0, data, 8, 11);
		Advertiser.advertise(device, Advertiser.record(device.getName(), data), -60);
	}
}
