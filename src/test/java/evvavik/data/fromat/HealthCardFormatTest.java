/*
 * Checks that HealthCardFormat's setters parse the card's byte blocks into country, group, serial
 * number, gender, height and birthday. Each setter returns false when a block is malformed.
 */
package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthCardFormatTest {

	/**
	 * Keeps the low 8 bits of each int, so values such as 0xA5 can be written without casts.
	 */
	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte) v[i];
		return b;
	}

	@Test
	public void cardIdDecodesCountryGroupAndNumber() {
		HealthCardFormat card = new HealthCardFormat();
		// Byte 0 is 0x00, bytes 1 to 3 are the ASCII country, then BCD follows. 0x12 0x34 gives
		// group "1234" and 0x01 to 0x89 gives serial "0123456789".
		assertTrue(card.setCardId(bytes(0x00, 'T', 'W', 'N', 0x12, 0x34, 0x01, 0x23, 0x45, 0x67, 0x89, 0x00, 0x00)));
		assertEquals("TWN", card.getCountry());
		assertEquals("1234", card.getGroup());
		assertEquals("0123456789", card.getSn());
	}

	@Test
	public void badCardIdsAreRefused() {
		HealthCardFormat card = new HealthCardFormat();
		// These are refused, in order: a lowercase country letter, a non-BCD nibble (0x3A), and a
		// nonzero first byte.
		assertFalse(card.setCardId(bytes(0x00, 't', 'W', 'N', 0x12, 0x34, 0x01, 0x23, 0x45, 0x67, 0x89, 0x00, 0x00)));
		assertFalse(card.setCardId(bytes(0x00, 'T', 'W', 'N', 0x12, 0x3A, 0x01, 0x23, 0x45, 0x67, 0x89, 0x00, 0x00)));
		assertFalse(card.setCardId(bytes(0x01, 'T', 'W', 'N', 0x12, 0x34, 0x01, 0x23, 0x45, 0x67, 0x89, 0x00, 0x00)));
	}

	@Test
	public void genderHeightAndBirthday() {
		HealthCardFormat card = new HealthCardFormat();
		// Gender is the ASCII digit '2', and height is the single byte 0xA5 = 165. The digit '3'
		// is refused.
		assertTrue(card.setGenderAndHeight(bytes(0x00, '2', 0x00, 0xA5, 0x00)));
		assertEquals(2, card.getGender());
		assertEquals("165", card.getHeight());
		assertFalse(card.setGenderAndHeight(bytes(0x00, '3', 0x00, 0xA5, 0x00)));
		// BCD birthday: 0x19 0x85 gives "1985", 0x07 gives "07" and 0x14 gives "14".
		assertTrue(card.setBirthday(bytes(0x00, 0x19, 0x85, 0x07, 0x14)));
		assertEquals("1985", card.getYearOfBirth());
		assertEquals("07", card.getMonthOfBirth());
		assertEquals("14", card.getDayOfBirth());
	}
}
