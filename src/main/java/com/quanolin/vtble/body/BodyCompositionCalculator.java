/*
 * Computes body-composition figures and their reference ranges from the height, weight, age,
 * impedance and sex held by the base class, so those values must be set before any getter is
 * called. Each single metric is a sex-specific formula in height, weight and age, often clamped to
 * fixed bounds. Each range getter returns an array that starts at 0.0 and ends at 1.5 times the
 * entry before it. Two height-banded helpers give a lower and an upper reference weight that feed
 * many of the ranges. Several getters call one another: muscle mass feeds protein, water, bone,
 * shape and score results.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.MathUtil;

public class BodyCompositionCalculator extends BodyMetricsCalculator3 {

    /**
     * Assigned on the first getInstance call and returned by every later call, so all callers
     * share one calculator and the same height, weight and age state.
     */
    protected static BodyCompositionCalculator instance9 = null;

    public static BodyCompositionCalculator getInstance() {
        if (instance9 == null) {
            instance9 = new BodyCompositionCalculator();
        }
        return instance9;
    }

    /**
     * Lower reference weight in kg: height squared in metres times a factor that rises in steps of
     * 10 cm, plus 0.1 for males. For example, height 175 falls in the 170 band (19.4), giving
     * 30625 * 19.4 / 10000 = 59.41, or 59.51 for a male. A band's lower edge belongs to that band.
     */
    private double fillResult()
    {
        double result = 0.0;
        double ratio = 0.0;
        if (height >= 220.0)
            ratio = 22.9;
        else if (height >= 210.0)
            ratio = 22.3;
        else if (height >= 200.0)
            ratio = 21.6;
        else if (height >= 190.0)
            ratio = 20.9;
        else if (height >= 180.0)
            ratio = 20.2;
        else if (height >= 170.0)
            ratio = 19.4;
        else if (height >= 160.0)
            ratio = 18.7;
        else if (height >= 150.0)
            ratio = 17.9;
        else if (height >= 140.0)
            ratio = 17.1;
        else if (height >= 130.0)
            ratio = 16.3;
        else if (height >= 120.0)
            ratio = 15.6;
        else
            ratio = 15.1;

        result = height * ratio * height / 10000.0;
        if (isMale())
            result += 0.1;

        return result;
    }

    /**
     * Upper counterpart of fillResult, built the same way with larger factors. For example, height
     * 175 gives 30625 * 23.8 / 10000 = 72.89, or 72.99 for a male. Ranges that pair the two
     * helpers use this value as their upper bound.
     */
    private double scaleByHeight()
    {
        double result = 0.0;
        double ratio = 0.0;
        if (height >= 220.0)
            ratio = 28.0;
        else if (height >= 210.0)
            ratio = 27.2;
        else if (height >= 200.0)
            ratio = 26.4;
        else if (height >= 190.0)
            ratio = 25.6;
        else if (height >= 180.0)
            ratio = 24.7;
        else if (height >= 170.0)
            ratio = 23.8;
        else if (height >= 160.0)
            ratio = 22.8;
        else if (height >= 150.0)
            ratio = 21.8;
        else if (height >= 140.0)
            ratio = 20.9;
        else if (height >= 130.0)
            ratio = 19.9;
        else if (height >= 120.0)
            ratio = 19.1;
        else
            ratio = 18.4;

        result = height * ratio * height / 10000.0;
        if (isMale())
            result += 0.1;

        return result;
    }

    /**
     * Weights for BMI 18.5 and 25 at the current height, which is in cm and divided by 100. For
     * example, 175 cm gives 56.65625 and 76.5625 before rounding. The last entry is 1.5 times the
     * unrounded upper weight.
     */
    @Override
    protected double[] getIdealWeights()
    {
        double minIdeal = Math.pow(height / 100, 2.0) * 18.5;
        double maxIdeal = Math.pow(height / 100, 2.0) * 25.0;

        return new double[]{
                0.0, MathUtil.round(minIdeal, 1), MathUtil.round(maxIdeal, 1), MathUtil.round(maxIdeal * 1.5, 1)
        };
    }

    @Override
    protected double[] getFatRange()
    {
        double min = 0.0;
        double max = 0.0;

        if (isMale())
        {
            min = 10.0;
            max = 20.0;
        } else
        {
            min = 18.0;
            max = 28.0;
        }
        return new double[] { 0.0, min, max, max * 1.5 };
    }

    @Override
    protected double[] getProteinRange()
    {
        double min = 0.0;
        double max = 0.0;
        if (isMale())
        {
            min = weight * 0.1;
            max = weight * 0.2;
        } else
        {
            min = weight * 0.18;
            max = weight * 0.28;
        }
        return new double[] { 0.0, min, max, max * 1.5 };
    }

    @Override
    protected double[] getWaterPercentRange()
    {
        return new double[] { 0.0, 54.1, 66.0, 99.0 };
    }

    /**
     * The muscle bounds are fixed fractions of current weight; for example, 70 kg gives 37.87,
     * 46.2 and 69.3.
     */
    @Override
    protected double[] getMuscleRange() {
        return new double[] { 0.0, weight * 0.541, weight * 0.66,
                weight * 0.66 * 1.5 };
    }

    /**
     * Expresses the two reference weights, scaled by a sex factor, as a percentage of current
     * weight. For example, a 175 cm, 70 kg male gives 59.51 * 0.796 / 70 * 100 = 67.67 and about
     * 83.0. A weight of 0 makes these doubles Infinity or NaN rather than throwing.
     */
    @Override
    protected double[] getBodyFatRange()
    {
        double ratio = fillResult();
        double outputScaleRatio = scaleByHeight();
        double bmi = isMale() ? 0.796 : 0.724;

        double min = ratio * bmi / weight * 100;
        double max = outputScaleRatio * bmi / weight * 100;
        return new double[] { 0.0, min, max, max * 1.5 };
    }

    /**
     * Returns the same scaled reference weights as getBodyFatRange, but in kg, without dividing by
     * weight.
     */
    @Override
    protected double[] getMuscleMassRange()
    {
        double result = fillResult();
        double outputScaleResult = scaleByHeight();
        double bmi = isMale() ? 0.796 : 0.724;

        double min = result * bmi;
        double max = outputScaleResult * bmi;
        return new double[] { 0.0, min, max, max * 1.5 };
    }

    @Override
    protected double[] getBmiBoundaries()
    {
        return new double[] { 0.0, 18.5, 24.0, 28.0, 42.0 };
    }

    @Override
    protected double[] getBmiStandards()
    {
        return new double[] { 0.0, 18.5, 25.0, 30.0, 45.0 };
    }

    @Override
    protected double[] getVisceralFatRange()
    {
        return new double[] { 0.0, 10.0, 14.0, 21.0 };
    }

    @Override
    protected double[] getVisceralLevelRange()
    {
        // The single upper bound scales with weight; for example, a 70 kg male gets 3.15, and
        // 4.725 as the end entry.
        double r = isMale() ? weight * 0.045 : weight * 0.044;
        return new double[] { 0.0, r, r * 1.5 };
    }

    @Override
    protected double[] getBodyWaterWeight()
    {
        return new double[] { 0.0, 14.0, 17.0, 25.5 };
    }

    @Override
    protected double[] getBodyWaterRange()
    {
        return new double[] { 0.0, weight * 0.14, weight * 0.17,
                weight * 0.17 * 1.5 };
    }

    @Override
    protected double[] getProteinBoundaries()
    {
        double r = isMale() ? 7.0 : 11.0;
        double r2 = isMale() ? 15.0 : 17.0;
        return new double[] { 0.0, r, r2, r2 * 1.5 };
    }

    /**
     * Uses the same scheme as getBodyFatRange with smaller sex factors. For example, a 175 cm, 70
     * kg male gets 59.51 * 0.597 / 70 * 100 = 50.76 as the lower percentage.
     */
    @Override
    protected double[] getSkeletalMuscleBoundaries()
    {
        double ret_min = fillResult();
        double ret_max = scaleByHeight();
        double raio = isMale() ? 0.597 : 0.543;

        double min = ret_min * raio / weight * 100;
        double max = ret_max * raio / weight * 100;

        return new double[] { 0.0, min, max, max * 1.5 };
    }

    /**
     * Returns the kg form of getSkeletalMuscleBoundaries: the same products, not divided by
     * weight.
     */
    protected double[] getSkeletalMuscleMassRange()
    {
        double ret_min = fillResult();
        double ret_max = scaleByHeight();
        double raio = isMale() ? 0.597 : 0.543;

        double min = ret_min * raio;
        double max = ret_max * raio;

        return new double[] { 0.0, min, max, max * 1.5 };
    }

    @Override
    public double getBmi() {
        // Height is in cm, hence the factor 10000; for example, 70 kg at 175 cm gives 700000 /
        // 30625 = 22.86.
        double r = 10000.0 * weight / (height * height);
        return r;
    }

    // 默认值
    @Override
    protected double getDefaultValue() {
        // The weight at BMI 21.5 for the current height; for example, 175 cm gives 65.84.
        // getNutritionScore subtracts this from the actual weight.
        double ideal = height * 21.5 * height / 10000.0D;
        return ideal;
    }

    @Override
    protected double getBodyFatPercent() {
        double result = 0.0;

        // Both formulas divide by weight, height and age, so any of them at 0 yields Infinity or
        // NaN; a NaN fails both clamp tests below and is returned unchanged.
        if (isMale())
            result = (132.775 + height * -0.919 + age * -0.0215
                    + weight * 0.4907 + height * 0.1785 * height / weight
                    + age * 0.3841 * weight / height + weight * 0.0173
                    * weight / age + height * -29.011 / weight);
        else
            result = (251.074 + height * -1.7124 + age * 0.0071
                    + weight * 0.5211 + height * 0.4178 * height / weight
                    + age * 0.5979 * weight / height + weight * 0.0608
                    * weight / age + height * -63.897 / weight);

        // Clamps the estimate to the range 5 to 70.
        if (result < 5.0)
            result = 5.0;

        if (result > 70.0)
            result = 70.0;

        return result;
    }

    @Override
    protected double getBoneMass() {
        // Returns getProtein as a percentage of current weight.
        double result = getProtein() / weight * 100.0;

        return result;
    }

    @Override
    protected double getProtein() {
        double result = 0.0;

        if (isMale()) {
            // The formula switches only above 100 kg; exactly 100.0 uses the second formula.
            if (weight > 100.0) {
                result = (413.0168 + height * -4.5986 + age * 2.4216
                        + weight * 2.8999 + height * 2.0026 * height / weight
                        + age * -4.4406 * weight / height + weight * -0.0537
                        * weight / age + height * -253.0163 / weight
                        + height * 2.9252 / age + impedance * -0.0215);
            } else {
                result = (-46.3381 + height * 0.613 + age * 0.1642
                        + weight * 0.1288 + height * -0.11 * height / weight
                        + age * -0.6127 * weight / height + weight * -0.0175
                        * weight / age + height * 9.6722 / weight + height
                        * 0.1517 / age + impedance * 0.0010);
            }
            // Converts the estimate to a percentage of weight, clamps it to 20 to 85, then
            // converts it back to kg. For example, a 12 kg estimate at 80 kg is 15%, which rises
            // to 20% and so returns 16 kg.
            result = result / weight * 100.0;
            if (result < 20.0) {
                result = 20.0;
            }
            if (result > 85.0) {
                result = 85.0;
            }
            result = result * weight / 100.0;
        } else {
            if (weight > 100.0) {
                result = (0.0 + height * 13.6694 + age * -33.7343
                        + weight * -13.0099 + height * -2.1709 * height / weight
                        + age * 44.0280 * weight / height + weight * 0.0651
                        * weight / age + height * 0.0000 / weight
                        + height * -26.2435 / age + impedance * 0.0017);
            } else {
                result = (-82.7855 + height * 0.7528 + age * 0.3714
                        + weight * 0.2286 + height * -0.1725 * height / weight
                        + age * -1.1214 * weight / height + weight * -0.0389
                        * weight / age + height * 20.8032 / weight + height
                        * 0.9029 / age + impedance * -0.0008);
            }
            result = result / weight * 100.0;
            if (result < 20.0) {
                result = 20.0;
            }
            if (result > 85.0) {
                result = 85.0;
            }
            result = result * weight / 100.0;
        }

        return result;
    }

    @Override
    protected double getVisceralFat() {
        double result = 0.0;

        // The result is clamped to the range 1 to 4 below.
        if (isMale())
            result = (-1.2268 + height * 0.0190 + age * 0.0122 + weight
                    * 0.0346 + height * -0.0006 * height / weight + age
                    * -0.0476 * weight / height + weight * -0.0011
                    * weight / age + height * -0.1220 / weight);
        else
            result = (-3.2345 + height * 0.0644 + age * -0.0030 + weight
                    * -0.0205 + height * -0.0110 * height / weight + age
                    * -0.0209 * weight / height + weight * -0.0039
                    * weight / age + height * 0.8513 / weight);

        if (result < 1.0)
            result = 1.0;
        if (result > 4.0)
            result = 4.0;
        return result;
    }

    @Override
    protected double getMusclePercent() {
        // Muscle mass from getMuscleMass as a percentage of weight, which is therefore always
        // between 25 and 90 for a finite result.
        double result = getMuscleMass() / weight * 100.0;

        return result;
    }

    @Override
    protected double getMuscleMass() {
        double result = 0.0;
        if (isMale())
            result = (-87.7510 + height * 1.0340 + age * 0.0197 + weight
                    * -0.0210 + height * -0.2204 * height / weight + age
                    * -0.2418 * weight / height + weight * -0.0099
                    * weight / age + height * 24.8320 / weight);
        else
            result = (-80.7920 + height * 1.1404 + age * -0.0382 + weight
                    * -0.2818 + height * -0.2089 * height / weight + age
                    * -0.2069 * weight / height + weight * -0.0335
                    * weight / age + height * 19.1188 / weight);
        // Takes the larger of the formula and lean mass, that is weight less fat mass and visceral
        // fat, then clamps it to 25 to 90 percent of weight. For example, at 70 kg with a formula
        // value of 50, fat mass 14 and visceral 2, max(50, 54) = 54 kg, or 77.1%, which passes
        // unchanged.
        double max = weight - getBodyFatMass() - getVisceralFat();
        max = Math.max(result, max);

        result = max / weight * 100.0;
        if (result < 25.0)
            result = 25.0;
        if (result > 90.0)
            result = 90.0;
        return result * weight / 100.0;
    }

    @Override
    protected double getWaterPercent() {
        // Expresses the value from getProteinPercent, which is a mass, as a percentage of weight.
        double result = getProteinPercent() / weight * 100.0;

        return result;
    }

    @Override
    protected double getProteinPercent() {
        double normal_ret = 0.0;

        if (isMale()) {
            normal_ret = (-19.8458 + height * 0.2262 + age * 0.0120
                    + weight * 0.0001 + height * -0.0493 * height / weight
                    + age * -0.0735 * weight / height + weight * -0.0021
                    * weight / age + height * 5.6398 / weight);
        } else {
            normal_ret = (-19.2090 + height * 0.2473 + age * -0.0049
                    + weight * -0.0506 + height * -0.0461 * height / weight
                    + age * -0.0625 * weight / height + weight * -0.0081
                    * weight / age + height * 4.3494 / weight);
        }

        // The same percent, clamp and back-to-kg step as in getProtein, here with bounds of 5 to
        // 32 percent.
        double rrr = (normal_ret / weight * 100);
        if (rrr < 5.0)
            rrr = 5.0;
        if (rrr > 32.0)
            rrr = 32.0;

        rrr = rrr * weight / 100;
        normal_ret = rrr;

        // Then caps the result at 30% of muscle mass; for example, 14 kg with 40 kg of muscle
        // returns 12. getMuscleMass is evaluated again for the cap, repeating its work.
        if (normal_ret > getMuscleMass() * 0.3) {
            normal_ret = getMuscleMass() * 0.3;
        }

        return normal_ret;
    }

    @Override
    protected int getBodyAge() {
        double result = 0.0;

        if (isMale()) {
            // The result is clamped to 400 to 3500 and truncated toward zero when cast to int.
            result = (6.7260 - age * 4.9984 + height * 6.2422 + weight * 10.0129 - weight * 370.0371 / height / height);
        } else {
            result = (-159.2842 - age * 4.9984 + height * 6.2422 + weight * 10.0129 - weight * 403.6723 / height / height);
        }

        if (result < 400.0)
            result = 400.0;
        if (result > 3500.0)
            result = 3500.0;

        return (int) result;
    }

    @Override
    protected int getBodyScore() {
        // scVal holds 30 ascending body-fat thresholds; each age table has 31 entries, so an index
        // of 30, reached when fat exceeds every threshold, still reads a valid offset.
        int[] scVal1 = {3, 6, 9, 11, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
                33, 35, 37, 39, 41, 44, 47, 50};
        int[] age1 = {13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 16};

        int[] scVal2 = {3, 6, 9, 11, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 33, 35, 37, 39, 41, 44, 47, 50};
        int[] age2 = {12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 17};

        double fatPercentage = getBodyFatPercent();
        int i = 0;
        double resultAge = 10;

        if (!isMale()) {
            // Finds the first threshold above the fat percentage. From index 13 on, the offset is
            // added to age; below it, the offset is subtracted. For example, 25% fat stops at
            // index 16 (threshold 26), which gives age + 3. At 4% fat, index 1 gives age − 12, or
            // 10 if age is under 12.
            while (i < 30 && !(fatPercentage < scVal1[i])) {
                i++;
            }

            if (i >= 13) {
                resultAge = age + age1[i];
            } else if (age < age1[i]) {
                resultAge = 10;
            } else {
                resultAge = age - age1[i];
            }
        } else {
            // The male table is shifted by one: index 16 adds 4, and index 12 subtracts 0.
            while (i < 30 && !(fatPercentage < scVal2[i])) {
                i++;
            }

            if (i >= 13) {
                resultAge = age + age2[i];
            } else if (age < age2[i]) {
                resultAge = 10;
            } else {
                resultAge = age - age2[i];
            }
        }

        // The final result is clamped to the range 10 to 99.
        if (resultAge < 10.0)
            resultAge = 10;
        if (resultAge > 99.0)
            resultAge = 99;

        return (int) (resultAge);
    }

    @Override
    protected double getMetabolicAge() {
        double result = 0;

        if (isMale()) {
            result = (250.7286 - height * 1.2975 + age * 0.1631 + weight
                    * 0.0114 + height * 0.4436 * height / weight - weight
                    * 0.3007 * age / height + weight * 0.0082 * weight / age - height
                    * 85.5984 / weight);
        } else {
            result = (158.6793 - height * 0.9336 - age * 0.4336 + weight
                    * 0.4263 + height * 0.2650 * height / weight
                    + weight * 0.7336 * age / height - weight * 0.0786
                    * weight / age - height * 45.2435 / weight);
        }

        // Any result above 50 returns 45 directly. Otherwise the result is floored with a minimum
        // of 1; for example, 37.8 gives 37 and −3 gives 1.
        if (result > 50.0) {
            return 45;
        }

        int ret_result = (int) (Math.floor(result));
        if (ret_result < 1) {
            ret_result = 1;
        }

        return ret_result;
    }

    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        double r = getBmi();

        // The comparisons are strict: a BMI of exactly 30.0 is MILD. Women reach MORBID only above
        // 42, men above 40, so a BMI of 41 is MORBID for a man and SEVERE for a woman. A BMI of
        // 17.5 or lower falls through to NORMAL as well.
        if (!isMale()) {
            if (r > 42.0) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MORBID;
            } else if (r > 35.0) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
            } else if (r > 30.0) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
            } else if (r > 23.5) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
            } else if (r > 17.5) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
            }
        } else {

            if (r > 40.0) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MORBID;
            } else if (r > 35.0) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
            } else if (r > 30.0) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
            } else if (r > 23.5) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
            } else if (r > 17.5) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
            }
        }

        return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
    }

    @Override
    protected double getSubcutaneousFatPercent() {
        double result = 0;
        result = getBodyFatPercent();

        // Passes a body-fat result of −1 through unchanged; otherwise scales it by a sex factor,
        // so 20% for a male gives 14.4.
        if (result == -1) {
            return -1;
        }

        result *= isMale() ? 0.72 : 0.60;

        return result;
    }

    protected double getMetabolicAgeValue() {
        // Weight less the fat mass from the base class, in kg.
        double range = weight - getBodyFatMass();

        return range;
    }

    @Override
    protected double getBoneRate() {
        // Returns 71% of muscle mass; getWaistRatio turns this into a percentage of weight.
        double range = getMuscleMass() * 0.71;

        return range;
    }

    @Override
    protected double getNutritionScore() {
        double range = weight - getDefaultValue();

        return range;
    }

    @Override
    protected double getFatScore() {
        // Returns how many kg of fat lie above 20% (men) or 28% (women) of weight, or 0. For
        // example, 17 kg of fat at 70 kg for a male gives 17 − 14 = 3.
        double rangeMin = isMale() ? weight * 0.20 : weight * 0.28;
        double fat = getBodyFatMass();
        double range = fat > rangeMin ? fat - rangeMin : 0.0;

        return range;
    }

    @Override
    protected double getWaterScore() {
        double ratio = fillResult();
        double outputScaleResult = scaleByHeight();
        double bmi = isMale() ? 0.796 : 0.724;

        // Returns a negative shortfall when muscle mass is below the lower reference weight times
        // the sex factor, otherwise 0. For example, a 175 cm male has a threshold of 47.37, so 45
        // kg of muscle gives −2.37.
        double range = ratio * bmi;
        double water = getMuscleMass();
        double r = water < range ? water - range : 0.0;

        return r;
    }

    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        int bf = 0;
        double c = getBodyFatPercent();
        double h = getMusclePercent();

        if (isMale()) {
            // Bands body fat against the same limits as getFatRange: 1 below the minimum, 2 up to
            // the maximum, 3 at or above it.
            bf = c >= 20.0 ? 3 : (c >= 10.0 ? 2 : 1);
        } else {
            bf = c >= 28.0 ? 3 : (c >= 18.0 ? 2 : 1);
        }

        double ratio = fillResult();
        double outputScaleResult = scaleByHeight();
        int ms = 0;

        if (isMale()) {
            // Bands muscle percent against the body-fat-range percentages; the upper test is
            // inclusive and the lower test strict. For example, a 175 cm, 70 kg male at 75% lies
            // between 67.67 and 83.0, giving 2.
            ms = h >= outputScaleResult * 0.796 / weight * 100 ? 3
                    : (h > ratio * 0.796 / weight * 100 ? 2 : 1);
        } else {
            ms = h >= outputScaleResult * 0.724 / weight * 100 ? 3
                    : (h > ratio * 0.724 / weight * 100 ? 2 : 1);
        }

        // Maps the fat band and muscle band onto a 3×3 grid; for example, fat 2 and muscle 2 gives
        // FIT.
        if (bf == 1 && ms == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        } else if (bf == 1 && ms == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        } else if (bf == 1 && ms == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        } else if (bf == 2 && ms == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        } else if (bf == 2 && ms == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        } else if (bf == 2 && ms == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        } else if (bf == 3 && ms == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        } else if (bf == 3 && ms == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        } else if (bf == 3 && ms == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        }

        return ScaleInfo.BodyShape.VT_BODY_SHAPE_INVALID;
    }

    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        double bmi = getBmi();

        // The boundaries are inclusive: a BMI of exactly 24.0 is NORMAL, and 24.01 is
        // OVERNUTRITION.
        if (bmi <= 16.0) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        } else if (bmi <= 17.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if (bmi <= 18.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if (bmi <= 24.0) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else if (bmi <= 28.0) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        } else {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
    }

    @Override
    protected int getBodyIndex() {
        double result = 0.0;

        if (isMale()) {
            result = (-167.5780 + height * 1.3266 + age * 0.0045 + weight
                    * -0.3181 + height * -0.2659 * height / weight
                    + age * -0.1536 * weight / height
                    + weight * -0.0374 * weight / age + height * 64.7653
                    / weight);
        } else {
            result = (-468.0200 + height * 3.1640 + age * 0.5228 + weight
                    * 0.4896 + height * -0.9829 * height / weight
                    + age * -2.3712 * weight / height
                    + weight * -0.1629 * weight / age + height * 168.6020
                    / weight);
        }

        // Clamps the result to 10 to 99 before rounding up, so 45.2 returns 46 and the largest
        // value returned is 99.
        if (result < 10.0)
            result = 10.0;
        else if (result > 99.0)
            result = 99.0;

        double r = Math.ceil(result);
        return (int) r;
    }

    @Override
    protected double getWaistRatio() {
        double b = getBoneRate();
        // Returns the getBoneRate mass as a percentage of weight; for example, 54 kg of muscle at
        // 70 kg gives 38.34 / 70 * 100 = 54.77.
        double r = b / weight * 100;
        return r;
    }

    @Override
    protected double[] getBmiWeightRange()
    {
        // Returns the raw reference weights in kg, before any sex factor, for example about 59.5
        // and 73.0 for a 175 cm male.
        double ratio = fillResult();
        double outputScaleResult = scaleByHeight();
        return new double[]{0.0, MathUtil.round(ratio, 1), MathUtil.round(outputScaleResult, 1), MathUtil.round(outputScaleResult * 1.5, 1)};
    }
}
