/*
 * Checks RocID's validation of an upper-case letter followed by nine digits with a check digit,
 * and its packing into six card bytes.
 */
package evvavik.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RocIDTest {

	@Test
	public void checkDigitAndForm() {
		assertTrue(new RocID("A123456789").isValid());
		assertFalse(new RocID("A123456788").isValid());
		assertTrue(new RocID("F131104093").isValid());
		assertFalse(new RocID("a123456789").isValid());
		assertFalse(new RocID("A12345678").isValid());
		assertFalse(new RocID(null).isValid());
	}

	@Test
	public void cardBytesHoldTheLetterThenTwoDigitsAByte() {
		// The letter becomes its index from A (A is 0x00, F is 0x05), then the nine digits go two
		// per byte, with a trailing 0 filling the last byte.
		assertArrayEquals(new int[]{0x00, 0x12, 0x34, 0x56, 0x78, 0x90}, new RocID("A123456789").toInt());
		assertArrayEquals(new int[]{0x05, 0x13, 0x11, 0x04, 0x09, 0x30}, new RocID("F131104093").toInt());
	}
}
