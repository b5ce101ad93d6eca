/*
 * Tests the developer page, which stores the cloud server prefix and client id in ConnectServer.
 * Set stores the typed values and starts EvvaVikActivity; Revert puts back the prefix the page
 * first showed and empties the client box. The first test also runs a local CloudServer and checks
 * that a new Screen's language page then requests the version file from the URL set here. The
 * server setting therefore has to outlive the developer page.
 */
package evvavik.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import devices.server.CloudServer;
import evvavik.SCREEN_TYPE;
import evvavik.com.cloud.ConnectServer;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeveloperModeTest {
	/**
	 * Only the first test starts a server; the After method stops it when set and skips it when
	 * null.
	 */
	CloudServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	/** The second launcher entry: the server set there is the one the language page then asks. */
	@Test
	public void launcherEntrySetsTheServerOfTheLanguagePage() throws Exception {
		server = CloudServer.start();
		android.content.pm.ResolveInfo entry = null;
		// Walks every launcher activity and keeps the one whose class is DeveloperMode.
		for (android.content.pm.ResolveInfo r : org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0))
			if (r.activityInfo.name.equals(DeveloperMode.class.getName())) entry = r;
		// Exported is required so the launcher can start this page as its own entry.
		assertTrue("DeveloperMode is a launcher entry", entry != null && entry.activityInfo.exported);
		DeveloperMode page = Robolectric.buildActivity(DeveloperMode.class).setup().get();
		((EditText) page.findViewById(R.id.urlText)).setText(server.url());
		page.findViewById(R.id.set_button).performClick();
		assertEquals(EvvaVikActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		Screen screen = Screen.start();
		Steps.languagePage(screen);
		assertEquals(SCREEN_TYPE.LANGUAGE.ordinal(), ProductRef.screen_type);
		// Waits up to 1200 × 50 ms = 60 s, idling the main looper each pass so the app's queued
		// callbacks run.
		for (int i = 0; i < 1200 && !server.requests.contains("GET /download/version.txt"); i++) {
			Thread.sleep(50);
			screen.idle();
		}
		// The message lists every request the server saw, which shows what was asked instead.
		assertTrue(server.requests.toString(), server.requests.contains("GET /download/version.txt"));
	}

	/** The page shows the server settings; Set stores the typed ones and returns to the launcher; Revert restores the default. */
	@Test
	public void setsAndRevertsTheServer() {
		Screen.start();
		DeveloperMode page = Robolectric.buildActivity(DeveloperMode.class).setup().get();
		EditText url = page.findViewById(R.id.urlText), client = page.findViewById(R.id.clientText);
		// The box is read before any edit, so it holds the prefix in force when the page opened.
		String defaultPrefix = url.getText().toString();
		assertEquals(ConnectServer.getPrefixString(), defaultPrefix);

		url.setText("http://127.0.0.1:8080");
		client.setText("clinic-7");
		page.findViewById(R.id.set_button).performClick();
		assertEquals("http://127.0.0.1:8080", ConnectServer.getPrefixString());
		assertEquals("clinic-7", ConnectServer.getClientId());
		Intent back = shadowOf(page).getNextStartedActivity();
		assertEquals(EvvaVikActivity.class.getName(), back.getComponent().getClassName());

		page.findViewById(R.id.revert_button).performClick();
		assertEquals(defaultPrefix, ConnectServer.getPrefixString());
		assertEquals(defaultPrefix, url.getText().toString());
		// Revert clears the client id box rather than restoring the typed one.
		assertEquals("", client.getText().toString());
	}
}
