package evvavik.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import devices.nfc.St15693Tag;
import devices.nfc.StMeterImage;
import devices.nfc.Tags;
import devices.server.CloudServer;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendResultTest {
	CloudServer server;

	@After
	public void stop() {
		server.stop();
	}

	static CompoundButton check(View row) {
		if (row instanceof CompoundButton) return (CompoundButton) row;
		if (row instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
				CompoundButton r = check(((ViewGroup) row).getChildAt(i));
				if (r != null) return r;
			}
		return null;
	}

	/** An address set on the e-mail page and checked; the history's send icon hands the mail to the system. */
	@Test
	public void mailsTheResultToTheCheckedAddress() throws Exception {
		server = CloudServer.start();
		Screen screen = Screen.start();
		SharedPrefsUtil.putValue(screen.activity, "url_perfix", server.url());
		screen.tap(240, 572); // KD
		screen.tap(432, 745); // history
		screen.tap(336, 100); // settings: language
		screen.tap(432, 745); // next: users
		screen.tap(432, 745); // next: e-mail
		assertEquals(SCREEN_TYPE.EMAIL.ordinal(), ProductRef.screen_type);
		screen.picture();
		ListView list = screen.activity.getListView();

		list.performItemClick(list.getChildAt(1), 1, 1);
		MyDialog.nameEdit.setText("Dr Wu");
		MyDialog.emailEdit.setText("wu@clinic"); // not an address: not kept
		MyDialog.btnOK.performClick();
		assertNull(SharedPrefsUtil.getValue(screen.activity, SharedPrefsUtil.email_items[1] + ProductRef.userId, null));
		list.performItemClick(list.getChildAt(1), 1, 1);
		MyDialog.nameEdit.setText("Dr Wu");
		MyDialog.emailEdit.setText("wu@clinic.com.tw");
		MyDialog.btnOK.performClick();
		screen.frames(3);
		screen.picture();
		list = screen.activity.getListView();
		check(list.getChildAt(1)).performClick();

		screen.tap(144, 100); // the history icon of the top bar
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		screen.tap(336, 745); // send by e-mail
		Intent chooser = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{"wu@clinic.com.tw"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(new SendResult().getSmsString(), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The service posts the result's XML to each selected server of the user; the reply's reason is shown. */
	@Test
	public void postsTheResultToTheUsersServer() throws Exception {
		server = CloudServer.start();
		Screen screen = Screen.start();
		SharedPrefsUtil.putValue(screen.activity, SharedPrefsUtil.server_items[1], server.url() + "/result");
		SharedPrefsUtil.putValue(screen.activity, SharedPrefsUtil.server_names[1], "clinic");
		SharedPrefsUtil.putValue(screen.activity, SharedPrefsUtil.server_select[1], true);
		ProductRef.NHIStr = "A223456789";
		screen.tap(240, 228); // KP to the front, into it, a 118/76/64 reading of its meter shown
		screen.frames(40);
		screen.tap(240, 572);
		GregorianCalendar when = new GregorianCalendar(2026, 6, 7, 19, 0);
		screen.deliver(Tags.intent(StMeterImage.kp(new St15693Tag(), 1).kpReading(1, when, 118, 76, 64, false).tag()));
		for (int i = 0; i < 200 && ProductRef.screen_type != SCREEN_TYPE.RESULT.ordinal(); i++) {
			Thread.sleep(50);
			screen.idle();
		}

		ShadowToast.reset();
		// what the activity's update-to-cloud icon sends
		new Messenger(screen.service.onBind(new Intent())).send(Message.obtain(null, STATUS.SEND_TO_SERVER.ordinal()));
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			screen.idle();
		}
		assertEquals(1, server.results.size());
		assertTrue(server.results.get(0).contains("A223456789"));
		assertTrue(server.results.get(0), server.results.get(0).contains("<Systolic>118</Systolic><Diastolic>76</Diastolic><Pulse>64</Pulse>"));
		assertTrue(server.results.get(0), server.results.get(0).contains("<MeasureDate>2026-07-07 19:00:00"
				+ new SimpleDateFormat("Z").format(when.getTime()) + "</MeasureDate>"));
		assertEquals("Data sent successfully", ShadowToast.getTextOfLatestToast());
	}
}
