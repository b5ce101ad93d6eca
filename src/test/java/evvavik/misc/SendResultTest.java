package evvavik.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import devices.nfc.StMeterImage;
import devices.nfc.St15693Tag;
import devices.nfc.Tags;
import devices.server.CloudServer;
import evvavik.ui.Steps;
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
		if (server != null) server.stop();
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
		Steps.emailPage(screen);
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

	/** A number set and checked on the SMS page; a KP result's SMS icon hands the result text to the system for it. */
	@Test
	public void textsAKpResultToTheCheckedNumber() throws Exception {
		Screen screen = Screen.start();
		Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:0912345678"));
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.sms";
		app.activityInfo.name = "Compose";
		shadowOf(screen.activity.getPackageManager()).addResolveInfoForIntent(sms, app);
		Steps.pick(screen, R.drawable.main_kp);
		screen.tap(432, 745); // the KP icon: history
		screen.tap(336, 115); // settings: language
		screen.tap(432, 745); // next: users
		screen.tap(432, 745); // next: e-mail

		screen.tap(432, 745); // next: SMS
		assertEquals(SCREEN_TYPE.SMS.ordinal(), ProductRef.screen_type);
		screen.picture();
		ListView list = screen.activity.getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		MyDialog.nameEdit.setText("Dr Wu");
		MyDialog.emailEdit.setText("0912345678");
		MyDialog.btnOK.performClick();
		screen.frames(3);
		screen.picture();
		check(screen.activity.getListView().getChildAt(0)).performClick();
		for (int i = 0; i < 6 && ProductRef.screen_type != SCREEN_TYPE.MAIN.ordinal(); i++) screen.tap(48, 745); // back to the main page
		assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);

		StMeterImage meter = StMeterImage.kp(new St15693Tag(), 1)
				.kpReading(1, new GregorianCalendar(2026, 11, 18, 9, 5), 152, 96, 77, false);
		screen.deliver(Tags.intent(meter.tag()));
		for (int i = 0; i < 1200 && ProductRef.screen_type != SCREEN_TYPE.RESULT.ordinal(); i++) {
			Thread.sleep(50);
			screen.idle();
			screen.frames(1);
		}
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		screen.tap(432, 745); // send by SMS
		MyDialog.btnOK.performClick();
		Intent sent = null;
		for (int i = 0; i < 1200 && sent == null; i++) { // the service texts through the system's SMS app
			Thread.sleep(50);
			screen.idle();
			sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("smsto:0912345678", sent.getDataString());
		assertEquals(new SendResult().getSmsString(), sent.getStringExtra("sms_body"));
		assertTrue(sent.getStringExtra("sms_body").contains("152"));
		assertFalse(sent.getStringExtra("sms_body"), sent.getStringExtra("sms_body").contains("\u2103")); // the meter sent no temperature
	}

	/**
	 * A server set and checked on the servers page (the cloud user list's server icon); the service posts the
	 * result's XML to it; the reply's reason is shown.
	 */
	@Test
	public void postsTheResultToTheUsersServer() throws Exception {
		server = CloudServer.start();
		Screen screen = Screen.start();
		SharedPrefsUtil.putValue(screen.activity, "url_perfix", server.url());
		Steps.emailPage(screen);
		screen.tap(240, 745); // the user icon: the cloud user list
		screen.tap(240, 745); // its server icon: the user's servers
		assertEquals(SCREEN_TYPE.DATA_TO_SERVER.ordinal(), ProductRef.screen_type);
		screen.picture();
		ListView list = screen.activity.getListView();
		list.performItemClick(list.getChildAt(1), 1, 1);
		MyDialog.nameEdit.setText("clinic");
		MyDialog.emailEdit.setText(server.url() + "/result");
		MyDialog.btnOK.performClick();
		screen.frames(3);
		screen.picture();
		check(screen.activity.getListView().getChildAt(1)).performClick();
		ProductRef.NHIStr = "A223456789";

		// what the result page's server icon sends
		new Messenger(screen.service.onBind(new Intent())).send(Message.obtain(null, STATUS.SEND_TO_SERVER.ordinal()));
		for (int i = 0; i < 1200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			screen.idle();
		}
		assertEquals(1, server.results.size());
		assertTrue(server.results.get(0).contains("A223456789"));
		assertEquals("Data sent successfully", ShadowToast.getTextOfLatestToast());
	}

	/** The XML posted to a checked server holds the shown KP result (with its irregular-pulse flag) and its date with the time zone. */
	@Test
	public void postsTheShownKpResult() throws Exception {
		server = CloudServer.start();
		Screen screen = Screen.start();
		SharedPrefsUtil.putValue(screen.activity, SharedPrefsUtil.server_items[1], server.url() + "/result");
		SharedPrefsUtil.putValue(screen.activity, SharedPrefsUtil.server_names[1], "clinic");
		SharedPrefsUtil.putValue(screen.activity, SharedPrefsUtil.server_select[1], true);
		ProductRef.NHIStr = "A223456789";
		screen.tap(240, 228); // KP to the front, into it, a 118/76/64 reading with an irregular pulse of its meter shown
		screen.frames(40);
		screen.tap(240, 572);
		GregorianCalendar when = new GregorianCalendar(2026, 6, 7, 19, 0);
		screen.deliver(Tags.intent(StMeterImage.kp(new St15693Tag(), 1).kpReading(1, when, 118, 76, 64, true).tag()));
		for (int i = 0; i < 1200 && ProductRef.screen_type != SCREEN_TYPE.RESULT.ordinal(); i++) {
			Thread.sleep(50);
			screen.idle();
		}

		ShadowToast.reset();
		// what the activity's update-to-cloud icon sends
		new Messenger(screen.service.onBind(new Intent())).send(Message.obtain(null, STATUS.SEND_TO_SERVER.ordinal()));
		for (int i = 0; i < 1200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			screen.idle();
		}
		assertEquals(1, server.results.size());
		assertTrue(server.results.get(0).contains("A223456789"));
		assertTrue(server.results.get(0), server.results.get(0).contains("<Systolic>118</Systolic><Diastolic>76</Diastolic><Pulse>64</Pulse><Ipd>true</Ipd>"));
		assertTrue(server.results.get(0), server.results.get(0).contains("<MeasureDate>2026-07-07 19:00:00"
				+ new SimpleDateFormat("Z").format(when.getTime()) + "</MeasureDate>"));
		assertEquals("Data sent successfully", ShadowToast.getTextOfLatestToast());
	}
}
