/*
 * Builds a memory-transfer settings panel from a layout and places it by absolute coordinates.
 * Both check boxes start from the "read_mem" preference, with true as the default. Only the first
 * box is visible and has a listener, which writes its state back to "read_mem" through the static
 * activity field that setView sets.
 */
package evvavik.pub;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.evvavik.dev.R;

public class NFC_SETTING {

	private static ImageView outImageView, inImageView;
	private static CheckBox acCheckBox, pcCheckBox;

	private static Activity curActivity;

	public static View setView(Activity inActivity, int w, int h,
			final int[] xy) {
		curActivity = inActivity;
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w,
				h, xy[0], xy[1]);
		LayoutInflater mInflater = LayoutInflater.from(curActivity);
		View v = mInflater.inflate(R.layout.acpc_setting, null);
		v.setLayoutParams(params);

		acCheckBox = (CheckBox) v.findViewById(R.id.checkBoxAC);
		pcCheckBox = (CheckBox) v.findViewById(R.id.checkBoxPC);
		// The listener is attached before setChecked, so a restored value that differs from the
		// layout's state fires it and the same value is written back.
		acCheckBox.setOnCheckedChangeListener(myOnCheckedChangeListener);
		outImageView = (ImageView) v.findViewById(R.id.imageViewAC);
		outImageView.setImageResource(R.drawable.transfer_in);
		inImageView = (ImageView) v.findViewById(R.id.imageViewPC);
		inImageView.setImageResource(R.drawable.transfer_in);
		// The second box and its image stay in the layout but are hidden, and the second box has
		// no listener, so it never writes the preference.
		inImageView.setVisibility(View.INVISIBLE);
		acCheckBox.setChecked(evvavik.ou21010518.SharedPrefsUtil.getValue(inActivity, "read_mem",
				true));
		pcCheckBox.setChecked(evvavik.ou21010518.SharedPrefsUtil.getValue(inActivity, "read_mem",
				true));
		pcCheckBox.setVisibility(View.INVISIBLE);

		return v;

	}

	static CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			if (buttonView.getId() == R.id.checkBoxAC) {
				evvavik.ou21010518.SharedPrefsUtil.putValue(curActivity, "read_mem",
						isChecked);
			}
		}

	};
}
