/*
 * Feeds hand-built frames to FrameParser and records, in order, what the filter reports: a process
 * line for a changing reading, a lock line for a locked one. A frame with a wrong checksum is
 * dropped. The same locked reading repeated is reported once.
 */
package com.norveto.ppscale.business.analysis;

import static org.junit.Assert.assertEquals;

import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameParserTest {

	/**
	 * Eleven bytes: a tag, then weight and impedance each big-endian, a lock flag, four zero
	 * bytes, and at byte 10 the XOR of the first ten. 0x1C52 is 7250 and reads as 72.5 kg, 0x1B58
	 * is 7000 and reads as 70.0, and 0x01F4 is 500.
	 */
	static byte[] frame(int tag, int weight, int impedance, int lock) {
		byte[] f = {(byte) tag, (byte) (weight >> 8), (byte) weight, (byte) (impedance >> 8), (byte) impedance, (byte) lock, 0, 0, 0, 0, 0};
		for (int i = 0; i < 10; i++) f[10] ^= f[i];
		return f;
	}

	@Test
	public void framesDecodedBadXorRefusedLockedOnce() {
		List<String> heard = new ArrayList<>();
		ProtocalFilterImpl filter = new ProtocalFilterImpl();
		filter.setPPProcessDateInterface((m, d) -> heard.add("process " + m.getPpWeightKg()));
		filter.setPPLockDataInterface((m, d) -> heard.add("lock " + m.getPpWeightKg() + " " + m.getImpedance()));
		FrameParser parser = new FrameParser();
		parser.setUserFilter(filter, new PPUserModel.Builder().setHeight(170).setAge(30).build());
		PPDeviceModel scale = new PPDeviceModel("11:22:33:44:55:66", "Electronic Scale", -1);

		parser.analyzeData(frame(0xCE, 0x1B58, 0, 0), scale);
		byte[] bad = frame(0xCF, 0x1C52, 0x01F4, 1);
		bad[10] ^= 1;
		parser.analyzeData(bad, scale);
		parser.analyzeData(frame(0xCF, 0x1C52, 0x01F4, 1), scale);
		parser.analyzeData(frame(0xCF, 0x1C52, 0x01F4, 1), scale); // the same locked reading again
		parser.analyzeData(frame(0xCE, 0x1C52, 0x01F4, 1), scale); // weight-only frames carry no impedance
		assertEquals(List.of("process 70.0", "lock 72.5 500", "lock 72.5 0"), heard);
	}
}
