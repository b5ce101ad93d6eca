/*
 * Estimates body-composition figures for a scale reading from height, weight, age and sex. It also
 * supplies the reference ranges used to grade those figures, both by overriding hooks of its
 * parent calculator; calculate hands the reading straight to the parent. The estimators read the
 * inherited height, weight, age and gender fields and build on one another: getBmi feeds
 * getBodyFatPercent, which feeds fat mass, muscle mass and the figures derived from them, so every
 * result depends on those fields holding the current reading. The range methods build a new array
 * on each call and end it with 1.5 times the bound before it, and getInstance lazily creates one
 * shared calculator.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

/**
 * Every figure is computed on demand from the inherited state, so results change as soon as
 * weight, height, age or gender change.
 */
public class BodyIndexCalculator extends BodyMetricsCalculator3 {
    /**
     * Shared calculator returned by getInstance; it stays null until the first call.
     */
    protected static BodyIndexCalculator instance;

    /**
     * The first call creates the calculator and later calls return the same object.
     */
    public static BodyIndexCalculator getInstance() {
        if (instance == null) {
            instance = new BodyIndexCalculator();
        }
        return instance;
    }

    /**
     * 获取 BMI 匹配的体重范围
     */
    @Override
    protected double[] getIdealWeights() {
        // Uses the same sex-based height formula as getBmiWeightRange, so the ideal weights and
        // the BMI-matched weights cannot drift apart.
        return getBmiWeightRange();
    }

    /**
     * Builds a six-element percentage scale from the age coefficients: a floor of 1, the four
     * coefficients, then 1.5 times the last one. For example, a male aged 25 gets {11, 17, 22,
     * 27}, which gives {1, 11, 17, 22, 27, 40.5}.
     */
    @Override
    protected double[] getFatRange() {
        double[] range = getAgeCoefficients();
        return new double[]{1, range[0], range[1], range[2], range[3], 1.5 * range[3]};
    }

    /**
     * Turns the same age-coefficient percentages into masses by taking each as a percent of
     * weight. For a 70-unit weight and a male aged 25 this gives 0.7, 7.7, 11.9, 15.4 and 18.9,
     * then 28.35 as the 1.5× tail.
     */
    @Override
    protected double[] getProteinRange() {
        double[] range = getAgeCoefficients();
        double d1 = weight * 1.0 / 100;
        double d2 = weight * range[0] / 100;
        double d3 = weight * range[1] / 100;
        double d4 = weight * range[2] / 100;
        double d5 = weight * range[3] / 100;
        return new double[]{d1, d2, d3, d4, d5, 1.5 * d5};
    }

    @Override
    protected double[] getWaterPercentRange() {
        // All three age branches assign the same pair, 55/65 for male and 45/60 otherwise, so the
        // result is {0, 55, 65, 97.5} or {0, 45, 60, 90} at any age.
        double d1, d2;
        if (age < 6) {
            d1 = isMale() ? 55 : 45;
            d2 = isMale() ? 65 : 60;
        } else if (age > 80) {
            d1 = age > 80 && isMale() ? 55 : 45;
            d2 = age > 80 && isMale() ? 65 : 60;
        } else {
            d1 = isMale() ? 55 : 45;
            d2 = isMale() ? 65 : 60;
        }
        return new double[]{0, d1, d2, 1.5 * d2};
    }

    /**
     * Takes the same 55–65 or 45–60 percentage band as getWaterPercentRange and converts it to a
     * mass. A male at 70 gets 38.5 to 45.5, with 68.25 as the tail.
     */
    @Override
    protected double[] getMuscleRange() {
        double d1, d2;
        if (age < 6) {
            d1 = isMale() ? 55 : 45;
            d2 = isMale() ? 65 : 60;
        } else if (age > 80) {
            d1 = age > 80 && isMale() ? 55 : 45;
            d2 = age > 80 && isMale() ? 65 : 60;
        } else {
            d1 = isMale() ? 55 : 45;
            d2 = isMale() ? 65 : 60;
        }
        d1 = d1 * weight / 100;
        d2 = d2 * weight / 100;
        return new double[]{0, d1, d2, 1.5 * d2};
    }

    /**
     * Picks a mass band by sex and height (cut-offs below 160 and 170 for males, below 150 and 160
     * otherwise) and turns it into a percent of weight. A male at height 175 and weight 70 gets
     * 49.4/70×100 ≈ 70.57 and 59.4/70×100 ≈ 84.86.
     */
    @Override
    protected double[] getBodyFatRange() {
        double d1, d2;
        if (isMale()) {
            if (height < 160) {
                // The float literals widen to double with a small error, for example 38.5f stays
                // exact while 46.5f also does but 52.4f does not, so the results differ slightly
                // from the decimal values.
                d1 = 38.5f;
                d2 = 46.5f;
            } else if (height < 170) {
                d1 = 44f;
                d2 = 52.4f;
            } else {
                d1 = 49.4f;
                d2 = 59.4f;
            }
        } else {
            if (height < 150) {
                d1 = 29.1f;
                d2 = 34.7f;
            } else if (height < 160) {
                d1 = 32.9f;
                d2 = 37.5f;
            } else {
                d1 = 36.5f;
                d2 = 42.5f;
            }
        }
        // A weight of zero divides a double by zero, which yields Infinity rather than throwing.
        d1 = d1 / weight * 100;
        d2 = d2 / weight * 100;
        return new double[]{0, d1, d2, 1.5 * d2};
    }

    /**
     * Uses the same sex and height table as getBodyFatRange but returns the band as absolute mass,
     * not scaled by weight.
     */
    @Override
    protected double[] getMuscleMassRange() {
        double d1, d2;
        if (isMale()) {
            if (height < 160) {
                d1 = 38.5;
                d2 = 46.5;
            } else if (height < 170) {
                d1 = 44;
                d2 = 52.400000000000006;
            } else {
                d1 = 49.4;
                d2 = 59.4;
            }
        } else {
            if (height < 150) {
                d1 = 29.099999999999998;
                d2 = 34.699999999999996;
            } else if (height < 160) {
                d1 = 32.900000000000006;
                d2 = 37.5;
            } else {
                d1 = 36.5;
                d2 = 42.5;
            }
        }
        return new double[]{0, d1, d2, 1.5 * d2};
    }

    /**
     * BMI grade edges 18.5, 25 and 30, with 45 as the 1.5× tail after 30.
     */
    @Override
    protected double[] getBmiBoundaries() {
        return new double[]{0, 18.5, 25, 30, 45};
    }

    /**
     * Returns a new copy of the boundary array, so callers may change the result without affecting
     * getBmiBoundaries.
     */
    @Override
    protected double[] getBmiStandards() {
        return getBmiBoundaries();
    }

    @Override
    protected double[] getVisceralFatRange() {
        return new double[]{1, 5, 10, 15, 22.5};
    }

    /**
     * The band depends on sex and weight: male cut-offs are below 60 and up to 75, the others
     * below 45 and up to 60. A male at 70 gets {0, 2.7, 3.1, 4.65}.
     */
    @Override
    protected double[] getVisceralLevelRange() {
        double d1, d2;
        if (isMale()) {
            if (weight < 60) {
                d1 = 2.3;
                d2 = 2.7;
            } else if (weight <= 75) {
                d1 = 2.6999999999999997;
                d2 = 3.1;
            } else {
                d1 = 3.0;
                d2 = 3.4000000000000004;
            }
        } else {
            if (weight < 45) {
                d1 = 1.6;
                d2 = 2.0;
            } else if (weight <= 60) {
                d1 = 2.0;
                d2 = 2.4000000000000004;
            } else {
                d1 = 2.3;
                d2 = 2.7;
            }
        }
        return new double[]{0, d1, d2, 1.5 * d2};
    }

    /**
     * Multiplies weight by a per-age, per-sex factor and returns only three elements: 0, that
     * value, and 1.5 times it. A male aged 25 at weight 70 gets 24 × 70 = 1680 and 2520.
     */
    @Override
    protected double[] getBmrRange() {
        double bmr, d1, d2;
        if (age < 18) {
            bmr = isMale() ? 26 : 25.6f;
            d1 = weight * bmr;
        } else if (age < 30) {
            bmr = isMale() ? 24 : 23.6f;
            d1 = weight * bmr;
        } else if (age < 50) {
            bmr = isMale() ? 22.3f : 21.7f;
            d1 = weight * bmr;
        } else {
            // Both arms of the age test call isMale(), so from age 50 up the factor is 21.5 for
            // males and 20.7 otherwise, whatever the age.
            if (age < 70 ? isMale() : isMale()) {
                d1 = weight * 21.5f;
            } else {
                d1 = weight * 20.7f;
            }
        }
        d2 = 1.5 * d1;
        return new double[]{0, d1, d2};
    }

    /**
     * Fixed values that ignore weight: {0, 16, 18, 27} for males and {0, 14, 16, 24} otherwise.
     */
    @Override
    protected double[] getBodyWaterWeight() {
        double d1 = isMale() ? 16 : 14;
        double d2 = isMale() ? 18 : 16;
        return new double[]{0, d1, d2, 1.5 * d2};
    }

    /**
     * Applies the percentages of getBodyWaterWeight to the current weight. A male at 70 gets 11.2,
     * 12.6 and 18.9.
     */
    @Override
    protected double[] getBodyWaterRange() {
        double d1, d2;
        if (isMale()) {
            d1 = weight * 0.16;
            d2 = weight * 0.18;
        } else {
            d1 = 0.14 * weight;
            d2 = weight * 0.16;
        }
        return new double[]{0, d1, d2, 1.5 * d2};
    }

    /**
     * Constant sex-based bounds: males {0, 8.6, 16.7, 25.05}, others {0, 18.5, 26.7, 40.05}.
     */
    @Override
    protected double[] getProteinBoundaries() {
        double d1, d2;
        if (isMale()) {
            d1 = 8.6;
            d2 = 16.7;
        } else {
            d1 = 18.5;
            d2 = 26.7;
        }
        return new double[]{0, d1, d2, 1.5 * d2};
    }

    @Override
    protected double[] getSkeletalMuscleBoundaries() {
        double d1, d2;
        if (isMale()) {
            d1 = 49;
            d2 = 59;
        } else {
            d1 = 40;
            d2 = 50;
        }
        return new double[]{0, d1, d2, 1.5 * d2};
    }

    protected double[] getSkeletalMuscleMassRange() {
        double d1, d2;
        if (isMale()) {
            d1 = 49;
            d2 = 59;
        } else {
            d1 = 40;
            d2 = 50;
        }
        d1 = d1 * (weight / 100);
        d2 = d2 * (weight / 100);

        return new double[]{0, d1, d2, 1.5 * d2};
    }


    /**
     * Adds nothing to the parent's calculate; the parent drives the calls into the hooks below.
     */
    @Override
    public ScaleInfo calculate(ScaleUserInfo userInfo,
                               double inputWeight, double bodyScore, double bfp, String dateTime) {
        return super.calculate(userInfo, inputWeight, bodyScore, bfp, dateTime);
    }

    /**
     * Weight at a BMI of 22 for the current height read in centimetres, that is 22 ×
     * (height/100)². For example, height 170 gives 63.58.
     */
    @Override
    protected double getDefaultValue() {
        return 22 * height * height / 10000;
    }

    /**
     * 年龄对应系数
     * double[0] 标准
     * double[1] 偏肥
     * double[2] 肥胖
     * double[3] 重度肥胖
     */
    protected double[] getAgeCoefficients() {
        double coefficients[];
        // Ages up to 6, each year from 7 to 17, then 18–39, 40–59 and 60 or more each pick a row
        // of four. Only the ternaries split male from the other sex.
        if (age <= 6) {
            coefficients = new double[]{isMale() ? 7 : 8,
                    16,
                    25,
                    isMale() ? 30 : 29};
        } else if (age == 7) {
            coefficients = new double[]{isMale() ? 7 : 9,
                    isMale() ? 16 : 17,
                    25,
                    30};
        } else if (age == 8) {
            coefficients = new double[]{isMale() ? 7 : 10,
                    isMale() ? 16 : 18,
                    26,
                    isMale() ? 30 : 31};
        } else if (age == 9) {
            coefficients = new double[]{isMale() ? 7 : 10,
                    isMale() ? 16 : 19,
                    isMale() ? 26 : 28,
                    isMale() ? 30 : 32};
        } else if (age == 10) {
            coefficients = new double[]{isMale() ? 7 : 11,
                    isMale() ? 16 : 20,
                    isMale() ? 26 : 29,
                    isMale() ? 30 : 33};
        } else if (age == 11) {
            coefficients = new double[]{isMale() ? 7 : 13,
                    isMale() ? 16 : 22,
                    isMale() ? 26 : 31,
                    isMale() ? 30 : 35};
        } else if (age == 12) {
            coefficients = new double[]{isMale() ? 7 : 14,
                    isMale() ? 16 : 23,
                    isMale() ? 25 : 32,
                    isMale() ? 30 : 36};
        } else if (age == 13) {
            coefficients = new double[]{isMale() ? 7 : 15,
                    isMale() ? 16 : 25,
                    isMale() ? 25 : 34,
                    isMale() ? 30 : 38};
        } else if (age == 14) {
            coefficients = new double[]{isMale() ? 7 : 17,
                    isMale() ? 15 : 26,
                    isMale() ? 25 : 35,
                    isMale() ? 29 : 39};
        } else if (age == 15) {
            coefficients = new double[]{isMale() ? 8 : 18,
                    isMale() ? 15 : 27,
                    isMale() ? 24 : 36,
                    isMale() ? 29 : 40};
        } else if (age == 16) {
            coefficients = new double[]{isMale() ? 8 : 19,
                    isMale() ? 16 : 28,
                    isMale() ? 24 : 37,
                    isMale() ? 28 : 41};
        } else if (age == 17) {
            coefficients = new double[]{isMale() ? 9 : 20,
                    isMale() ? 16 : 28,
                    isMale() ? 23 : 37,
                    isMale() ? 28 : 41};
        } else if (age <= 39) {
            coefficients = new double[]{isMale() ? 11 : 21,
                    isMale() ? 17 : 28,
                    isMale() ? 22 : 35,
                    isMale() ? 27 : 40};
        } else if (age <= 59) {
            coefficients = new double[]{isMale() ? 12 : 22,
                    isMale() ? 18 : 29,
                    isMale() ? 23 : 36,
                    isMale() ? 28 : 41};
        } else {
            coefficients = new double[]{isMale() ? 14 : 23,
                    isMale() ? 20 : 30,
                    isMale() ? 25 : 37,
                    isMale() ? 30 : 42};
        }

        return coefficients;
    }

    @Override
    protected double getBodyFatPercent() {
        // Maps gender 0 and 2 to 1 and gender 1 and 3 to 0. The 1 subtracts 10.8 below, and that
        // value alone drives the sex term here.
        int sex = (this.gender + 1) % 2;

        double bfp;
        double bmi = getBmi();
        // Linear in BMI and age. With BMI 24.22, age 30 and sex 1: 1.2×24.22 + 6.9 − 10.8 − 5.4 ≈
        // 19.76.
        bfp = (1.2f * bmi) + (0.23 * age) - (10.8 * sex) - 5.4;
        // Clamps to zero before the gender 2/3 division, so those genders also never go negative.
        // getWaterScore relies on this zero as its early-return signal.
        if (bfp < 0) {
            bfp = 0;
        }
        // Gender 2 and 3 get the same estimate shrunk by 1.07, for example 19.76 becomes about
        // 18.47.
        if (gender == 2 || gender == 3) {
            return bfp / 1.07;
        }
        return bfp;
    }

    /**
     * Fat percent applied to weight, for example 19.76% of 70 ≈ 13.83.
     */
    @Override
    protected double getBodyFatMass() {
        return getBodyFatPercent() * weight / 100;
    }

    @Override
    protected double getBoneMass() {
        // Multiplication binds first, so this is 0.597 × height, then halved. Height 170, weight
        // 70 and age 30 give 1.396 + 50.745 + 6.93 − 0.27 ≈ 58.80.
        return 1.396 + 0.597 * height / 2 + 0.099 * weight - 0.009 * age;
    }

    @Override
    protected double getProtein() {
        // Scales the getBoneMass result by weight/100, for example 70 × 58.80 / 100 ≈ 41.16.
        return weight * getBoneMass() / 100;
    }


    @Override
    protected double getVisceralFat() {
        double egfr;
        int men = 0;
        int offset;
        // The sex picks both the age slope per year past 30 (5 or 8) and a fixed offset subtracted
        // from the total.
        if (isMale()) {
            men = 5;
            offset = 320000;
        } else {
            men = 8;
            offset = 290000;
        }

        // BMI is scaled ×10 before the shift, so BMI 24.22 gives (242.2 − 30) × 1445 ≈ 306,629.
        double bmiPart = (getBmi() * 10 - 30) * 1445;
        // At age 30 the age term is exactly 1000 × 18800. Each year above 30 lowers the total and
        // each year below raises it. For a male: 306,629 + 18,800,000 − 320,000 = 18,786,629.
        egfr = bmiPart + (1000 - (age - 30) * men) * 18800 - offset;

        // Continuing the male example at weight 70: 18,786,629 / 40000 × 70 / 11000 ≈ 2.99.
        return egfr / 40000 * weight / 11000;
    }

    /**
     * Weight zero makes this divide by zero and return NaN or Infinity.
     */
    @Override
    protected double getMusclePercent() {
        return getMuscleMass() / weight * 100;
    }

    /**
     * What remains of weight after removing fat mass and visceral fat, for example 70 − 13.83 −
     * 2.99 ≈ 53.18. Many later metrics build on this value.
     */
    @Override
    protected double getMuscleMass() {
        return weight - ((weight * getBodyFatPercent()) / 100) - getVisceralFat();
    }

    @Override
    protected double getWaterPercent() {
        // A fixed fraction of muscle mass, for example 0.35 × 53.18 ≈ 18.61, even though the name
        // suggests a percentage.
        return 0.35f * getMuscleMass();
    }

    @Override
    protected double getProteinPercent() {
        // Chains through getWaterPercent, for example 18.61 × 70 / 100 ≈ 13.03.
        return getWaterPercent() * weight / 100;
    }

    /**
     * The local age shadows the field, so this.age is needed for the person's age. A male at 70,
     * 170 and 30 gets 66 + 959 + 850 − 204 = 1671, and the int cast truncates any fraction.
     */
    @Override
    protected int getBodyAge() {
        double age;
        if (isMale()) {
            age = 66 + 13.7 * weight + 5 * height - 6.8 * this.age;
        } else {
            age = 655 + 9.6 * weight + 1.7 * height - 4.7 * this.age;
        }
        return (int) age;
    }

    @Override
    protected int getBodyScore() {
        // This local bmi is a product of weight and height with constants, not getBmi(). At 70 and
        // 170 it is about 31.12.
        double bmi = weight * 0.444 * height * 0.663 * 88.83 / 10000;
        double fat = getBodyFatMass();
        // With fat mass 13.83 this gives 70 × (1 − 13.83/80) ≈ 57.90. Then (57.90/31.12 +
        // 13.83/0.2) × 0.15 ≈ 10.65, plus 0.7 × 30 gives 31.65, which truncates to 31.
        double score = weight * (1 - fat / 80);
        score = (score / bmi + fat / 0.2f) * 0.3 / 2;
        score = score + age * 0.7;
        return (int) score;
    }

    @Override
    protected int getBodyType() {
        double bodyWaterTypePre, bodyWaterType;
        double bmi = getBmi();
        int men = 0;
        if (isMale()) {
            men = 10;
            // Male example with BMI 24.22, fat 19.76% and age 30: 2422 × 197.6 + 45,000 − 60,000 ≈
            // 463,680.
            bodyWaterTypePre = bmi * 100 * getBodyFatPercent() * men + age * 1500 - 60000;
        } else {
            men = 7;
            bodyWaterTypePre = bmi * 100 * getBodyFatPercent() * men + age * 1500 - 80000;
        }
        // Negative intermediates are floored at 0 before scaling. The value above becomes about
        // 4.64.
        if (bodyWaterTypePre >= 0) {
            bodyWaterType = bodyWaterTypePre / 100000f;
        } else {
            bodyWaterType = 0;
        }

        double fat = getBodyFatPercent();
        double diff = fat * 10 - bodyWaterType * 10;
        // The adjustment applies only above 25.6% fat. Here diff is ten times fat minus the type:
        // within 0..10 the type drops by 1, below 0 it becomes fat − 1, and above 10 it is left
        // alone.
        if (!(fat <= 25.6)) {
            if (diff >= 0 && diff <= 10) {
                bodyWaterType -= 1;
            } else if (!(diff > 10)) {
                bodyWaterType = fat - 1;
            }
        }


        // Rounds half-up and then raises results below 1 to 1, so 4.64 becomes 5 and 0 becomes 1.
        int bodyType = (int) Math.round(bodyWaterType);
        if (bodyType < 1) {
            bodyType = 1;
        }
        return bodyType;
    }

    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        // Three fat-mass thresholds, each a percent of weight, chosen by sex and an age table. A
        // male aged 30 at weight 70 gets 11.83, 15.33 and 18.83.
        double normal, light, moderate;
        if (isMale()) {
            if (age <= 7) {
                normal = weight * 15.9f / 100;
                light = weight * 24.9f / 100;
                moderate = weight * 29.9f / 100;
            } else if (age <= 11) {
                normal = weight * 15.9f / 100;
                light = weight * 25.9f / 100;
                moderate = weight * 29.9f / 100;
            } else if (age <= 13) {
                normal = weight * 15.9f / 100;
                light = weight * 24.9f / 100;
                moderate = weight * 29.9f / 100;
            } else if (age == 14) {
                normal = weight * 12.9f / 100;
                light = weight * 24.9f / 100;
                moderate = weight * 28.9f / 100;
            } else if (age == 15) {
                normal = weight * 14.9f / 100;
                light = weight * 23.9f / 100;
                moderate = weight * 28.9f / 100;
            } else if (age == 16) {
                normal = weight * 15.9f / 100;
                light = weight * 23.9f / 100;
                moderate = weight * 27.9f / 100;
            } else if (age == 17) {
                normal = weight * 15.9f / 100;
                light = weight * 22.9f / 100;
                moderate = weight * 27.9f / 100;
            } else if (age <= 39) {
                normal = weight * 16.9f / 100;
                light = weight * 21.9f / 100;
                moderate = weight * 26.9f / 100;
            } else if (age <= 59) {
                normal = weight * 17.9f / 100;
                light = weight * 22.9f / 100;
                moderate = weight * 27.9f / 100;
            } else {
                normal = weight * 19.9f / 100;
                light = weight * 24.9f / 100;
                moderate = weight * 29.9f / 100;
            }
        } else {
            if (age <= 6) {
                normal = weight * 15.9f / 100;
                light = weight * 24.9f / 100;
                moderate = weight * 28.9f / 100;
            } else if (age == 7) {
                normal = weight * 16.9f / 100;
                light = weight * 24.9f / 100;
                moderate = weight * 29.9f / 100;
            } else if (age == 8) {
                normal = weight * 17.9f / 100;
                light = weight * 25.9f / 100;
                moderate = weight * 30.9f / 100;
            } else if (age == 9) {
                normal = weight * 18.9f / 100;
                light = weight * 27.9f / 100;
                moderate = weight * 31.9f / 100;
            } else if (age == 10) {
                normal = weight * 19.9f / 100;
                light = weight * 30.9f / 100;
                moderate = weight * 34.9f / 100;
            } else if (age == 11) {
                normal = weight * 21.9f / 100;
                light = weight * 30.9f / 100;
                moderate = weight * 34.9f / 100;
            } else if (age == 12) {
                normal = weight * 22.9f / 100;
                light = weight * 31.9f / 100;
                moderate = weight * 35.9f / 100;
            } else if (age == 13) {
                normal = weight * 22.9f / 100;
                light = weight * 31.9f / 100;
                moderate = weight * 35.9f / 100;
            } else if (age == 14) {
                normal = weight * 25.9f / 100;
                light = weight * 34.9f / 100;
                moderate = weight * 38.9f / 100;
            } else if (age == 15) {
                normal = weight * 25.9f / 100;
                light = weight * 34.9f / 100;
                moderate = weight * 38.9f / 100;
            } else if (age <= 17) {
                normal = weight * 27.9f / 100;
                light = weight * 36.9f / 100;
                moderate = weight * 40.9f / 100;
            } else if (age <= 39) {
                normal = weight * 27.9f / 100;
                light = weight * 34.9f / 100;
                moderate = weight * 39.9f / 100;
            } else if (age <= 59) {
                normal = weight * 28.9f / 100;
                light = weight * 35.9f / 100;
                moderate = weight * 40.9f / 100;
            } else {
                normal = weight * 29.9f / 100;
                light = weight * 36.9f / 100;
                moderate = weight * 41.9f / 100;
            }
        }

        // Fat mass 13.83 against those thresholds returns OVERWEIGHT. A NaN fat mass fails all
        // four comparisons and is the only way to reach INVALID.
        double fatMass = getBodyFatMass();
        if (fatMass <= normal) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        } else if (fatMass <= light) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else if (fatMass <= moderate) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        } else if (fatMass > moderate) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        } else {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
        }
    }

    /**
     * Subtracts 0.4 per body-type step, for example 19.76 − 0.4 × 5 ≈ 17.76. Calling getBodyType
     * here repeats the full fat-percent computation.
     */
    @Override
    protected double getSubcutaneousFatPercent() {
        return getBodyFatPercent() - 0.4f * getBodyType();
    }

    /**
     * Muscle mass already has visceral fat removed, so adding it back gives weight minus fat mass,
     * for example 70 − 13.83 = 56.17.
     */
    @Override
    protected double getMetabolicAge() {
        return getMuscleMass() + getVisceralFat();
    }

    /**
     * A fixed 0.68 share of muscle mass, for example 53.18 gives about 36.16.
     */
    @Override
    protected double getBoneRate() {
        return 0.68f * getMuscleMass();
    }

    /**
     * Distance from the BMI-22 weight, positive when heavier. Weight 70 at height 170 gives 70 −
     * 63.58 = 6.42.
     */
    @Override
    protected double getNutritionScore() {
        return weight - getDefaultValue();
    }

    /**
     * The age and sex table matches the normal column of getObesityLevel, except a few ages such
     * as female 13 and 17. The result is fat mass above that normal limit.
     */
    @Override
    protected double getFatScore() {
        double fat;
        if (isMale()) {
            if (age <= 13) {
                fat = weight * 15.9f / 100;
            } else if (age == 14 || age == 15) {
                fat = weight * 14.9f / 100;
            } else if (age == 16 || age == 17) {
                fat = weight * 15.9f / 100;
            } else if (age <= 39) {
                fat = weight * 16.9f / 100;
            } else if (age <= 59) {
                fat = weight * 17.9f / 100;
            } else {
                fat = weight * 19.9f / 100;
            }
        } else {
            if (age <= 6) {
                fat = weight * 15.9f / 100;
            } else if (age == 7) {
                fat = weight * 16.9f / 100;
            } else if (age == 8) {
                fat = weight * 17.9f / 100;
            } else if (age == 9) {
                fat = weight * 18.9f / 100;
            } else if (age == 10) {
                fat = weight * 19.9f / 100;
            } else if (age == 11) {
                fat = weight * 21.9f / 100;
            } else if (age == 12) {
                fat = weight * 22.9f / 100;
            } else if (age == 13) {
                fat = weight * 24.9f / 100;
            } else if (age == 14) {
                fat = weight * 25.9f / 100;
            } else if (age == 15) {
                fat = weight * 26.9f / 100;
            } else if (age == 16) {
                fat = weight * 27.9f / 100;
            } else if (age == 17) {
                fat = weight * 25.9f / 100;
            } else if (age <= 39) {
                fat = weight * 27.9f / 100;
            } else if (age <= 59) {
                fat = weight * 28.9f / 100;
            } else {
                fat = weight * 29.9f / 100;
            }
        }

        // The /1 leaves the value unchanged. A male aged 30 at 70 gets 13.83 − 11.83 = 2.0, and a
        // deficit is reported as 0, not negative.
        fat = getBodyFatMass() - fat / 1;
        if (fat < 0) {
            return 0;
        } else {
            return fat;
        }
    }

    /**
     * 缺水
     */
    @Override
    protected double getWaterScore() {
        // An exact 0.0 comes from the clamp in getBodyFatPercent, and this returns 0 for that case
        // before computing anything else.
        if (getBodyFatPercent() == 0f) {
            return 0;
        }

        double water, ecf;
        if (isMale()) {
            // Uses inclusive height cut-offs (up to 160 and 169, or 150 and 159), whereas
            // getBodyFatRange uses strict ones, so a height of exactly 160 can land in different
            // bands.
            if (height <= 160) {
                water = weight * 38.5f / 100;
            } else {
                if (height <= 169) {
                    water = weight * 44 / 100;
                } else {
                    water = weight * 49.4f / 100;
                }
            }
        } else {
            if (height <= 150) {
                water = weight * 29.1f / 100;
            } else {
                if (height <= 159) {
                    water = weight * 32.9f / 100;
                } else {
                    water = weight * 36.5f / 100;
                }
            }
        }

        // Subtracts the reference mass from muscle mass and keeps only shortfalls. Muscle 53.18
        // against 34.58 at height 170 is a surplus, so the result is 0; any non-zero result is
        // negative.
        ecf = getMuscleMass();
        ecf = ecf - water / 1;
        if (ecf > 0) {
            return 0;
        } else {
            return ecf;
        }
    }

    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        // Grades fat percent and muscle mass separately into levels 1 (below band), 2 (within) and
        // 3 (above), then maps the pair onto a 3×3 grid of shapes.
        double fat = getBodyFatPercent();
        double mass = getMuscleMass();
        int fatLevel, muscleLevel;

        // The fat cut-offs follow the same age brackets as getAgeCoefficients: level 1 below its
        // first value, level 3 from roughly its third. A male aged 30 with 19.76% lands in level
        // 2.
        if (isMale()) {
            if (age <= 7) {
                if (fat < 7) {
                    fatLevel = 1;
                } else if (fat < 25) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age <= 11) {
                if (fat < 7) {
                    fatLevel = 1;
                } else if (fat < 26) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age <= 14) {
                if (fat < 7) {
                    fatLevel = 1;
                } else if (fat < 25) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age <= 16) {
                if (fat < 8) {
                    fatLevel = 1;
                } else if (fat < 24) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age <= 17) {
                if (fat < 9) {
                    fatLevel = 1;
                } else if (fat < 23) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age < 40) {
                if (fat < 11) {
                    fatLevel = 1;
                } else if (fat < 22) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age < 60) {
                if (fat < 12) {
                    fatLevel = 1;
                } else if (fat < 23) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else {
                if (fat < 14) {
                    fatLevel = 1;
                } else if (fat < 25) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            }
        } else {
            if (age <= 6) {
                if (fat < 8) {
                    fatLevel = 1;
                } else if (fat < 25) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 7) {
                if (fat < 9) {
                    fatLevel = 1;
                } else if (fat < 25) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 8) {
                if (fat < 10) {
                    fatLevel = 1;
                } else if (fat < 26) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 9) {
                if (fat < 10) {
                    fatLevel = 1;
                } else if (fat < 28) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 10) {
                if (fat < 11) {
                    fatLevel = 1;
                } else if (fat < 29) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 11) {
                if (fat < 13) {
                    fatLevel = 1;
                } else if (fat < 31) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 12) {
                if (fat < 14) {
                    fatLevel = 1;
                } else if (fat < 32) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 13) {
                if (fat < 15) {
                    fatLevel = 1;
                } else if (fat < 34) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 14) {
                if (fat < 17) {
                    fatLevel = 1;
                } else if (fat < 35) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 15) {
                if (fat < 18) {
                    fatLevel = 1;
                } else if (fat < 36) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 16) {
                if (fat < 19) {
                    fatLevel = 1;
                } else if (fat < 37) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 17) {
                if (fat < 20) {
                    fatLevel = 1;
                } else if (fat < 37) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age >= 18 && age <= 39) {
                if (fat < 21) {
                    fatLevel = 1;
                } else if (fat < 35) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age <= 59) {
                if (fat < 22) {
                    fatLevel = 1;
                } else if (fat < 36) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else {
                if (fat < 23) {
                    fatLevel = 1;
                } else if (fat < 37) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            }
        }

        // The muscle bands match getMuscleMassRange, but the height tests here are inclusive, and
        // the upper band edge counts as level 2. Muscle 53.18 at height 170 falls in 49.4..59.4,
        // so it is level 2.
        if (isMale()) {
            if (height <= 160) {
                if (mass < 38.5) {
                    muscleLevel = 1;
                } else if (mass <= 46.5) {
                    muscleLevel = 2;
                } else {
                    muscleLevel = 3;
                }
            } else if (height <= 169) {
                if (mass < 44) {
                    muscleLevel = 1;
                } else if (mass <= 52.400000000000006) {
                    muscleLevel = 2;
                } else {
                    muscleLevel = 3;
                }
            } else {
                if (mass < 49.4) {
                    muscleLevel = 1;
                } else if (mass <= 59.4) {
                    muscleLevel = 2;
                } else {
                    muscleLevel = 3;
                }
            }
        } else {
            if (height <= 150) {
                if (mass < 29.099999999999998) {
                    muscleLevel = 1;
                } else if (mass <= 34.699999999999996) {
                    muscleLevel = 2;
                } else {
                    muscleLevel = 3;
                }
            } else if (height <= 159) {
                if (mass < 32.900000000000006) {
                    muscleLevel = 1;
                } else if (mass <= 37.5) {
                    muscleLevel = 2;
                } else {
                    muscleLevel = 3;
                }
            } else {
                if (mass < 36.5) {
                    muscleLevel = 1;
                } else if (mass <= 42.5) {
                    muscleLevel = 2;
                } else {
                    muscleLevel = 3;
                }
            }
        }

        // Rows are fat level and columns are muscle level. The example pair (2, 2) returns FIT,
        // and (3, 1), high fat with low muscle, returns HIDDEN_FAT.
        if (fatLevel == 1 && muscleLevel == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        } else if (fatLevel == 1 && muscleLevel == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        } else if (fatLevel == 1 && muscleLevel == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        } else if (fatLevel == 2 && muscleLevel == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        } else if (fatLevel == 2 && muscleLevel == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        } else if (fatLevel == 2 && muscleLevel == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        } else if (fatLevel == 3 && muscleLevel == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        } else if (fatLevel == 3 && muscleLevel == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        } else if (fatLevel == 3 && muscleLevel == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        } else {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
        }
    }

    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        // These cut-offs, 18.5, 24 and 28, differ from the 25/30 edges in getBmiBoundaries. BMI
        // 24.22 is therefore OVERNUTRITION here though below 25.
        double bmi = getBmi();
        if (bmi <= 16f) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;//重度营养不良
        } else if (bmi <= 17.5f) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;//中度营养不良
        } else if (bmi <= 18.5f) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;//偏瘦(营养不良)
        } else if (bmi <= 24f) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;//正常
        } else if (bmi <= 28f) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;//超重（营养过剩）
        } else {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;//重度肥胖
        }
    }

    @Override
    protected int getBodyIndex() {
        double score1, score2, percent1, percent2, weight1, weight2;
        double bmi = getBmi();
        // The final index is the plain average of a BMI score and a fat-percent score.
        double f = 0.5f;
        // Each band maps a value to a score by linear interpolation. The score equals score2 at
        // weight2 and falls off with the distance from it, scaled by the band width between
        // weight1 and weight2.
        if (bmi <= 18.5f) {
            score1 = 50;
            score2 = 84;
            weight1 = 0;
            weight2 = 18.5f;
        } else if (bmi < 25) {
            score1 = 84;
            score2 = 100;
            weight1 = 18.5;
            weight2 = 22;
        } else {
            score1 = 30;
            score2 = 84;
            weight1 = 0;
            weight2 = 25;
        }
        // For BMI 24.22 in the middle band: (1 − |22 − 24.22| / 3.5) × 16 + 84 ≈ 89.85. Values far
        // from weight2 can push the score below score1 and even below zero.
        percent1 = (1 - Math.abs(weight2 - bmi) / Math.abs(weight2 - weight1)) * (score2 - score1) + score1;

        // Ages under 10 skip the teenage branch and fall into the final else, sharing the
        // thresholds used above 60.
        if (age >= 10 && age <= 17) {
            if (getBodyFatPercent() <= 12.1) {
                score1 = 50;
                score2 = 84;
                weight1 = 0;
                weight2 = 12.1f;
            } else if (getBodyFatPercent() < 17.0f) {
                // In the middle band weight1 is the upper edge and weight2 the peak, so the score
                // is 100 at 14.5% and 84 at 17%.
                score1 = 84;
                score2 = 100;
                weight1 = 17.0f;
                weight2 = 14.5f;
            } else {
                score1 = 30;
                score2 = 84;
                weight1 = 0;
                weight2 = 17.0f;
            }
        } else if (age > 17 && age <= 30) {
            if (getBodyFatPercent() <= 12.5f) {
                score1 = 50;
                score2 = 84;
                weight1 = 0;
                weight2 = 12.5f;
            } else if (getBodyFatPercent() < 18.0f) {
                score1 = 84;
                score2 = 100;
                weight1 = 18.0f;
                weight2 = 15.0f;
            } else {
                score1 = 30;
                score2 = 84;
                weight1 = 0;
                weight2 = 18.0f;
            }
        } else if (age > 30 && age <= 40) {
            if (getBodyFatPercent() <= 13.1) {
                score1 = 50;
                score2 = 84;
                weight1 = 0;
                weight2 = 13.1f;
            } else if (getBodyFatPercent() < 18.4) {
                score1 = 84;
                score2 = 100;
                weight1 = 18.4f;
                weight2 = 15.5f;
            } else {
                score1 = 30;
                score2 = 84;
                weight1 = 0;
                weight2 = 18.4f;
            }
        } else if (age > 40 && age <= 60) {
            if (getBodyFatPercent() <= 13.5f) {
                score1 = 50;
                score2 = 84;
                weight1 = 0;
                weight2 = 13.5f;
            } else if (getBodyFatPercent() < 19.0f) {
                score1 = 84;
                score2 = 100;
                weight1 = 19.0f;
                weight2 = 16.0f;
            } else {
                score1 = 30;
                score2 = 84;
                weight1 = 0;
                weight2 = 19.0f;
            }
        } else {
            if (getBodyFatPercent() <= 14.1) {
                score1 = 50;
                score2 = 84;
                weight1 = 0;
                weight2 = 14.1f;
            } else if (getBodyFatPercent() < 19.4) {
                score1 = 84;
                score2 = 100;
                weight1 = 19.4f;
                weight2 = 16.5f;
            } else {
                score1 = 30;
                score2 = 84;
                weight1 = 0;
                weight2 = 19.4f;
            }
        }
        // Age 30 with 19.76% fat uses the 18.0 top band: (1 − 1.76/18) × 54 + 30 ≈ 78.7. Averaged
        // with 89.85 this gives 84.3, which rounds to 84.
        percent2 = (1 - Math.abs(weight2 - getBodyFatPercent()) / Math.abs(weight2 - weight1)) * (score2 - score1) + score1;

        return (int) Math.round(f * percent1 + percent2 * f);
    }

    /**
     * Equals the muscle percentage times 0.68, for example 75.97 × 0.68 ≈ 51.66.
     */
    @Override
    protected double getWaistRatio() {
        return getMuscleMass() / weight * 100 * 0.68f;
    }

    /**
     * 获取BMI匹配体重范围
     */
    @Override
    protected double[] getBmiWeightRange() {
        double a, b, c, d, e, f;
        double i;

        // The base weight is (height − 80) × 0.7 for males or (height − 70) × 0.6 otherwise. A
        // male at 170 gets about 63.0.
        if (isMale()) {
            i = height - 80;
            i = 0.7f * i;
        } else {
            i = height - 70;
            i = 0.6f * i;
        }
        // Bands at ±10% and ±20% of the base. For 63.0: c = 50.4, d = 56.7, e = 69.3, f = 75.6,
        // and the tail is 113.4. Heights under 80 or 70 give negative values.
        a = 0.2f * i;
        b = 0.1f * i;
        c = i - a;
        d = i - b;
        e = i + b;
        f = i + a;

        return new double[]{0, c, d, e, f, 1.5 * f};
    }
}
