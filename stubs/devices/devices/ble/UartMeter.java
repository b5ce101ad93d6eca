// Stand-in for a KP blood-pressure meter (KP-6525 and the other kp_device_name models) behind a first-generation
// BLE UART module. The module forwards each RayCRC frame the phone writes (03 len SN SN, 10 data bytes, checksum,
// CR LF) to the meter and acknowledges it with 21; 09 empties its buffer of what the meter said back (21); '10 len
// start' reads that buffer from start, '02 len 00 00' takes the first len bytes out of it. The meter answers from
// its own state: 'A' sets its alarms, 'T' its clock (year - 1999, month, day, hour, minute, second, settings),
// 'M' its mode, 'U' tells its memory ('-' count max user max_user user 'A' 0 0 user checksum) and 'R' n the n-th
// stored reading ('-' sys dia day pulse hour 'A' minute flags month checksum, then year - 2000 on the KP-6525;
// flags: bit 0 set when no irregular pulse). Every frame sums to zero. While measuring it says its cuff pressure
// (FE mmHg 00); at the end it keeps the result in its memory and says its result frame. What it says on its own
// the module notifies at once (20 bytes) and keeps in its buffer.
package devices.ble;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class UartMeter extends UartPeripheral {
	public final String name;
	/** the meter's clock as the phone set it: year, month, day, hour, minute, second; and the settings byte */
	public final int[] clock = new int[6];
	public int settings = -1;
	/** the alarm frame's bytes 1..9 as the phone set them */
	public final int[] alarms = new int[9];
	public int mode = -1;
	public final int max = 60, user = 1, users = 2;
	/** stored readings: year, month, day, hour, minute, sys, dia, pulse, flags */
	public final List<int[]> memory = new ArrayList<>();
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public UartMeter(String name, String address) {
		super(name, address, "0001");
		this.name = name;
	}

	public UartMeter store(Calendar at, int sys, int dia, int pulse, boolean irregular) {
		memory.add(new int[]{at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH),
				at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), sys, dia, pulse, irregular ? 0 : 1});
		return this;
	}

	/** while it measures the meter says its cuff pressure: FE, mmHg, 0 */
	public void cuff(int mmHg) {
		tell(new byte[]{(byte) 0xFE, (byte) mmHg, 0});
	}

	/** a measurement ends: the meter keeps it and says its result frame */
	public void measure(int sys, int dia, int pulse, boolean irregular) {
		byte[] result;
		synchronized (this) {
			store(Calendar.getInstance(), sys, dia, pulse, irregular);
			result = reading(memory.size() - 1);
		}
		tell(result);
	}

	/** what the meter says on its own: the module keeps it in its buffer and notifies it at once */
	private void tell(byte[] frame) {
		synchronized (this) {
			buffer.writeBytes(frame);
		}
		send(Arrays.copyOf(frame, 20));
	}

	@Override
	protected synchronized byte[] answer(byte[] c) {
		switch (c[0]) {
			case 0x09:
				buffer.reset();
				return new byte[]{0x21};
			case 0x03:
				if (c.length == 17 && c[1] == 13 && sum(c, 4, 15) == 0 && c[15] == 0x0D && c[16] == 0x0A)
					take(Arrays.copyOfRange(c, 4, 14));
				return new byte[]{0x21};
			case 0x10:
				return read(c[2] & 0xFF, c[1] & 0xFF, false);
			case 0x02:
				return read(0, c[1] & 0xFF, true);
			default:
				return null;
		}
	}

	private void take(byte[] d) {
		int[] u = new int[d.length];
		for (int i = 0; i < d.length; i++) u[i] = d[i] & 0xFF;
		switch (u[0]) {
			case 'A':
				System.arraycopy(u, 1, alarms, 0, 9);
				break;
			case 'T':
				clock[0] = u[1] + 1999;
				System.arraycopy(u, 2, clock, 1, 5);
				settings = u[7];
				break;
			case 'M':
				mode = u[3];
				break;
			case 'U':
				say(new int[]{'-', memory.size(), max, user, users, user, 'A', 0, 0, user});
				break;
			case 'R':
				if (u[1] < memory.size()) buffer.writeBytes(reading(u[1]));
				break;
		}
	}

	private byte[] reading(int n) {
		int[] r = memory.get(n);
		int[] d = {'-', r[5], r[6], r[2], r[7], r[3], 'A', r[4], r[8], r[1], 0, r[0] - 2000};
		return frame(name.equals("KP-6525") ? d : Arrays.copyOf(d, 11));
	}

	/** the frame with its checksum in byte 10 */
	private static byte[] frame(int[] d) {
		byte[] f = new byte[d.length];
		for (int i = 0; i < d.length; i++) f[i] = (byte) d[i];
		f[10] = (byte) -sum(f, 0, f.length);
		return f;
	}

	private void say(int[] d) {
		buffer.writeBytes(frame(Arrays.copyOf(d, 11)));
	}

	private static int sum(byte[] b, int from, int to) {
		int s = 0;
		for (int i = from; i < to; i++) s += b[i] & 0xFF;
		return s & 0xFF;
	}

	private byte[] read(int start, int len, boolean take) {
		byte[] all = buffer.toByteArray();
		byte[] out = new byte[len];
		if (start < all.length) System.arraycopy(all, start, out, 0, Math.min(len, all.length - start));
		if (take) {
			buffer.reset();
			if (len < all.length) buffer.write(all, len, all.length - len);
		}
		return out;
	}
}
