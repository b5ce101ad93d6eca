/*
 * Drives the app's registration flow under Robolectric against a local CloudServer. Each test
 * seeds the server's customer records, points the app's "url_perfix" preference at that server,
 * fills MyDialog's fields and presses ok, then polls with waitFor until the reply shows up in
 * shared preferences. The first test reaches the register page by taps from the carousel, then
 * checks that the serial-number row opens a model wheel fed from server.models. The second opens
 * the e-mail/year dialog directly and checks the refusal, the query and the resend. stop() calls
 * server.stop() with no null check, so every test must set server.
 */
package evvavik.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.Map;

import devices.server.CloudServer;
import evvavik.com.frame.MyDialog;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegHttpTaskTest {
	CloudServer server;

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Polls up to 1200 times, 50 ms apart, so it waits at most about a minute, idling the main
	 * looper between checks so results posted back to the UI thread can run. The last idle runs
	 * whatever was queued once the condition turned true. A timeout does not fail here; the
	 * assertions after the call do.
	 */
	static void waitFor(Screen screen, java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			screen.idle();
		}
		screen.idle();
	}

	/** From the start: the cloud user list's upload icon opens the register page; its e-mail row queries the customer. */
	@Test
	public void registerPageFromTheCloudUserList() throws Exception {
		server = CloudServer.start();
		Map<String, String> customer = new LinkedHashMap<>();
		customer.put("email", "wu.chen@mail.com");
		customer.put("first-name", "Chen");
		customer.put("email-confirmed", "true");
		server.customers.put("wu.chen@mail.com", customer);
		Screen screen = Screen.start();
		SharedPrefsUtil.putValue(screen.activity, "url_perfix", server.url());
		Steps.emailPage(screen);
		screen.tap(240, 745); // the user icon: the cloud user list
		screen.tap(432, 745); // upload to the cloud: registration
		assertEquals(evvavik.SCREEN_TYPE.REG_PAGE.ordinal(), evvavik.com.mainpage.ProductRef.screen_type);
		android.widget.ListView list = screen.activity.getListView();
		screen.picture();
		list.performItemClick(list.getChildAt(0), 0, 0); // the e-mail row
		// In this dialog nameEdit takes the e-mail address and emailEdit takes the birth year.
		MyDialog.nameEdit.setText("wu.chen@mail.com");
		MyDialog.emailEdit.setText("1975");
		MyDialog.btnOK.performClick();
		waitFor(screen, () -> "Chen".equals(SharedPrefsUtil.getValue(screen.activity, SharedPrefsUtil.REG_FIRST_NAME, null)));
		assertTrue(server.requests.toString(), server.requests.contains("POST /registration/query"));
		assertEquals("Chen", SharedPrefsUtil.getValue(screen.activity, SharedPrefsUtil.REG_FIRST_NAME, null));

		// the serial-number row with no model yet: the model wheel, from the service's models, comes first
		server.models.add("KD-2070");
		screen.picture();
		int sn = evvavik.ui.register.RegisterPage.INIT_ITEM.DEVICE_SN.ordinal();
		// MyDialog's fields are static, so the old button is kept to tell when a new dialog, the
		// model wheel, has replaced it.
		android.widget.Button before = MyDialog.btnOK;
		list.performItemClick(list.getChildAt(sn), sn, sn);
		waitFor(screen, () -> MyDialog.btnOK != before);
		MyDialog.btnOK.performClick();
		assertEquals("KD-2070", SharedPrefsUtil.getValue(screen.activity, SharedPrefsUtil.REG_PRODUCT_MODEL, null));
	}

	/** The e-mail/year dialog queries the registration; the reply's customer fills the form; unconfirmed asks to resend. */
	@Test
	public void queryStoresTheCustomerAndResends() throws Exception {
		server = CloudServer.start();
		Map<String, String> customer = new LinkedHashMap<>();
		customer.put("email", "mei.lin@mail.com");
		customer.put("year-of-birth", "1980");
		customer.put("first-name", "Mei");
		customer.put("family-name", "Lin");
		customer.put("device-model-number", "KD-2070");
		customer.put("email-confirmed", "false");
		server.customers.put("mei.lin@mail.com", customer);
		Screen screen = Screen.start();
		SharedPrefsUtil.putValue(screen.activity, "url_perfix", server.url());

		// a bad address is refused: nothing stored, nothing sent
		DialogSwitch.info(screen.activity, POP.EMAIL_AGE_SETTING.ordinal());
		MyDialog.nameEdit.setText("mei.lin@home");
		MyDialog.emailEdit.setText("1980");
		MyDialog.btnOK.performClick();
		screen.idle();
		assertEquals(null, SharedPrefsUtil.getValue(screen.activity, SharedPrefsUtil.REG_EMAIL, null));
		// The refused attempt stored nothing and sent nothing, so the next query is the server's
		// first request.
		assertEquals(0, server.requests.size());

		DialogSwitch.info(screen.activity, POP.EMAIL_AGE_SETTING.ordinal());
		MyDialog.nameEdit.setText("mei.lin@mail.com");
		MyDialog.btnOK.performClick();
		waitFor(screen, () -> "Lin".equals(SharedPrefsUtil.getValue(screen.activity, SharedPrefsUtil.REG_LAST_NAME, null)));
		assertEquals("[POST /registration/query]", server.requests.toString());
		assertEquals("Mei", SharedPrefsUtil.getValue(screen.activity, SharedPrefsUtil.REG_FIRST_NAME, null));
		assertEquals("KD-2070", SharedPrefsUtil.getValue(screen.activity, SharedPrefsUtil.REG_PRODUCT_MODEL, null));
		assertTrue(evvavik.com.mainpage.ProductRef.getRegDataFromServer);

		// The seeded customer has email-confirmed "false", which opens a resend dialog. Its ok
		// sends the second request.
		MyDialog.btnOK.performClick(); // the resend dialog the unconfirmed e-mail opened
		waitFor(screen, () -> server.requests.size() == 2);
		assertEquals("POST /registration/resend", server.requests.get(1));
	}
}
