package evvavik.kp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KpFuncTest {

	/** The save page stores a Celsius body temperature as Fahrenheit; the history shows it back in Celsius. */
	@Test
	public void temperatureUnitsRoundToWholeDegrees() {
		assertEquals(32, KpFunc.TempC2F(0));
		assertEquals(99, KpFunc.TempC2F(37)); // 98.6
		assertEquals(104, KpFunc.TempC2F(40));
		assertEquals(37, KpFunc.TempF2C(99));
		assertEquals(0, KpFunc.TempF2C(32));
		assertEquals(-18, KpFunc.TempF2C(0)); // -17.8
	}
}
