package evvavik.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import devices.kd.D64Tag;
import devices.nfc.Tags;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.ProductRef;
import evvavik.ui.Steps;
import evvavik.ui.result.KdBbtResult;
import evvavik.ui.result.KdResultTest;
import host.Screen;

/** A photo taken on a basal-thermometer result: labelled, listed for the result's day, shown and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BbtPhotoTest {

	private static void tapView(Screen s, View v) {
		s.picture();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		s.tap(at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
	}

	private static void tapReading(Screen s) {
		int[] r = KdBbtResult.picTouch;
		s.tap((r[0] + r[2]) / 2f, (r[1] + r[3]) / 2f);
	}

	/** The thermometer read onto its result page, the reading tapped (the camera app takes the photo): a photo labelled and saved. */
	private static File photo(Screen s, String label) {
		s.deliver(Tags.intent(new D64Tag(3652)));
		KdResultTest.await(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		tapReading(s); // the camera app takes the photo
		KdResultTest.await(s, () -> ProductRef.screen_type == SCREEN_TYPE.CAMERA_RESULT.ordinal());
		assertEquals(SCREEN_TYPE.CAMERA_RESULT.ordinal(), ProductRef.screen_type);
		assertTrue(new File(UiListFrame.mPath).length() > 0);
		View row = s.activity.getListView().getChildAt(0);
		tapView(s, row.findViewById(CameraResult.Pertype.get(label)));
		tapView(s, row.findViewById(CameraResult.Pertype.get("OK")));
		File photo = new File(ProductRef.imagePath, UiListFrame.RImageName + "_" + label + ".jpg");
		KdResultTest.await(s, photo::exists);
		assertTrue(photo.getName(), photo.exists());
		return photo;
	}

	@Test
	public void photoOnBbtResultIsLabelledListedShownAndDeleted() throws Exception {
		Screen s = Screen.start();
		s.tap(240, 572); // the basal thermometer
		File photo = photo(s, "Ovulation");
		assertTrue(photo.getName().startsWith(ProductRef.resultDate.replace("-", "")));
		File second = photo(s, "Transition"); // the same reading again, and a second photo of that day

		Steps.tapIcon(s, R.drawable.main_kd); // the history: the reading's row
		Steps.row(s, 0);
		assertEquals(SCREEN_TYPE.HISTORY_TO_RESULT.ordinal(), ProductRef.screen_type);
		tapReading(s);
		assertEquals(SCREEN_TYPE.PICTURE_LIST.ordinal(), ProductRef.screen_type);
		assertEquals(1, s.activity.getListAdapter().getCount()); // one row holds both photos, each under its date
		s.save(new File("target/screen/bbt-photo-list.png"));
		View row = s.activity.getListView().getChildAt(0);
		for (File f : new File[]{photo, second}) {
			View p = row.findViewById(PictureList.imgID.get(f.getName()));
			int[] at = new int[2];
			p.getLocationInWindow(at);
			assertTrue(f.getName(), p.getWidth() > 0 && at[0] + p.getWidth() <= Screen.W);
		}
		for (int date : new int[]{R.id.date1, R.id.date2})
			assertTrue(((android.widget.TextView) row.findViewById(date)).getText().length() > 0);
		tapView(s, s.activity.getListView().getChildAt(0).findViewById(PictureList.imgID.get(photo.getName())));
		assertEquals(SCREEN_TYPE.SHOW_PICTURE.ordinal(), ProductRef.screen_type);
		assertEquals(photo.getName(), PictureList.UsingImg);
		s.save(new File("target/screen/bbt-photo-shown.png"));

		Steps.row(s, 0); // the photo: delete it
		MyDialog.btnOK.performClick();
		s.frames(3);
		assertFalse(photo.exists());
		assertEquals(SCREEN_TYPE.PICTURE_LIST.ordinal(), ProductRef.screen_type); // the day's other photo is left
	}
}
