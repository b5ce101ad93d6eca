/*
 * Builds BLE advertising records with Beacon and passes them to the Kd3160Format and Ks4390Format
 * constructors. The constructors decode into static ProductRef fields and set or clear
 * SharedPrefsUtil.LOWBAT. The tests check the decoded values and where the low-battery flag turns
 * on and off.
 */
package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.ble.Beacon;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class BeaconFormatTest {

	@Test
	public void pillBoxRecordGivesCelsiusFahrenheitAndBatteryWithLowBatteryFlag() {
		Beacon pill = Beacon.pillBox("C0:31:60:00:00:02", 3875);
		pill.battery = 26;
		SharedPrefsUtil.LOWBAT = false;
		new Kd3160Format(pill.scanRecord());
		assertEquals(3875, ProductRef.Systolic);
		// 38.75 °C × 9/5 + 32 = 101.75 °F, held in hundredths as 10175.
		assertEquals(10175, ProductRef.Diastolic); // 38.75 °C = 101.75 °F
		assertEquals(26, ProductRef.bat);
		assertFalse(SharedPrefsUtil.LOWBAT);

		// A battery of 26 left the flag clear and 25 sets it, so 25 is the highest level counted
		// as low. A later reading of 90 clears the flag again.
		pill.battery = 25;
		new Kd3160Format(pill.scanRecord());
		assertTrue(SharedPrefsUtil.LOWBAT);
		pill.battery = 90;
		new Kd3160Format(pill.scanRecord());
		assertFalse(SharedPrefsUtil.LOWBAT);
	}

	@Test
	public void diaperRecordFlagPicksHumidityOrTemperatureAndZeroKeepsTheLast() {
		Beacon diaper = Beacon.diaper("C0:43:90:00:00:01", 0x0123);
		diaper.battery = 60;
		// Reset to 0 so the humidity-mode record can be shown to leave the temperature untouched.
		ProductRef.temperature = 0;
		new Ks4390Format(diaper.scanRecord());
		assertEquals(0x0123, ProductRef.Humidity);
		assertEquals(0, ProductRef.temperature);
		assertEquals(60, ProductRef.bat);

		// With the record's flag in temperature mode, the same value field goes to temperature
		// while the humidity keeps 0x0123.
		diaper.temperatureMode = true;
		diaper.value = 3550;
		new Ks4390Format(diaper.scanRecord());
		assertEquals(3550, ProductRef.temperature);
		assertEquals(0x0123, ProductRef.Humidity);

		diaper.temperatureMode = false;
		diaper.value = 0; // no reading: the last humidity stays
		// Even a record with no reading still updates the low-battery flag from its battery level
		// of 10.
		diaper.battery = 10;
		SharedPrefsUtil.LOWBAT = false;
		new Ks4390Format(diaper.scanRecord());
		assertEquals(0x0123, ProductRef.Humidity);
		assertTrue(SharedPrefsUtil.LOWBAT);
	}
}
