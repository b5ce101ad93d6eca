/*
 * Walks a phone and mat pairing through ConnectServerN against a local HTTPS CloudServer. The
 * messaging service stores a token, the phone opens a pair with it and gets a six-digit code, and
 * the mat joins by that code. The pair's secrets then guard status checks and messages. The steps
 * must run in this order, since each uses the id, code or secret returned by the one before.
 */
package evvavik.com.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import devices.server.CloudServer;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.mat.MATFirebaseMessagingService;
import evvavik.momisure.PushPair;
import evvavik.ou21010518.SharedPrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class PushPairTest {
	CloudServer server;

	@After
	public void stop() {
		server.stop();
	}

	/** A phone opens a pair with its messaging token; the mat pairs by the code; status and messages need the secret. */
	@Test
	public void pairsByCodeAndPushesMessages() throws Exception {
		host.AndroidUrls.install();
		server = CloudServer.startHttps();
		ConnectServer.init(RuntimeEnvironment.getApplication());
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "url_perfix", server.url());
		// Built through Robolectric so onNewToken runs on a created service, which writes the
		// token to the static SharedPrefsUtil.fbToken used below.
		Robolectric.buildService(MATFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
		assertEquals("fcm-token-1", SharedPrefsUtil.fbToken); // the declared service keeps the token

		PushPair phone = ConnectServerN.lineMessage(SharedPrefsUtil.fbToken, "Mom", "Pixel", 1);
		assertTrue(phone.getCode().matches("\\d{6}"));
		assertEquals("fcm-token-1", server.pairs.get(phone.getId()).getJSONObject("target").getString("token"));
		assertEquals("Mom", ConnectServerN.getConnentDevics(phone.getCode()).getName()); // the code names who opened the pair
		assertEquals("waiting", ConnectServerN.ouChick(phone.getId(), phone.getSecret()));

		// setConnectDevice takes this static as the mat's name, which the server keeps in the
		// pair's source.
		ProductRef.userName = "Baby Lin";
		PushPair mat = ConnectServerN.setConnectDevice(phone.getCode(), "", "KS-4310");
		assertEquals(phone.getId(), mat.getId());
		assertEquals("Baby Lin", server.pairs.get(phone.getId()).getJSONObject("source").getString("name"));
		assertEquals("paired", ConnectServerN.ouChick(phone.getId(), phone.getSecret()));
		// The status goes from waiting to paired once the mat joins; a wrong secret gives error
		// instead.
		assertEquals("error", ConnectServerN.ouChick(phone.getId(), "not-the-secret"));

		// The mat sends with its own id and secret, and the server records the notification under
		// the pair's id.
		ConnectServerN.sendMsg(mat.getId(), mat.getSecret(), "Diaper wet");
		assertEquals("Diaper wet", server.notifications.get(0).getString("body"));
		assertEquals(phone.getId(), server.notifications.get(0).getString("pair"));
	}
}
