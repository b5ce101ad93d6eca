// Stand-in for the BLE UART module of the meters (KP, KD, KI, KS-4520, the DCC reader): a GATT peripheral with the
// device information service (firmware revision 2a26, which tells the module's generation) and the UART service fff0:
// fff1 notifies what the meter sends, fff2 (fff3 on second generation modules) takes what the phone writes. Each
// command written is answered by the meter (answer) as a notification; the meter may also send on its own (send).
package devices.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public abstract class UartPeripheral {
	static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	static final UUID FIRMWARE = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	static final UUID UART = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

	public final BluetoothDevice device;
	public BluetoothGatt gatt;
	private BluetoothGattCallback phone;
	private final BluetoothGattCharacteristic rx = characteristic("fff1", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
	/** every command the phone wrote, in order */
	public final List<byte[]> written = new ArrayList<>();

	private static BluetoothGattCharacteristic characteristic(String id, int properties) {
		return new BluetoothGattCharacteristic(UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb"), properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
	}

	/** firmware: the module's revision text, "0001" for the first generation */
	protected UartPeripheral(String name, String address, String firmware) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address); // the one the phone connects to by address
		shadowOf(device).setName(name);
		BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic revision = characteristic("2a26", BluetoothGattCharacteristic.PROPERTY_READ);
		revision.setValue(firmware.getBytes());
		info.addCharacteristic(revision);
		BluetoothGattService uart = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		rx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		uart.addCharacteristic(rx);
		int write = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
		uart.addCharacteristic(characteristic("fff2", write));
		uart.addCharacteristic(characteristic("fff3", write));
		shadowOf(device).setGattConnectionInterceptor(g -> {
			gatt = g;
			ShadowBluetoothGatt s = shadowOf(g);
			s.addDiscoverableService(info);
			s.addDiscoverableService(uart);
			s.allowCharacteristicNotification(rx);
			// the link comes up a moment after the phone asks for it; from then on the meter hears each write
			new Handler(Looper.getMainLooper()).post(() -> {
				phone = s.getGattCallback();
				s.setGattCallback(new BluetoothGattCallback() {
					@Override
					public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
						phone.onConnectionStateChange(gatt, status, newState);
					}

					@Override
					public void onServicesDiscovered(BluetoothGatt gatt, int status) {
						phone.onServicesDiscovered(gatt, status);
					}

					@Override
					public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
						phone.onCharacteristicRead(gatt, c, value, status);
					}

					@Override
					public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
						byte[] command = c.getValue().clone();
						written.add(command);
						phone.onCharacteristicWrite(gatt, c, status);
						byte[] reply = answer(command);
						if (reply != null) send(reply);
					}
				});
				s.getGattCallback().onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
			});
		});
	}

	/** the meter's answer to a command the phone wrote, or null when it answers nothing */
	protected abstract byte[] answer(byte[] command);

	/** the meter sends a frame on its own */
	public void send(byte[] frame) {
		rx.setValue(frame);
		phone.onCharacteristicChanged(gatt, rx);
	}
}
