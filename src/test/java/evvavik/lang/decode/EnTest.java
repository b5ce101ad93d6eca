/*
 * Checks that En.encoder turns a labelled number into the sequence of raw voice clips to play: the
 * label clip first, then word clips for the value. Each helper trims its 10-slot buffer to the
 * count encoder returns, so the asserts see only the clips written.
 */
package evvavik.lang.decode;

import static org.junit.Assert.assertEquals;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EnTest {
	/**
	 * Item codes passed to encoder: PULSE speaks an int after the pulse label, and WEIGHT a float
	 * after the body-weight label.
	 */
	static final int PULSE = 3, WEIGHT = 12;

	private static int[] say(int value) {
		int[] item = new int[10];
		return Arrays.copyOf(item, new En().encoder(PULSE, value, 0, item));
	}

	private static int[] say(float value) {
		int[] item = new int[10];
		return Arrays.copyOf(item, new En().encoder(WEIGHT, value, 0, item));
	}

	@Test
	public void numbersAreSpokenAsWords() {
		int label = R.raw.english_pulse;
		assertEquals(Arrays.toString(new int[]{label}), Arrays.toString(say(0)));
		assertEquals(Arrays.toString(new int[]{label, R.raw.english_100}), Arrays.toString(say(100)));
		assertEquals(Arrays.toString(new int[]{label, R.raw.english_100, R.raw.english_and, R.raw.english_005}),
				Arrays.toString(say(105)));
		assertEquals(Arrays.toString(new int[]{label, R.raw.english_100, R.raw.english_and, R.raw.english_019}),
				Arrays.toString(say(119)));
		// 21 is spoken as 20 then 1, and 0 is the label alone with no number clip.
		assertEquals(Arrays.toString(new int[]{label, R.raw.english_020, R.raw.english_001}), Arrays.toString(say(21)));

		label = R.raw.english_your_body_weight_is;
		assertEquals(Arrays.toString(new int[]{label, R.raw.english_030, R.raw.english_006, R.raw.english_point, R.raw.english_006}),
				Arrays.toString(say(36.6f)));
		// 99.96 rounds to 100.0 at one decimal, and a zero tenth is not spoken, so no point clip
		// follows.
		assertEquals(Arrays.toString(new int[]{label, R.raw.english_100}), Arrays.toString(say(99.96f)));
		assertEquals(Arrays.toString(new int[]{label, R.raw.english_100, R.raw.english_020, R.raw.english_point, R.raw.english_005}),
				Arrays.toString(say(120.5f)));
	}
}
