package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdFunc;
import evvavik.kd.KdRef;
import evvavik.misc.SaveResult;

@RunWith(RobolectricTestRunner.class)
public class KdTemperatureRulesTest {

	/** A D62 IDT answer: status, 12-byte user id, flags (bit 0 thousands digit, bit 1 C, bit 2 memory), BCD, 90 00. */
	private static byte[] idt(int flags, int hi, int lo) {
		byte[] b = new byte[18];
		b[13] = (byte) flags;
		b[14] = (byte) hi;
		b[15] = (byte) lo;
		b[16] = (byte) 0x90;
		return b;
	}

	@Test
	public void cbtReadingsDecodeInBothUnitsAndOutOfRangeIsRefused() {
		Kd1471Format c = new Kd1471Format(idt(0x06, 0x36, 0x80));
		assertTrue(c.isValided());
		assertEquals(Kd1471Format.UNIT_C, c.getUnit());
		assertEquals(3680, c.getTemperature());
		Kd1471Format f = new Kd1471Format(idt(0x05, 0x00, 0x40)); // 100.40 F: the thousands digit in bit 0
		assertEquals(Kd1471Format.UNIT_F, f.getUnit());
		assertEquals(10040, f.getTemperature());
		assertEquals(0, new Kd1471Format(idt(0x06, 0x50, 0x10)).getTemperature()); // 50.10 C is no body reading
		assertFalse(new Kd1471Format(new byte[]{1, 0, 0}).isValided());

		assertEquals(982, KdFunc.TempC2F(368));
		assertEquals(979, KdFunc.TempC2F(366)); // 97.88 F, rounded
		assertEquals(380, KdFunc.TempF2C(1004));

		EvvaVikActivity activity = Robolectric.buildActivity(EvvaVikActivity.class).create().get();
		assertFalse(new SaveResult(activity).Data(new Kd1471Format(idt(0x06, 0x45, 0x00)))); // 45.00 C: not saved
	}

	/** Ten D83 samples: humidity sensor, reference and thermistor resistances, little endian. */
	private static byte[][] d83(int ref, int ntc, int hum) {
		byte[][] data = new byte[10][];
		for (int i = 0; i < data.length; i++)
			data[i] = new byte[]{(byte) hum, (byte) (hum >> 8), (byte) ref, (byte) (ref >> 8), (byte) ntc, (byte) (ntc >> 8)};
		return data;
	}

	@Test
	public void d83RatioMapsGiveTheTemperature() {
		Robolectric.buildActivity(EvvaVikActivity.class).create();
		SaveResult save = new SaveResult(org.robolectric.RuntimeEnvironment.getApplication());
		int axillary = KdRef.MODE.AXILLARY.ordinal();
		KdFormatRFC at37 = new KdFormatRFC(d83(2000, 2002, 24000), axillary); // ratio 1.001: 37.0 C
		assertTrue(at37.isValid());
		assertEquals(370, ProductRef.Systolic);
		assertEquals(986, ProductRef.Diastolic);
		assertEquals(0, ProductRef.Humidity);

		KdFormatRFC between = new KdFormatRFC(d83(2000, 2040, 24000), axillary); // 1.02: between 36 (1.0386) and 37 (1.0012)
		assertEquals(365, ProductRef.Systolic);
		assertTrue(save.Data(between)); // a body temperature in range is kept

		KdFormatRFC cold = new KdFormatRFC(d83(2000, 7000, 24000), axillary); // ratio 3.5: below the map
		assertEquals(KdFormatRFC.MEASUREMENT_STATE.L, cold.getMeasurementState());
		assertFalse(save.Data(cold));

		new KdFormatRFC(d83(2000, 2002, 24000), KdRef.MODE.FOREHEAD.ordinal()); // skin 37.0 C is 37.5 C core
		assertEquals(375, ProductRef.Systolic);
	}
}
