/*
 * Shows a non-cancelable dialog with hour and minute wheels for picking a time of day. The range
 * is limited by a minimum and maximum calendar when the default falls on the same formatted date
 * as either one. The three calendars travel through the arguments, while the listener and optional
 * parent dialog are kept in instance fields. adjustTimeRange sets the wheel ranges and selection,
 * first from the default and then on every wheel change, so the minute range tightens when the
 * hour reaches a limit. Confirming writes the picked hour and minute into the default calendar and
 * passes it to the listener.
 */
package evvavik.dialog;

import android.app.Dialog;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.wheel.NumericWheelAdapter;
import evvavik.com.wheel.OnWheelChangedListener;
import evvavik.com.wheel.WheelView;

public class TimepickerDialogFragment extends DialogFragment {

	// the fragment initialization parameters
	private static final String ARG_DEFAULT_DATE = "defaultDate";
	private static final String ARG_MIN_DATE = "minDate";
	private static final String ARG_MAX_DATE = "maxDate";	
	/**
	 * Static and shared by all instances; it is used only to compare dates, formatted with the
	 * ProductRef.DATE_FORMAT pattern.
	 */
	private static DateFormat sDateFmt = 
			new SimpleDateFormat(ProductRef.DATE_FORMAT, Locale.getDefault());	// get date string
	private GregorianCalendar mDefaultCalendar;			// default time in gregorian calendar
	private GregorianCalendar mMinCalendar;				// minimum time in gregorian calendar
	private GregorianCalendar mMaxCalendar;				// maximum time in gregorian calendar
	private int mMinHour;	// absolute minimum hour value of time picker dialog
	private int mMaxHour;	// absolute maximum hour value of time picker dialog
	private int mMinMinute;	// absolute minimum minute value of time picker dialog
	private int mMaxMinute;	// absolute maximum minute value of time picker dialog
	private WheelView mHourWheel = null;
	private WheelView mMinuteWheel = null;	
	/**
	 * Not saved in the arguments, so after the framework recreates the fragment both are null and
	 * the buttons only dismiss.
	 */
	private Dialog mParentDialog = null;
	
	public interface OnPickTimeListener {
		void onPickTime(Calendar time);
	}
	private OnPickTimeListener mListener = null;
	
	public static TimepickerDialogFragment newInstance(Dialog parentDialog, Calendar defaultCalendar, 
			Calendar minCalendar, Calendar maxCalendar, OnPickTimeListener listener) {
    	TimepickerDialogFragment fragment = new TimepickerDialogFragment();
    	fragment.mParentDialog = parentDialog;
    	fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEFAULT_DATE, defaultCalendar);
        args.putSerializable(ARG_MIN_DATE, minCalendar);
        args.putSerializable(ARG_MAX_DATE, maxCalendar);
        fragment.setArguments(args);
        return fragment;
	}
	
	/**
	 * Same as the other factory, with no parent dialog to re-show.
	 */
	public static TimepickerDialogFragment newInstance(Calendar defaultCalendar, 
			Calendar minCalendar, Calendar maxCalendar, OnPickTimeListener listener) {
		return newInstance(null, defaultCalendar, minCalendar, maxCalendar, listener);
	}
	
	/**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TimepickerDialogFragment() { }
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	// The casts require the calendars given to newInstance to be GregorianCalendar
        	// instances; any other Calendar subclass fails here with ClassCastException.
        	mDefaultCalendar = (GregorianCalendar)getArguments().getSerializable(ARG_DEFAULT_DATE);
        	mMinCalendar = (GregorianCalendar)getArguments().getSerializable(ARG_MIN_DATE);
        	mMaxCalendar = (GregorianCalendar)getArguments().getSerializable(ARG_MAX_DATE);
        }       
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setCancelable(false);

        ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.date_dialog, null); 
        final Typeface tpSO = Typeface.createFromAsset(getActivity().getAssets(), "mydigitalfont.ttf");
        
        ImageView imgType = (ImageView)view.findViewById(R.id.imageViewType);
        imgType.setImageResource(R.drawable.view_list_clock);
        imgType.setLayoutParams(new LinearLayout.LayoutParams(
        		ProductRef.titleImg[0], ProductRef.titleImg[1]));
        
        mHourWheel = (WheelView)view.findViewById(R.id.date1);
        mMinuteWheel = (WheelView)view.findViewById(R.id.date2);
        view.findViewById(R.id.date3).setVisibility(View.GONE);

        adjustTimeRange(mDefaultCalendar.get(Calendar.HOUR_OF_DAY), mDefaultCalendar.get(Calendar.MINUTE));
        // Re-runs the range adjustment from the current wheel values. The isResumed check skips it
        // while the fragment is not resumed, such as during this initial setup.
        OnWheelChangedListener owcl= new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (isResumed()) {
					adjustTimeRange(mHourWheel.getCurrentItem() + mMinHour, mMinuteWheel.getCurrentItem() + mMinMinute);
				}
			}		
		};
    	mHourWheel.addChangingListener(owcl);    	
    	mMinuteWheel.addChangingListener(owcl);
    	
    	Button buttonRight = (Button) view.findViewById(R.id.buttonNo);
    	buttonRight.setText(">");
    	buttonRight.setTextSize(ProductRef.wheelTextSize);
    	buttonRight.setTypeface(tpSO);
    	buttonRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (mParentDialog != null)
					mParentDialog.show();
			}
		});

    	Button buttonLeft = (Button) view.findViewById(R.id.buttonYes);
    	buttonLeft.setText("<");
    	buttonLeft.setTextSize(ProductRef.wheelTextSize);
    	buttonLeft.setTypeface(tpSO);
    	buttonLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
	        	if (mParentDialog != null)
	    			mParentDialog.show();
	        	if (mListener != null) {
	    			// Only hour and minute change; the date and other fields of mDefaultCalendar
	    			// stay as read in onCreate, and that same object is handed to the listener.
	    			mDefaultCalendar.set(Calendar.HOUR_OF_DAY, mHourWheel.getCurrentItem() + mMinHour);
	    			mDefaultCalendar.set(Calendar.MINUTE, mMinuteWheel.getCurrentItem() + mMinMinute);
	        		mListener.onPickTime(mDefaultCalendar);
	        	}
			}
		});
        
        return view;
    }
    
    /**
     * Starts from the calendar's full range, 0..23 hours and 0..59 minutes. It then raises the
     * lower bounds when the default shares the formatted date of mMinCalendar, and lowers the
     * upper bounds when it shares that of mMaxCalendar.
     */
    private void adjustTimeRange(int defaultHour, int defaultMinute) {
    	mMinHour = mDefaultCalendar.getActualMinimum(Calendar.HOUR_OF_DAY);
    	mMaxHour = mDefaultCalendar.getActualMaximum(Calendar.HOUR_OF_DAY);
    	mMinMinute = mDefaultCalendar.getActualMinimum(Calendar.MINUTE);
    	mMaxMinute = mDefaultCalendar.getActualMaximum(Calendar.MINUTE);
    	// Example: with a minimum of 09:30 on the same date, a requested 08:10 makes hours start
    	// at 9 and raises the hour to 9. Since that equals the limit, minutes start at 30 and 30
    	// is selected; at hour 10 the minute range stays 0..59.
    	if (sDateFmt.format(mDefaultCalendar.getTime()).equals(			// Same day. Reset range according to min and max date
	    	sDateFmt.format(mMinCalendar.getTime()))) {
    		mMinHour = mMinCalendar.get(Calendar.HOUR_OF_DAY);
    		defaultHour = Math.max(defaultHour, mMinHour);
    		if (defaultHour == mMinHour) {
    			mMinMinute = mMinCalendar.get(Calendar.MINUTE);
    			defaultMinute = Math.max(defaultMinute, mMinMinute);
    		}
    	}
    	if (sDateFmt.format(mDefaultCalendar.getTime()).equals(
    		sDateFmt.format(mMaxCalendar.getTime()))) {
    		mMaxHour = mMaxCalendar.get(Calendar.HOUR_OF_DAY);
    		defaultHour = Math.min(defaultHour, mMaxHour);
    		if (defaultHour == mMaxHour) {
    			mMaxMinute = mMaxCalendar.get(Calendar.MINUTE);    		
    			defaultMinute = Math.min(defaultMinute, mMaxMinute);
    		}
    	}
              
        // Adapters are replaced on every call. Wheel items are offsets from the range start, which
        // the listener and the confirm button add back.
        mHourWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), mMinHour, mMaxHour));
        mMinuteWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), mMinMinute, mMaxMinute));
        mHourWheel.setCurrentItem(defaultHour - mMinHour);
        mMinuteWheel.setCurrentItem(defaultMinute - mMinMinute);
    }
    
}
