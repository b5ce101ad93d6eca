/*
 * Walks to the user-ID page, delivers a health card as an NFC intent and waits until user slot 0
 * has a uid. It then checks that the card's fields filled that user and that the user dialog shows
 * the new uid.
 */
package evvavik.com.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import devices.kd.HealthCard;
import devices.nfc.Tags;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.pub.User;
import evvavik.ui.result.KdResultTest;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthCardTest {

	@Test
	public void healthCardOnTheUserPageCreatesTheUser() throws Exception {
		Screen s = Screen.start();
		s.tap(240, 572); // KD
		s.tap(432, 745); // its history
		s.tap(336, 115); // setting
		s.tap(432, 745); // next: the users
		// The four taps go from the carousel's front icon, to the bottom bar's history, to the
		// setting button, and then next to the users page. The assertion confirms the route landed
		// there.
		assertEquals(SCREEN_TYPE.USERID.ordinal(), ProductRef.screen_type);

		HealthCard card = new HealthCard("TWN", "1234", "0012345678", "Mei", "Lin", '2', 162, "19850412");
		s.deliver(Tags.intent(card));
		// The card is handled asynchronously, so the test polls until User.load finds a uid rather
		// than checking right after delivery.
		KdResultTest.await(s, () -> User.load(s.activity, 0).getUid() != null);
		s.save(new File("target/screen/health-card-user.png"));

		User user = User.load(s.activity, 0);
		assertEquals("Mei", user.getFirstName());
		assertEquals("Lin", user.getLastName());
		assertEquals("TWN4" + "12345678", user.getUid());
		// The gender character '2' on the card is expected to map to the female constant.
		assertEquals(User.GENDER_FEMALE, user.getGender());
		assertEquals(162f, user.getHeight(), 0);
		assertEquals(0, ProductRef.userId);
		// the new user is shown in the user dialog
		KdResultTest.await(s, () -> MyDialog.uidEdit != null && user.getUid().equals(MyDialog.uidEdit.getText().toString()));
		assertTrue(MyDialog.dialog != null && MyDialog.dialog.isShowing());
	}
}
