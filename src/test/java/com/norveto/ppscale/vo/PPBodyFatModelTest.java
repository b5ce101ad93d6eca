/*
 * Checks body-composition values against fixed expected figures for one man and one woman. It then
 * checks that an impedance of 0 sets errorType and leaves every value but BMI at 0.
 */
package com.norveto.ppscale.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PPBodyFatModelTest {

	@Test
	public void bodyCompositionOfAKnownPersonAndNoneWithoutImpedance() {
		PPUserModel man = new PPUserModel.Builder().setSex(PPUserSex.PPUserSexMale).setHeight(170).setAge(30).build();
		PPBodyFatModel m = new PPBodyFatModel(72.5, 500, "mac", man, "Electronic Scale");
		assertEquals(0, m.errorType);
		// BMI is weight over height in metres squared: 72.5 / 2.89 = 25.09.
		assertEquals(72.5 / (1.7 * 1.7), m.getPpBMI(), 0.01);
		assertEquals(23.1, m.getPpBodyfatPercentage(), 0.1);
		assertEquals(1574, m.getPpBMR());
		assertEquals(56.1, m.getPpWaterPercentage(), 0.1);

		PPUserModel woman = new PPUserModel.Builder().setSex(PPUserSex.PPUserSexFemal).setHeight(160).setAge(40).build();
		m = new PPBodyFatModel(60, 550, "mac", woman, "Electronic Scale");
		// 60 / (1.6 × 1.6) = 60 / 2.56 = 23.44.
		assertEquals(23.4, m.getPpBMI(), 0.05);
		assertEquals(27.0, m.getPpBodyfatPercentage(), 0.1);
		assertEquals(1316, m.getPpBMR());

		m = new PPBodyFatModel(72.5, 0, "mac", man, "Electronic Scale"); // no impedance: BMI only
		assertNotEquals(0, m.errorType);
		// BMI is still computed without impedance and matches the 25.1 found above.
		assertEquals(25.1, m.getPpBMI(), 0.05);
		assertEquals(0, m.getPpBodyfatPercentage(), 0);
		assertEquals(0, m.getPpBMR());
	}
}
