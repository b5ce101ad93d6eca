/*
 * Fills a MakeCardFormat and encodes it with Kp7800MakerFormat.setCardBytes into an 80-byte card
 * record, checking each field at its offset. When fields are refused, setCardBytes returns false
 * and getCheckStatus reports one bit per bad field.
 */
package evvavik.data.fromat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Kp7800MakerFormatTest {

	/**
	 * Only day, sex and height vary between tests. The other fields are fixed so their encoded
	 * bytes stay the same.
	 */
	private static MakeCardFormat card(String day, int sex, String height) {
		MakeCardFormat c = new MakeCardFormat();
		c.setCountry("TWN");
		c.setGroup("0012");
		c.setSn("0000012345");
		c.setFirstName("Ann");
		c.setLastName("Lee");
		c.setSex(sex);
		c.setHeight(height);
		c.setYaer("1980");
		c.setMonth("2");
		c.setDay(day);
		c.setPhonePrefix("886");
		c.setPhone("912345678");
		return c;
	}

	@Test
	public void cardRecordHoldsSerialNameIdBirthdayAndPhoneAtTheirOffsets() {
		Kp7800MakerFormat f = new Kp7800MakerFormat();
		assertTrue(f.setCardBytes(card("29", 2, "165"))); // 1980 is a leap year
		byte[] b = f.getCardBytes();
		assertEquals(80, b.length);
		// Bytes 0 to 11 are "TWN", then group 0012 as BCD 00 12, then serial 0000012345 as BCD 00
		// 00 01 23 45, then two zero bytes.
		assertArrayEquals(new byte[]{'T', 'W', 'N', 0x00, 0x12, 0x00, 0x00, 0x01, 0x23, 0x45, 0, 0}, Arrays.copyOfRange(b, 0, 12));
		// At offset 12, 7 is the combined length of "Ann" and "Lee" plus one, and 3 is the first
		// name's length. The names follow back to back, then a zero.
		assertArrayEquals(new byte[]{7, 3, 'A', 'n', 'n', 'L', 'e', 'e', 0}, Arrays.copyOfRange(b, 12, 21));
		// Sex is stored as the ASCII digit '2', and height as the byte 165.
		assertArrayEquals(new byte[]{'2', 0, (byte) 165}, Arrays.copyOfRange(b, 52, 55));
		assertEquals((byte) 0xFF, b[67]);
		// The birthday 1980-02-29 is stored in BCD; 1980 is a leap year, so the 29th is accepted.
		assertArrayEquals(new byte[]{0x19, (byte) 0x80, 0x02, 0x29}, Arrays.copyOfRange(b, 68, 72));
		// Country code 886 and the 9-digit number form 12 digits, packed as BCD 88 69 12 34 56 78
		// and padded with 0xFF. The lead byte here is 0x39.
		assertArrayEquals(new byte[]{0x39, (byte) 0x88, 0x69, 0x12, 0x34, 0x56, 0x78, (byte) 0xFF}, Arrays.copyOfRange(b, 72, 80));
		MakeCardFormat tenDigits = card("29", 2, "165");
		tenDigits.setPhone("0912345678");
		assertTrue(f.setCardBytes(tenDigits));
		// With a tenth phone digit the total is 13, so the last BCD byte ends in an F nibble
		// (0x8F) and the lead byte becomes 0x3A.
		assertArrayEquals(new byte[]{0x3A, (byte) 0x88, 0x60, (byte) 0x91, 0x23, 0x45, 0x67, (byte) 0x8F}, Arrays.copyOfRange(f.getCardBytes(), 72, 80));
	}

	@Test
	public void badFieldsAreRefusedWithTheirStatusBits() {
		Kp7800MakerFormat f = new Kp7800MakerFormat();
		MakeCardFormat c = card("30", 3, "80"); // no 30 February, sex neither 1 nor 2, height under 90
		c.setYaer("1981");
		assertFalse(f.setCardBytes(c));
		// The next case fails on the date alone and gives 0x80, so 0x80 is the date bit. 0x100 and
		// 0x8 stand for sex and height.
		assertEquals(0x80 | 0x100 | 0x8, f.getCheckStatus());

		c = card("29", 1, "170");
		c.setYaer("1981"); // 29 February only in leap years
		assertFalse(f.setCardBytes(c));
		assertEquals(0x80, f.getCheckStatus());

		c = card("29", 2, "165");
		c.setPhone("123456789012"); // 886 and 12 digits: 15, over the card's 14
		assertFalse(f.setCardBytes(c));
		// 0x200 alone marks a phone number too long for the card.
		assertEquals(0x200, f.getCheckStatus());
	}
}
