/*
 * Estimates body-composition figures for one measurement from the inherited height, weight,
 * impedance, age and sex fields, overriding the parent's metric and range methods and sharing one
 * lazily created instance through getInstance. Most scalar results are sex-specific regression
 * formulas, and several build on others: visceral fat, body score, body type, subcutaneous fat and
 * body shape all start from the body fat estimate, and the percentage methods divide another
 * method's result by weight. Two height-band helpers give a lower and an upper ideal weight that
 * feed the body shape, the water score and several range arrays. Each array method returns four
 * boundaries that start at 0 and whose last value is 1.5 times the third. Nothing is cached, so
 * every call recomputes from the field values held at that moment.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;

public class BodyComposition extends BodyMetricsCalculator3 {

    /**
     * Set by getInstance on its first call and returned by every later call, so all callers share
     * one object and its measurement fields.
     */
    protected static BodyComposition instance8;

    public static BodyComposition getInstance() {
        // Reads the static once into a local, creates an instance only when it is still null, and
        // stores it back for later calls.
        BodyComposition calculator = instance8;
        if (calculator == null) {
            calculator = new BodyComposition();
            instance8 = calculator;
        }
        return calculator;
    }

    // Unclamped body fat percentage estimated from height, weight, impedance and age
    private double computeRawBodyFatPercent() {
        double base;
        double weightSquaredCoeff;
        // Both branches use the same terms with different coefficients; weightSquaredCoeff is kept
        // apart and added in the shared return together with the impedance and age terms.
        if (isMale()) {
            base = (height * -0.498390119124715d) + -689.2084347d + (weight * -7.89924635802088d)
                    + (((weight * 0.945125695686575d) * weight) / height)
                    + (((weight * 28501.6938287363d) / height) / height)
                    + ((((weight * -2.3189284183297d) * weight) * weight) / 100000.0d)
                    + ((height * 0.0188763959463404d) * weight)
                    + (Math.log(weight) * 239.168185117735d)
                    + (((height * 403.299818139663d) / weight) / weight)
                    + ((((height * -2.46477311167064d) * height) * weight) / 100000.0d);
            weightSquaredCoeff = 0.0113235553128364d;
        } else {
            base = (height * -0.300571245494834d) + -459.680795817939d + (weight * -5.27480670158172d)
                    + (((weight * 0.563000856524543d) * weight) / height)
                    + (((weight * 28119.7182378661d) / height) / height)
                    + ((((weight * -1.29308729473524d) * weight) * weight) / 100000.0d)
                    + ((height * 0.0123627859962689d) * weight)
                    + (Math.log(weight) * 157.906925674619d)
                    + (((height * 241.251099037496d) / weight) / weight)
                    + ((((height * -1.57557932881544d) * height) * weight) / 100000.0d);
            weightSquaredCoeff = 0.00711939496190164d;
        }
        // Impedance adds 1 per 1000 units, and age adds 1 per 100 years of distance from 30, so
        // ages 25 and 35 both add 0.05. A zero weight or height makes the log and the divisions
        // infinite or NaN.
        return base + ((weight * weightSquaredCoeff) * weight) + (impedance / 1000.0d) + (Math.abs(age - 30.0d) / 100.0d);
    }

    // Lower ideal weight for the height, from a per-height-band factor
    private double scaleByHeight() {
        double factor;
        // Bands are tested from the top down, so a height takes the factor of the first band whose
        // lower limit it reaches; anything below 120 uses 15.1.
        if (height >= 220.0d) {
            factor = 22.9d;
        } else if (height >= 210.0d) {
            factor = 22.3d;
        } else if (height >= 200.0d) {
            factor = 21.6d;
        } else if (height >= 190.0d) {
            factor = 20.9d;
        } else if (height >= 180.0d) {
            factor = 20.2d;
        } else if (height >= 170.0d) {
            factor = 19.4d;
        } else if (height >= 160.0d) {
            factor = 18.7d;
        } else if (height >= 150.0d) {
            factor = 17.9d;
        } else if (height >= 140.0d) {
            factor = 17.1d;
        } else if (height >= 130.0d) {
            factor = 16.3d;
        } else if (height >= 120.0d) {
            factor = 15.6d;
        } else {
            factor = 15.1d;
        }
        // The result is factor × (height/100)²; for height 175 the factor is 19.4, giving 19.4 ×
        // 30625 / 10000 = 59.4125, or 59.5125 for a male.
        double idealWeight = ((height * factor) * height) / 10000.0d;
        return isMale() ? idealWeight + 0.1d : idealWeight;
    }

    // Upper ideal weight for the height, from a per-height-band factor
    private double getMaxIdealWeight() {
        double factor;
        // Same bands as scaleByHeight but with a larger factor in every band, so this upper ideal
        // weight always exceeds the lower one; for height 175 the factor 23.8 gives 72.8875, or
        // 72.9875 for a male.
        if (height >= 220.0d) {
            factor = 28.0d;
        } else if (height >= 210.0d) {
            factor = 27.2d;
        } else if (height >= 200.0d) {
            factor = 26.4d;
        } else if (height >= 190.0d) {
            factor = 25.6d;
        } else if (height >= 180.0d) {
            factor = 24.7d;
        } else if (height >= 170.0d) {
            factor = 23.8d;
        } else if (height >= 160.0d) {
            factor = 22.8d;
        } else if (height >= 150.0d) {
            factor = 21.8d;
        } else if (height >= 140.0d) {
            factor = 20.9d;
        } else if (height >= 130.0d) {
            factor = 19.9d;
        } else if (height >= 120.0d) {
            factor = 19.1d;
        } else {
            factor = 18.4d;
        }
        double idealWeight = ((height * factor) * height) / 10000.0d;
        return isMale() ? idealWeight + 0.1d : idealWeight;
    }

    @Override
    protected double getProtein() {
        // Weight exactly 100 takes the lower formula, and weight above 100 takes a separate
        // formula for each sex. Terms divided by age or weight become infinite or NaN when that
        // value is zero.
        if (this.isMale()) {
            if (this.weight > 100.0d) {
                return (413.0168d - (height * 4.5986d)) + (2.4216d * age) + (2.8999d * weight) + (((height * 2.0026d) * height) / weight) - (((4.4406d * age) * weight) / height) - (((0.0537d * weight) * weight) / age) - ((253.0163d * height) / weight) + ((2.9252d * height) / age) - (0.0215d * impedance);
            }
            return (height * 0.613d) + -46.3381d + (0.1642d * age) + (0.1288d * weight) - (((0.11d * height) * height) / weight) - (((0.6127d * age) * weight) / height) - (((0.0175d * weight) * weight) / age) + ((9.6722d * height) / weight) + ((0.1517d * height) / age) + (0.001d * impedance);
        } else if (this.weight > 100.0d) {
            return (height * 13.6694d) + 0.0d - (33.7343d * age) - (13.0099d * weight) - (((2.1709d * height) * height) / weight) + (((44.028d * age) * weight) / height) + (((0.0651d * weight) * weight) / age) + ((0.0d * height) / weight) - ((26.2435d * height) / age) + (0.0017d * impedance);
        } else {
            return (height * 0.7528d) + -82.7855d + (0.3714d * age) + (0.2286d * weight) - (((0.1725d * height) * height) / weight) - (((1.1214d * age) * weight) / height) - (((0.0389d * weight) * weight) / age) + ((20.8032d * height) / weight) + ((0.9029d * height) / age) - (0.0008d * impedance);
        }

    }


    @Override
    protected double getBodyFatPercent() {
        double bodyFatPercentage = computeRawBodyFatPercent();

        // The float tolerance is widened to double: a value up to 4 plus the tolerance is set to
        // 4, and a value more than 60 plus the tolerance is set to 60, so finite results lie in
        // 4..60.
        if (bodyFatPercentage - 4.0d < 1.0E-6f) {
            bodyFatPercentage = 4.0d;
        } else if (bodyFatPercentage - 60.0d > 1.0E-6f) {
            bodyFatPercentage = 60.0d;
        }

        // After the clamp, only NaN reaches this check. NaN fails both comparisons above and also
        // fails the test for > 0, so it is returned as 0.
        return !(bodyFatPercentage > 0.0d) ? 0.0d : bodyFatPercentage;
    }

    @Override
    protected double getBoneMass() {
        // Returns getProtein's value as a percentage of weight; for example, 12 over 80 gives 15.
        return getProtein() / weight * 100.0d;
    }

    @Override
    protected double getVisceralFat() {
        // The unclamped fat estimate only chooses the formula. Above 60 it uses a linear formula
        // in weight; otherwise it uses a polynomial in weight and height.
        double visceralFatCoeff = computeRawBodyFatPercent();
        if (isMale()) {
            if (visceralFatCoeff > 60.0d) {
                visceralFatCoeff = ((weight * 22.534982474991d) - 49.105517591188d);
            } else {
                visceralFatCoeff = (236.342733326017d - (6.64030403153769d * height)) + (192.851026509674d * weight) + (weight * weight * 0.144006818746681d) - (weight * height * 0.203212043052917d) + (184767.529341193d / height) - (16735.2834366709d * weight / height) - ((weight * weight * 72.9384694859453d) / height);
            }
        } else if (visceralFatCoeff > 60.0d) {
            visceralFatCoeff = ((weight * 24.752769303642d) - 98.290669887422d);
        } else {
            visceralFatCoeff = (466.28909818965d - (7.69539388288214d * height)) + (197.331751165713d * weight) + (weight * weight * 0.0830071625805276d) - (weight * height * 0.171716102108274d) + (213307.282794853d / height) - (18918.390383811d * weight / height) - ((weight * weight * 63.5345981610536d) / height);
        }

        double correction = visceralFatCoeff + 5.0d;

        double lowerBound = 1000.0d;
        // The sum is floored at 1000 within the tolerance, so a finite result is never below 1.0.
        // A sum of 800 becomes 1000 and returns 1.0, while 12000 returns 12.0.
        if (correction - lowerBound < 1.0E-6f) {
            correction = lowerBound;
        }

        return correction / 1000.0d;


    }

    @Override
    protected double getMusclePercent() {
        // Muscle mass as a percentage of weight; 50 over 80 gives 62.5.
        return (getMuscleMass() / weight) * 100.0d;
    }

    @Override
    protected double getMuscleMass() {
        // This formula uses no impedance term, so the result depends only on sex, height, weight
        // and age.
        if (this.isMale()) {
            return (height * 1.034d) + -87.751d + (0.0197d * age) + (-0.021d * weight) - (((0.2204d * height) * height) / weight) - (((0.2418d * age) * weight) / height) - (((0.0099d * weight) * weight) / age) + ((24.832d * height) / weight);
        }
        return (height * 1.1404d) + -80.792d + (-0.0382d * age) + (-0.2818d * weight) - (((0.2089d * height) * height) / weight) - (((0.2069d * age) * weight) / height) - (((0.0335d * weight) * weight) / age) + ((19.1188d * height) / weight);


    }

    @Override
    protected double getWaterPercent() {
        // Scales getProteinPercent's value against weight; for example, 40 over 80 gives 50.
        return getProteinPercent() / weight * 100.0d;
    }

    @Override
    protected double getProteinPercent() {
        // This regression also omits impedance. Terms divided by age or weight break down when
        // either is zero.
        if (isMale()) {
            return (height * 0.2262d) + -19.8458d + (0.012d * age) + (0.0001d * weight) - (((0.0493d * height) * height) / weight) - (((0.0735d * age) * weight) / height) - (((0.0021d * weight) * weight) / age) + ((5.6398d * height) / weight);
        }
        return (height * 0.2473d) + -19.209d + (-0.0049d * age) + (-0.0506d * weight) - (((0.0461d * height) * height) / weight) - (((0.0625d * age) * weight) / height) - (((0.0081d * weight) * weight) / age) + ((4.3494d * height) / weight);


    }

    @Override
    protected int getBodyAge() {
        double index;
        // The two sexes share the age, height and weight coefficients and differ only in the
        // constant and in the weight/height² coefficient. The final cast truncates toward zero, so
        // 34.9 becomes 34.
        if (!isMale()) {
            index = (((-159.2842d - (4.9984d * age)) + (6.2422d * height)) + (10.0129d * weight)) - (((403.6723d * weight) / height) / height);
        } else {
            index = (((6.726d - (4.9984d * age)) + (6.2422d * height)) + (10.0129d * weight)) - (((370.0371d * weight) / height) / height);
        }
        return (int) index;


    }

    @Override
    protected int getBodyScore() {
        double score;
        double bodyFatPercent = getBodyFatPercent();

        // The formula is piecewise in the clamped fat percent: up to 18 it is linear with slope
        // 0.4, from 18 to 20 it adds nothing, and above 20 it is linear with slope 0.5.
        if (bodyFatPercent - 18.0d < 1.0E-6f) {
            score = (bodyFatPercent * 0.4000000059604645d) - 7.10099983215332d;
        } else {
            if (!(bodyFatPercent - 20.0d > 1.0E-6f)) {
                score = 0.0d;
            } else {
                score = (bodyFatPercent * 0.5d) - 10.0d;
            }
        }

        // The age is added plus 0.5, so the int cast rounds positive sums to the nearest integer.
        // With fat 25 and age 30, the sum is 2.5 + 30.5 = 33.
        float agePart = ((float) age + 0.5f);

        int finalScore = (int) (score + (double) agePart);
        // The result is held to 5..99 after truncation.
        if (finalScore < 5) {
            finalScore = 5;
        } else if (finalScore > 99) {
            finalScore = 99;
        }

        return finalScore;


    }

    @Override
    protected int getBodyType() {
        double typeCoeff = getBodyFatPercent();
        double bt_double;
        if (isMale()) {
            // A male uses a quadratic in the fat percent and a female a linear one. For a female
            // with fat 30: −4.886 + 105.705 = 100.819.
            bt_double = (0.2943492829799652d - (0.43206900358200073d * typeCoeff)) + ((typeCoeff * typeCoeff) * 0.183098703622818d);
        } else {
            bt_double = (-4.886061191558838d + (3.5235164165496826d * typeCoeff));

        }
        // Adding 0.5 before the int cast rounds to nearest. Ages 35–55 inclusive, and 77 and over,
        // add 1, so the female example at age 40 becomes 102.319, then 102.
        double rounded = bt_double + 0.5d;
        if ((age >= 35.0d && age <= 55.0d) || age >= 77.0d) {
            rounded += 1.0d;
        }

        int bodyType = (int) rounded;
        if (bodyType < 0) {
            bodyType = 0;
        } else if (bodyType > 300) {
            bodyType = 300;
        }
        // The value is clamped to 0..300 before integer division by 10, so results run 0..30; 102
        // gives 10.
        return bodyType / 10;


    }

    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        double bmiValue = getBmi();
        // All comparisons are strict. Females need a BMI above 42 for MORBID and males above 40;
        // the other thresholds are the same for both, so a BMI of exactly 23.5 maps to OVERWEIGHT.
        if (!isMale()) {
            if (bmiValue > 42.0d) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MORBID;
            } else if (bmiValue > 35.0d) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
            } else if (bmiValue > 30.0d) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
            } else if (bmiValue > 23.5d) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
            } else if (bmiValue > 17.5d) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
            } else {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
            }
        } else if (bmiValue > 40.0d) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MORBID;
        } else if (bmiValue > 35.0d) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
        } else if (bmiValue > 30.0d) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        } else if (bmiValue > 23.5d) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        } else if (bmiValue > 17.5d) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        }

    }

    @Override
    protected double getSubcutaneousFatPercent() {
        double fatPercent = getBodyFatPercent();
        double fatValue;
        if (isMale()) {
            // A quadratic in the clamped fat percent, divided by 100. The squared term pulls the
            // curve down at high fat values.
            fatValue = ((72.06837463378906d * fatPercent) + -5.644039630889893d) - ((fatPercent * fatPercent) * 0.19953425228595734d);
        } else {
            fatValue = ((72.03131866455078d * fatPercent) + -4.608469486236572d) - ((fatPercent * fatPercent) * 0.19925649464130402d);

        }
        return fatValue / 100.0d;
    }

    @Override
    protected double getMetabolicAge() {
        // The result is weight minus the inherited getBodyFatMass, and it is negative if that mass
        // exceeds weight.
        return weight - getBodyFatMass();
    }

    @Override
    protected double getBoneRate() {
        double boneMass;
        if (isMale()) {
            // The regression result is returned without clamping, unlike getBodyIndex or
            // getBodyScore.
            boneMass = (height * 0.7621d) + -64.3308d + (0.0146d * age) + (-0.033d * weight) - (((0.1634d * height) * height) / weight) - (((0.1713d * age) * weight) / height) - (((0.007d * weight) * weight) / age) + ((18.2628d * height) / weight);


        } else {
            boneMass = (height * 0.8047d) + -56.695d + (-0.0217d * age) + (-0.1947d * weight) - (((0.1476d * height) * height) / weight) - (((0.1646d * age) * weight) / height) - (((0.024d * weight) * weight) / age) + ((13.4531d * height) / weight);




        }
        return boneMass;
    }

    @Override
    protected double getNutritionScore() {
        // getDefaultValue returns at most 150, so the result is never below weight − 150.
        return weight - getDefaultValue();
    }

    @Override
    protected double getFatScore() {
        double fatHealthThreshold;
        if (isMale()) {
            // The threshold is 20 % of weight for males and 28 % for females. For a male of 80
            // with fat mass 20, the threshold is 16 and the result is 4; a fat mass at or below 16
            // gives 0.
            fatHealthThreshold = weight * 0.2d;
        } else {
            fatHealthThreshold = weight * 0.28d;
        }
        double fatScore = getBodyFatMass();
        return fatScore > fatHealthThreshold ? fatScore - fatHealthThreshold : 0.0d;


    }

    @Override
    protected double getWaterScore() {
        double minIdealWeight = scaleByHeight();
        getMaxIdealWeight();
        // The threshold is the lower ideal weight times 0.796 (male) or 0.724 (female), the same
        // factors used in getBodyShape and getMuscleMassRange.
        double waterHealthThreshold = isMale() ? minIdealWeight * 0.796d : minIdealWeight * 0.724d;
        double waterScore = getMuscleMass();
        // A shortfall comes back as a negative number and anything else as 0. With a male lower
        // ideal weight of 59.5125, the threshold is about 47.37, and a muscle mass of 45 returns
        // about −2.37.
        return waterScore < waterHealthThreshold ? waterScore - waterHealthThreshold : 0.0d;


    }

    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        double fatPercentage = getBodyFatPercent();
        double musclePercentage = getMusclePercent();
        // Fat levels are 1, 2 or 3, using 10/20 for males and 28/18 replacing them for females.
        // These cut-offs match getFatRange.
        int fatLevel = fatPercentage >= 20.0d ? 3 : fatPercentage >= 10.0d ? 2 : 1;

        if (!isMale()) {
            fatLevel = fatPercentage >= 28.0d ? 3 : fatPercentage >= 18.0d ? 2 : 1;
        }


        int muscleLevel;
        double minIdealWeight = scaleByHeight();
        double maxIdealWeight = getMaxIdealWeight();
        if (isMale()) {
            // The muscle percent is compared with the ideal-weight muscle thresholds converted to
            // percent of weight. Equality with the upper threshold counts as level 3, but equality
            // with the lower one stays at level 1 because that test is strict.
            muscleLevel = musclePercentage >= (maxIdealWeight * 0.796d) / weight * 100 ? 3 : musclePercentage > (minIdealWeight * 0.796d) / weight * 100 ? 2 : 1;
        } else {
            muscleLevel = musclePercentage >= (maxIdealWeight * 0.724d) / weight * 100 ? 3 : musclePercentage > (minIdealWeight * 0.724d) / weight * 100 ? 2 : 1;

        }

        // Maps (fat, muscle) pairs: (1,1) SLENDER, (1,2) LEAN, (1,3) WELL_BUILT, (2,1) SLIM, (2,2)
        // FIT, (2,3) ATHLETIC, (3,1) HIDDEN_FAT, (3,2) CHUBBY, (3,3) BEEFY. INVALID would need a
        // level outside 1..3, which the assignments above never produce.
        return (fatLevel != 1 || muscleLevel != 1) ? (fatLevel != 1 || muscleLevel != 2) ? (fatLevel != 1 || muscleLevel != 3) ? (fatLevel != 2 || muscleLevel != 1) ? (fatLevel != 2 || muscleLevel != 2) ? (fatLevel != 2 || muscleLevel != 3) ? (fatLevel != 3 || muscleLevel != 1) ? (fatLevel != 3 || muscleLevel != 2) ? (fatLevel != 3 || muscleLevel != 3) ? ScaleInfo.BodyShape.VT_BODY_SHAPE_INVALID : ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY : ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY : ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT : ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC : ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT : ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM : ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT : ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN : ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;


    }

    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        double bmi = getBmi();
        // Each band includes its upper limit: a BMI of 24.0 is NORMAL and 24.01 is OVERNUTRITION.
        if (bmi <= 16.0d) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        } else if (bmi <= 17.5d) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if (bmi <= 18.5d) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if (bmi <= 24.0d) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else if (bmi <= 28.0d) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        } else {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
    }

    @Override
    protected int getBodyIndex() {
        double bodyIndex;
        if (isMale()) {
            bodyIndex =
                    (height * 1.3266d) + -167.578d + (0.0045d * age) + (-0.3181d * weight) - (((0.2659d * height) * height) / weight) - (((0.1536d * age) * weight) / height) - (((0.0374d * weight) * weight) / age) + ((64.7653d * height) / weight);
        } else {
            bodyIndex = (height * 3.164d) + -468.02d + (0.5228d * age) + (0.4896d * weight) - (((0.9829d * height) * height) / weight) - (((2.3712d * age) * weight) / height) - (((0.1629d * weight) * weight) / age) + ((168.602d * height) / weight);
        }


        // The value is clamped to 10..99 and then rounded up, so 10.2 returns 11. A NaN passes
        // both checks, and the int cast turns it into 0.
        if (bodyIndex < 10.0d) {
            bodyIndex = 10.0d;
        } else if (bodyIndex > 99.0d) {
            bodyIndex = 99.0d;
        }
        return (int) Math.ceil(bodyIndex);
    }

    @Override
    protected double getWaistRatio() {
        // getBoneRate's value as a percentage of weight.
        return getBoneRate() / weight * 100.0d;
    }

    @Override
    protected double[] getBmiWeightRange() {
        double minIdealWeight = scaleByHeight();
        double maxIdealWeight = getMaxIdealWeight();

        // For a male of height 175 this gives {0, 59.5125, 72.9875, 109.48125}.
        return new double[]{0.0d, minIdealWeight, maxIdealWeight, maxIdealWeight * 1.5d};
    }

    @Override
    protected double[] getFatRange() {
        double fatStandard;
        double fat;
        if (isMale()) {
            // The percent cut-offs 10/20 (male) and 18/28 (female) are the same ones used for
            // getBodyShape's fat levels.
            fatStandard = 10.0d;
            fat = 20.0d;
        } else {
            fatStandard = 18.0d;
            fat = 28.0d;
        }
        double fatMin = 0.0d;
        double fatMax = 1.5d * fat;

        return new double[]{fatMin, fatStandard, fat, fatMax};

    }

    @Override
    protected double[] getProteinRange() {


        double proteinStandard;
        if (isMale()) {
            // Uses the same 10/20 and 18/28 ratios as getFatRange, applied to weight; a male of 80
            // gets {0, 8, 16, 24}.
            proteinStandard = weight * 0.1d;
        } else {
            proteinStandard = weight * 0.18d;
        }


        double proteinUpper = isMale() ? weight * 0.2d : weight * 0.28d;
        double proteinMax = 1.5d * proteinUpper;

        return new double[]{0.0d, proteinStandard, proteinUpper, proteinMax};


    }

    @Override
    protected double[] getWaterPercentRange() {
        // Fixed boundaries whatever the measurement; 99 is 1.5 × 66.
        return new double[]{0.0d, 54.1d, 66.0d, 99.0d};
    }

    @Override
    protected double[] getMuscleRange() {
        double muscleMin = 0.0d;
        // For weight 70 the result is {0, 37.87, 46.2, 69.3}. muscle repeats muscleUpper, so the
        // last value is 1.5 times the third.
        double muscleStandard = this.weight * 0.541d;
        double muscleUpper = this.weight * 0.66d;
        double muscle = this.weight * 0.66d;
        double muscleMax = (muscle * 1.5d);
        return new double[]{muscleMin, muscleStandard, muscleUpper, muscleMax};


    }

    @Override
    protected double[] getBodyFatRange() {
        double minIdealWeight = scaleByHeight();
        double maxIdealWeight = getMaxIdealWeight();
        double bodyFatMin = 0.0d;


        // These are the getMuscleMassRange values divided by weight times 100, and the same
        // thresholds getBodyShape uses for muscle levels. For a male of 175 and 70 they are about
        // 67.68 and 82.99.
        double bodyFatStandard = (isMale() ? minIdealWeight * 0.796d : minIdealWeight * 0.724d) / weight * 100;
        double bodyFatMax = (isMale() ? maxIdealWeight * 0.796d : maxIdealWeight * 0.724d) / weight * 100;
        double bodyFatLimit = 1.5d * bodyFatMax;
        return new double[]{bodyFatMin, bodyFatStandard, bodyFatMax, bodyFatLimit};


    }

    @Override
    protected double[] getMuscleMassRange() {
        double minIdealWeight = scaleByHeight();
        double maxIdealWeight = getMaxIdealWeight();
        double muscleMassMin = 0.0d;

        // Masses in weight units rather than percentages; a male of height 175 gets about 47.37
        // and 58.10.
        double muscleMassStandard = isMale() ? minIdealWeight * 0.796d : minIdealWeight * 0.724d;
        double muscleMassMax = isMale() ? maxIdealWeight * 0.796d : maxIdealWeight * 0.724d;

        double muscleLimit = 1.5d * muscleMassMax;
        return new double[]{muscleMassMin, muscleMassStandard, muscleMassMax, muscleLimit};


    }

    @Override
    protected double[] getBmiBoundaries() {


        // Fixed BMI boundaries; 36 is 1.5 × 24.
        return new double[]{0.0d, 18.5d, 24.0d, 36.0d};

    }

    @Override
    protected double[] getVisceralFatRange() {
        // Fixed boundaries; 21 is 1.5 × 14.
        return new double[]{0.0d, 9.0d, 14.0d, 21.0d};
    }

    @Override
    protected double[] getVisceralLevelRange() {
        // The 0.005 offset moves weights just under a band edge into the next band: 59.996 becomes
        // 60.001, so a male lands in the middle band.
        double intoAdjusted = weight + 0.005d;

        double median;
        double standard;
        if (isMale()) {
            if (intoAdjusted < 60.0d) {
                median = 2.4d;
                standard = 2.6d;
            } else if (!(intoAdjusted >= 75.0d)) {
                median = 2.8d;
                standard = 3.0d;
            } else {
                median = 3.1d;
                standard = 3.3d;
            }
        } else if (intoAdjusted < 45.0d) {


            median = 1.7d;
            standard = 1.9d;
        } else if (!(intoAdjusted >= 60.0d)) {
            median = 2.1d;
            standard = 2.3d;
        } else {


            median = 2.4d;
            standard = 2.6d;

        }

        return new double[]{0.0d, median, standard, standard * 1.5d};


    }

    @Override
    protected double[] getBodyWaterWeight() {
        // Fixed boundaries; 25.5 is 1.5 × 17.
        return new double[]{0.0d, 14.0d, 17.0d, 25.5d};
    }

    @Override
    protected double[] getBodyWaterRange() {
        double viFatMin = 0.0d;
        // 14 % and 17 % of weight, matching the fixed 14 and 17 in getBodyWaterWeight; weight 70
        // gives {0, 9.8, 11.9, 17.85}.
        double viFatMed = weight * 0.14d;
        double viFatMax = weight * 0.17d;
        double viFatMax2 = viFatMax * 1.5d;
        return new double[]{viFatMin, viFatMed, viFatMax, viFatMax2};
    }

    @Override
    protected double[] getProteinBoundaries() {
        // Fixed percent boundaries by sex; the limit is 22.5 for males and 25.5 for females.
        double proteinLower = isMale() ? 7.0d : 11.0d;

        double proteinUpper = isMale() ? 15.0d : 17.0d;

        double p3 = proteinUpper * 1.5d;
        return new double[]{0.0d, proteinLower, proteinUpper, p3};


    }

    @Override
    protected double[] getSkeletalMuscleBoundaries() {
        double minIdealWeight = scaleByHeight();
        double maxIdealWeight = getMaxIdealWeight();
        double into = weight;

        // The factors 0.597 (male) and 0.543 (female) scale the ideal weights and then divide by
        // weight. A male of height 175 and weight 70 gets a lower boundary of about 35.53 / 70 ×
        // 100 = 50.76.
        double muscleLower = isMale() ? minIdealWeight * 0.597d : minIdealWeight * 0.543d;
        double smmLower = muscleLower / into * 100.0d;


        double muscleUpper = isMale() ? maxIdealWeight * 0.597d : maxIdealWeight * 0.543d;
        double smmUpper = (muscleUpper / into) * 100.0d;

        double smmLimit = 1.5d * smmUpper;


        return new double[]{0.0d, smmLower, smmUpper, smmLimit};


    }

    /**
     * This is the mass counterpart of getSkeletalMuscleBoundaries: dividing each entry by weight
     * and multiplying by 100 gives that method's array.
     */
    protected double[] getSkeletalMuscleMassRange() {
        double minIdealWeight = scaleByHeight();
        double maxIdealWeight = getMaxIdealWeight();
        double muscleMassMin = 0.0d;

        double muscleMassStandard = isMale() ? minIdealWeight * 0.597d : minIdealWeight * 0.543d;
        double muscleMassMax = isMale() ? maxIdealWeight * 0.597d : maxIdealWeight * 0.543d;

        double muscleMassLimit = 1.5d * muscleMassMax;
        return new double[]{muscleMassMin, muscleMassStandard, muscleMassMax, muscleMassLimit};


    }

    @Override
    protected double getDefaultValue() {
        double weightedSum;
        if (!isMale()) {
            // A regression in height, age and weight with no impedance term; age or weight of zero
            // makes the divided terms infinite or NaN.
            weightedSum = (((((2.6558d * height) + -314.9836d) - (0.3088d * age)) - (0.6317d * weight)) - (((0.5868d * height) * height) / weight)) + ((1.0275d * age) * weight) / height + ((0.0259d * weight) * weight) / age + ((84.8258d * height) / weight);


        } else {
            weightedSum = (((((1.4561d * height) + -168.364d) - (0.0286d * age)) - (0.1315d * weight)) - (((0.1655d * height) * height) / weight)) + ((0.0834d * age) * weight) / height + ((0.0004d * weight) * weight) / age + ((25.0475d * height) / weight);

        }

        double finalValue = weightedSum;

        // Only values above 150 are replaced, and they become 130 rather than 150. There is no
        // lower floor.
        return finalValue > 150.0d ? 130.0d : finalValue;


    }

}
