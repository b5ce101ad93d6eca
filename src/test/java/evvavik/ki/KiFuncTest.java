/*
 * Checks KiFunc's Celsius/Fahrenheit conversions on integers, both ways: the plain pair works in
 * tenths of a degree and the pair ending in 2 in hundredths.
 */
package evvavik.ki;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KiFuncTest {
	@Test
	public void celsiusAndFahrenheitInTenthsAndHundredths() {
		assertEquals(986, KiFunc.TempC2F(370));   // 37.0 °C = 98.6 °F
		assertEquals(950, KiFunc.TempC2F(350));
		assertEquals(2120, KiFunc.TempC2F(1000));
		assertEquals(370, KiFunc.TempF2C(986));
		assertEquals(0, KiFunc.TempF2C(320));
		assertEquals(9860, KiFunc.TempC2F2(3700)); // hundredths
		assertEquals(3700, KiFunc.TempF2C2(9860));
	}
}
