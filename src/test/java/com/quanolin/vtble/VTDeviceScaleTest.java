/*
 * Decodes measurement frames built by GattScale.frame, then computes body composition with
 * VTDeviceScale for a known user. A stable frame yields weight and impedance plus a response frame
 * whose byte 10 is 0xAA. A changing frame has no response frame, and a 5-byte frame gives no raw
 * data.
 */
package com.quanolin.vtble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quanolin.vtble.Scale.ScaleData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.ble.GattScale;

@RunWith(RobolectricTestRunner.class)
public class VTDeviceScaleTest {

	@Test
	public void measurementFrameAndBodyCompositionOfAKnownPerson() throws Exception {
		// 7250 reads back as 72.5, so weight travels in hundredths.
		ScaleData d = MeasurementParser.parseMeasurement(GattScale.frame(true, 7250, 500), 2001);
		assertEquals(72.5, d.getWeight(), 0.001);
		assertEquals(500, d.getImpedance(), 0);
		assertEquals(0xAA, d.getResponseFrame()[10] & 0xFF);
		ScaleData changing = MeasurementParser.parseMeasurement(GattScale.frame(false, 7000, 0), 2001);
		assertEquals(70.0, changing.getWeight(), 0.001);
		assertNull(changing.getResponseFrame());
		assertNull(MeasurementParser.parseMeasurement(new byte[5], 2001).getRawData()); // too short

		// The scale is built with a null context, so calculate and toJson run without one.
		VTDeviceScale scale = new VTDeviceScale((android.content.Context) null);
		scale.setmUserInfo(new JSONObject().put("age", 30).put("height", 170).put("gender", 0));
		JSONObject r = new JSONObject(VTDeviceScale.toJson(scale.calculate(72.5, 500)));
		assertEquals(0, r.getInt("code"));
		JSONObject details = r.getJSONObject("details");
		assertEquals(25.1, details.getDouble("bmi"), 0.05);
		// 15.0 of 72.5 is about 20.7 percent fat.
		assertEquals(15.0, details.getDouble("weightOfFat"), 0.1);
		assertEquals(1705, details.getInt("bmr"));
		assertEquals(57.9, details.getDouble("ratioOfWater"), 0.1);
	}
}
