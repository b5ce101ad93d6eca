/*
 * Holds a length as whole feet plus fractional inches and converts it to and from centimetres and
 * to and from strings like "5 ft 11 in". Every unit conversion goes through UnitHelper.
 */
package evvavik.misc;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeetInch {
    private static final String TAG = "FeetInch";
    private int mFeet;
    private double mInch;

    public FeetInch(double cm) {
        UnitHelper unitHelper = new UnitHelper();

        // Feet are rounded down, and only the centimetres left after those whole feet are turned
        // into inches.
        int feet = (int) Math.floor(unitHelper.convertCmToFeet(cm));
        double inch = unitHelper.convertCmToInch(cm - unitHelper.convertFeetToCm(feet));

        setFeet(feet);
        setInch(inch);
    }

    public FeetInch(int feet, double inch) {
        mFeet = feet;
        mInch = inch;
    }

    public FeetInch(String feetInchStr) {
        Pattern feetInchPattern = Pattern.compile("(\\d+) ft (\\d+) in");

        Matcher matcher = feetInchPattern.matcher(feetInchStr);

        // Only whole numbers match; a string without the pattern leaves both fields at 0.
        if (matcher.find()) {
            if (matcher.groupCount() == 2) {
                setFeet(Integer.valueOf(matcher.group(1)));
                setInch(Integer.valueOf(matcher.group(2)));
            }
        }
    }

    public int getFeet() {
        return mFeet;
    }

    public void setFeet(int mFeet) {
        this.mFeet = mFeet;
    }

    public double getInch() {
        return mInch;
    }

    public void setInch(double mInch) {
        this.mInch = mInch;
    }

    public double getCm() {
        UnitHelper unitHelper = new UnitHelper();
        return unitHelper.convertFeetToCm(getFeet()) + unitHelper.convertInchToCm(getInch());
    }

    @Override
    public String toString() {
        // Inches are rounded to the nearest whole number, so 10.6 prints as 11.
        return String.format(Locale.getDefault(), "%d ft %d in", getFeet(), Math.round(getInch()));
    }
}
