/*
 * Builds a three-wheel picker that edits KgFunc.preWheelValue, a three-digit number kept between
 * 801 and 928, with one wheel per digit. A wheel change rewrites only its own digit and clamps the
 * result, then wheel_draw rebuilds all three adapters and positions from the new value, so each
 * wheel's range follows the other digits. setView must set curActivity before wheel_draw runs,
 * because the adapters are built from it.
 */
package evvavik.kg;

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

public class KG_Code {
    private static Activity curActivity;
    /**
     * Bounds for preWheelValue; the digit ranges in wheel_draw are chosen so the wheels cannot
     * show values outside them.
     */
    private static final int maxWheelValue = 928;
    private static final int minWheelValue = 801;
    private static ImageView lockImageView;
    private static WheelView wheel1;
    private static WheelView wheel2;
    private static WheelView wheel3;
    private static TextView rangeTextView;
    
    public static View  setView(Activity activity,int widght,int height,int[] xy,Typeface typeface) {
        curActivity = activity;
        AbsoluteLayout.LayoutParams _LayoutParams = new AbsoluteLayout.LayoutParams(widght, 
                                                                                    height, 
                                                                                    xy[0], 
                                                                                    xy[1]);
        LayoutInflater _LayoutInflater = LayoutInflater.from(activity);
        View view = _LayoutInflater.inflate(R.layout.code_setting,null);        
        // Set before wheel_draw creates the first adapters so they pick up the product-specific
        // text size.
        AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE = ProductRef.wheelTextSize;
        wheel1 =  view.findViewById(R.id.date1);
        wheel2 =  view.findViewById(R.id.date2);
        wheel3 =  view.findViewById(R.id.date3);
        wheel_draw() ;
        rangeTextView = view.findViewById(R.id.textViewRange);
        rangeTextView.setTypeface(typeface);
        rangeTextView.setTextSize(55);
        rangeTextView.setTextColor(Color.argb(255, 104, 77, 0));
        lockImageView = view.findViewById(R.id.imageViewLock);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ProductRef.titleImg[0],ProductRef.titleImg[1]);        
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        lockImageView.setLayoutParams(layoutParams); 
        view.setLayoutParams(_LayoutParams);

        OnWheelChangedListener wheelListener = new OnWheelChangedListener () {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                switch (wheel.getId()) {
                    case R.id.date1:
                        // Replaces the hundreds digit with 8 or 9 and keeps the lower two digits,
                        // e.g. 857 with item 1 gives 957, which is clamped to 928.
                        KgFunc.preWheelValue = ((wheel1.getCurrentItem()+8)*100)+(KgFunc.preWheelValue % 100);
                        KgFunc.preWheelValue = (KgFunc.preWheelValue >= minWheelValue? KgFunc.preWheelValue:minWheelValue);
                        KgFunc.preWheelValue = (KgFunc.preWheelValue <= maxWheelValue? KgFunc.preWheelValue:maxWheelValue);
                        break;
                    case R.id.date2:
                        // Replaces the tens digit and keeps hundreds and ones, e.g. 810 with item
                        // 0 gives 800, which the minimum clamp lifts to 801.
                        KgFunc.preWheelValue = (KgFunc.preWheelValue /100)*100+(KgFunc.preWheelValue % 10)+(wheel2.getCurrentItem()*10);
                        KgFunc.preWheelValue = (KgFunc.preWheelValue <= maxWheelValue? KgFunc.preWheelValue:maxWheelValue);
                        KgFunc.preWheelValue = (KgFunc.preWheelValue >= minWheelValue? KgFunc.preWheelValue:minWheelValue);
                        break;
                    case R.id.date3:
                        // In 800..809 the third wheel starts at 1, so its item index is one less
                        // than the digit, e.g. item 3 gives 804.
                        if (KgFunc.preWheelValue/10 == 80)
                           KgFunc.preWheelValue = KgFunc.preWheelValue/10*10 + wheel3.getCurrentItem()+1;
                        else KgFunc.preWheelValue = KgFunc.preWheelValue/10*10 + wheel3.getCurrentItem();
                        break;
                    default:
                        break;
                }
                // Redrawn after every change so the digit ranges and positions match the clamped
                // value.
                wheel_draw() ;                           
            } 
        };
        wheel1.addChangingListener(wheelListener); 
        wheel2.addChangingListener(wheelListener);
        wheel3.addChangingListener(wheelListener);
        return view;        
    }
    private static void wheel_draw() {
        wheel1.setViewAdapter(new NumericWheelAdapter(curActivity, 8, 9));
        // The hundreds wheel holds 8 and 9, so its item index is the digit minus 8.
        wheel1.setCurrentItem((KgFunc.preWheelValue/100)-8);
        // With hundreds 9 the tens wheel stops at 2, since 928 is the maximum.
        if (KgFunc.preWheelValue/100 == 9) 
             wheel2.setViewAdapter(new NumericWheelAdapter(curActivity, 0, 2));
        else wheel2.setViewAdapter(new NumericWheelAdapter(curActivity, 0, 9));
        wheel2.setCurrentItem((KgFunc.preWheelValue/10)%10);
        // The ones range is 1..9 in 800..809 so 800 cannot be picked, 0..8 in 920..929 so nothing
        // exceeds 928, and 0..9 otherwise; the first case subtracts 1 from the digit to get the
        // item.
        if (KgFunc.preWheelValue/10  == 80)  {
            wheel3.setViewAdapter(new NumericWheelAdapter(curActivity, 1, 9));
            wheel3.setCurrentItem(KgFunc.preWheelValue%10-1);
        }
        else if(KgFunc.preWheelValue/10 == 92)  {
            wheel3.setViewAdapter(new NumericWheelAdapter(curActivity, 0, 8));
            wheel3.setCurrentItem(KgFunc.preWheelValue%10);
        }
        else {
            wheel3.setViewAdapter(new NumericWheelAdapter(curActivity, 0, 9));
            wheel3.setCurrentItem(KgFunc.preWheelValue%10);
        }

    }
}
