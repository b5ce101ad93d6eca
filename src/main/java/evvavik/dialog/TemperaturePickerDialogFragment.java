/*
 * Shows a non-cancelable single-wheel dialog for picking a whole-number temperature between the
 * rounded minimum and maximum given to newInstance. onCreate restores the unit flag and the three
 * values from the arguments, and onCreateView builds the wheel. The confirm button then reports
 * the unit flag and the picked value to the listener.
 */
package evvavik.dialog;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvavik.dev.R;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.wheel.NumericWheelAdapter;
import evvavik.com.wheel.WheelView;

public class TemperaturePickerDialogFragment extends DialogFragment {

	// the fragment initialization parameters
	private static final String ARG_UNIT = "unit";
	private static final String ARG_DEFAULT_VALUE = "defaultValue";
	private static final String ARG_MIN_VALUE = "minValue";
	private static final String ARG_MAX_VALUE = "maxValue";
	/**
	 * True labels the wheel with the Celsius sign, false with the Fahrenheit sign; the flag is
	 * passed back unchanged to the listener.
	 */
	private boolean mUnit;
	private float mDefaultValue;
	private float mMinValue;
	private float mMaxValue;
	
	private WheelView mWheel;

	public interface OnPickTemperatureListener {
		void onPickTemperature(boolean unit, float temperature);
	}
	/**
	 * Held only in the instance and not in the arguments, so a fragment recreated by the framework
	 * has no listener and confirming just dismisses.
	 */
	private OnPickTemperatureListener mListener;

    public static TemperaturePickerDialogFragment newInstance(boolean unit, float defaultValue, 
    		float minValue, float maxValue, OnPickTemperatureListener listener) {
    	TemperaturePickerDialogFragment fragment = new TemperaturePickerDialogFragment();
    	fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putBoolean(ARG_UNIT, unit);
        args.putFloat(ARG_DEFAULT_VALUE, defaultValue);
        args.putFloat(ARG_MIN_VALUE, minValue);
        args.putFloat(ARG_MAX_VALUE, maxValue);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TemperaturePickerDialogFragment() { }
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	mUnit = getArguments().getBoolean(ARG_UNIT);
        	mDefaultValue = getArguments().getFloat(ARG_DEFAULT_VALUE);
        	mMinValue = getArguments().getFloat(ARG_MIN_VALUE);
        	mMaxValue = getArguments().getFloat(ARG_MAX_VALUE);
        }  
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Not cancelable, so only the two buttons close the dialog.
    	setCancelable(false);

        ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.date_dialog, null);
        final Typeface tpSO = Typeface.createFromAsset(getActivity().getAssets(), "mydigitalfont.ttf");

        ImageView imgType = (ImageView)view.findViewById(R.id.imageViewType);
        imgType.setImageResource(R.drawable.view_list_therm);
        imgType.setLayoutParams(new LinearLayout.LayoutParams(
        		ProductRef.titleImg[0], ProductRef.titleImg[1]));
        
    	mWheel = (WheelView)view.findViewById(R.id.date1);
    	view.findViewById(R.id.date2).setVisibility(View.GONE);
    	view.findViewById(R.id.date3).setVisibility(View.GONE);

    	// Bounds and selection are rounded, and wheel items count from the rounded minimum. With
    	// min -10.4, max 40.6 and default 20, the range is -10..41 and item 30 is selected.
    	mWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), Math.round(mMinValue), Math.round(mMaxValue)));
    	mWheel.setCurrentItem( Math.round(mDefaultValue) - Math.round(mMinValue));
    	
    	if (mUnit)
    		mWheel.setLabel("\u2103");
    	else
    		mWheel.setLabel("\u2109");
    	
    	// The ">" button only dismisses; nothing is reported.
    	Button buttonRight = (Button) view.findViewById(R.id.buttonNo);
    	buttonRight.setText(">");
    	buttonRight.setTextSize(ProductRef.wheelTextSize);
    	buttonRight.setTypeface(tpSO);
    	buttonRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();				
			}
		});

    	Button buttonLeft = (Button) view.findViewById(R.id.buttonYes);
    	buttonLeft.setText("<");
    	buttonLeft.setTextSize(ProductRef.wheelTextSize);
    	buttonLeft.setTypeface(tpSO);
    	// Adds the rounded minimum back to the item index, so item 30 with minimum -10 reports
    	// 20.0.
    	buttonLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();             	
				if (mListener != null)
					mListener.onPickTemperature(mUnit, mWheel.getCurrentItem() + Math.round(mMinValue) );
			}
		});
        
        return view;
    }
}
