/*
 * Builds jack waveforms from byte frames with Kd2206.wave and checks what SolveManchester decodes
 * from them under both property sets: the command, the value bytes and the algorithm version. It
 * also checks that a corrupted bit yields no command.
 */
package evvavik.pub.KD2206;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.audio.Kd2206;

@RunWith(RobolectricTestRunner.class)
public class SolveManchesterTest {

	@Test
	public void decodesFramesOfBothSampleModesAndRefusesABrokenHalfBit() {
		short[] result = Kd2206.wave(new byte[]{0x52, 0x02, 0x4C, 0x0E}); // 36.60 degC
		CommandSignal s = new SolveManchester().solveKD2206(result, PropertiesList.adapterProperties);
		assertEquals(KD2206CMD.Result2Bytes, s.getCmd());
		assertArrayEquals(new byte[]{0x4C, 0x0E}, s.getSignalValue());
		assertEquals(AlgorithmVersion.NewVersion, s.getVersion());

		s = new SolveManchester().solveKD2206(Kd2206.wave(new byte[]{0x58, 0x02, 0x22, 0x06}), PropertiesList.nonAdapterProperties);
		assertEquals(KD2206CMD.Product, s.getCmd());
		assertArrayEquals(new byte[]{0x22, 0x06}, s.getSignalValue());
		assertEquals(KD2206CMD.Measuring, new SolveManchester().solveKD2206(Kd2206.wave(new byte[]{0x53, 0x00}),
				PropertiesList.adapterProperties).getCmd());

		// the second half of the last payload bit held at the level of its first half: no valid Manchester pair
		short[] broken = result.clone();
		// 40 + 31 × 16 = 536. Each bit is taken as 16 samples, and the loop holds samples 544 to
		// 551, the second 8-sample half, at the level of sample 536.
		int lastBit = 40 + 31 * 16;
		for (int i = 8; i < 16; i++) broken[lastBit + i] = broken[lastBit];
		assertEquals(KD2206CMD.Nothing, new SolveManchester().solveKD2206(broken, PropertiesList.adapterProperties).getCmd());
	}
}
