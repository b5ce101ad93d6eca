/*
 * Derives reference ranges and body-composition figures for one weighing from a user's height, age
 * and gender code plus a weight, impedance and heart rate. forModel picks a shared static
 * calculator from a model code. calculate then copies the inputs into fields, validates them in a
 * fixed order of status codes, calls fillResult to fill range arrays through overridable getters,
 * and finally copies per-metric getters into a ScaleInfo. The base metric getters return -10000 or
 * invalid enum values, so the classes forModel returns supply the real metrics. One-shot flags set
 * by enableSimplifiedMode, loadFromBytes or enableLegacyMode change how the next calculate call
 * builds its result, and calculate clears them before it returns.
 */
package com.quanolin.vtble.body;

import android.util.Log;

import com.quanolin.vtble.MathUtil;
import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

/**
 * Base body-composition calculator; the per-model calculators override the metric getters.
 */

public class BodyMetricsCalculator3 {

    /**
     * Shared by all callers: forModel reassigns it on each call and reset clears it, so the field
     * holds only the calculator chosen by the latest forModel call.
     */
    protected static BodyMetricsCalculator3 instance = null;

    /**
     * Height in centimetres, as the ×10000 factor in getBmi and the division by 100 in
     * getBmiWeightRange imply. These per-measurement fields are overwritten by each calculate call
     * and read by the getters.
     */
    protected double height;
    protected double weight;
    /**
     * Age in years as a double. Values up to 0.42 mark the infant path, where age×100 truncated to
     * int picks a row of the weight tables.
     */
    protected double age;
    /**
     * Gender code: 0 and 2 take the male branches, and 4 and 5 mark infants and pick weightTableA
     * or weightTableB. calculate rejects values outside 0..5 on the adult path.
     */
    protected int gender;
    /**
     * Output object that calculate fills and returns; the mode methods replace it beforehand,
     * otherwise calculate creates a new one.
     */
    protected ScaleInfo result;
    protected double impedance;
    protected double heartRate;

    /**
     * One-shot mode flags set by the enable/load methods and cleared on every return from
     * calculate. While any of them is set, calculate keeps the prepared result instead of creating
     * one.
     */
    private boolean legacyMode = false;
    private boolean fromBytes = false;

    /**
     * Reset to false at the start of each calculate, then set by the key-specific checks and the
     * zero/65535 impedance check; when true, an adult measurement ends with status 4008.
     */
    private boolean impedanceInvalid = false;
    private boolean simplified = false;

    /**
     * Infant reference rows for gender code 4, indexed by (int)(age*100) from 0 to 42, giving 43
     * rows of five ascending values. getWeightStandards zeroes the first value and multiplies the
     * last by 1.5, and scaleByHeight converts the row to weights via height²/10000.
     */
    private double[][] weightTableA = {
            {10.2, 11.1, 14.8, 16.3, 18.1},
            {11.3, 12.4, 16.3, 17.8, 19.4},
            {12.5, 13.7, 17.8, 19.4, 21.1},
            {13.1, 14.3, 18.4, 20, 21.8},
            {13.4, 14.5, 18.7, 20.3, 22.1},
            {13.5, 14.7, 18.8, 20.5, 22.3},
            {13.6, 14.7, 18.8, 20.5, 22.3},
            {13.7, 14.8, 18.8, 20.5, 22.3},
            {13.6, 14.7, 18.7, 20.4, 22.2},
            {13.6, 14.7, 18.6, 20.3, 22.1},

            {13.5, 14.6, 18.5, 20.1, 22.0},
            {13.4, 14.5, 18.4, 20, 21.8},
            {13.4, 14.4, 18.2, 19.8, 21.6},
            {13.3, 14.3, 18.1, 19.7, 21.5},
            {13.2, 14.2, 18, 19.6, 21.3},
            {13.1, 14.1, 17.8, 19.4, 21.2},
            {13.1, 14, 17.7, 19.3, 21},
            {13, 13.9, 17.6, 19.1, 20.9},
            {12.9, 13.9, 17.5, 19, 20.8},
            {12.9, 13.8, 17.4, 18.9, 20.7},

            {12.8, 13.7, 17.3, 18.8, 20.6},
            {12.8, 13.7, 17.2, 18.7, 20.5},
            {12.7, 13.6, 17.2, 18.7, 20.4},
            {12.7, 13.6, 17.1, 18.6, 20.3},
            {12.7, 13.6, 17, 18.5, 20.3},
            {12.8, 13.8, 17.3, 18.8, 20.5},
            {12.8, 13.7, 17.3, 18.8, 20.5},
            {12.7, 13.7, 17.2, 18.7, 20.4},
            {12.7, 13.6, 17.2, 18.7, 20.4},
            {12.7, 13.6, 17.1, 18.6, 20.3},

            {12.6, 13.6, 17.1, 18.6, 20.2},
            {12.6, 13.5, 17.1, 18.5, 20.2},
            {12.5, 13.5, 17, 18.5, 20.1},
            {12.5, 13.5, 17, 18.5, 20.1},
            {12.5, 13.4, 17, 18.4, 20},
            {12.4, 13.4, 16.9, 18.4, 20},
            {12.4, 13.4, 16.9, 18.4, 20},
            {12.4, 13.3, 16.9, 18.3, 19.9},
            {12.3, 13.3, 16.8, 18.3, 19.9},
            {12.3, 13.3, 16.8, 18.3, 19.9},

            {12.3, 13.2, 16.8, 18.2, 19.9},
            {12.2, 13.2, 16.8, 18.2, 19.9},
            {12.2, 13.2, 16.8, 18.2, 19.8}};

    /**
     * Same layout as weightTableA, 43 rows of five values indexed 0 to 42, but used for gender
     * code 5.
     */
    private double[][] weightTableB = {
            {10.1, 11.1, 14.6, 16.1, 17.7},
            {10.8, 12, 16, 17.5, 19.1},
            {11.8, 13, 17.3, 19, 20.7},
            {12.4, 13.6, 17.9, 19.7, 21.5},
            {12.7, 13.9, 18.3, 20, 22},
            {12.9, 14.1, 18.4, 20.2, 22.2},
            {13, 14.1, 18.5, 20.3, 22.3},
            {13, 14.2, 18.5, 20.3, 22.3},
            {13, 14.1, 18.4, 20.2, 22.2},
            {12.9, 14.1, 18.3, 20.1, 22.1},

            {12.9, 14, 18.2, 19.9, 21.9},
            {12.8, 13.9, 18, 19.8, 21.8},
            {12.7, 13.8, 17.9, 19.6, 21.6},
            {12.6, 13.7, 17.7, 19.5, 21.4},
            {12.6, 13.6, 17.6, 19.3, 21.3},
            {12.5, 13.5, 17.5, 19.2, 21.1},
            {12.4, 13.5, 17.4, 19.1, 21},
            {12.4, 13.4, 17.3, 18.9, 20.9},
            {12.3, 13.3, 17.2, 18.8, 20.8},
            {12.3, 13.3, 17.1, 18.8, 20.7},
            {12.2, 13.2, 17, 18.7, 20.6},
            {12.2, 13.2, 17, 18.6, 20.5},
            {12.2, 13.1, 16.9, 18.5, 20.4},
            {12.2, 13.1, 16.9, 18.5, 20.4},
            {12.1, 13.1, 16.8, 18.4, 20.3},
            {12.4, 13.3, 17.1, 18.7, 20.6},
            {12.3, 13.3, 17, 18.7, 20.6},
            {12.3, 13.3, 17, 18.6, 20.5},
            {12.3, 13.3, 17, 18.6, 20.5},
            {12.3, 13.2, 17, 18.6, 20.4},

            {12.3, 13.2, 16.9, 18.5, 20.4},
            {12.2, 13.2, 16.9, 18.5, 20.4},
            {12.2, 13.2, 16.9, 18.5, 20.4},
            {12.2, 13.1, 16.9, 18.5, 20.3},
            {12.2, 13.1, 16.8, 18.5, 20.3},
            {12.1, 13.1, 16.8, 18.4, 20.3},
            {12.1, 13.1, 16.8, 18.4, 20.3},
            {12.1, 13.1, 16.8, 18.4, 20.3},
            {12.1, 13, 16.8, 18.4, 20.3},
            {12, 13, 16.8, 18.4, 20.3},

            {12, 13, 16.8, 18.2, 19.9},
            {12, 13, 16.8, 18.4, 20.4},
            {12, 12.9, 16.8, 18.4, 20.4}
    };


    /**
     * Clears the shared instance, so the next forModel call with an unlisted code builds a fresh
     * base calculator.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Maps a model code to a calculator: listed codes take the object returned by that class's
     * getInstance or fillResult factory, and any other code falls to the base class. The default
     * branch keeps the current instance only if it is exactly a BodyMetricsCalculator3. For
     * example, forModel(1001) then forModel(999) yields a new base object, while forModel(999)
     * twice returns the same one.
     */
    public static BodyMetricsCalculator3 forModel(int model) {
        Log.d("0000calc",model+"");
        switch (model) {
            case 1000:
                instance = FormulaBodyCalculator.getInstance();
                break;
            case 1001:
                instance = Model1001Calculator.getInstance();
                break;
            case 1002:
				instance = BodyIndexCalculator.getInstance();
				break;
            case 1003:
                instance = Model1003Calculator.getInstance();
				break;
            case 1004:

                instance = Model1004Calculator.getInstance();
                break;
            case 1005:
                instance = Model1005Calculator.getInstance();
                break;
            case 1006:
                instance = FullBodyFormula.fillResult();
                break;
            case 1007:
                instance = BodyMetricsDecoder.getInstance();
                break;
            case 1008:
                instance = BasicBodyFormula.fillResult();
                break;
            case 1009:
                instance = RawFrameParser.fillResult();
                break;
            case 1011:
                instance = BodyComposition.getInstance();
                break;
            case 1012:
				instance = BodyCompositionCalculator.getInstance();
				break;
            case 1013:
				instance = BodyMetricsCalculator.getInstance();
				break;
            case 1014:
				instance = StandardBodyCalculator.getInstance();
				break;
            case 1015:
				instance = BodyMetricsCalculator2.getInstance();
				break;
			case 1016:
				instance = Model1016Calculator.getInstance();
				break;
            case 1017:
				instance = HwBiaBodyCalculator.getInstance();
				break;

            default:
                // getClass() is compared rather than instanceof because every subclass is also a
                // BodyMetricsCalculator3 and would otherwise be kept.
                if (instance == null || instance.getClass() != BodyMetricsCalculator3.class) {
                    instance = new BodyMetricsCalculator3();
                }
                break;
        }
        return instance;
    }

    /**
     * Weight in kilograms divided by height in centimetres squared, scaled by 10000: 70 kg at 175
     * cm gives 700000 / 30625 ≈ 22.86. A height of 0 gives Infinity rather than an exception,
     * since the arithmetic is in double.
     */
    public double getBmi() {
        return weight * 10000 / (height * height);
    }

    /**
     * True for codes 4 and 5 with age in [0, 1). calculate has already rejected those codes unless
     * 0 < age×100 ≤ 42, so on that path it is true whenever the code is 4 or 5. It logs on each
     * call, and fillResult and calculate call it several times per measurement.
     */
    private boolean isBaby() {
        if ((gender == 4 || gender == 5) && (age >= 0 && age < 1)) {
            Log.d("0000Calc", "Baby");
            return true;
        }
        Log.d("0000Calc", "not Baby");
        return false;
    }

    /**
     * Fills the reference-range arrays in result from the overridable getters, so a subclass
     * changes a range by overriding its getter. Infants get the weight-table row as BMI boundaries
     * and that row scaled to weights as the BMI weight range; everyone else gets the BMI-based
     * arrays. It must run after calculate has stored height, age, gender and weight, since the
     * getters read those fields.
     */
    private void fillResult() {

        result.setIdealWeights(getIdealWeights());


        if (isBaby()) {
            result.setBmiBoundaries(getWeightStandards());
        } else {
            result.setBmiBoundaries(getBmiBoundaries());
        }
        if (isBaby()) {
            result.setBmiWeightRange(scaleByHeight());
        } else {
            result.setBmiWeightRange(getBmiWeightRange());
        }
        result.setBmiStandards(getBmiStandards());
        result.setFatRange(getFatRange());
        result.setProteinRange(getProteinRange());
        result.setWaterPercentRange(getWaterPercentRange());
        result.setMuscleRange(getMuscleRange());
        result.setBodyFatRange(getBodyFatRange());
        result.setMuscleMassRange(getMuscleMassRange());
        result.setBodyWaterWeight(getBodyWaterWeight());
        result.setBodyWaterRange(getBodyWaterRange());
        result.setVisceralLevelRange(getVisceralLevelRange());
        result.setVisceralFatRange(getVisceralFatRange());
        result.setProteinBoundaries(getProteinBoundaries());
        result.setSkeletalMuscleBoundaries(getSkeletalMuscleBoundaries());
        result.setBoneMassRange(getBoneMassRange());
        result.setBmrRange(getBmrRange());
        result.setMuscleRatios(getMuscleRatios());
        result.setAgeRange(getAgeRange());
        result.setScoreLevels(getScoreLevels());


    }

    /**
     * Turns the infant row from getWeightStandards into weights by multiplying each entry by
     * height²/10000. At height 70 an entry of 13.6 becomes 13.6 × 4900 / 10000 = 6.664.
     * Out-of-range ages give five -10000 markers, matching getWeightStandards.
     */
    private double[] scaleByHeight() {
        double[] standard = getWeightStandards();
        double[] ret = new double[standard.length];

        // Truncation to int can land one row low when age×100 is just under a whole number in
        // double; for example, 0.29×100 is 28.999999999999996 and selects row 28.
        int index = (int) (age * 100);
        if (!(index >= 0 && index <= 42)) {
            ret[0] = -10000;
            ret[1] = -10000;
            ret[2] = -10000;
            ret[3] = -10000;
            ret[4] = -10000;
        } else {
            for (int i = 0; i < standard.length; i++) {
                ret[i] = standard[i] * height * height / 10000;
            }
        }

        return ret;
    }

    /**
     * Returns fixed bounds per sex and age band (under 19 or not), not scaled by weight; a male
     * under 19 gets {0, 30, 75, 112.5}. Gender codes other than 0 and 2 use the female bounds.
     */
    protected double[] getBodyFatRange() {
        double lower;
        double upper;

        if (isMale()) {
            if (age < 19) {
                lower = 30;
                upper = 75;
            } else {
                lower = 25;
                upper = 55;
            }
        } else {
            if (age < 19) {
                lower = 25;
                upper = 65;
            } else {
                lower = 20;
                upper = 55;
            }
        }

        return buildWeightRange(lower, upper);

    }

    /**
     * Uses the same bands and percentages as getBodyFatRange, applied as fractions of weight: a 70
     * kg adult male gets 17.5 and about 38.5. Float constants such as 0.55f widen to doubles
     * slightly off the decimal value, which the one-decimal rounding hides.
     */
    protected double[] getMuscleMassRange() {
        double lower;
        double upper;

        if (isMale()) {
            if (age < 19) {
                lower = weight * 0.3f;
                upper = weight * 0.75f;
            } else {
                lower = weight * 0.25f;
                upper = weight * 0.55f;
            }
        } else {
            if (age < 19) {
                lower = weight * 0.25f;
                upper = weight * 0.65f;
            } else {
                lower = weight * 0.2f;
                upper = weight * 0.55f;
            }
        }

        return buildWeightRange(lower, upper);
    }

    /**
     * Four-entry range with a zero floor. Unlike the other builders it leaves mid and high
     * unrounded and rounds only the high×1.5 cap, so a value like 1.8f reaches the result as its
     * float widening, 1.7999999523162842.
     */
    public double[] buildRange(double mid, double high) {
        return new double[]{0,
                mid,
                high,
                MathUtil.round(high * 1.5f, 1)};
    }

    /**
     * Five-entry variant: a zero floor, three rounded cut points and a rounded high×1.5 cap. The
     * arguments are stored in the order given, so the caller must pass them ascending for the
     * array to ascend.
     */
    public double[] buildRange3(double lower,double mid, double high) {
        return new double[]{0,
                MathUtil.round(lower, 1),
                MathUtil.round(mid, 1),
                MathUtil.round(high, 1),
                MathUtil.round(high * 1.5f, 1)};
    }

    /**
     * Same four-entry shape as buildWeightRange, rounding each cut point and the 1.5× cap to one
     * decimal.
     */
    public double[] buildWeightRangeC(double mid, double high) {
        return new double[]{0,
                MathUtil.round(mid, 1),
                MathUtil.round(high, 1),
                MathUtil.round(high * 1.5f, 1)};
    }

    /**
     * Four-entry range {0, mid, high, 1.5×high}, each value rounded to one decimal; several of the
     * range getters share it.
     */
    public double[] buildWeightRange(double mid, double high) {
        return new double[]{0,
                MathUtil.round(mid, 1),
                MathUtil.round(high, 1),
                MathUtil.round(high * 1.5f, 1)};
    }

    /**
     * Weights that give BMI 18.5 and 24 at the stored height. At 175 cm, 3.0625 m² × 18.5 ≈ 56.7
     * and × 24 = 73.5, with a cap of 73.5 × 1.5 = 110.25 before rounding.
     */
    protected double[] getBmiWeightRange() {
        double low = Math.pow((height / 100), 2) * 18.5f;
        double high = Math.pow((height / 100), 2) * 24;
        return new double[]{0,
                MathUtil.round(low, 1),
                MathUtil.round(high, 1),
                MathUtil.round(high * 1.5f, 1)};
    }

    /**
     * Fixed visceral-fat cut points, independent of the user.
     */
    protected double[] getVisceralFatRange() {
        double[] ret = new double[]{
                0, 10, 15, 23
        };

        return ret;
    }

    /**
     * Two cut points chosen by sex and weight band (male below 60 and 75 kg, female below 45 and
     * 60 kg); a 70 kg male gets {0, 2, 6, 9}.
     */
    protected double[] getVisceralLevelRange() {
        double low;
        double high;

        if (isMale()) {
            if (this.weight < 60) {
                low = 0.5f;
                high = 4.5f;
            } else if (this.weight < 75) {
                low = 2f;
                high = 6f;
            } else {
                low = 2.5f;
                high = 7.5f;
            }
        } else {
            if (this.weight < 45) {
                low = 0.5f;
                high = 3f;
            } else if (this.weight < 60) {
                low = 1.8f;
                high = 4.2f;
            } else {
                low = 2f;
                high = 6.5f;
            }
        }

        return buildRange(low, high);
    }

    /**
     * Three-entry array {0, normal, 1.5×normal}, with normal picked by sex and age band. A
     * 25-year-old with a non-male code gets {0, 1298, 1947}. The values are not rounded.
     */
    protected double[] getBmrRange() {
        int normal = 0;

        if (isMale()) {
            if (age < 19) {
                normal = 1620;
            } else if (age < 30) {
                normal = 1560;
            } else if (age < 50) {
                normal = 1561;
            } else if (age < 70) {
                normal = 1501;
            } else {
                normal = 1398;
            }

        } else {
            if (age < 19) {
                normal = 1265;
            } else if (age < 30) {
                normal = 1298;
            } else if (age < 50) {
                normal = 1302;
            } else if (age < 70) {
                normal = 1242;
            } else {
                normal = 1035;
            }

        }

        return new double[]{
                0,
                normal,
                normal * 1.5f
        };
    }

    /**
     * Three weight fractions per sex and age band. The locals named high hold the smallest factor,
     * so passing high, mid, low into buildRange3's lower, mid, high slots yields an ascending
     * array. A 25-year-old male at 70 kg gets 53.9, 57.4, 61.3 and a cap of 61.32 × 1.5 = 91.98
     * before rounding.
     */
    protected double[] getMuscleRatios() {

        double high;
        double mid;
        double low;

        if (isMale()) {
            if (age < 19) {
                high = weight * 0.78f;
                mid = weight * 0.83f;
                low = weight * 0.88f;
            } else if (age < 31) {
                high = weight * 0.77f;
                mid = weight * 0.82f;
                low = weight * 0.876f;
            } else if (age < 41) {
                high = weight * 0.77f;
                mid = weight * 0.816f;
                low = weight * 0.87f;
            } else if (age < 61) {
                high = weight * 0.766f;
                mid = weight * 0.81f;
                low = weight * 0.866f;
            } else {
                high = weight * 0.76f;
                mid = weight * 0.806f;
                low = weight * 0.86f;
            }
        } else {
            if (age < 19) {
                high = weight * 0.736f;
                mid = weight * 0.78f;
                low = weight * 0.85f;
            } else if (age < 31) {
                high = weight * 0.73f;
                mid = weight * 0.77f;
                low = weight * 0.846f;
            } else if (age < 41) {
                high = weight * 0.726f;
                mid = weight * 0.766f;
                low = weight * 0.84f;
            } else if (age < 61) {
                high = weight * 0.72f;
                mid = weight * 0.76f;
                low = weight * 0.836f;
            } else {
                high = weight * 0.716f;
                mid = weight * 0.756f;
                low = weight * 0.83f;
            }
        }

        return buildRange3(high, mid, low);
    }

    /**
     * Fixed cut points for everyone; unlike the range getters, they are not scaled by weight.
     */
    protected double[] getProteinBoundaries() {
        return new double[]{
                0,
                10,
                15,
                22.5
        };

    }

    /**
     * Fixed cut points that differ only by sex.
     */
    protected double[] getSkeletalMuscleBoundaries() {
        if (isMale())
            return new double[]{
                    0,
                    49,
                    59,
                    88.5
            };
        else
            return new double[]{
                    0,
                    40,
                    50,
                    75
            };
    }

    /**
     * BMI cut points that fillResult uses as BMI boundaries for non-infants. getBmiStandards holds
     * a second set with 25, 30 and 45 that goes to a separate result field.
     */
    protected double[] getBmiBoundaries() {
        return new double[]{
                0, 18.5f, 24, 28, 42
        };
    }

    protected double[] getBmiStandards() {
        return new double[]{
                0, 18.5f, 25, 30, 45
        };
    }

    /**
     * Water percentages by sex and age band with a 1.5× cap; a 25-year-old male gets 56.5 and
     * 61.5, and a cap of 92.25 before rounding.
     */
    protected double[] getWaterPercentRange() {
        double low;
        double high;

        if (isMale()) {
            if (age < 19) {
                low = 57;
                high = 62;
            } else if (age < 31) {
                low = 56.5f;
                high = 61.5f;
            } else if (age < 41) {
                low = 56;
                high = 61;
            } else if (age < 61) {
                low = 55.5f;
                high = 60.5f;
            } else {
                low = 55;
                high = 60;
            }

        } else {
            if (age < 19) {
                low = 54;
                high = 60;
            } else if (age < 31) {
                low = 53.5f;
                high = 59.5f;
            } else if (age < 41) {
                low = 53;
                high = 59;
            } else if (age < 61) {
                low = 52.5f;
                high = 58.5f;
            } else {
                low = 52;
                high = 58;
            }

        }

        return buildWeightRangeC(low, high);
    }

    /**
     * The same percentages as getWaterPercentRange, divided by 100 and applied to weight; a
     * 25-year-old male at 70 kg gets 39.55 and 43.05 before rounding.
     */
    protected double[] getMuscleRange() {
        double low;
        double high;

        if (isMale()) {
            if (age < 19) {
                low = weight * 0.57f;
                high = weight * 0.62f;
            } else if (age < 31) {
                low = weight * 0.565f;
                high = weight * 0.615f;
            } else if (age < 41) {
                low = weight * 0.56f;
                high = weight * 0.61f;
            } else if (age < 61) {
                low = weight * 0.555f;
                high = weight * 0.605f;
            } else {
                low = weight * 0.55f;
                high = weight * 0.6f;
            }

        } else {
            if (age < 19) {
                low = weight * 0.54f;
                high = weight * 0.6f;
            } else if (age < 31) {
                low = weight * 0.535f;
                high = weight * 0.595f;
            } else if (age < 41) {
                low = weight * 0.53f;
                high = weight * 0.59f;
            } else if (age < 61) {
                low = weight * 0.525f;
                high = weight * 0.585f;
            } else {
                low = weight * 0.52f;
                high = weight * 0.58f;
            }

        }

        return buildWeightRangeC(low, high);
    }

    /**
     * Per-weight fractions equal to getFatRange's percentages divided by 100, in the same sex and
     * age bands (under 19, 41 and 61). It returns five entries rounded to one decimal: a
     * 30-year-old male at 70 kg gets 7, 14.7, 18.2 and a cap of about 27.3.
     */
    protected double[] getProteinRange() {
        double low;
        double high;
        double mid;

        if (isMale()) {
            if (age < 19) {
                low = weight * 0.09f;
                mid = weight * 0.2f;
                high = weight * 0.25f;
            } else if (age < 41) {
                low = weight * 0.1f;
                mid = weight * 0.21f;
                high = weight * 0.26f;
            } else if (age < 61) {
                low = weight * 0.11f;
                mid = weight * 0.22f;
                high = weight * 0.27f;
            } else {
                low = weight * 0.13f;
                mid = weight * 0.23f;
                high = weight * 0.29f;
            }

        } else {
            if (age < 19) {
                low = weight * 0.19f;
                mid = weight * 0.33f;
                high = weight * 0.38f;
            } else if (age < 41) {
                low = weight * 0.2f;
                mid = weight * 0.34f;
                high = weight * 0.39f;
            } else if (age < 61) {
                low = weight * 0.21f;
                mid = weight * 0.35f;
                high = weight * 0.4f;
            } else {
                low = weight * 0.22f;
                mid = weight * 0.36f;
                high = weight * 0.41f;
            }

        }

        return new double[]{
                0,
                MathUtil.round(low, 1),
                MathUtil.round(mid, 1),
                MathUtil.round(high, 1),
                MathUtil.round(high * 1.5f, 1)
        };
    }

    /**
     * Five entries of fixed percentages by sex and age band. The cap uses the double 1.5 and
     * nothing is rounded, so a 30-year-old male gets {0, 10, 21, 26, 39}.
     */
    protected double[] getFatRange() {

        double mid;
        double low;
        double high;

        if (isMale()) {
            if (age < 19) {
                low = 9;
                mid = 20;
                high = 25;
            } else if (age < 41) {
                low = 10;
                high = 26;
                mid = 21;
            } else if (age < 61) {
                low = 11;
                mid = 22;
                high = 27;
            } else {
                low = 13;
                mid = 24;
                high = 29;
            }
        } else {
            if (age < 19) {
                low = 19;
                mid = 33;
                high = 38;
            } else if (age < 41) {
                low = 20;
                mid = 34;
                high = 39;
            } else if (age < 61) {
                low = 21;
                mid = 35;
                high = 40;
            } else {
                low = 22;
                mid = 36;
                high = 41;
            }

        }

        return new double[]{
                0,
                low,
                mid,
                high,
                high * 1.5
        };

    }

    /**
     * Delegates to getDefaultValue, so a subclass that overrides only getDefaultValue changes both
     * values calculate writes to the result.
     */
    protected double getUnsetValue() {
        return getDefaultValue();
    }

    /**
     * Same -10000 the base metric getters return for values they do not provide; calculate writes
     * it into the result through setDefaultValue.
     */
    protected double getDefaultValue() {
        return -10000;
    }

    /**
     * Every other code, including the infant codes 4 and 5, falls into the female branches of the
     * range getters.
     */
    protected boolean isMale() {
        // gender codes 0 and 2 are male
        return gender == 0 || gender == 2;
    }

    /**
     * Weights for BMI 18.5 and 25 at the stored height, with a 1.5× cap on the upper one. Unlike
     * getBmiWeightRange, the upper bound uses 25, so 175 cm gives about 56.7 and 76.6.
     */
    protected double[] getIdealWeights() {
        double light = Math.pow((height / 100), 2) * 18.5f;
        double mid = Math.pow((height / 100), 2) * 25;

        return new double[]{0,
                MathUtil.round(light, 1),
                MathUtil.round(mid, 1),
                MathUtil.round(mid * 1.5f, 1)
        };
    }

    /**
     * Factory for an empty result object; calculate itself calls new ScaleInfo() directly.
     */
    public ScaleInfo newScaleInfo() {
        return new ScaleInfo();
    }

    /**
     * Picks the table row for the infant gender code, sets its first entry to 0 and multiplies its
     * last by 1.5; row 0 of weightTableA ends with 18.1 × 1.5 ≈ 27.15. Codes other than 4 and 5
     * keep the all-zero array, and ages outside rows 0–42 give five -10000 markers.
     */
    protected double[] getWeightStandards() {

        double[] ret = new double[]{0, 0, 0, 0, 0};

        int index = (int) (age * 100);
        if (!(index >= 0 && index <= 42)) {
            ret[0] = -10000;
            ret[1] = -10000;
            ret[2] = -10000;
            ret[3] = -10000;
            ret[4] = -10000;
        } else {
            if (gender == 4) ret = weightTableA[index];
            if (gender == 5) ret = weightTableB[index];

            ret = MathUtil.setElement(ret, 0, 0);
            ret = MathUtil.setElement(ret, ret.length - 1, ret[ret.length - 1] * 1.5f);
        }

        return ret;

    }

    /**
     * Reference array built from the user's own age: {0, age, 1.5×age}.
     */
    protected double[] getAgeRange() {
        return new double[]{
                0, age, age * 1.5f
        };
    }

    /**
     * Base value. calculate copies the per-metric getters into the result only when this returns
     * above 0, so the base class never fills them and a subclass must override it to enable that
     * block.
     */
    protected double getBodyFatPercent() {
        return -10000;
    }

    /**
     * Derived from getBodyFatPercent. With the base -10000, a 70 kg user would get -7000, which
     * calculate does not write because the positive-percent check guards that block.
     */
    protected double getBodyFatMass() {
        return getBodyFatPercent() * weight / 100;
    }

    protected double getBoneMass() {
        return -10000;
    }

    protected double getProtein() {
        return -10000;
    }

    protected double getVisceralFat() {
        return -10000;
    }

    protected double getMusclePercent() {
        return -10000;
    }

    /**
     * Same derivation as getBodyFatMass, from getMusclePercent; a subclass that overrides the
     * percent also gets the mass, e.g. 40 % of 70 kg is 28 kg.
     */
    protected double getMuscleMass() {
        return getMusclePercent() * weight / 100;
    }

    protected double getProteinPercent() {
        return -10000;
    }

    protected double getWaterPercent() {
        return -10000;
    }

    /**
     * Fixed bounds by sex and age band, equal to getBodyWaterRange's factors times 100; this
     * version is not scaled by weight.
     */
    protected double[] getBodyWaterWeight() {
        double upper;
        double lower;

        if (isMale()) {
            if (age < 19) {
                lower = 10.75f;
                upper = 46.875f;
            } else {
                lower = 15.625f;
                upper = 34.375f;
            }
        } else {
            if (age < 19) {
                lower = 15.625f;
                upper = 40.625f;
            } else {
                lower = 12.5f;
                upper = 34.375f;
            }
        }

        return buildWeightRange(lower, upper);
    }

    /**
     * Weight-scaled form of getBodyWaterWeight's bounds: an adult male at 70 kg gets 10.9375 and
     * 24.0625 and a cap of 36.09375, all before rounding.
     */
    protected double[] getBodyWaterRange() {

        double lower;
        double upper;
        if (isMale()) {
            if (age < 19) {
                lower = weight * 0.1075f;
                upper = weight * 0.46875f;
            } else {
                lower = weight * 0.15625f;
                upper = weight * 0.34375f;
            }
        } else {
            if (age < 19) {
                lower = weight * 0.15625f;
                upper = weight * 0.40625f;
            } else {
                lower = weight * 0.125f;
                upper = weight * 0.34375f;
            }
        }

        return buildWeightRange(lower, upper);
    }

    /**
     * Like the other base integer metric getters, returns the -10000 marker until a subclass
     * overrides it.
     */
    protected int getBodyAge() {
        return -10000;
    }

    protected int getBodyScore() {
        return -10000;
    }

    /**
     * Invalid enum in the base class. calculate writes its value for every adult measurement that
     * passes the BMI check, so overriding it matters even when getBodyFatPercent stays
     * non-positive.
     */
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
    }

    protected int getBodyType() {
        return -10000;
    }

    protected double getSubcutaneousFatPercent() {
        return -10000;
    }

    protected double getMetabolicAge() {
        return -10000;
    }

    protected double getBoneRate() {
        return -10000;
    }

    /**
     * Weight fractions by sex and age band: an adult male at 70 kg gets about 12.425 and 27.335
     * before rounding.
     */
    protected double [] getBoneMassRange() {
        double lower;
        double upper;
        if (isMale()) {
            if (age < 19) {
                lower = 0.213f * weight;
                upper = 0.5325f * weight;
            } else {
                lower = 0.1775f * weight;
                upper = 0.3905f * weight;
            }
        } else {
            if (age < 19) {
                lower = 0.1775f * weight;
                upper = 0.4615f * weight;
            } else {
                lower = 0.142f * weight;
                upper = 0.3905f * weight;
            }
        }

        return buildWeightRange(lower, upper);
    }

    protected double getNutritionScore() {
        return -10000;
    }

    protected double getFatScore() {
        return -10000;
    }

    protected double getWaterScore() {
        return -10000;
    }

    protected ScaleInfo.BodyShape getBodyShape() {
        return ScaleInfo.BodyShape.VT_BODY_SHAPE_INVALID;
    }

    /**
     * Base invalid state. calculate reads it both on the child path (ages up to 10) and in the
     * full metric block.
     */
    protected ScaleInfo.NutritionState getNutritionState() {
        return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_INVALID;
    }

    protected int getBodyIndex() {
        return -10000;
    }

    protected double getWaistRatio() {
        return -10000;
    }


    /**
     * Fixed score cut points shared by all users: six entries rising from 0 to 100.
     */
    protected int[] getScoreLevels() {
        return new int[]{
                0, 60, 70, 80, 90, 100
        };
    }

    /**
     * Zone from 60 % and 80 % of 220 minus age, truncated toward zero by the int cast; age 30
     * gives 114 and 152.
     */
    protected HeartRateZone getHeartRateZone() {
        HeartRateZone ret = new HeartRateZone(
                (int) ((220 - age) * 0.6),
                (int) ((220 - age) * 0.8)
        );

        return ret;
    }


    /**
     * Validation runs in a fixed order, and the first failing check decides the status code:
     * infant/age mismatch 4006, weight outside 25–180 4013, height outside 50–226 4006, age
     * outside (0, 100] 4006, code outside 0–5 4006, bad impedance 4008, BMI outside 10–60 4007.
     * Children up to 10 stop after BMI and nutrition state; only older users reach impedance
     * checks and the metric block. The key string adds impedance checks for two specific key
     * values.
     */
    public ScaleInfo calculate(ScaleUserInfo info, double weight, double impedance, double hr, String key) {
        impedanceInvalid = false;
        // An invalid flag set here persists to the adult path, where it yields status 4008; the
        // infant and child paths ignore it.
        if ("fat12".equals(key)) {
            if (impedance == 16777215.0f || impedance==0) {
                impedanceInvalid = true;
            }
        }

        if ("advxhsic".equals(key)) {
            if (impedance < 300 || impedance > 4000) {
                impedanceInvalid = true;
            }
        }

        // Creates a fresh result only when no mode method prepared one; otherwise the prepared
        // result is reused and filled.
        if (!fromBytes && !legacyMode && !simplified) result = new ScaleInfo();
        // A null user sets error code 4006 rather than the status code and skips all checks; the
        // mode flags are still cleared at the end.
        if (info == null) {
            result.setErrorCode(4006);
        } else {
            height = info.getHeight();
            age = info.getAge();
            gender = info.getGender();
            this.weight = weight;
            this.impedance = impedance;
            this.heartRate = hr;

            result.setWeight(weight);

            // Infant codes 4 and 5 are accepted only for 0 < age×100 ≤ 42, that is, ages up to
            // 0.42; age 0 or 0.5 with code 4 returns 4006 here. Each early return clears the mode
            // flags itself because it skips the shared reset at the end.
            if (gender >= 4 && (!(age * 100d > 0 && age * 100d <= 42))) {
                result.setStatusCode(4006);
                legacyMode = fromBytes = simplified = false;
                return result;
            }

            // Conversely, codes 0–3 with an age in that infant band are rejected, so isBaby can
            // only be true for codes 4 and 5.
            if (age * 100d > 0 && age * 100d <= 42 && gender < 4) {
                result.setStatusCode(4006);
                legacyMode = fromBytes = simplified = false;
                return result;
            }

            // Reference ranges are filled before the remaining checks, so a result rejected below
            // still carries them.
            fillResult();

            // Infants get a fixed BMI of 15.0 and status 0, without the weight, height or
            // impedance checks.
            if (isBaby()) {
                result.setBmi(15.0);
                result.setStatusCode(0);
            } else {
                if (weight < 25 || weight > 180) {
                    result.setStatusCode(4013);
                } else {
                    // In legacy or simplified mode, when the prepared result reports a nonzero
                    // error code, the ranges are refilled and no status code is set.
                    if ((legacyMode || simplified) && result.getErrorCode() != 0) {
                        fillResult();
                    } else {

                        if (height < 50 || height > 226) {
                            result.setStatusCode(4006);
                        } else {
                            // BMI
                            result.setBmi(getBmi());
                            if (age <= 0 || age > 100) {
                                result.setStatusCode(4006);
                            } else {
                                if (gender > 5 || gender < 0) {
                                    result.setStatusCode(4006);
                                } else {

                                    // Ages above 0.42 and up to 10 end here with status 0,
                                    // skipping heart rate, impedance and the metric block.
                                    if (age > 0 && age <= 10) {
                                        result.setBmi(getBmi());
                                        result.setNutritionState(getNutritionState().value);
                                        result.setStatusCode(0);
                                    } else {
                                        result.setHeartRateZone(getHeartRateZone());
                                        result.setImpedance(this.impedance);

                                        // Legacy mode skips the 0 and 65535 impedance test, though
                                        // a key-specific failure from the start of the call still
                                        // applies.
                                        if (!legacyMode) {

                                            if (impedance == 0 ||
                                                    (impedance == 65535.0)) {
                                                impedanceInvalid = true;
                                            }
                                        }

                                        if (impedanceInvalid) {
                                            result.setStatusCode(4008);
                                        } else {
                                            // getBmi is recomputed from the fields rather than
                                            // read back from the result; values from 10 to 60
                                            // inclusive pass.
                                            if (getBmi() > 60 || getBmi() < 10) {
                                                result.setStatusCode(4007);
                                            } else {
                                                result.setDefaultValue(getDefaultValue());
                                                result.setObesityLevel(getObesityLevel().value);

                                                // The metric block needs both a zero error code and
                                                // a positive body-fat percent from the subclass;
                                                // otherwise only the default value and obesity level
                                                // are written.
                                                if (result.getErrorCode() == 0 && getBodyFatPercent() > 0) {
                                                    result.setBodyFatPercent(getBodyFatPercent());
                                                    result.setBodyFatMass(getBodyFatMass());
                                                    result.setBoneMass(getBoneMass());
                                                    result.setProtein(getProtein());
                                                    result.setVisceralFat(getVisceralFat());
                                                    result.setMusclePercent(getMusclePercent());
                                                    result.setMuscleMass(getMuscleMass());
                                                    result.setProteinPercent(getProteinPercent());
                                                    result.setWaterPercent(getWaterPercent());
                                                    result.setBodyAge(getBodyAge());
                                                    result.setBodyScore(getBodyScore());
                                                    result.setBodyType(getBodyType());
                                                    result.setSubcutaneousFatPercent(getSubcutaneousFatPercent());
                                                    result.setUnsetValue(getUnsetValue());
                                                    result.setMetabolicAge(getMetabolicAge());
                                                    result.setWaistRatio(getWaistRatio());
                                                    result.setBoneRate(getBoneRate());
                                                    result.setNutritionScore(getNutritionScore());
                                                    result.setFatScore(getFatScore());
                                                    result.setWaterScore(getWaterScore());
                                                    result.setBodyShape(getBodyShape().value);
                                                    result.setNutritionState(getNutritionState().value);
                                                    result.setBodyIndex(getBodyIndex());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        // Clearing the flags makes a mode set by enableSimplifiedMode, loadFromBytes or
        // enableLegacyMode apply to exactly one calculate call.
        legacyMode = fromBytes = simplified = false;
        return result;

    }

    /**
     * Convenience overload that passes a heart rate of 0.
     */
    public ScaleInfo calculate(ScaleUserInfo info, double weight, double impedance, String key) {
       return calculate(info,weight,impedance,0,key);
    }

    /**
     * Must be called before calculate: it sets the flag and a fresh result that calculate then
     * reuses, and returns this for chaining.
     */
    public BodyMetricsCalculator3 enableSimplifiedMode(ScaleUserInfo info, double weight, double impedance) {
        simplified = true;
        result = new ScaleInfo();
        return this;
    }

    /**
     * Same pattern as enableSimplifiedMode but with the fromBytes flag; calculate reuses the
     * result created here.
     */
    public BodyMetricsCalculator3 loadFromBytes(ScaleUserInfo info, byte[] data) {
        result = new ScaleInfo();
        fromBytes = true;
        return this;
    }

    /**
     * Sets legacyMode and a fresh result for the next calculate, which then skips the 0/65535
     * impedance test and refills ranges when the result reports an error code.
     */
    public BodyMetricsCalculator3 enableLegacyMode(ScaleUserInfo info,
                                                   double imp,
                                                   int unit, int battery, int highLow, int lowLimit,
                                                   int _3cell, int _2cell, boolean overload) {
        result = new ScaleInfo();

        legacyMode = true;
        return this;

    }

    /**
     * Immutable pair of integer heart-rate bounds produced by getHeartRateZone.
     */
    public static class HeartRateZone {

        private int low;
        private int high;

        public HeartRateZone(int low, int high) {
            this.low = low;
            this.high = high;
        }

        public int getLow() {
            return low;
        }

        public int getHigh() {
            return high;
        }
    }

}
