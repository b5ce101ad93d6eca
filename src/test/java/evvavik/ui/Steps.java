package evvavik.ui;

import android.app.DialogFragment;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import com.evvavik.dev.R;

import evvavik.com.wheel.WheelView;

import evvavik.com.mainpage.Evvavik;
import host.Screen;

/** What a person does on the screen, used by the data-page tests. */
public class Steps {

	/** From the carousel: KD to the front and into it, its history, the top bar's settings: the language page. */
	public static void languagePage(Screen screen) {
		screen.tap(240, 572); // KD
		screen.tap(432, 745); // history
		screen.tap(336, 115); // settings: language
	}

	/** From the carousel to the language page, then next twice: the users, the e-mail page. */
	public static void emailPage(Screen screen) {
		languagePage(screen);
		screen.tap(432, 745); // next: users
		screen.tap(432, 745); // next: e-mail
	}

	/** From a product page: the top bar's settings (the settings ring's language page), its device settings icon: INIT_SETTING. */
	public static void productSettings(Screen screen) {
		tapIcon(screen, R.drawable.view_setting);
		tapIcon(screen, R.drawable.function_tran_setting);
	}

	/** Turns the carousel to the product icon and taps it. */
	public static void pick(Screen screen, int icon) {
		for (int turn = 0; turn < 2 && Evvavik.modelItem[0] != icon; turn++) {
			int i = 0;
			while (Evvavik.modelItem[i] != icon) i++;
			Rect r = Evvavik.procBtnRccts()[i];
			screen.tap(r.centerX(), r.centerY());
			for (int f = 0; f < 150 && (Evvavik.modelItem[0] != icon || Evvavik.movePi != 0); f++) screen.frames(1);
			screen.frames(5); // the carousel takes taps a few frames after it stops
		}
		Rect r = Evvavik.procBtnRccts()[0];
		screen.tap(r.centerX(), r.centerY());
	}

	/** Taps the bar button that shows the icon. */
	public static void tapIcon(Screen screen, int icon) {
		View v = screen.activity.getWindow().getDecorView().findViewById(icon);
		if (v == null || v.getVisibility() != View.VISIBLE) throw new AssertionError("no icon " + name(screen, icon));
		int[] at = new int[2];
		v.getLocationInWindow(at);
		screen.tap(at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
	}

	public static String name(Screen screen, int id) {
		try {
			return screen.activity.getResources().getResourceEntryName(id);
		} catch (Exception e) {
			return "" + id;
		}
	}

	/** Taps the list row at the position (the list laid out as the screen shows it). */
	public static View row(Screen screen, int position) {
		ListView lv = screen.activity.getListView();
		screen.picture();
		View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
		lv.performItemClick(v, position, position);
		screen.idle();
		screen.frames(2);
		return v;
	}

	/** Types into a box and presses the keyboard's Done. */
	public static void type(Screen screen, EditText box, String text) {
		box.requestFocus();
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		screen.idle();
	}

	/** On the open date wheel dialog, turns the year wheel back by years and taps its ok. */
	public static void pickDate(Screen screen, int yearsBack) {
		screen.activity.getFragmentManager().executePendingTransactions();
		DialogFragment d = (DialogFragment) screen.activity.getFragmentManager().findFragmentByTag("dialog");
		View root = d.getDialog().getWindow().getDecorView();
		char[] order = DateFormat.getDateFormatOrder(screen.activity);
		int[] ids = {R.id.date1, R.id.date2, R.id.date3};
		for (int i = 0; i < 3; i++) {
			if (order[i] != 'y') continue;
			WheelView year = root.findViewById(ids[i]);
			year.setCurrentItem(year.getCurrentItem() - yearsBack);
		}
		((Button) root.findViewById(R.id.buttonYes)).performClick();
		screen.idle();
		screen.frames(2);
	}

	/** The first view of the class in the row. */
	public static <T extends View> T in(View row, Class<T> type) {
		if (type.isInstance(row)) return type.cast(row);
		if (row instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
				T t = in(((android.view.ViewGroup) row).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	/** From the KP main page: the manual-entry icon, the three values typed, the date moved back, ok. */
	public static void saveKp(Screen screen, int sys, int dia, int pulse, int yearsBack) {
		tapIcon(screen, R.drawable.bpm_maunal);
		String[] v = {"" + sys, "" + dia, "" + pulse};
		for (int i = 0; i < 3; i++) type(screen, in(row(screen, i), EditText.class), v[i]);
		if (yearsBack > 0) {
			row(screen, evvavik.ui.save.KpSave.ITEM.DATE.ordinal());
			pickDate(screen, yearsBack);
		}
		tapIcon(screen, R.drawable.ok);
	}

	/** Lets the app run (its tasks on their own threads, in real time) until done, at most a minute, then draws. */
	public static void until(Screen s, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			s.frames(1);
		}
		s.frames(3);
	}
}
