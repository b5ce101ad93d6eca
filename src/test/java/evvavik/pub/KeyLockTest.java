package evvavik.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.evvavik.dev.R;

import java.io.File;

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
		for (int i = 0; i < 30 && ProductRef.select_type != PID.KL.ordinal(); i++) {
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
		MyDialog.dialog.findViewById(R.id.buttonYes).performClick();
		screen.frames(2);
		SQLiteDatabase db = new DBConnection4Lock(screen.activity, "result_data_db_key").getReadableDatabase();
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
		assertEquals(1, screen.activity.getListAdapter().getCount());
		assertEquals("bike", ((DataBank) screen.activity.getListAdapter().getItem(0)).getKeyName());
	}
}
