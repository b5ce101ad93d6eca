package evvavik.ui.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import devices.audio.KiJack;
import devices.audio.ShadowJackAudioTrack;
import evvavik.COMMAND;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiFunc;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.DBConnection;
import evvavik.ui.Steps;
import evvavik.pub.AudioRecTaskGradTest;
import host.Screen;

/** A KI infrared thermometer on the headphone jack, measured from KI's measure page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowJackAudioTrack.class)
public class KiJackTest {

	@Test
	public void kiOnTheJackMeasuresFromItsMeasurePage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Screen s = Screen.start();
		Steps.pick(s, R.drawable.main_dtt); // the KD-2206 picked before: its product stays DTT
		s.tap(48, 745); // back to the carousel
		Steps.pick(s, R.drawable.main_ki);
		s.tap(432, 745); // the KI icon: its history
		s.tap(48, 115); // the top bar's measure icon: KiMeasure
		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KI.ordinal(), ProductRef.select_type);

		KiJack ki = new KiJack();
		ki.plugIn(app); // the service's timer starts the recorders; KiFunc asks the thermometer to link
		AudioRecTaskGradTest.waitFor(s, () -> ProductRef.headsetPlugged && !ki.heard().isEmpty());
		assertEquals(COMMAND.KI8260_FIRST_LINK.ordinal(), ki.heard().get(0)[0]); // found: KI8260_FIRST_LINK (a KI-8260 would answer)
		ki.holdTo(36.6);
		s.tap(240, 440); // KiMeasure's start button
		AudioRecTaskGradTest.waitFor(s, () -> ProductRef.GET_TEMPER);
		s.frames(3);
		s.save(new File("target/screen/ki-jack-result.png"));

		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);
		assertEquals(366, ProductRef.Systolic);
		assertEquals(KiFunc.TempC2F(366), ProductRef.Diastolic);
		assertEquals(366, KiFunc.tempRam[1]); // what KiMeasure shows
		SQLiteDatabase db = new DBConnection(s.activity, "ki_result_data_db_FOREHEAD0").getReadableDatabase();
		try (Cursor c = db.rawQuery("select systonic from resultdata", null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(366, c.getInt(0));
		}
		db.close();
		AudioRecTaskGradTest.waitFor(null, () -> s.speaker.names().contains("english_celsius"));
		assertTrue(s.speaker.names().toString(), s.speaker.names().contains("english_your_body_temperature_was"));
	}

	@Test
	public void theMeasurePagesScaleIconSwitchesCelsiusAndFahrenheit() {
		Screen s = Screen.start();
		Steps.pick(s, R.drawable.main_ki);
		s.tap(432, 745); // the KI icon: its history
		s.tap(48, 115); // the top bar's measure icon: KiMeasure
		boolean celsius = ProductRef.Scale;
		Steps.tapIcon(s, R.drawable.function_scale);
		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);
		assertEquals(!celsius, ProductRef.Scale);
		assertEquals(!celsius, SharedPrefsUtil.getValue(s.activity, "ki_unit", celsius));
	}
}
