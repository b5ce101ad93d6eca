/*
 * Builds KD-2188 NDEF messages by hand and checks what KDNdefReader decodes from them: serial,
 * product, customer id, measured part and temperature. It then delivers whole ST tag images
 * through the activity. A KD-2188 must land on the KD result page and be saved, and another meter
 * on the same chip type must still be read from its password-guarded memory.
 */
package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.evvavik.dev.R;

import java.nio.charset.StandardCharsets;

import devices.nfc.StMeterImage;
import devices.nfc.StNdefTag;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SurfaceDrawActivity;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KDNdefReaderTest {

	/** A KD-2188 message: offsets are those of the whole message (a short record: its payload starts at 3). */
	private static NdefMessage kd2188(String serial, int flags, int hi, int lo) {
		// The offsets below are for the whole message. Only bytes 3 onward become the payload,
		// because a short record with an empty type and id has a three-byte header: flags, type
		// length and a one-byte payload length. 150 bytes keep the payload at 147, under 256, so
		// the record stays short.
		byte[] m = new byte[150];
		System.arraycopy(serial.getBytes(StandardCharsets.US_ASCII), 0, m, 39, 7);
		m[46] = 0x12;
		m[47] = 0x34;
		m[48] = 0x56;
		m[120] = 0x10; // product KD
		m[121] = 0x01; // measured part
		// This is little endian with a zero high byte. 140 less the 8-byte header gives 132, where
		// the record is copied below.
		m[126] = (byte) 140; // the record at 140 (less the 8-byte header), little endian
		byte[] record = {24, 12, 18, 9, 30, (byte) flags, (byte) hi, (byte) lo};
		System.arraycopy(record, 0, m, 132, 8);
		byte[] payload = new byte[m.length - 3];
		System.arraycopy(m, 3, payload, 0, payload.length);
		return new NdefMessage(new NdefRecord(NdefRecord.TNF_UNKNOWN, new byte[0], new byte[0], payload));
	}

	@Test
	public void kd2188RecordDecodesByItsLayout() {
		// 0x0E5B is 3675. With two decimals that is 36.75 C, and 36.75 × 9/5 + 32 gives the 98.15
		// F checked below.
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
		// The Celsius value is derived from the Fahrenheit one: (98.60 − 32) × 5/9 = 37.0.
		assertEquals(37.0f, f.getMeasure_Temperature_C(), 0.001f);
	}

	@Test
	public void kd2188TagOnTheCarouselShowsAndSavesItsBasalReading() throws Exception {
		Screen s = Screen.start();
		StNdefTag tag = new StNdefTag(0x24, 128, 0x2188L); // ST25DV04K
		StMeterImage meter = new StMeterImage(tag, StMeterImage.KD, KdRef.MODE.BASAL.ordinal(), "KD-2188", 1, 1, 64 * 4, 1, 0).ndef();
		System.arraycopy(new byte[]{0x14, 0x12, 0x00}, 0, tag.memory, 54, 3); // the customer id
		meter.record(1, new byte[]{26, 12, 18, 7, 30, 0x10, 0x0E, 0x5B}); // C, two decimals, 3675
		s.deliver(Tags.intent(tag));

		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KD.ordinal(), ProductRef.select_type);
		assertEquals(KdRef.PRODUCT.BBT, KdRef.getProduct());
		assertEquals(R.drawable.scala, (int) SurfaceDrawActivity.LogoType);
		// Zero frames means the read needed no NfcV frames beyond the NDEF message.
		assertEquals(0, tag.frames); // all of it came in the NDEF message
		try (Cursor c = new DBConnection(s.activity, KdRef.getDatabaseName() + "0").getReadableDatabase()
				.rawQuery("select systonic, diastonic from resultdata", null)) {
			assertTrue(c.moveToFirst());
			// The saved row holds both scales times 100: 3675 for 36.75 C and 9815 for 98.15 F.
			assertEquals("3675 9815", c.getInt(0) + " " + c.getInt(1));
		}
	}

	@Test
	public void anotherMeterOnAnSt25dv04kIsStillReadFromItsMemory() throws Exception {
		Screen s = Screen.start();
		StNdefTag tag = new StNdefTag(0x24, 128, 0x7170L);
		new StMeterImage(tag, StMeterImage.KP, 0, "KP-7170", 10, 1, 40 * 4, 1, 0x02).ndef()
				.kpReading(1, new java.util.GregorianCalendar(2026, 10, 2, 8, 15), 121, 81, 71, false);
		// The tag is guarded by the app's own ST25DV password from APP.codeIC16, so reaching the
		// result page covers a protected memory being opened and read.
		tag.password(1, APP.codeIC16[1]); // an ST25DV's password
		NFCVReadTaskTest.present(s, tag);

		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KP.ordinal(), ProductRef.select_type);
		assertEquals(121, ProductRef.Systolic);
	}
}
