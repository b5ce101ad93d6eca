package evvavik.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import evvavik.com.cloud.ConnectServer;
import evvavik.com.mainpage.EvvaVikActivity;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
public class DeveloperModeTest {

	/** The page shows the server settings; Set stores the typed ones and returns to the launcher; Revert restores the default. */
	@Test
	public void setsAndRevertsTheServer() {
		Screen.start();
		DeveloperMode page = Robolectric.buildActivity(DeveloperMode.class).setup().get();
		EditText url = page.findViewById(R.id.urlText), client = page.findViewById(R.id.clientText);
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
		assertEquals("", client.getText().toString());
	}
}
