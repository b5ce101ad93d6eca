/*
 * Runs a local CloudServer that serves a language index, flags and voice packs, and points the app
 * at it through the url_perfix preference. Choosing Others, or a built-in language without its
 * pack, loads the index into ProductRef's parallel lists; ticking a row and confirming twice
 * downloads that pack's files. `waitFor` polls a condition while idling the screen, and `check`
 * finds a row's checkbox. Each test starts its own server, and `stop` shuts it down after the
 * test.
 */
package evvavik.ui.language;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import devices.server.CloudServer;
import evvavik.LANGUAGE;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
// the flag rows decode files, which native graphics cannot do on this JVM without --add-opens java.base/java.io
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LanguageTest {
	/**
	 * Set by each test before anything else, so the After method can stop it.
	 */
	CloudServer server;

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Polls up to 1200 times at 50 ms, about 60 s, idling the screen each time; on timeout it
	 * returns without failing and the assertions that follow report the state, then three frames
	 * are rendered.
	 */
	static void waitFor(Screen screen, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			screen.idle();
		}
		screen.frames(3);
	}

	/**
	 * Searches the row depth-first in child order and returns the first CompoundButton found, or
	 * null if the row holds none.
	 */
	static CompoundButton check(View row) {
		if (row instanceof CompoundButton) return (CompoundButton) row;
		if (row instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
				CompoundButton r = check(((ViewGroup) row).getChildAt(i));
				if (r != null) return r;
			}
		return null;
	}

	/** "Others" reads the site's index (names, flags, links), lists its packs, and OK downloads the chosen voices. */
	@Test
	public void downloadsAVoicePackFromTheLanguageSite() throws Exception {
		server = CloudServer.start();
		// Only needs to come back byte for byte, compared with the saved 0.png below.
		byte[] flag = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		Map<String, byte[]> voices = new LinkedHashMap<>();
		voices.put("1.mp3", new byte[]{1, 1, 1});
		// 2000 bytes, so the wait below can key on this file reaching its full length.
		voices.put("2.mp3", new byte[2000]);
		// Arguments are code, name, mode, flag, voices and date; the order of adding is the order
		// the index lists are asserted in, and the ko pack has no voices.
		server.addLanguage("ja", "Nihongo", "7", flag, voices, "2026-12-01");
		server.addLanguage("ko", "Hangugeo", "8", new byte[]{9}, new LinkedHashMap<>(), "2026-11-02");
		Screen screen = Screen.start();
		// The app builds its index and pack links from this preference, so every request goes to
		// the local server.
		SharedPrefsUtil.putValue(screen.activity, "url_perfix", server.url());
		Steps.languagePage(screen);
		assertEquals(SCREEN_TYPE.LANGUAGE.ordinal(), ProductRef.screen_type);
		screen.picture();
		ListView list = screen.activity.getListView();
		// The row's position is the LANGUAGE ordinal, so the list rows follow that enum's order.
		list.performItemClick(list.getChildAt(LANGUAGE.OTHER.ordinal()), LANGUAGE.OTHER.ordinal(), 0);
		waitFor(screen, () -> ProductRef.screen_type == SCREEN_TYPE.OTHER_LANG.ordinal());

		assertEquals(SCREEN_TYPE.OTHER_LANG.ordinal(), ProductRef.screen_type);
		assertEquals(Arrays.asList("Nihongo", "Hangugeo"), ProductRef.name_Text);
		assertEquals(Arrays.asList("7", "8"), ProductRef.mode);
		assertEquals(Arrays.asList("ja", "ko"), ProductRef.code);
		// Each link is the server url plus /app/lang/ plus the language code.
		assertEquals(Arrays.asList(server.url() + "/app/lang/ja", server.url() + "/app/lang/ko"), ProductRef.arr_linkText);
		// The first language's flag is saved as 0.png in the index download directory.
		assertArrayEquals(flag, Files.readAllBytes(new File(LangIndexDownloadTask.sTellMeWhereToSaveMyData("") + "/0.png").toPath()));

		screen.picture();
		list = screen.activity.getListView();
		check(list.getChildAt(0)).performClick(); // Nihongo
		screen.tap(432, 745); // ok
		MyDialog.btnOK.performClick(); // yes, download
		// The pack's directory is named by ProductRef.select_other_language, the slot chosen for
		// it.
		File dir = new File(LangDownloadTask.sTellMeWhereToSaveMyData(String.valueOf(ProductRef.select_other_language)));
		waitFor(screen, () -> new File(dir, "2.mp3").length() == 2000);
		assertArrayEquals(new byte[]{1, 1, 1}, Files.readAllBytes(new File(dir, "1.mp3").toPath()));
		assertEquals(2000, new File(dir, "2.mp3").length());
	}

	/** A built-in language without its pack (Español): its row leads to the site's packs, the one picked lands in its slot; back is the language page. */
	@Test
	public void builtInLanguageGetsItsPackInItsOwnSlot() throws Exception {
		server = CloudServer.start();
		Map<String, byte[]> voices = new LinkedHashMap<>();
		voices.put("1.mp3", new byte[]{4, 5});
		server.addLanguage("es", "Espanol", "6", new byte[]{9}, voices, "2026-12-01");
		Screen screen = Screen.start();
		SharedPrefsUtil.putValue(screen.activity, "url_perfix", server.url());
		Steps.languagePage(screen);
		screen.picture();
		ListView list = screen.activity.getListView();
		list.performItemClick(list.getChildAt(LANGUAGE.SPANISH.ordinal()), LANGUAGE.SPANISH.ordinal(), 0);
		waitFor(screen, () -> ProductRef.screen_type == SCREEN_TYPE.OTHER_LANG.ordinal());
		assertEquals(SCREEN_TYPE.OTHER_LANG.ordinal(), ProductRef.screen_type);

		screen.picture();
		check(screen.activity.getListView().getChildAt(0)).performClick(); // Espanol
		screen.tap(432, 745); // ok
		MyDialog.btnOK.performClick(); // yes, download
		// For a built-in language the pack lands in the directory named by that language's own
		// ordinal.
		File pack = new File(LangDownloadTask.sTellMeWhereToSaveMyData(String.valueOf(LANGUAGE.SPANISH.ordinal())), "1.mp3");
		String name = "other_language_name" + LANGUAGE.SPANISH.ordinal();
		// Waits until that slot's name preference changes from its default Others to the pack's
		// name.
		waitFor(screen, () -> "Espanol".equals(SharedPrefsUtil.getValue(screen.activity, name, "Others")));
		assertEquals("Espanol", SharedPrefsUtil.getValue(screen.activity, name, "Others"));
		assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(pack.toPath()));
		screen.tap(48, 745); // back
		assertEquals(SCREEN_TYPE.LANGUAGE.ordinal(), ProductRef.screen_type);
	}
}
