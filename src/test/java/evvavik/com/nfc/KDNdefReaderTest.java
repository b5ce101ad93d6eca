package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import evvavik.PID;

@RunWith(RobolectricTestRunner.class)
public class KDNdefReaderTest {

	/** A KD-2188 message: offsets are those of the whole message (a short record: its payload starts at 3). */
	private static NdefMessage kd2188(String serial, int flags, int hi, int lo) {
		byte[] m = new byte[150];
		System.arraycopy(serial.getBytes(StandardCharsets.US_ASCII), 0, m, 39, 7);
		m[46] = 0x12;
		m[47] = 0x34;
		m[48] = 0x56;
		m[120] = 0x10; // product KD
		m[121] = 0x01; // measured part
		m[126] = (byte) 140; // the record at 140 (less the 8-byte header), little endian
		byte[] record = {24, 12, 18, 9, 30, (byte) flags, (byte) hi, (byte) lo};
		System.arraycopy(record, 0, m, 132, 8);
		byte[] payload = new byte[m.length - 3];
		System.arraycopy(m, 3, payload, 0, payload.length);
		return new NdefMessage(new NdefRecord(NdefRecord.TNF_UNKNOWN, new byte[0], new byte[0], payload));
	}

	@Test
	public void kd2188RecordDecodesByItsLayout() {
		KDNdefReader c = new KDNdefReader(kd2188("KD-2188", 0x10, 0x0E, 0x5B)); // C, two decimals, 3675
		assertEquals("KD-2188", c.getSerial());
		assertEquals(PID.KD.ordinal(), c.getProductID());
		assertArrayEquals(new byte[]{0x12, 0x34, 0x56}, c.getCID());
		assertEquals(1, c.getMeasure_Part());
		assertEquals(36.75f, c.getMeasure_Temperature_C(), 0.001f);
		assertEquals(98.15f, c.getMeasure_Temperature_F(), 0.001f);

		KDNdefReader f = new KDNdefReader(kd2188("KD-2188", 0xB0, 0x04, 0x1A)); // F, integer mode: 6660 + 3200
		assertEquals(1, f.getMeasure_Temperature_Scale());
		assertEquals(98.60f, f.getMeasure_Temperature_F(), 0.001f);
		assertEquals(37.0f, f.getMeasure_Temperature_C(), 0.001f);
	}
}
