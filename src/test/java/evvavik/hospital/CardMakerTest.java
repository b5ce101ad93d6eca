/*
 * Connects a simulated DCC BLE reader through DccBleFunctionTest.connected and waits for the
 * health-card maker's init screen. It then fills the card-number, holder and height dialogs and
 * taps transfer. The reader writes the card and reads it back, which shows the holder on the
 * result page.
 */
package evvavik.hospital;

import static org.junit.Assert.assertEquals;

import android.text.format.DateFormat;
import android.widget.Spinner;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.GregorianCalendar;

import devices.ble.DccReader;
import devices.clock.WorkerSleepsRealTime;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.dialog.TriWheel;
import evvavik.ui.Steps;
import host.Screen;

/** The health-card maker on the hospital's KP-7800 reader: a card made from the app is read back with its holder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WorkerSleepsRealTime.class)
public class CardMakerTest {

	/**
	 * ProductRef fields are static and outlive a test, so the reading flag is cleared after each
	 * one.
	 */
	@After
	public void stopReading() {
		ProductRef.stillReading = false;
	}

	@Test
	public void cardMadeFromTheAppIsReadBackByTheReaderWithItsHolder() throws Exception {
		DccReader reader = new DccReader("C0:78:00:00:00:01", 2, new byte[]{0x0a, 0x1b, 0x2c, 0x3d});
		Screen screen = DccBleFunctionTest.connected(reader);
		// Up to 1200 frames at 50 ms apart are drawn until the screen becomes INIT_SETTING.
		for (int i = 0; i < 1200 && ProductRef.screen_type != SCREEN_TYPE.INIT_SETTING.ordinal(); i++) { screen.frames(1); Thread.sleep(50); }
		screen.frames(3);
		assertEquals(PID.HEALTH_CARD.ordinal(), ProductRef.select_type); // the reader's init screen: the health-card maker
		assertEquals(SCREEN_TYPE.INIT_SETTING.ordinal(), ProductRef.screen_type);
		Steps.row(screen, 0); // card number
		((Spinner) MyDialog.dialog.findViewById(R.id.spinner1)).setSelection(1); // TWN
		screen.idle();
		MyDialog.yearEdit.setText("1234");
		MyDialog.heightEdit.setText("0000005678");
		MyDialog.btnOK.performClick();
		Steps.row(screen, 3); // name, gender, birthday
		MyDialog.firstNameEdit.setText("Mei Ling");
		MyDialog.lastNameEdit.setText("Chen");
		MyDialog.femaleRadioButton.setChecked(true);
		// The birthday, 2 January 1980 (month index 0), is typed in the activity's medium date
		// format.
		MyDialog.birthdayEdit.setText(DateFormat.getMediumDateFormat(screen.activity).format(new GregorianCalendar(1980, 0, 2).getTime()));
		MyDialog.btnOK.performClick();
		Steps.row(screen, 6); // height: the wheel's 170 cm
		TriWheel.getBtnOK().performClick();
		screen.idle();
		assertEquals("TWN12340000005678", ProductRef.cardinfo.getCardNumber());

		Steps.tapIcon(screen, R.drawable.function_transfer);
		// The holder name is the last name followed by the first; the loop waits up to 1200 frames
		// for it to arrive.
		for (int i = 0; i < 1200 && !"Chen Mei Ling".equals(ProductRef.userName); i++) { screen.frames(1); Thread.sleep(50); }
		assertEquals(0x80, reader.memory[0x4A] & 0xFF); // the reader wrote the card
		assertEquals("Chen Mei Ling", ProductRef.userName); // and read it back
		assertEquals("0000005678", ProductRef.userIdstr);
		screen.frames(3);
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		// Saves the rendered result page as a PNG under target/screen.
		screen.save(new File("target/screen/dcc-card-maker.png"));
	}
}
