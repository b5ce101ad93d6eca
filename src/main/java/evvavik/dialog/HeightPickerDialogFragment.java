/*
 * Shows a non-cancelable wheel dialog for picking a height. The height is shown either as whole
 * centimetres plus a tenths wheel, or as feet and inches, depending on the global
 * ProductRef.isImperialUnits flag. The same two wheel views serve both modes, and the create
 * methods bind them to one unit set. In imperial mode a change listener re-runs
 * adjustFeetInchRange, so the inch wheel narrows at the lowest and highest feet. Tapping the unit
 * image flips the flag and rebuilds the wheels from the text read by getHeight, and confirming
 * reports the result through a static listener and re-shows a static parent dialog.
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

import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.wheel.NumericWheelAdapter;
import evvavik.com.wheel.OnWheelChangedListener;
import evvavik.com.wheel.WheelView;
import evvavik.misc.FeetInch;

public class HeightPickerDialogFragment extends DialogFragment {

	// the fragment initialization parameters
	private static final String ARG_DEFAULT_HEIGHT_CM = "defaultHeightCm";
	private static final String ARG_DEFAULT_HEIGHT_FTIN = "defaultHeightFtin";
	private float mDefaultHeight;
	private FeetInch mDefaultFeetInch;
	private WheelView mCmWheel;
	private WheelView mCmFracNumWheel;		// fraction part (tenth) of numerical value of centimeter
	private WheelView mFeetWheel;
	private WheelView mInchWheel;
	private int mMinFeet;	// absolute minimum feet value of height picker dialog
	private int mMinInch;	// absolute minumum inch value of height picker dialog
	/**
	 * Feet-and-inch forms of MIN_HEIGHT and MAX_HEIGHT, rebuilt in onCreate and on each unit
	 * toggle; adjustFeetInchRange takes the wheel bounds from them.
	 */
	private FeetInch mMinFeetInch;
	private FeetInch mMaxFeetInch;
	private int mMaxFeet;			// absolute maximum feet value of height picker dialog
	private int mMaxInch;			// absolute maximum inch value of height picker dialog
	private static final float MIN_HEIGHT = 50; // 50 cm as minimum height
	private static final float MAX_HEIGHT = 250; // 250 cm as maximum height
	private View mMainView;
	/**
	 * Keeps the inch range in step with the feet wheel by feeding the current wheel values back
	 * into adjustFeetInchRange. The isResumed check skips this while the fragment is not resumed,
	 * such as while onCreateView is still building the wheels.
	 */
	private OnWheelChangedListener owcl= new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (isResumed()) {
				adjustFeetInchRange(mFeetWheel.getCurrentItem() + mMinFeet, 
						mInchWheel.getCurrentItem() + mMinInch);
			}
		}		
	};
	
	/**
	 * Wheel items are offsets from each range's start, so the minimum is added back. In metric, cm
	 * item 120 and tenths item 5 give 120 + 0.5 + 50 = 170.5.
	 */
	private View.OnClickListener okOcl = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
			if (mParentDialog != null)
				mParentDialog.show();
			if (mListener != null) {
				if (ProductRef.isImperialUnits)
					mListener.onPickHeight(new FeetInch(mFeetWheel.getCurrentItem() + mMinFeet, 
							mInchWheel.getCurrentItem() + mMinInch));					
				else
					mListener.onPickHeight(mCmWheel.getCurrentItem() + 
							(float) mCmFracNumWheel.getCurrentItem() / 10 + MIN_HEIGHT);
			}
		}
	};
	
	private View.OnClickListener cancelOcl = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();		
			if (mParentDialog != null)
				mParentDialog.show();
		}
	};
	
	public interface OnPickHeightListener {
		void onPickHeight(FeetInch height);
		void onPickHeight(float height);
	}
	/**
	 * Static, so all instances share the listener and parent dialog. Each newInstance call
	 * replaces them, and onDestroy of any instance clears them, so a fragment recreated by the
	 * framework confirms without notifying anyone.
	 */
	private static OnPickHeightListener mListener;
	private static Dialog mParentDialog;

    public static HeightPickerDialogFragment newInstance(Dialog parentDialog, float height, 
    		OnPickHeightListener listener) {
    	HeightPickerDialogFragment fragment = new HeightPickerDialogFragment();
    	mParentDialog = parentDialog;
    	mListener = listener;
        Bundle args = new Bundle();
        args.putFloat(ARG_DEFAULT_HEIGHT_CM, height);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the height as the FeetInch string form, which onCreate parses back with the
     * FeetInch(String) constructor; when present, this key takes priority over the centimetre one.
     */
    public static HeightPickerDialogFragment newInstance(Dialog parentDialog, FeetInch feetinch,
    		OnPickHeightListener listener) {
    	HeightPickerDialogFragment fragment = new HeightPickerDialogFragment();
    	mParentDialog = parentDialog;
    	mListener = listener;
        Bundle args = new Bundle();
        args.putString(ARG_DEFAULT_HEIGHT_FTIN, feetinch.toString());
        fragment.setArguments(args);
        return fragment;
    }    

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HeightPickerDialogFragment() { }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	mParentDialog = null;
    	mListener = null;
    }
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	if (getArguments().containsKey(ARG_DEFAULT_HEIGHT_FTIN))        		
                mDefaultFeetInch = new FeetInch(getArguments().getString(ARG_DEFAULT_HEIGHT_FTIN));
            else
        		mDefaultHeight = getArguments().getFloat(ARG_DEFAULT_HEIGHT_CM);
        }
        mMinFeetInch = new FeetInch(MIN_HEIGHT);
        mMaxFeetInch = new FeetInch(MAX_HEIGHT);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Not cancelable, so only the two buttons close the dialog; each dismisses it and re-shows
    	// the parent dialog if one is set.
    	setCancelable(false);

    	mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.date_dialog_height, null);
    	final Typeface tpSO = Typeface.createFromAsset(getActivity().getAssets(), "mydigitalfont.ttf");

    	ImageView imgType = (ImageView)mMainView.findViewById(R.id.imageViewType);
    	imgType.setImageResource(R.drawable.maker_height);
    	imgType.setLayoutParams(new LinearLayout.LayoutParams(
    			ProductRef.titleImg[0], ProductRef.titleImg[1]));

    	ImageView imgUnit = (ImageView)mMainView.findViewById(R.id.imageViewUnit);
    	imgUnit.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// This toggles the app-wide unit flag. The new starting value comes from
				// getHeight, which reads the height text field rather than the wheels, so an
				// unconfirmed wheel position is not carried across units.
				ProductRef.isImperialUnits = !ProductRef.isImperialUnits;
    			mMinFeetInch = new FeetInch(MIN_HEIGHT);
    			mMaxFeetInch = new FeetInch(MAX_HEIGHT);
    			float height = HeightPickerDialogFragment.getHeight();
    			if (ProductRef.isImperialUnits) {
    				mCmWheel = null;
        			mDefaultFeetInch = new FeetInch(height);    				
    				createFtInWheel();
    			}
    			else {
    				// The listeners are detached before the same views become the cm wheels;
    				// otherwise turning the cm wheels would still run adjustFeetInchRange.
    				mFeetWheel.removeChangingListener(owcl);
    				mFeetWheel =null;
    				mInchWheel.removeChangingListener(owcl);
    				mInchWheel = null;
    				mDefaultHeight = height;
    				createCmWheel();
    			}
    			mMainView.requestLayout();
    			mMainView.invalidate();				
			}
		});
    	
    	
    	if (ProductRef.isImperialUnits)
        	createFtInWheel();
    	else
    		createCmWheel();

    	Button buttonRight = (Button) mMainView.findViewById(R.id.buttonNo);
    	buttonRight.setText(">");
    	buttonRight.setTextSize(ProductRef.wheelTextSize);
    	buttonRight.setTypeface(tpSO);
    	buttonRight.setOnClickListener(cancelOcl);

    	Button buttonLeft = (Button) mMainView.findViewById(R.id.buttonYes);
    	buttonLeft.setText("<");
    	buttonLeft.setTextSize(ProductRef.wheelTextSize);
    	buttonLeft.setTypeface(tpSO);
    	buttonLeft.setOnClickListener(okOcl);

        return mMainView;
    }
    
    /**
     * Binds whole centimetres from 50 to 250 and a tenths digit. A starting height of 170.5
     * selects cm item (int)(170.5 - 50) = 120 and tenths item (int)(1705) % 10 = 5.
     */
    public void createCmWheel() {
    	mCmWheel = (WheelView)mMainView.findViewById(R.id.date1);
    	mCmFracNumWheel = (WheelView)mMainView.findViewById(R.id.date2);
    	mMainView.findViewById(R.id.date3).setVisibility(View.GONE);

    	mCmWheel.setLabel(".");
    	mCmWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), (int)MIN_HEIGHT, (int)MAX_HEIGHT));
    	mCmWheel.setCurrentItem((int)(mDefaultHeight - MIN_HEIGHT));
    	
    	mCmFracNumWheel.setLabel("cm");
    	mCmFracNumWheel.setViewAdapter(new NumericWheelAdapter(getActivity()));
    	mCmFracNumWheel.setCurrentItem(  (int)(mDefaultHeight *10) % 10   );        	    	
    }
    
    /**
     * Sets ranges and selection from mDefaultFeetInch, with inches rounded to whole numbers, and
     * attaches the change listener only afterwards.
     */
    public void createFtInWheel() {
    	mFeetWheel = (WheelView)mMainView.findViewById(R.id.date1);
    	mInchWheel = (WheelView)mMainView.findViewById(R.id.date2);
    	mMainView.findViewById(R.id.date3).setVisibility(View.GONE);
    	
    	mFeetWheel.setLabel("ft");
    	mInchWheel.setLabel("in");    	
    	adjustFeetInchRange(mDefaultFeetInch.getFeet(), 
        		(int)Math.round(mDefaultFeetInch.getInch()));
    	
    	mFeetWheel.addChangingListener(owcl);    	
    	mInchWheel.addChangingListener(owcl);   	
    }    
    
    /**
     * Clamps feet to the limits, then allows inches 0..11 except on a boundary foot, where the
     * rounded limit inch applies. If the lower limit were 1 ft 8 in, picking 1 ft 3 in gives
     * inches 8..11 with 8 selected. The adapters are replaced on every call.
     */
    public void adjustFeetInchRange(int defaultFeet, int defaultInch) {
    	mMinFeet = mMinFeetInch.getFeet();
    	mMaxFeet = mMaxFeetInch.getFeet();
    	mMinInch = 0;
    	mMaxInch = 11;
    	defaultFeet = Math.min(Math.max(defaultFeet, mMinFeet), mMaxFeet);
		if (defaultFeet == mMinFeet)
			mMinInch = (int)Math.round(mMinFeetInch.getInch());
		if (defaultFeet == mMaxFeet)
			mMaxInch = (int)Math.round(mMaxFeetInch.getInch());
        defaultInch = Math.min(Math.max(defaultInch, mMinInch), mMaxInch);
              
        mFeetWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), mMinFeet, mMaxFeet));
        mInchWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), mMinInch, mMaxInch));
        mFeetWheel.setCurrentItem(defaultFeet - mMinFeet);
        mInchWheel.setCurrentItem(defaultInch - mMinInch);        
    }
    
    /**
     * Returns centimetres from the text in MyDialog.heightEdit. Text containing "ft" is parsed as
     * FeetInch and converted with getCm. Otherwise "cm" and spaces are stripped, so "172.5 cm"
     * yields 172.5, and text that still fails to parse falls back to 170.
     */
    public static float getHeight() {
    	String value = MyDialog.heightEdit.getText().toString();
    	if (value.contains("ft"))
    		return (float)new FeetInch(value).getCm();
    	value = value.replace("cm", "");
    	value = value.replace(" ", "");
        float height;
        try {
        	height = Float.valueOf(value);
        }
        catch (NumberFormatException e) {
        	height = 170;
        }
        return height;
    }
}
