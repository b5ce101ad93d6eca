/*
 * Checks the app's cloud calls against a local CloudServer. It restores a backed-up user through
 * the download dialog, both from a direct dialog and from the cloud user list. It also runs the
 * user lookup and reading upload over HTTPS, for the cloud and the hospital server. Each test
 * starts its own server into the shared field and points the app at it through the url_perfix
 * preference or APP.HOSPITAL_URL; the @After method stops it. waitFor lets background tasks finish
 * by sleeping wall time and idling the screen between checks.
 */
package evvavik.com.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import devices.server.CloudServer;
import evvavik.com.frame.MyDialog;
import evvavik.com.gson.UploadAllDataReq;
import evvavik.com.gson.UploadAllDataRes;
import evvavik.com.gson.UploadUserInfoReq;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;
import evvavik.pub.User;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudTest {
	/**
	 * Set by each test and stopped after it by stop.
	 */
	CloudServer server;

	@After
	public void stop() {
		server.stop();
	}

	static void waitFor(Screen screen, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			screen.idle();
		}
		// After the condition holds, or after 1200 passes of 50 ms, one more 100 ms and an idle
		// let callbacks queued by the finished task run.
		Thread.sleep(100);
		screen.idle();
	}

	/** The download-from-cloud icon's dialog restores a backed-up user into the first free slot. */
	@Test
	public void backupRestoresTheUser() throws Exception {
		server = CloudServer.start();
		server.addBackup("B2040", "kiwi7", "Lin", "Mei", User.GENDER_FEMALE, 158.5f);
		Screen screen = Screen.start();
		SharedPrefsUtil.putValue(screen.activity, "url_perfix", server.url());

		DialogSwitch.info(screen.activity, POP.BACKUP_DOWNLOAD.ordinal());
		MyDialog.idEt.setText("B2040");
		MyDialog.passwordEt.setText("kiwi8"); // a wrong password restores nothing
		MyDialog.btnOK.performClick();
		// A refused password leaves no user to wait for, so the first attempt is counted by the
		// server's single request instead.
		waitFor(screen, () -> server.requests.size() == 1);
		// Slot 0 stays empty after the refused attempt.
		assertEquals(true, User.load(screen.activity, 0).isEmpty());

		DialogSwitch.info(screen.activity, POP.BACKUP_DOWNLOAD.ordinal());
		MyDialog.idEt.setText("B2040");
		MyDialog.passwordEt.setText("kiwi7");
		MyDialog.btnOK.performClick();
		waitFor(screen, () -> !User.load(screen.activity, 0).isEmpty());
		User u = User.load(screen.activity, 0);
		assertEquals(User.TYPE_BACKUP, u.getType());
		assertEquals("B2040", u.getUid());
		assertEquals("Mei", u.getLastName());
		assertEquals(158.5f, u.getHeight(), 0.01f);
		// Each attempt made exactly one request to the same endpoint.
		assertEquals("[POST /backup/_v1, POST /backup/_v1]", server.requests.toString());
	}

	/** From the start: the e-mail page's user icon opens the cloud user list; its download icon restores a backup. */
	@Test
	public void cloudUserListRestoresABackup() throws Exception {
		server = CloudServer.start();
		server.addBackup("B2041", "fig3", "Wu", "Chen", User.GENDER_MALE, 171f);
		Screen screen = Screen.start();
		SharedPrefsUtil.putValue(screen.activity, "url_perfix", server.url());
		Steps.emailPage(screen);
		screen.tap(240, 745); // the user icon: the cloud user list
		assertEquals(evvavik.SCREEN_TYPE.TOP_USERID.ordinal(), evvavik.com.mainpage.ProductRef.screen_type);
		screen.tap(336, 745); // download from the cloud
		MyDialog.idEt.setText("B2041");
		MyDialog.passwordEt.setText("fig3");
		MyDialog.btnOK.performClick();
		waitFor(screen, () -> !User.load(screen.activity, 0).isEmpty());
		assertEquals("Chen", User.load(screen.activity, 0).getLastName());
		// The user is saved before the list refreshes, so the first list row is polled until it
		// shows the restored display name.
		for (int i = 0; i < 1200 && !User.load(screen.activity, 0).getDisplayName().equals(screen.activity.getListAdapter().getItem(0)); i++) {
			Thread.sleep(50);
			screen.frames(1); // the list shows the restored user once the task is done
		}
		assertEquals(User.load(screen.activity, 0).getDisplayName(), screen.activity.getListAdapter().getItem(0));
	}

	/** The HTTPS user lookup gives a token whose payload names the id; readings go up under it, each answered. */
	@Test
	public void userIdAndUploadOverHttps() throws Exception {
		host.AndroidUrls.install();
		server = CloudServer.startHttps();
		ConnectServer.init(RuntimeEnvironment.getApplication());
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "url_perfix", server.url());

		// The reply is JSON whose data field is a token; JWTdecoded reads its payload, whose id
		// keys the user record on the server.
		String reply = ConnectServer.getId(new UploadUserInfoReq("C0012", "Mei Lin", "A223456789", "1980-05-17", 2));
		String token = new JSONObject(reply).getString("data");
		String id = new JSONObject(DDCToCloudTask.JWTdecoded(reply)).getString("id");
		assertEquals("Mei Lin", server.users.get(id).getString("name"));
		// A second lookup with the same details gets the very same reply.
		assertEquals(reply, ConnectServer.getId(new UploadUserInfoReq("C0012", "Mei Lin", "A223456789", "1980-05-17", 2)));

		UploadAllDataReq data = new UploadAllDataReq();
		// Three readings go up in one request; the server answers each with its own status, in
		// request order.
		data.getData().add(new UploadAllDataReq.Bpm("D1", "2026-12-18T09:00:00", "cid", 128, 84, 71, false));
		data.getData().add(new UploadAllDataReq.Data("spo2", "D1", "2026-12-18T09:01:00", "cid"));
		data.getData().add(new UploadAllDataReq.Tmm("D1", "2026-12-18T09:02:00", "cid", 36.6f));
		ArrayList<UploadAllDataRes.Result> res = ConnectServer.uploadAllData(token, id, data).getData();
		assertEquals("OK", res.get(0).getStatus());
		// The reading typed spo2 is rejected while the other two are accepted.
		assertEquals("INVALID_DATA_TYPE", res.get(1).getStatus());
		assertEquals("OK", res.get(2).getStatus());
		assertEquals(128, server.data.get(id).get(0).getInt("sysP"));
		// Only accepted readings are stored, so the temperature sits at index 1 though it was
		// third in the request.
		assertEquals(36.6, server.data.get(id).get(1).getDouble("temp"), 0.01);
		// A toJSON then fromJSON round trip keeps the subclass, so the third item reads back as a
		// Tmm with its temperature.
		assertEquals(36.6f, ((UploadAllDataReq.Tmm) UploadAllDataReq.fromJSON(data.toJSON()).getData().get(2)).getTemp(), 0.01); // read back with its values

		// With an id the token does not name, uploadAllData returns null rather than a result.
		assertNull(ConnectServer.uploadAllData(token, "u9", data)); // another user's token is refused
	}

	/** The hospital server (https) looks a card up by query (GET) and takes readings under its token (apache client). */
	@Test
	public void hospitalCardLookupAndUpload() throws Exception {
		server = CloudServer.startHttps();
		// A static field, so it points every later hospital call at this server.
		evvavik.com.mainpage.APP.HOSPITAL_URL = server.url();
		String reply = GlobalConnectServer.getId("H0042", 2, 158, "1980-05-17");
		String token = new JSONObject(reply).getString("data");
		String id = new JSONObject(DDCToCloudTask.JWTdecoded(reply)).getString("id");
		// The height passed as the number 158 is stored by the server as text.
		assertEquals("158", server.users.get(id).getString("height"));
		assertEquals("1980-05-17", server.users.get(id).getString("birthday"));

		UploadAllDataReq data = new UploadAllDataReq();
		data.getData().add(new UploadAllDataReq.Tmm("D2", "2026-12-18T10:00:00", "cid", 37.9f));
		assertEquals("OK", GlobalConnectServer.uploadAllData(token, id, data).getData().get(0).getStatus());
		assertEquals(37.9, server.data.get(id).get(0).getDouble("temp"), 0.01);
		assertNull(GlobalConnectServer.uploadAllData("x.y.z", id, data)); // a token the server never gave
	}
}
