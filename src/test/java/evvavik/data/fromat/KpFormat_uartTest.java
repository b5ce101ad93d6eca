/*
 * Builds 12-byte memory records as the blood-pressure meter sends them over the UART and decodes
 * them with KpFormat_uart. Checks cover pressures, pulse, IPD and AFib flags, temperature and the
 * timestamp, whose seconds come from the constructor argument. Records with a wrong marker or a
 * null array are refused.
 */
package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class KpFormat_uartTest {

	/** A memory record as the blood-pressure meter returns it over the UART: marker, values, time, flags. */
	private static byte[] record(char marker, int sys, int dia, int pulse, int flags) {
		// Layout: 0 marker, 1 systolic, 2 diastolic, 3 day (17), 4 pulse, 5 hour (9), 6 'A', 7
		// minute (42), 8 flags, 9 month (11), 10 and 11 year (0, 24). The test reads these back as
		// 2024-11-17 09:42.
		return new byte[]{(byte) marker, (byte) sys, (byte) dia, 17, (byte) pulse, 9, 'A', 42, (byte) flags, 11, 0, 24};
	}

	@Test
	public void memoryRecordGivesPressuresPulseFlagsAndTime() {
		KpFormat_uart kp = new KpFormat_uart(record('-', 182, 96, 71, 0x01), 30, true);
		assertTrue(kp.isValided());
		assertEquals(182, kp.getSystolic());
		assertEquals(96, kp.getDiastolic());
		assertEquals(71, kp.getPulse());
		assertFalse(kp.isIPD()); // bit 0 set: regular heartbeat
		assertFalse(kp.isAfib());
		Calendar c = Calendar.getInstance();
		c.setTime(kp.getDate());
		assertEquals(2024, c.get(Calendar.YEAR));
		assertEquals(Calendar.NOVEMBER, c.get(Calendar.MONTH));
		assertEquals(17, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(42, c.get(Calendar.MINUTE));
		assertEquals(30, c.get(Calendar.SECOND));

		// The flags are 37 << 1 = 0x4A. Bit 0 is clear, so IPD is true, and bits 1 up hold
		// temperature 37, yet isHaveTemp is still false. The '*' marker is accepted.
		kp = new KpFormat_uart(record('*', 120, 80, 60, 0x00 | 37 << 1), 0);
		assertTrue(kp.isValided());
		assertTrue(kp.isIPD());
		assertEquals(37, kp.getTemperature());
		assertFalse(kp.isHaveTemp());
	}

	@Test
	public void recordsWithoutMarkersOrMissingAreRefused() {
		byte[] r = record('-', 120, 80, 60, 1);
		// The 'A' at byte 6 is required, and '+' is not an accepted marker.
		r[6] = 'B';
		assertFalse(new KpFormat_uart(r, 0).isValided());
		assertFalse(new KpFormat_uart(record('+', 120, 80, 60, 1), 0).isValided());
		assertFalse(new KpFormat_uart(null, 0).isValided());
	}
}
