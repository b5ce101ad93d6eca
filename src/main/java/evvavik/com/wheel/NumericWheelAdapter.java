package evvavik.com.wheel;

import android.content.Context;
import android.util.Log;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;

    /** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;

    // Values
    private int minValue;
    private int maxValue;

    private int numType1;
    
    // format
    private String format;
    private String pickerType;


    /**
     * Constructor
     * @param context the current context
     */
    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }
    
    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, int numType1) {
        this(context, minValue, maxValue, null);
        this.numType1 = numType1;
    }

    
    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        Log.d("NumericWheelAdapter", "minValue: " + minValue);
        Log.d("NumericWheelAdapter", "maxValue: " + maxValue);
        Log.d("NumericWheelAdapter", "format: " + format);

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, String pickerType) {
        this(context, minValue, maxValue, format);
        this.pickerType = pickerType;
    }

    @Override
    public CharSequence getItemText(int index) {
        Log.d("wheel3", "index: " + index);
        Log.d("wheel3", "getItemsCount: " + getItemsCount());


        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;


            if ((SharedPrefsUtil.KPCID2.equals("Jiamei") || SharedPrefsUtil.KPCID2.equals("dentist")) &&
                    (ProductRef.screen_type == SCREEN_TYPE.DENTIST.ordinal() || ProductRef.screen_type == SCREEN_TYPE.KIDENY.ordinal())) {
                if( index ==0 || index ==1){
                    value = minValue + index;
                }else{
                    value = (index-1)*5;
                }

                Log.d("area", "3");
            }else if (ProductRef.screen_type == SCREEN_TYPE.TREND_LINE.ordinal()) {
                Log.d("area", "area: 2");
                return SharedPrefsUtil.MATDATE_TREND[index];
            }else {
                if (pickerType != null) {
                    switch (pickerType) {
                        case "Disinfection":
                            value = (index + 1) * 5;
                            break;
                        default:
                            value = index + minValue;
                            break;
                    }
                    Log.d("area", "area: 1");
                } else {
                    if (numType1 == 2 && ProductRef.screen_type == SCREEN_TYPE.INIT_SETTING.ordinal() && ProductRef.select_type == PID.KI.ordinal()) {
                        index = index * 2;
                    }
                    value = index + minValue;
                }

            }

            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        
        return null;
    }


    
    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
