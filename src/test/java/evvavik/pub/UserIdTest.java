package evvavik.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;

import devices.kd.SpChipTag;
import devices.nfc.Tags;
import devices.server.CloudServer;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.dialog.CmdResultDialogFragment;
import evvavik.ui.result.KdResultTest;
import evvavik.ou21010518.SharedPrefsUtil;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserIdTest {
	CloudServer server;

	@After
	public void stop() {
		server.stop();
	}


	/** KD main, its history, the settings icon (language), next: the user list; a row opens the user dialog. */
	static Screen toUserList(CloudServer server) {
		Screen screen = Screen.start();
		SharedPrefsUtil.putValue(screen.activity, "url_perfix", server.url());
		screen.tap(240, 572); // KD on the carousel
		screen.tap(432, 745); // the product icon: history
		screen.tap(336, 100); // the settings icon of the top bar: language
		assertEquals(SCREEN_TYPE.LANGUAGE.ordinal(), ProductRef.screen_type);
		screen.tap(432, 745); // next: users
		assertEquals(SCREEN_TYPE.USERID.ordinal(), ProductRef.screen_type);
		screen.picture(); // lays the list out
		return screen;
	}

	static RadioButton radio(View row) {
		if (row instanceof RadioButton) return (RadioButton) row;
		if (row instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
				RadioButton r = radio(((ViewGroup) row).getChildAt(i));
				if (r != null) return r;
			}
		return null;
	}

	@Test
	public void makesEditsAndPicksUsers() throws Exception {
		server = CloudServer.start(); // the language page asks the site for its pack dates
		Screen screen = toUserList(server);
		ListView list = screen.activity.getListView();
		assertEquals(User.getUserCount(screen.activity), list.getAdapter().getCount());

		list.performItemClick(list.getChildAt(0), 0, 0); // the first row, no one there yet
		screen.idle();
		assertEquals("(1)", MyDialog.msgTxt.getText().toString());
		MyDialog.lastNameEdit.setText("Mei");
		MyDialog.firstNameEdit.setText("Lin");
		MyDialog.birthdayEdit.setText(DateFormat.getMediumDateFormat(screen.activity)
				.format(new GregorianCalendar(1980, 4, 17).getTime()));
		MyDialog.femaleRadioButton.setChecked(true);
		MyDialog.btnOK.performClick();
		screen.frames(3);
		User made = User.load(screen.activity, 0);
		assertEquals("1980-05-17", made.getBirthday());
		assertEquals(User.GENDER_FEMALE, made.getGender());

		list.performItemClick(list.getChildAt(1), 1, 1); // the second row makes the second user
		screen.idle();
		assertEquals("(2)", MyDialog.msgTxt.getText().toString());
		MyDialog.lastNameEdit.setText("Wu");
		MyDialog.birthdayEdit.setText(DateFormat.getMediumDateFormat(screen.activity)
				.format(new GregorianCalendar(2001, 11, 2).getTime()));
		MyDialog.btnOK.performClick();
		screen.frames(3);
		assertEquals(1, ProductRef.userId);

		list.performItemClick(list.getChildAt(0), 0, 0); // edit the first
		screen.idle();
		assertEquals("Mei", MyDialog.lastNameEdit.getText().toString());
		MyDialog.lastNameEdit.setText("Mei-Ling");
		MyDialog.btnOK.performClick();
		screen.frames(3);
		screen.save(new File("target/screen/users.png"));
		assertEquals(0, ProductRef.userId);
		list = screen.activity.getListView();
		screen.picture();
		assertEquals(User.load(screen.activity, 0).getDisplayName(),
				((TextView) list.getChildAt(0).findViewById(R.id.editTextName)).getText().toString());
		assertTrue(User.load(screen.activity, 0).getDisplayName().contains("Mei-Ling"));
		assertTrue(radio(list.getChildAt(0)).isChecked());

		radio(list.getChildAt(1)).performClick(); // pick the second
		assertEquals(1, ProductRef.userId);
		assertEquals(false, radio(list.getChildAt(0)).isChecked());
	}

	/** The user list, its first row's new-user dialog opened and a name typed. */
	private Screen newUserDialog(String name) throws Exception {
		server = CloudServer.start();
		Screen screen = toUserList(server);
		ListView list = screen.activity.getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		screen.idle();
		MyDialog.lastNameEdit.setText(name);
		return screen;
	}

	/** The birthday the new-user dialog offers (today) is kept when accepted. */
	@Test
	public void newUserKeepsTheOfferedBirthday() throws Exception {
		Screen screen = newUserDialog("Mei");
		MyDialog.btnOK.performClick();
		screen.frames(3);
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), User.load(screen.activity, 0).getBirthday());
	}

	/** An SP-chip thermometer held while the user dialog is open gets the user's id (block 18); the result is shown. */
	@Test
	public void thermometerHeldAtTheUserDialogGetsTheUser() throws Exception {
		Screen screen = newUserDialog("Mei");
		SpChipTag kd = new SpChipTag(0x82, 512);
		kd.set(0x20, 0x10, 9, 2, 0, 1, 0, 0, 1, 1); // KD, basal
		boolean[] success = {false}; // the result dialog closes itself after a while: caught as it shows
		screen.activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentResumed(FragmentManager fm, Fragment f) {
				success[0] |= CmdResultDialogFragment.TAG.equals(f.getTag()) && f.getArguments().getInt("resId") == R.drawable.ic_success;
			}
		}, false);
		screen.deliver(Tags.intent(kd));
		KdResultTest.await(screen, () -> success[0]);
		assertTrue(success[0]);
		byte[] uid = User.load(screen.activity, 0).getUidBytes();
		assertTrue(Arrays.equals(uid, Arrays.copyOf(kd.block(18, 3), uid.length)));
	}
}
