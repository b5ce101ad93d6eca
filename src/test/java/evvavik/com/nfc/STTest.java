package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import devices.nfc.St15693Tag;
import devices.nfc.Tags;
import evvavik.com.mainpage.APP;
import evvavik.ou21010518.DataDevice;

/** The NfcV frames the app sends to ST tags and how it reads their answers. */
@RunWith(RobolectricTestRunner.class)
public class STTest {

	private static DataDevice found(St15693Tag tag) {
		DataDevice d = (DataDevice) RuntimeEnvironment.getApplication();
		d.setCurrentTag(Tags.tag(tag));
		ST.GetSystemInfoAnswer = ST_NFCCommand.SendGetSystemInfoCommandCustom(d.getCurrentTag(), d);
		return d;
	}

	@Test
	public void systemInfoChoosesOneOrTwoByteBlockNumbers() {
		DataDevice d = found(new St15693Tag()); // M24LR04E: refuses the protocol extension flag
		assertTrue(ST.DecodeGetSystemInfoResponse(d));
		assertFalse(d.isBasedOnTwoBytesAddress());
		assertEquals("M24LR04E", d.getProductName());
		assertTrue(d.isMultipleReadSupported());

		St15693Tag big = new St15693Tag(0x4E, 512, 99); // M24LR16E: 512 blocks, two-byte numbers
		d = found(big);
		assertTrue(d.isBasedOnTwoBytesAddress());
		assertTrue(ST.DecodeGetSystemInfoResponse(d));
		assertEquals("M24LR16E", d.getProductName());
		big.put(300, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
		assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8}, ST_NFCCommand.SendReadMultipleBlockCommandCustom(
				d.getCurrentTag(), Helper.ConvertIntTo2bytesHexaFormat(300), (byte) 2, d));
	}

	/** A tag whose answer leaves out the memory size and IC reference is refused, in both copies of the decode, not read past. */
	@Test
	public void systemInfoWithoutItsMemoryBytesIsRefused() {
		DataDevice d = found(new St15693Tag());
		byte[] answer = java.util.Arrays.copyOf(ST.GetSystemInfoAnswer, 13);
		ST.GetSystemInfoAnswer = answer;
		assertFalse(ST.DecodeGetSystemInfoResponse(d));
		norveto.main.main.st.ST.GetSystemInfoAnswer = answer;
		assertFalse(norveto.main.main.st.ST.DecodeGetSystemInfoResponse(d));
	}

	@Test
	public void memoryOpensOnlyToThePasswordAndWritesPadBlocks() throws Exception {
		St15693Tag tag = new St15693Tag().password(1, APP.code[1]);
		for (int i = 0; i < tag.memory.length; i++) tag.memory[i] = (byte) i;
		DataDevice d = found(tag);
		assertEquals(1, ST.ReadBlock(0, 6, d)[0]); // read protected until the password

		assertTrue(ST.checkDevice(1, d));
		byte[] read = ST.ReadBlock(2, 60, d); // over 49 blocks: read in commands of at most 32
		assertEquals(241, read.length);
		assertArrayEquals(tag.blocks(2, 60), java.util.Arrays.copyOfRange(read, 1, 241));
		assertEquals(6 * 4, ST.ReadBlock(2, 6, d).length - 1);

		assertTrue(ST.WriteBlock(40, new byte[]{9, 8, 7, 6, 5}, d));
		assertArrayEquals(new byte[]{9, 8, 7, 6, 5, -1, -1, -1}, tag.blocks(40, 2));

		St15693Tag other = new St15693Tag(0x5A, 128, 7).password(1, new byte[]{1, 2, 3, 4});
		assertFalse(ST.checkDevice(1, found(other))); // the app's password does not open another's tag
	}
}
