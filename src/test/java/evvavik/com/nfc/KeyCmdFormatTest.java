package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/** The 16 command bytes handed to the key-lock scrambler. */
public class KeyCmdFormatTest {

	@Test
	public void serialPasswordKeyAndPhoneIdWithTheCommandInItsLastByte() {
		int[] phone = {0x35, 0x12, 0x76, 0x09, 0x81, 0x44, 0x20, 0x10};
		KeyCmdFormat cmd = new KeyCmdFormat(new int[]{0x15, 0x90, 0x12, 0x34}, "4096", "0000", phone, 2);
		byte[] plain = cmd.getNoscrambleData();
		assertEquals(17, plain.length);
		assertArrayEquals(new byte[]{0x15, (byte) 0x90, 0x12, 0x34, // lock serial
				0x40, (byte) 0x96, // password digits, two to a byte
				0x00, 0x00, // user key
				0x35, 0x12, 0x76, 0x09, (byte) 0x81, 0x44, 0x20, 0x12}, // phone id, the command (2) added to its last byte
				Arrays.copyOf(plain, 16));
	}
}
