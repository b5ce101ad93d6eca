/*
 * Builds a positioned view with six number wheels, each showing 0 to 99, and keeps the wheels and
 * the owning activity in static fields. setView must run before wheel_draw, because wheel_draw
 * uses those fields. Calling setView again points the fields at the newer view. A change on any
 * wheel reinstalls the adapters of all six.
 */
package evvavik.pub;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvavik.dev.R;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.wheel.AbstractWheelTextAdapter;
import evvavik.com.wheel.NumericWheelAdapter;
import evvavik.com.wheel.OnWheelChangedListener;
import evvavik.com.wheel.WheelView;

public class PASSWORD {

	private static TextView rangeTextView;
	private static ImageView lockImageView;

	private static WheelView wheel1;
	private static WheelView wheel2;
	private static WheelView wheel3;
	private static WheelView wheel4;
	private static WheelView wheel5;
	private static WheelView wheel6;
	private static Activity curActivity;


	/**
	 * w and h size the view, and pos[0] and pos[1] place it within an AbsoluteLayout parent, so
	 * pos needs at least two entries.
	 */
	public static View setView(Activity c, int w, int h, int pos[], Typeface fontFace) {
		curActivity = c;
		AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(w, h, pos[0], pos[1]);
		View view = LayoutInflater.from(curActivity).inflate(R.layout.password_setting,null);
		// The shared default text size is assigned before wheel_draw creates any adapter.
		AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE = ProductRef.wheelTextSize;

		wheel1 = (WheelView) view.findViewById(R.id.date1);
		wheel2 = (WheelView) view.findViewById(R.id.date2);
		wheel3 = (WheelView) view.findViewById(R.id.date3);
		wheel4 = (WheelView) view.findViewById(R.id.date4);
		wheel5 = (WheelView) view.findViewById(R.id.date5);
		wheel6 = (WheelView) view.findViewById(R.id.date6);
		wheel_draw();

		rangeTextView = (TextView) view.findViewById(R.id.textViewRange);
		rangeTextView.setTypeface(fontFace);
		rangeTextView.setTextSize(55);

		rangeTextView.setTextColor(Color.argb(255, 104, 77, 0));
		lockImageView = (ImageView) view.findViewById(R.id.imageViewLock);
		// The range text and lock image are styled here but start hidden, and nothing in this
		// class makes them visible.
		rangeTextView.setVisibility(View.INVISIBLE);
		lockImageView.setVisibility(View.INVISIBLE);

		TableRow.LayoutParams params2;

		// lock image
		params2 = new TableRow.LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
		params2.gravity = Gravity.CENTER;
		lockImageView.setLayoutParams(params2);

		view.setLayoutParams(absParams);

		// One listener serves all six wheels and rebuilds every adapter whenever any wheel's value
		// changes.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel_draw();
			}
		};

		wheel1.addChangingListener(listener);
		wheel2.addChangingListener(listener);
		wheel3.addChangingListener(listener);
		wheel4.addChangingListener(listener);
		wheel5.addChangingListener(listener);
		wheel6.addChangingListener(listener);

		return view;
	}

	/**
	 * Creates new adapters on every call, each with the range 0 to 99.
	 */
	private static void wheel_draw() {
		wheel1.setViewAdapter(new NumericWheelAdapter(curActivity, 0, 99));
		wheel2.setViewAdapter(new NumericWheelAdapter(curActivity, 0, 99));
		wheel3.setViewAdapter(new NumericWheelAdapter(curActivity, 0, 99));
		wheel4.setViewAdapter(new NumericWheelAdapter(curActivity, 0, 99));
		wheel5.setViewAdapter(new NumericWheelAdapter(curActivity, 0, 99));
		wheel6.setViewAdapter(new NumericWheelAdapter(curActivity, 0, 99));
	}
}
