package evvavik.com.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The DCC card's record bytes: date, then hour, minute and the readings of each device. */
@RunWith(RobolectricTestRunner.class)
public class DdcRecordTest {

	@Test
	public void decodesTheRecordBytesAndRefusesOutOfRange() {
		DdcRecord r = DdcRecord.formatMeasuredAt(null, new byte[]{24, 3, 9, 0});
		Calendar c = Calendar.getInstance();
		c.setTime(r.getMeasuredAt());
		assertEquals(2024, c.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
		assertEquals(9, c.get(Calendar.DAY_OF_MONTH));

		// blood pressure: hour, minute with the IPD flag in bit 7, sys, dia, pulse
		DdcRecord.formatBpm(r, new byte[]{14, (byte) (0x80 | 25), (byte) 135, 85, 72});
		c.setTime(r.getMeasuredAtBpm());
		assertEquals(14, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(25, c.get(Calendar.MINUTE));
		assertEquals(9, c.get(Calendar.DAY_OF_MONTH));
		assertTrue(r.getIpd());
		assertEquals(135, (int) r.getSysP());
		assertEquals(85, (int) r.getDiaP());
		assertEquals(72, (int) r.getPulse());

		// temperature: whole degrees times ten plus tenths in the last two bytes
		DdcRecord.formatTmm(r, new byte[]{8, 5, 0, 36, 7});
		assertEquals(36.7f, r.getTemp(), 0.001f);
		// glucose: two bytes big-endian, bit 0 of byte 2 before/after a meal (stored plus one)
		DdcRecord.formatGlu(r, new byte[]{8, 5, 1, 0x01, 0x2C});
		assertEquals(300, (int) r.getGlucose());
		assertEquals(2, (int) r.getAcpc());
		// weight: like the temperature, kilograms times ten plus tenths
		DdcRecord.formatBmi(r, new byte[]{8, 5, 0, 65, 4});
		assertEquals(65.4f, r.getWeight(), 0.001f);

		assertNull(DdcRecord.formatBpm(null, new byte[]{14, 25, 10, 85, 72})); // systolic under 20
		assertNull(DdcRecord.formatTmm(null, new byte[]{8, 5, 0, 45, 0})); // 45.0 degrees
		assertNull(DdcRecord.formatGlu(null, new byte[]{8, 5, 0, 0x02, 0x59})); // 601 mg/dL
		assertNull(DdcRecord.formatMeasuredAt(null, new byte[]{(byte) 0xFF, 1, 1, 0})); // empty slot
	}
}
