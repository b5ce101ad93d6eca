/*
 * Drives the hospital guest flow on a simulated screen. A tap on the carousel centre opens the
 * result page, and two blood-pressure records saved for one insurance card fill the history. One
 * record is checked and deleted through the confirmation dialog, and the remaining row then opens
 * its vitals on the result page. After each tap the current product and page are read back from
 * the static fields of ProductRef, and screenshots are saved along the way.
 */
package evvavik.hospital;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Date;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.sqlite.DdcRecord;
import evvavik.com.sqlite.InsuranceCard;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HospitalGuestTest {

	@Test
	public void guestResultThenDdcHistoryAndDelete() throws Exception {
		Screen screen = Screen.start();
		screen.tap(240, 400); // the centre of the carousel: hospital guest mode
		assertEquals(PID.HOSPITAL.ordinal(), ProductRef.select_type);
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		screen.save(new File("target/screen/hospital-0.png"));

		// Both records below carry this card's id together with the insurance-card record type.
		InsuranceCard card = new InsuranceCard("A123456789", "Wang Da Ming", "000012345678", "0700101").save(screen.activity);
		// The two records differ only in their systolic value, 121 and 133, so the history must
		// show two rows.
		for (int sys : new int[]{121, 133}) {
			DdcRecord r = new DdcRecord(card.getId(), DdcRecord.TYPE_INSURANCE_CARD, "DCC0001", new Date());
			r.setBpm(new Date(), sys, 80, 70, false);
			r.save(screen.activity);
		}
		screen.tap(432, 745); // search: the DDC records
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		ListView list = screen.activity.getListView();
		assertEquals(2, list.getAdapter().getCount());
		screen.save(new File("target/screen/hospital-1.png"));

		screen.tap(16, 191); // the first row's check box
		screen.tap(336, 745); // delete, and yes
		MyDialog.btnOK.performClick();
		// The delete may complete after the click returns, so the database is polled every 100 ms,
		// for up to 60 s, until one record is left.
		for (int i = 0; i < 600 && DdcRecord.findAll(screen.activity).size() != 1; i++) Thread.sleep(100);
		screen.frames(3);
		assertEquals(1, DdcRecord.findAll(screen.activity).size());
		assertEquals(1, list.getAdapter().getCount());
		// getChildCount counts laid-out row views, not adapter items, so frames are drawn until
		// the single row exists before it is tapped.
		for (int i = 0; i < 1200 && list.getChildCount() != 1; i++) { screen.frames(1); Thread.sleep(50); } // its row laid out

		screen.tap(240, 191); // the row left: its vitals on the result page
		assertEquals(SCREEN_TYPE.HISTORY_TO_RESULT.ordinal(), ProductRef.screen_type);
		DdcRecord left = DdcRecord.findAll(screen.activity).get(0);
		assertEquals((int) left.getSysP(), ProductRef.Systolic);
		assertEquals(left.getIpd(), ProductRef.IPD); // no IPD mark for a record without one
		screen.save(new File("target/screen/hospital-2.png"));
	}
}
