/*
 * Plain JUnit checks of Ki8186Format decoding an 8-byte thermometer record into date, time,
 * measuring mode and temperature in both units. A record of all 0xFF is reported not valid.
 */
package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import evvavik.ki.KiRef;

public class Ki8186FormatTest {

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte) v[i];
		return b;
	}

	@Test
	public void recordDecodesTimeTypeAndTemperature() {
		// 0x19 = 25 is the year, and month byte 7 comes back as 6. 0x0D = 13 and 0x2D = 45 give
		// 13:45. Type 1 is EAR, and 0x0E4F = 3663 gives 366 tenths °C and 979 tenths °F.
		Ki8186Format f = new Ki8186Format(bytes(0x19, 0x07, 0x04, 0x0D, 0x2D, 0x01, 0x0E, 0x4F));
		assertTrue(f.isVailed());
		assertEquals(25, f.getYear());
		assertEquals(6, f.getMonth());
		assertEquals(4, f.getDay());
		assertEquals(13, f.getHour());
		assertEquals(45, f.getMinute());
		assertEquals(KiRef.MODE.EAR.ordinal(), f.getType());
		assertEquals(366, f.getTemperatureC());
		assertEquals(979, f.getTemperatureF());
		// A type byte of 0x18 maps to FOREHEAD.
		assertEquals(KiRef.MODE.FOREHEAD.ordinal(), new Ki8186Format(bytes(0x19, 1, 1, 0, 0, 0x18, 0x0E, 0x4F)).getType());
	}

	@Test
	public void erasedRecordIsNotValid() {
		assertFalse(new Ki8186Format(bytes(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF)).isVailed());
	}
}
