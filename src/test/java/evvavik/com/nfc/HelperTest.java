/*
 * Checks Helper's hex text in uppercase, or lowercase without separators from getHexStrNoSpace,
 * and its two-byte conversions, where 300 becomes the big-endian pair 0x01 0x2C.
 */
package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelperTest {

	@Test
	public void hexTextAndTwoByteNumbers() {
		assertEquals("0A", Helper.ConvertHexByteToString((byte) 0x0A));
		assertEquals("01ABFF", Helper.ConvertHexByteArrayToString(new byte[]{0x01, (byte) 0xAB, (byte) 0xFF}));
		assertEquals("5a2a00", Helper.getHexStrNoSpace(new byte[]{0x5A, 0x2A, 0x00}));
		assertArrayEquals(new byte[]{0x01, 0x2C}, Helper.ConvertIntTo2bytesHexaFormat(300));
		// 65535 surviving the round trip shows that both bytes are read back unsigned.
		assertEquals(65535, Helper.Convert2bytesHexaFormatToInt(Helper.ConvertIntTo2bytesHexaFormat(65535)));
		assertEquals(300, Helper.Convert2bytesHexaFormatToInt(new byte[]{0x01, 0x2C}));
	}
}
