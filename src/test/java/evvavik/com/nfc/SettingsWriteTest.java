package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import devices.kd.D64Tag;
import devices.nfc.IsoDepMemoryTag;
import devices.nfc.Tags;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.Steps;
import evvavik.ui.result.KdResultTest;
import evvavik.ui.transfer.KiTransfer;
import host.Screen;

/** The settings pages write the clock, unit and alarms into the meter held to the phone (and read its memory). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsWriteTest {
	static final byte[] RECORD = {26, 12, 18, 7, 40, 0, 0x72, 0x01};

	/** The product's icon on the carousel, its history, its settings page. */
	static Screen settings(int icon, int main) {
		return settings(icon, main, null);
	}

	/** read: a meter held on the product's page first, which names its model (its settings page shows that model's rows). */
	static Screen settings(int icon, int main, IsoDepMemoryTag read) {
		Screen s = Screen.start();
		shadowOf(s.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the CBT history's files
		Steps.pick(s, icon);
		if (read != null) {
			s.deliver(Tags.intent(read));
			KdResultTest.await(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal() && !ProductRef.isReadISODEP);
			assertFalse(ProductRef.isReadISODEP); // the read's task ended (onPostExecute)
			s.tap(48, 745); // back to the product's page
		}
		Steps.tapIcon(s, main);
		Steps.productSettings(s);
		assertEquals(SCREEN_TYPE.INIT_SETTING.ordinal(), ProductRef.screen_type);
		return s;
	}

	/** The meter held to the phone: the settings page writes it and shows its memory read. */
	static IsoDepMemoryTag hold(Screen s, String name) {
		return hold(s, IsoDepMemoryTag.kp(name, 0x6, 20, 1, 160, RECORD, RECORD));
	}

	static IsoDepMemoryTag hold(Screen s, IsoDepMemoryTag meter) {
		s.deliver(Tags.intent(meter));
		KdResultTest.await(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		return meter;
	}

	/** The clock as the tasks write it (year - 2000, month, day, hour) and the take-the-settings command. */
	static void assertSettings(IsoDepMemoryTag meter, int unit) {
		Calendar now = Calendar.getInstance();
		assertArrayEquals(new byte[]{(byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
				(byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY)}, meter.bytes(84, 4));
		assertEquals((byte) 0x99, meter.memory[84 + 16]);
		assertEquals(unit, meter.memory[84 + 23]);
	}

	@Test
	public void kd2070() {
		IsoDepMemoryTag meter = IsoDepMemoryTag.kp("KD-2070", 0x6, 20, 1, 160, RECORD, new byte[]{26, 12, 18, 7, 41, 0, 0x01, 0x6E});
		meter.memory[133] = 0x10; // the records' value high byte first: 36.6 C
		hold(settings(R.drawable.main_kd122, R.drawable.main_kd), meter);
		assertSettings(meter, 2); // Celsius, left hand
		assertEquals("36 97", ProductRef.Systolic + " " + ProductRef.Diastolic); // the last record read: 36.6 C, 97.9 F
	}

	@Test
	public void kd2162() {
		Screen s = settings(R.drawable.main_kd, R.drawable.main_kd);
		SharedPrefsUtil.putValue(s.activity, "alarm_status_kd", 0x08); // the page's alarm switched on
		IsoDepMemoryTag meter = hold(s, "KD-2162");
		assertSettings(meter, 0);
		assertArrayEquals(new byte[]{(byte) (0x80 | 8), 0}, meter.bytes(84 + 10, 2)); // on, 08:00
	}

	@Test
	public void ki8180() {
		IsoDepMemoryTag meter = hold(settings(R.drawable.main_ki, R.drawable.main_ki), "KI-8180");
		assertSettings(meter, 0); // the rewritten NDEF text record puts the settings at 84 too
	}

	@Test
	public void ki8186() {
		IsoDepMemoryTag meter = IsoDepMemoryTag.kp("KI-8186", 0x6, 20, 1, 160, RECORD, RECORD);
		meter.spChip = 0x82; // on the SP chip: read on KI's page through its blocks
		meter.put(128, new byte[]{0x26}); // a KI
		meter.put(132, new byte[]{1, 0x20}); // one user; operation mode 1, the KI-8186's (not the standard 0)
		meter.memory[10] = (byte) (0x80 | 4); // its ring pointer (block 2's third byte): full, the oldest record in slot 9 - 4
		for (int k = 0; k < 10; k++) meter.put(81 + 2 * k, new byte[]{(byte) (3600 + 10 * k), (byte) ((3600 + 10 * k) >> 8)}); // slot k after block 0x14's first byte: 36.k0 C, low byte first
		Screen s = settings(R.drawable.main_ki, R.drawable.main_ki, meter);
		assertEquals(364, ProductRef.Systolic); // the result page showed the newest, slot 4 (before the oldest)
		SQLiteDatabase db = new DBConnection(s.activity, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode] + "0").getReadableDatabase();
		try (Cursor c = db.rawQuery("select systonic from resultdata order by id", null)) {
			assertEquals(10, c.getCount()); // all ten saved, the newest last
			c.moveToLast();
			assertEquals(364, c.getInt(0));
		}
		db.close();
		assertEquals(KiTransfer.INIT_ITEM_8186.values().length, KiTransfer.INITMode.size()); // the read named it: its rows
		SharedPrefsUtil.putValue(s.activity, "KIal1h", 7); // reminder 1 at 07:30, on
		SharedPrefsUtil.putValue(s.activity, "KIal1m", 30);
		SharedPrefsUtil.putValue(s.activity, "KI_REMINDER1", true);
		hold(s, meter);
		assertSettings(meter, 0);
		assertArrayEquals(new byte[]{(byte) (0x80 | 7), 30}, meter.bytes(84 + 8, 2));
	}

	@Test
	public void kd1481TakesTheEditedUsersId() throws Exception {
		Screen s = Screen.start();
		Steps.pick(s, R.drawable.main_kd); // KD, its history, settings, next: the users
		s.frames(3);
		s.tap(432, 745);
		s.tap(336, 115);
		s.tap(432, 745);
		assertEquals(SCREEN_TYPE.USERID.ordinal(), ProductRef.screen_type);
		Steps.row(s, 0);
		MyDialog.lastNameEdit.setText("Lin");
		MyDialog.uidEdit.setText("A123456");
		D64Tag tag = new D64Tag(3650);
		s.deliver(Tags.intent(tag));
		KdResultTest.await(s, () -> tag.written != null);
		byte[] p = tag.written.getRecords()[0].getPayload();
		assertEquals("t 3 A123456", (char) p[3] + " " + p[9] + " " + new String(p, 10, 7));
	}
}
