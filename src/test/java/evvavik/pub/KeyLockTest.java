/*
 * Holds simulated NFC key locks to the app and checks setup and the open and close flows. For a
 * new lock, the app asks for a name and a password in its dialog and stores them in the lock
 * database under the serial number. A later hold initialises the lock, and each open or close hold
 * writes a command that the test reads back from the lock's blocks. The helpers hold, showing,
 * said and type all work through the static MyDialog fields, so each step waits for the dialog the
 * app shows next.
 */
package evvavik.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.evvavik.dev.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import devices.nfc.KeyLock;
import devices.nfc.St15693Tag;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection4Lock;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyLockTest {

	@Test
	public void aNewLockHeldToThePhoneAsksForItsPasswordAndKeepsIt() throws Exception {
		Screen screen = Screen.start();
		St15693Tag lock = new St15693Tag().password(1, new byte[]{0x42, 0x47, 0x72, 0x76});
		lock.put(32, new byte[]{0x60, 0x20, 0, 0}); // key lock, type 0x20
		lock.put(18, new byte[]{0, 0, 0, 0, 0x15, (byte) 0x90, 0x12, 0x34}); // not initialised, serial 15901234
		screen.deliver(Tags.intent(lock));
		// The tag is handled after delivery returns, so the test polls every 100 ms, for up to 60
		// s, until the lock product is selected, then waits 500 ms more before checking the
		// dialog.
		for (int i = 0; i < 600 && ProductRef.select_type != PID.KL.ordinal(); i++) {
			Thread.sleep(100);
			screen.frames(1);
		}
		Thread.sleep(500);
		screen.frames(3);
		screen.save(new File("target/screen/kl-0.png"));
		assertEquals(PID.KL.ordinal(), ProductRef.select_type);
		assertEquals(SCREEN_TYPE.SET_ACPC.ordinal(), ProductRef.screen_type);
		assertEquals(0x20, ProductRef.keyType);
		assertTrue(MyDialog.dialog.isShowing());

		// the user names the lock and gives it a password in the dialog's own fields
		((EditText) MyDialog.dialog.findViewById(R.id.editText01)).setText("bike");
		((EditText) MyDialog.dialog.findViewById(R.id.editText02)).setText("1");
		((EditText) MyDialog.dialog.findViewById(R.id.editText03)).setText("2");
		((EditText) MyDialog.dialog.findViewById(R.id.editText04)).setText("3");
		((EditText) MyDialog.dialog.findViewById(R.id.editText05)).setText("4");
		// Yes stores the name, the four digits joined as the password, and the lock type, all
		// under the serial number.
		MyDialog.dialog.findViewById(R.id.buttonYes).performClick();
		screen.frames(2);
		SQLiteDatabase db = new DBConnection4Lock(screen.activity, "result_data_db_key").getReadableDatabase();
		// The row is looked up by the serial number written into block 18 above.
		Cursor c = db.query("resultdata", new String[]{"keyName", "passWord", "info"}, "ksySN = ?",
				new String[]{"15901234"}, null, null, null);
		assertTrue(c.moveToNext());
		assertEquals("bike", c.getString(0));
		assertEquals("1234", c.getString(1));
		assertEquals(0x20, c.getInt(2));
		c.close();
		db.close();

		screen.tap(48, 745); // back to the lock's main page
		screen.frames(3);
		screen.save(new File("target/screen/kl-1.png"));
		assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
		assertEquals("Serial number:15901234", KL_MAIN.getSnTextView().getText().toString());

		screen.tap(336, 745); // the lock's keys (function_second_user)
		screen.frames(3);
		screen.save(new File("target/screen/kl-2.png"));
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		// The keys list holds exactly one DataBank entry: the lock just named.
		assertEquals(1, screen.activity.getListAdapter().getCount());
		assertEquals("bike", ((DataBank) screen.activity.getListAdapter().getItem(0)).getKeyName());
	}

	@Test
	public void aLockHeldAfterItsPasswordIsSetOpensAndCloses() throws Exception {
		Screen screen = Screen.start();
		// KeyLock keeps the lock's initialised and open state and the blocks written to it, so
		// each hold's effect can be asserted.
		KeyLock lock = new KeyLock(0x20, new byte[]{0x15, (byte) 0x90, 0x12, 0x34});
		lock.password(1, new byte[]{0x42, 0x47, 0x72, 0x76});
		// The first hold only collects the name and password; the second hold then initialises the
		// lock with them.
		hold(screen, lock, () -> showing(R.id.editText01)); // a new lock: named and given a password
		type("bike");
		hold(screen, lock, () -> said("You may start now!")); // the next hold initialises it
		assertTrue(lock.initialised);
		MyDialog.btnCancel.performClick();

		screen.tap(48, 745); // the lock's main page: open
		screen.activity.findViewById(R.id.checkBox1).performClick();
		hold(screen, lock, () -> showing(R.id.editText05)); // its password, typed by hand
		// A null name leaves the name field alone, since only the password is asked for here.
		type(null);
		hold(screen, lock, () -> said(screen.activity.getString(R.string.SUCCESS)));
		screen.save(new File("target/screen/kl-open.png"));
		assertTrue(lock.open);
		// the command: serial, password, user key, then the phone's IMEI (BCD) plus the command (OPEN 4)
		assertArrayEquals(new byte[]{0x15, (byte) 0x90, 0x12, 0x34, 0x12, 0x34, 0, 0,
				0x35, 0x69, 0x38, 0x03, 0x56, 0x43, (byte) 0x80, (byte) 0x94}, lock.blocks(21, 4));
		MyDialog.btnCancel.performClick();

		screen.tap(48, 745); // close
		screen.activity.findViewById(R.id.checkBox1).performClick();
		hold(screen, lock, () -> showing(R.id.editText05));
		type(null);
		hold(screen, lock, () -> said(screen.activity.getString(R.string.SUCCESS)));
		assertFalse(lock.open);
		// The last command byte changes from 0x94 for open to 0x95 for close.
		assertEquals((byte) 0x95, lock.blocks(21, 4)[15]); // CLOSE 5
	}

	@Test
	public void aPhoneThatKeepsItsImeiFromAppsInitialisesALockWithAnIdOfItsOwn() throws Exception {
		Screen screen = Screen.start();
		// With the phone-state permission denied, the IMEI cannot be read, yet initialisation must
		// still succeed.
		shadowOf((TelephonyManager) screen.activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		KeyLock lock = new KeyLock(0x20, new byte[]{0x15, (byte) 0x90, 0x12, 0x34});
		lock.password(1, new byte[]{0x42, 0x47, 0x72, 0x76});
		hold(screen, lock, () -> showing(R.id.editText01));
		type("bike");
		hold(screen, lock, () -> said("You may start now!"));
		assertTrue(lock.initialised);
		MyDialog.btnCancel.performClick();
	}

	/** Holds the lock to the phone until the app answers. */
	private static void hold(Screen screen, St15693Tag lock, BooleanSupplier answered) throws InterruptedException {
		// Each call delivers a fresh tag intent. The app answers later, so the loop polls every
		// 100 ms for up to 60 s, drawing a frame each time, and the final assert fails the test if
		// no answer came.
		screen.deliver(Tags.intent(lock));
		for (int i = 0; i < 600 && !answered.getAsBoolean(); i++) {
			Thread.sleep(100);
			screen.frames(1);
		}
		assertTrue(answered.getAsBoolean());
	}

	private static boolean showing(int field) {
		// True only while the app's dialog is showing and contains the given field, so a hold can
		// wait for a particular form.
		return MyDialog.dialog != null && MyDialog.dialog.isShowing() && MyDialog.dialog.findViewById(field) != null;
	}

	private static boolean said(String message) {
		// The message must match exactly and the dialog must be showing.
		return MyDialog.dialog != null && MyDialog.dialog.isShowing() && message.equals(MyDialog.msgTxt.getText().toString());
	}

	/** The lock's name (when asked) and its password 1 2 3 4, then OK. */
	private static void type(String name) {
		// Pass null for dialogs that only ask for the password.
		if (name != null) ((EditText) MyDialog.dialog.findViewById(R.id.editText01)).setText(name);
		((EditText) MyDialog.dialog.findViewById(R.id.editText02)).setText("1");
		((EditText) MyDialog.dialog.findViewById(R.id.editText03)).setText("2");
		((EditText) MyDialog.dialog.findViewById(R.id.editText04)).setText("3");
		((EditText) MyDialog.dialog.findViewById(R.id.editText05)).setText("4");
		// The digits 1 to 4 in four fields make the password 1234 that the database check expects.
		MyDialog.dialog.findViewById(R.id.buttonYes).performClick();
	}
}
