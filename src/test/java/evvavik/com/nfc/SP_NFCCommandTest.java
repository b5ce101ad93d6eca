/*
 * Drives SP_NFCCommand.WriteBlock and ReadBlock against a simulated SP chip. It checks writes that
 * run from one 256-byte page into the next, and a refused write being tried again.
 */
package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import devices.kd.SpChipTag;
import devices.nfc.Tags;

/** The SP chip's block commands that the SP-chip readers and writers rest on. */
@RunWith(RobolectricTestRunner.class)
public class SP_NFCCommandTest {

	@Test
	public void blocksRunningIntoTheNextPageAreWrittenAndReadThere() {
		SpChipTag chip = new SpChipTag(0x82, 0x200);
		Tag tag = Tags.tag(chip);
		// Block 63 covers bytes 252 to 255, so the second half of the 8 bytes lands in block 64,
		// the next page. Block 0 staying 0xFF shows the write did not wrap to the page start.
		assertTrue(SP_NFCCommand.WriteBlock(63, new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, tag)); // bytes 252..259
		assertArrayEquals(new byte[]{5, 6, 7, 8}, chip.block(64, 1));
		assertArrayEquals(new byte[]{-1, -1, -1, -1}, chip.block(0, 1));
		// The read answer starts with a 0 byte ahead of the 8 data bytes.
		assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8}, SP_NFCCommand.ReadBlock(63, 2, tag));
	}

	@Test
	public void aRefusedBlockWriteIsTriedAgainAndReportedWhenItStaysRefused() {
		int[] refusals = {1};
		SpChipTag chip = new SpChipTag(0x82, 0x100) {
			@Override
			public byte[] transceive(int tech, byte[] cmd) throws IOException {
				// Answers commands whose first byte is 0x56 and fourth byte is 0 with a refusal
				// while the shared counter stays above zero; the post-decrement uses up one
				// refusal per call.
				if (cmd[0] == 0x56 && cmd[3] == 0 && refusals[0]-- > 0) return new byte[]{0x65, (byte) 0x81};
				return super.transceive(tech, cmd);
			}
		};
		Tag tag = Tags.tag(chip);
		assertTrue(SP_NFCCommand.WriteBlock(0, new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, tag));
		assertArrayEquals(new byte[]{1, 2, 3, 4}, chip.block(0, 1));
		refusals[0] = 3;
		// One refusal is absorbed by a retry, but three in a row make WriteBlock return false.
		assertFalse(SP_NFCCommand.WriteBlock(0, new byte[]{9, 9, 9, 9, 9, 9, 9, 9}, tag));
	}
}
