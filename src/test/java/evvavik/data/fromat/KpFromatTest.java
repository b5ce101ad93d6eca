package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

/** The 8-byte blood-pressure record of the meters' tag memory, behind the tag's status byte. */
@RunWith(RobolectricTestRunner.class)
public class KpFromatTest {

	private static KpFromat read(int... bytes) {
		byte[] b = new byte[bytes.length];
		for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
		return new KpFromat(b);
	}

	@Test
	public void recordFieldsHighSystolicAndArrhythmiaBit() {
		// year 26, month 12, day 18, 09:05 with the arrhythmia bit, systolic 280 kept as 280-256, diastolic 95, pulse 88
		KpFromat r = read(0x00, 26, 12, 18, 9, 0x80 | 5, 280 - 256, 95, 88);
		assertTrue(r.isValided());
		assertEquals("2026-12-18 09:05", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(r.getDate()));
		assertEquals(280, r.getSystolic());
		assertEquals(95, r.getDiastolic());
		assertEquals(88, r.getPulse());
		assertTrue(r.isIPD());
		assertFalse(read(0x00, 26, 12, 18, 9, 5, 120, 80, 70).isIPD());
	}

	@Test
	public void refusedRecords() {
		assertFalse(read(0x01, 26, 12, 18, 9, 5, 120, 80, 70).isValided()); // the tag answered an error
		assertFalse(read(0x00, 26, 13, 18, 9, 5, 120, 80, 70).isValided()); // month 13
		assertFalse(read(0x00, 26, 2, 30, 9, 5, 120, 80, 70).isValided()); // 30 February
		assertFalse(read(0x00, 26, 12, 18, 9, 5, 80, 80, 70).isValided()); // systolic not above diastolic
		assertFalse(read(0x00, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF).isValided()); // an erased record
	}
}
