/*
 * Builds a lock settings panel from a layout, places it by absolute coordinates and fills it from
 * shared preferences and ProductRef. setView stores the activity and views in static fields, so
 * only the latest panel is reachable, and the listener writes preferences through that activity.
 * The check box and the toggle keep their states under "lock_set" and "lock_reset". The serial
 * number and ProductRef.keyType choose the shown text and image.
 */
package evvavik.pub;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evvavik.dev.R;

import evvavik.com.mainpage.ProductRef;

public class KL_MAIN {

	private static CheckBox acCheckBox;

	private static ToggleButton ResetToggleButton;
	private static ImageView LockTypeImageView;
	private static TextView SnTextView;
	private static TextView NameTextView;

	private static Activity curActivity;

	public static View setView(Activity inActivity, int w, int h,
			final int[] xy) {
		// xy must hold at least two elements, x first and then y.
		curActivity = inActivity;
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w,
				h, xy[0], xy[1]);
		LayoutInflater mInflater = LayoutInflater.from(curActivity);
		View v  = mInflater.inflate(R.layout.lock_settting, null);
		v.setLayoutParams(params);

		setSnTextView((TextView) v.findViewById(R.id.textView1));
		setNameTextView((TextView) v.findViewById(R.id.textView2));
		setResetToggleButton((ToggleButton) v.findViewById(R.id.toggleButton1));
		setLockTypeImageView((ImageView) v.findViewById(R.id.imageView1));

		acCheckBox = (CheckBox) v.findViewById(R.id.checkBox1);
		// Listeners are attached before setChecked, so a restored value that changes a button's
		// state fires the listener. The listener stores the same value again and prints its log
		// line.
		acCheckBox.setOnCheckedChangeListener(myOnCheckedChangeListener);
		ResetToggleButton.setOnCheckedChangeListener(myOnCheckedChangeListener);

		acCheckBox.setChecked(evvavik.ou21010518.SharedPrefsUtil.getValue(curActivity,
				"lock_set", false));
		ResetToggleButton.setChecked(evvavik.ou21010518.SharedPrefsUtil.getValue(curActivity,
				"lock_reset", false));

		// A null key_serial still shows the label, with nothing after it.
		if (ProductRef.key_serial != null)
			KL_MAIN.getSnTextView().setText(
					"Serial number:" + ProductRef.key_serial.toString());
		else
			KL_MAIN.getSnTextView().setText("Serial number:");
		// keyType values other than 0, 0x10, 0x20, 0x40 and 0x80 leave the image and name as the
		// layout defines them.
		switch (ProductRef.keyType) {
			case 0:
				KL_MAIN.getLockTypeImageView()
						.setImageResource(R.drawable.lock_view);
				KL_MAIN.getNameTextView().setText("Name:");
				break;
			case 0x10:
				KL_MAIN.getLockTypeImageView()
						.setImageResource(R.drawable.lock_view);
				KL_MAIN.getNameTextView().setText("Name:belt lock");
				break;
			case 0x20:
				KL_MAIN.getLockTypeImageView()
						.setImageResource(R.drawable.bicycle);
				KL_MAIN.getNameTextView().setText("Name:wire lock");
				break;
			case 0x40:
				KL_MAIN.getLockTypeImageView()
						.setImageResource(R.drawable.door);
				KL_MAIN.getNameTextView().setText("Name:door lock");
				break;
			case 0x80:
				KL_MAIN.getLockTypeImageView()
						.setImageResource(R.drawable.lock_view);
				KL_MAIN.getNameTextView().setText("Name:padlock");
				break;
		}
		return v;

	}

	/**
	 * Serves both buttons and tells them apart by view id. It writes through curActivity, so
	 * setView must have run first.
	 */
	static CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			int id = buttonView.getId();
			if (id == R.id.toggleButton1) {
				evvavik.ou21010518.SharedPrefsUtil.putValue(curActivity, "lock_reset",
						isChecked);
				System.out.println("reset -- lock " + isChecked);
			} else if (id == R.id.checkBox1) {
				evvavik.ou21010518.SharedPrefsUtil.putValue(curActivity, "lock_set",
						isChecked);
				if (isChecked)
					System.out.println("true -- open");
				else
					System.out.println("false -- lock");
			}
		}

	};

	/**
	 * Accessors over the static view fields that setView fills; they return null before setView
	 * has run.
	 */
	public static TextView getSnTextView() {
		return SnTextView;
	}

	public static void setSnTextView(TextView snTextView) {
		SnTextView = snTextView;
	}

	public static ToggleButton getResetToggleButton() {
		return ResetToggleButton;
	}

	public static void setResetToggleButton(ToggleButton resetToggleButton) {
		ResetToggleButton = resetToggleButton;
	}

	public static TextView getNameTextView() {
		return NameTextView;
	}

	public static void setNameTextView(TextView nameTextView) {
		NameTextView = nameTextView;
	}

	public static ImageView getLockTypeImageView() {
		return LockTypeImageView;
	}

	public static void setLockTypeImageView(ImageView lockTypeImageView) {
		LockTypeImageView = lockTypeImageView;
	}

}
