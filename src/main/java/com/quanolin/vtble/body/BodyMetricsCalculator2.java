/*
 * Computes body-composition figures and their reference ranges for one scale reading by overriding
 * hooks inherited from BodyMetricsCalculator3. Every method reads the inherited fields weight,
 * height, age and gender, plus getBmi() and isMale(), so results reflect whatever those hold at
 * call time; with one shared instance from getInstance, that state is shared by all callers. Range
 * methods mostly return a floor, one or more boundaries, and a last entry equal to the top
 * boundary times 1.5. Metrics chain: getBodyFatPercent feeds getBodyFatMass and getMuscleMass,
 * which with getVisceralFat feed the percentage, score, shape and index methods further down.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

public class BodyMetricsCalculator2 extends BodyMetricsCalculator3 {

    /**
     * Holds the single instance handed out by getInstance; it stays null until the first call and
     * is never reset here.
     */
    protected static BodyMetricsCalculator2 instance3;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BodyMetricsCalculator2 getInstance() {
        if (instance3 == null) {
            instance3 = new BodyMetricsCalculator2();
        }
        return instance3;
    }

    // 理想体重范围
    @Override
    protected double[] getIdealWeights() {
        // Delegates to getBmiWeightRange, so a change there also changes the ideal-weight range.
        double[] ranges = getBmiWeightRange();
        return ranges;
    }


    // 脂肪范围
    @Override
    protected double[] getFatRange() {

        // Wraps the four age- and sex-specific coefficients in a six-entry array: a fixed 1 first,
        // then the coefficients, then the last coefficient times 1.5. For a male aged 25 this
        // gives {1, 11, 17, 22, 27, 40.5}.
        double[] steard = getFatFreeCoefficients();
        double over = steard[0];
        double high = steard[1];
        double strong = steard[2];
        double ove = steard[3];
        return new double[]{1,over,high,strong,ove,ove*1.5};
    }

    // 蛋白质范围
    @Override
    protected double[] getProteinRange() {

        double[] steard = getFatFreeCoefficients();
        // Uses the same coefficients as getFatRange, each turned into a mass by multiplying by
        // weight/100, including the leading 1. For a male aged 25 weighing 70: {0.7, 7.7, 11.9,
        // 15.4, 18.9, 28.35}.
        double over = steard[0]*weight/100;
        double high = steard[1]*weight/100;
        double strong = steard[2]*weight/100;
        double ove = steard[3]*weight/100;
        return new double[]{1*weight/100,over,high,strong,ove,ove*1.5};
    }

    // 水份百分比范围
    @Override
    protected double[] getWaterPercentRange() {
        // The three age branches assign identical values, so the result depends only on sex: male
        // {0, 55, 65, 97.5}, female {0, 45, 60, 90}.
        double low = 0, high = 0;
        if (age < 6) {
            low = isMale() ? 55 : 45;
            high = isMale() ? 65 : 60;
        } else if (age <= 80) {
            low = isMale() ? 55 : 45;
            high = isMale() ? 65 : 60;
        } else {
            low = isMale() ? 55 : 45;
            high = isMale() ? 65 : 60;
        }
        return new double[]{0,low,high,high*1.5};
    }

    // 肌肉范围
    @Override
    protected double[] getMuscleRange() {
        // Starts from the same sex-only percentages as getWaterPercentRange before scaling them by
        // weight.
        double low = 0, high = 0;
        if (age < 6) {
            low = isMale() ? 55 : 45;
            high = isMale() ? 65 : 60;
        } else if (age <= 80) {
            low = isMale() ? 55 : 45;
            high = isMale() ? 65 : 60;
        } else {
            low = isMale() ? 55 : 45;
            high = isMale() ? 65 : 60;
        }
        // Turns the percentages into masses; a male weighing 70 gets {0, 38.5, 45.5, 68.25}.
        low = weight * low / 100;
        high = weight * high / 100;
        return new double[]{0,low,high,high*1.5};
    }

    // 体脂百分比范围
    @Override
    protected double[] getBodyFatRange() {
        // Picks a low/high pair by sex and height band (male below 160, below 170, otherwise;
        // female below 150, below 160, otherwise). The float literals are widened to double, so
        // values such as 52.4f carry float rounding.
        double low = 0, high = 0;
        if (isMale()) {
            if (height < 160) {
                low = 38.5f;
                high = 46.5f;
            } else if (height < 170) {
                low = 44.0f;
                high = 52.4f;
            } else {
                low = 49.4f;
                high = 59.4f;
            }
        } else {
            if (height < 150) {
                low = 29.1f;
                high = 34.7f;
            } else if (height < 160) {
                low = 32.9f;
                high = 37.5f;
            } else {
                low = 36.5f;
                high = 42.5f;
            }
        }

        // Expresses the pair as a percentage of weight: a male 175 tall weighing 70 gets 49.4 / 70
        // * 100 ≈ 70.57 and 59.4 / 70 * 100 ≈ 84.86. A weight of zero yields infinite values
        // rather than an exception, because this is floating-point division.
        low = low / weight * 100;
        high = high / weight * 100;
        return new double[]{0,low,high,high*1.5};
    }

    // 肌肉量范围
    @Override
    protected double[] getMuscleMassRange() {

        // Uses the same sex and height bands and nominal values as getBodyFatRange, written as
        // double literals and returned without dividing by weight, so the entries stay in the
        // units of the constants.
        double low = 0, high = 0;
        if (isMale()) {
            if (height < 160) {
                low = 38.5;
                high = 46.5;
            } else if (height < 170) {
                low = 44.0;
                high = 52.400000000000006;
            } else {
                low = 49.4;
                high = 59.4;
            }
        } else {
            if (height < 150) {
                low = 29.099999999999998;
                high = 34.699999999999996;
            } else if (height < 160) {
                low = 32.900000000000006;
                high = 37.5;
            } else {
                low = 36.5;
                high = 42.5;
            }
        }
        return new double[]{0,low,high,high*1.5};
    }

    // BMI标准
    @Override
    protected double[] getBmiStandards() {
        // Returns the BMI boundary array itself, so both hooks stay in step.
        return getBmiBoundaries();
    }

    // BMI边界
    @Override
    protected double[] getBmiBoundaries() {
        // Floor 0, boundaries 18.5, 25 and 30, and a top of 45, which is 30 times 1.5 as in the
        // other range arrays.
        return new double[]{0,18.5,25, 30, 45};
    }


    // 内脏脂肪范围
    @Override
    protected double[] getVisceralFatRange() {
        // Unlike most ranges the floor is 1; the last entry 22.5 is 15 times 1.5.
        return new double[]{1, 5, 10, 15, 22.5};
    }

    // 内脏等级范围
    @Override
    protected double[] getVisceralLevelRange() {
        // Bands here are by weight, not height: male below 60, 60 to 75 inclusive, above 75;
        // female below 45, 45 to 60 inclusive, above 60.
        double low = 0, high = 0;
        if (isMale()) {
            if (weight < 60) {
                low = 2.3;
                high = 2.7;
            } else if (weight <= 75) {
                low = 2.6999999999999997;
                high = 3.1;
            } else {
                low = 3.0;
                high = 3.4000000000000004;
            }
        } else {
            if (weight < 45) {
                low = 1.6;
                high = 2.0;
            } else if (weight <= 60) {
                low = 2.0;
                high = 2.4000000000000004;
            } else {
                low = 2.3;
                high = 2.7;
            }
        }
        return new double[]{0,low,high,high*1.5};
    }

    // 基础代谢率范围
    @Override
    protected double[] getBmrRange() {

        // Multiplies weight by a factor chosen by age band (under 18, under 30, under 50,
        // otherwise) and sex. A male aged 25 weighing 70 gets 24 × 70 = 1680, so the array is {0,
        // 1680, 2520}; it has three entries, with no separate upper boundary.
        double low = 0;
        if (age < 18) {
            low =weight* (isMale() ? 26.0f : 25.6f);
        } else if (age < 30) {
            low = weight * (isMale() ? 24f : 23.6f);
        } else if (age < 50) {
            low = weight * (isMale() ? 22.3f : 21.7f);
        } else {
            low = weight * (isMale() ? 21.5f : 20.7f);
        }
        return new double[]{0,low , low * 1.5};
    }

    // 体水量标准
    @Override
    protected double[] getBodyWaterWeight() {

        // Returns the sex-specific constants as they are; getBodyWaterRange applies the same
        // numbers as percentages of weight.
        double low = isMale() ? 16 : 14;
        double high = isMale() ? 18.0f : 16.0f;

        return new double[]{0,low , high,high * 1.5};
    }

    // 体水量范围
    @Override
    protected double[] getBodyWaterRange() {

        // For a female weighing 60 this gives 8.4 and 9.6, so the array is {0, 8.4, 9.6, 14.4}.
        final double low = isMale() ? weight * 0.16 : weight * 0.14;
        final double high = isMale() ? weight * 0.18 : weight * 0.16;
        return new double[]{0, low, high, high * 1.5};
    }

    // 蛋白质边界
    @Override
    protected double[] getProteinBoundaries() {

        // Fixed boundaries chosen by sex only, independent of weight and age.
        final double low = isMale() ? 8.6 : 18.5;
        final double high = isMale() ? 16.7 : 26.7;
        return new double[]{0,low , high,high * 1.5};
    }

    // 骨骼肌边界
    @Override
    protected double[] getSkeletalMuscleBoundaries() {

        // Boundaries by sex only; getSkeletalMuscleRange turns the same numbers into masses.
        final double low = isMale() ? 49 : 40;
        final double high = isMale() ? 59 : 50;
        return new double[]{0,low , high,high * 1.5};
    }

    // 骨骼肌范围
    protected double[] getSkeletalMuscleRange() {

        // weight / 100 is computed first, then multiplied; a male weighing 70 gets 49 × 0.7 = 34.3
        // and 41.3, giving {0, 34.3, 41.3, 61.95}.
        final double low = isMale() ? 49f * (weight / 100) : 40f * (weight / 100);
        final double high = isMale() ? 59f * (weight / 100) : 50f * (weight / 100);
        return new double[]{0,low , high,high * 1.5};
    }

    /**
     * Passes all arguments unchanged to the superclass and returns its result as it is.
     */
    @Override
    public ScaleInfo calculate(ScaleUserInfo userInfo, double weight, double impedance, double secondImpedance, String extra) {
        return super.calculate(userInfo, weight, impedance, secondImpedance, extra);
    }

    // 体脂模型系数
    protected double[] getFatFreeCoefficients() {
        // Returns four rising thresholds {low, high, endedr, ove} for the current age and sex.
        // Ages up to 6 share one row, 7 to 17 have a row per year, then come 18–39, 40–59 and 60
        // or older; an age below 0 also falls into the first row. getFatRange uses them directly
        // and getProteinRange scales them by weight.
        double low, high, endedr, ove;

        if (age <= 6) {
            low = isMale() ? 7 : 8;
            high = isMale() ? 16 : 16;
            endedr = isMale() ? 25 : 25;
            ove = isMale() ? 30 : 29;
        } else if (age == 7) {
            low = isMale() ? 7 : 9;
            high = isMale() ? 16 : 17;
            endedr = isMale() ? 25 : 25;
            ove = isMale() ? 30 : 30;
        } else if (age == 8) {
            low = isMale() ? 7 : 10;
            high = isMale() ? 16 : 18;
            endedr = isMale() ? 26 : 26;
            ove = isMale() ? 30 : 31;
        } else if (age == 9) {
            low = isMale() ? 7 : 10;
            high = isMale() ? 16 : 19;
            endedr = isMale() ? 26 : 28;
            ove = isMale() ? 30 : 32;
        } else if (age == 10) {
            low = isMale() ? 7 : 11;
            high = isMale() ? 16 : 20;
            endedr = isMale() ? 26 : 29;
            ove = isMale() ? 30 : 33;
        } else if (age == 11) {
            low = isMale() ? 7 : 13;
            high = isMale() ? 16 : 22;
            endedr = isMale() ? 26 : 31;
            ove = isMale() ? 30 : 35;
        } else if (age == 12) {
            low = isMale() ? 7 : 14;
            high = isMale() ? 16 : 23;
            endedr = isMale() ? 25 : 32;
            ove = isMale() ? 30 : 36;
        } else if (age == 13) {
            low = isMale() ? 7 : 15;
            high = isMale() ? 16 : 25;
            endedr = isMale() ? 25 : 34;
            ove = isMale() ? 30 : 38;
        } else if (age == 14) {
            low = isMale() ? 7 : 17;
            high = isMale() ? 15 : 26;
            endedr = isMale() ? 25 : 35;
            ove = isMale() ? 29 : 39;
        } else if (age == 15) {
            low = isMale() ? 8 : 18;
            high = isMale() ? 15 : 27;
            endedr = isMale() ? 24 : 36;
            ove = isMale() ? 29 : 40;
        } else if (age == 16) {
            low = isMale() ? 8 : 19;
            high = isMale() ? 16 : 28;
            endedr = isMale() ? 24 : 37;
            ove = isMale() ? 28 : 41;
        } else if (age == 17) {
            low = isMale() ? 9 : 20;
            high = isMale() ? 16 : 28;
            endedr = isMale() ? 23 : 37;
            ove = isMale() ? 28 : 41;
        } else if (age <= 39) {
            low = isMale() ? 11 : 21;
            high = isMale() ? 17 : 28;
            endedr = isMale() ? 22 : 35;
            ove = isMale() ? 27 : 40;
        } else if (age <= 59) {
            low = isMale() ? 12 : 22;
            high = isMale() ? 18 : 29;
            endedr = isMale() ? 23 : 36;
            ove = isMale() ? 28 : 41;
        } else {
            low = isMale() ? 14 : 23;
            high = isMale() ? 20 : 30;
            endedr = isMale() ? 25 : 37;
            ove = isMale() ? 30 : 42;
        }

        return new double[]{low, high, endedr,  ove};
    }

    // 当前模型默认阈值
    @Override
    protected double getDefaultValue() {
        // For height 170: 170 × 22 × 170 / 10000 = 63.58; getNutritionScore subtracts this from
        // weight.
        final double value = height * 22.0f * height / 10000.0f;
        return value;
    }

    // 体脂率
    @Override
    protected double getBodyFatPercent() {

        // sex is 1 for gender 0 and 0 for gender 1, so the 10.8 reduction below applies for gender
        // 0 and not for gender 1.
        double sex = (gender + 1) % 2;
        double bmi = getBmi();
        // With BMI 22 and age 30: 1.2 × 22 + 0.23 × 30 − 5.4 = 27.9 when sex is 0, and 27.9 − 10.8
        // = 17.1 when sex is 1; 1.2f is not exactly 1.2, so the last digits differ slightly.
        double body = 1.2f * bmi + 0.23 * age - sex * 10.8 - 5.4;
        // Negative results are clamped to 0 and there is no upper clamp; getWaterScore tests for
        // this zero.
        body = body > 0 ? body : 0;
        return body;
    }

    // 脂肪重量
    @Override
    protected double getBodyFatMass() {
        // Applies the fat percentage to weight: 20 % of 70 is 14.
        double value = getBodyFatPercent() * weight / 100;
        return value;
    }

    // 骨量
    @Override
    protected double getBoneMass() {
        // Linear in height, weight and age with no clamp; height 170, weight 70, age 30 gives
        // 50.745 + 1.396 + 6.93 − 0.27 = 58.801.
        double bone = height * 0.597 / 2.0 + 1.396 + weight * 0.099 - age * 0.009;
        return bone;
    }

    // 蛋白
    @Override
    protected double getProtein() {
        // Multiplies weight by getBoneMass() and divides by 100; with the figures above, 70 ×
        // 58.801 / 100 ≈ 41.16.
        double protein = weight * getBoneMass() / 100;
        return protein;
    }

    // 内脏脂肪
    @Override
    protected double getVisceralFat() {
        // sex and prop are per-sex coefficients used only in the formula below.
        int sex = isMale() ? 5 : 8;
        int prop = isMale() ? 320000 : 290000;
        // The first product comes from getBmi(), so the sum and the later divisions are floating
        // point and do not truncate. Male, BMI 22, age 30, weight 70: (220 − 30) × 1445 = 274550,
        // plus 1000 × 18800, minus 320000, gives 18754550; divided by 40000 that is 468.86, and ×
        // 70 / 11000 ≈ 2.98.
        double vfal = ((getBmi() * 10 - 30) * 1445 + (1000 - (age - 30) * sex) * 18800 - prop) / 40000 * weight / 11000;
        return vfal;
    }

    // 肌肉率
    @Override
    protected double getMusclePercent() {
        // Divides by weight, so a weight of 0 gives a non-finite result.
        double value = getMuscleMass() / weight * 100;
        return value;
    }

    // 肌肉重量
    @Override
    protected double getMuscleMass() {
        // Weight minus fat mass minus visceral fat: with weight 70, 20 % fat and visceral fat 3,
        // 70 − 14 − 3 = 53. getMusclePercent, getWaterScore, getBodyShape, getMetabolicAge,
        // getBoneRate and getWaistRatio all build on this.
        double value = weight - (weight * getBodyFatPercent() / 100) - getVisceralFat();
        return value;
    }

    // 水份,总水量百分比
    @Override
    protected double getWaterPercent() {
        // Takes 0.35 of the muscle percentage: 53 of 70 is about 75.71 %, giving about 26.5.
        double value = 0.35f * getMusclePercent();
        return value;
    }

    // 蛋白质
    @Override
    protected double getProteinPercent() {
        // Scales the water percentage by weight/100: 26.5 × 70 / 100 = 18.55.
        double value = getWaterPercent() * weight / 100;
        return value;
    }

    /**
     * Evaluates a sex-specific linear formula in weight, height and age and truncates it toward
     * zero with the int cast; a male weighing 70, 170 tall, aged 30 gets 66 + 959 + 850 − 204 =
     * 1671.
     */
    @Override
    protected int getBodyAge() {
        double value = isMale() ? 66 + 13.7 * weight + 5 * height - 6.8 * age : 655 + 9.6 * weight + 1.7 * height - 4.7 * age;
        return (int) value;
    }

    // 体型评分
    @Override
    protected int getBodyScore() {
        final double fatMass = getBodyFatMass();
        // Weight appears in both numerator and denominator of the middle term and cancels, leaving
        // (1 − fatMass/80) over 0.444 × height × 0.663 × 88.83 / 10000. Age 30, weight 70, height
        // 170, fat mass 14: 21 + (57.75 / 31.12 + 70) × 0.15 ≈ 31.78, cast down to 31.
        double value = 0.7 * age + ((1 - fatMass / 80) * weight / (weight * 0.444 * height * 0.663 * 88.83 / 10000) + fatMass / 0.2f) * 0.3 / 2.0;
        return (int) value;
    }


    // 体型
    @Override
    protected int getBodyType() {

        // These locals shadow the fields weight and age, so from here on weight and age mean the
        // per-sex coefficients and this.age is needed for the real age.
        int weight = isMale() ? 10 : 7;
        int age = isMale() ? 60000 : 80000;
        double bodyfat = getBodyFatPercent();
        // With the male coefficients 10 and 60000, BMI 22, 20 % fat and age 30: 22 × 100 × 20 × 10
        // + 45000 − 60000 = 425000, scaled below to 4.25.
        bodyfat = getBmi() * 100 * bodyfat * weight + this.age * 1500 - age;

        double som = 0;

        // A negative intermediate leaves som at 0 instead of going negative.
        if (bodyfat >= 0) {
            som = bodyfat / 100000.0;
        }
        double shape = 0;
        shape = getBodyFatPercent();


        double tian = shape * 10 - som * 10;
        // At or below 25.6 % fat, som is used as it is. Above that, tian is ten times the gap
        // between fat percentage and som: tian from 0 to 10 (a gap of at most 1) gives som − 1, a
        // larger tian gives som, and a negative tian gives fat percentage − 1. The 4.25 above,
        // with 20 % fat, stays 4.25.
        double hia = shape <= 25.6 ? som : tian >= 0 && tian <= 10 ? som - 1 : (tian > 10 ? som : shape - 1);

        int result = (int) Math.round(hia);
        // Rounds half up and raises anything below 1 to 1, so the result is at least 1; 4.25
        // becomes 4.
        result = result < 1 ? 1 : result;
        return result;

    }

    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        // Builds three fat-mass thresholds as percentages of weight chosen by sex and age band
        // (male: up to 7, 8–11, 12–13, then 14, 15, 16 and 17 singly, 18–39, 40–59, 60 and above;
        // female: up to 6, each year 7–15, 16–17, 18–39, 40–59, 60 and above).
        double standardFloat = 0f, mediumFloat = 0f, medumHFloat = 0f;
        if (isMale()) {
            if (age <= 7) {
                standardFloat = weight * 15.9f;
                mediumFloat = weight * 24.9f;
                medumHFloat = weight * 29.9f;
            } else if (age <= 11) {
                standardFloat = weight * 15.9f;
                mediumFloat = weight * 25.9f;
                medumHFloat = weight * 29.9f;
            } else if (age <= 13) {
                standardFloat = weight * 15.9f;
                mediumFloat = weight * 24.9f;
                medumHFloat = weight * 29.9f;
            } else if (age == 14) {
                standardFloat = weight * 12.9f;
                mediumFloat = weight * 24.9f;
                medumHFloat = weight * 28.9f;
            } else if (age == 15) {
                standardFloat = weight * 14.9f;
                mediumFloat = weight * 23.9f;
                medumHFloat = weight * 28.9f;
            } else if (age == 16) {
                standardFloat = weight * 15.9f;
                mediumFloat = weight * 23.9f;
                medumHFloat = weight * 27.9f;
            } else if (age == 17) {
                standardFloat = weight * 15.9f;
                mediumFloat = weight * 22.9f;
                medumHFloat = weight * 27.9f;
            } else if (age <= 39) {
                standardFloat = weight * 16.9f;
                mediumFloat = weight * 21.9f;
                medumHFloat = weight * 26.9f;
            } else if (age <= 59) {
                standardFloat = weight * 17.9f;
                mediumFloat = weight * 22.9f;
                medumHFloat = weight * 27.9f;
            } else {
                standardFloat = weight * 19.9f;
                mediumFloat = weight * 24.9f;
                medumHFloat = weight * 29.9f;
            }

        } else {

            if (age <= 6) {
                standardFloat = weight * 15.9f;
                mediumFloat = weight * 24.9f;
                medumHFloat = weight * 28.9f;
            } else if (age == 7) {
                standardFloat = weight * 16.9f;
                mediumFloat = weight * 24.9f;
                medumHFloat = weight * 29.9f;
            } else if (age == 8) {
                standardFloat = weight * 17.9f;
                mediumFloat = weight * 25.9f;
                medumHFloat = weight * 30.9f;
            } else if (age == 9) {
                standardFloat = weight * 18.9f;
                mediumFloat = weight * 27.9f;
                medumHFloat = weight * 31.9f;
            } else if (age == 10) {
                standardFloat = weight * 19.9f;
                mediumFloat = weight * 30.9f;
                medumHFloat = weight * 34.9f;
            } else if (age == 11) {
                standardFloat = weight * 21.9f;
                mediumFloat = weight * 30.9f;
                medumHFloat = weight * 34.9f;
            } else if (age == 12) {
                standardFloat = weight * 22.9f;
                mediumFloat = weight * 31.9f;
                medumHFloat = weight * 35.9f;
            } else if (age == 13) {
                standardFloat = weight * 22.9f;
                mediumFloat = weight * 31.9f;
                medumHFloat = weight * 35.9f;
            } else if (age == 14) {
                standardFloat = weight * 25.9f;
                mediumFloat = weight * 34.9f;
                medumHFloat = weight * 38.9f;
            } else if (age == 15) {
                standardFloat = weight * 25.9f;
                mediumFloat = weight * 34.9f;
                medumHFloat = weight * 38.9f;
            } else if (age <= 17) {
                standardFloat = weight * 27.9f;
                mediumFloat = weight * 36.9f;
                medumHFloat = weight * 40.9f;
            } else if (age <= 39) {
                standardFloat = weight * 27.9f;
                mediumFloat = weight * 34.9f;
                medumHFloat = weight * 39.9f;
            } else if (age <= 59) {
                standardFloat = weight * 28.9f;
                mediumFloat = weight * 35.9f;
                medumHFloat = weight * 40.9f;
            } else {
                standardFloat = weight * 29.9f;
                mediumFloat = weight * 36.9f;
                medumHFloat = weight * 41.9f;
            }
        }

        // The factors were percentages, so dividing by 100 gives masses: a male aged 30 weighing
        // 70 gets 11.83, 15.33 and 18.83.
        standardFloat = standardFloat / 100;
        mediumFloat = mediumFloat / 100;

        medumHFloat = medumHFloat / 100;
        final double body = getBodyFatMass();
        // Each test is inclusive at its upper threshold; a fat mass of 14 against the figures
        // above returns OVERWEIGHT. The INVALID return is reached only when the fat mass is NaN,
        // since every comparison with NaN is false.
        if (body <= standardFloat) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        } else if (body <= mediumFloat) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else if (body <= medumHFloat) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        } else if (body > medumHFloat) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        }
        return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
    }

    // 皮下脂肪百分比
    @Override
    protected double getSubcutaneousFatPercent() {
        // getBodyType() is at least 1, so the result is at least about 0.4 below the fat
        // percentage, and it can go negative for low fat; 20 % fat with type 4 gives 18.4.
        double thr = 0.4f * getBodyType();
        double value = getBodyFatPercent() - thr;
        return value;
    }

    // 代谢年龄
    @Override
    protected double getMetabolicAge() {
        // Adding visceral fat back to getMuscleMass() cancels its subtraction there, so the value
        // equals weight minus fat mass: 70 − 14 = 56 in the running example.
        double mus = getMuscleMass();
        double vfat = getVisceralFat();
        return mus + vfat;
    }

    // 骨量骨率
    @Override
    protected double getBoneRate() {
        double mus = getMuscleMass();
        // Takes 0.68 of muscle mass: 53 gives about 36.04.
        return 0.68f * mus;
    }

    // 营养评分
    @Override
    protected double getNutritionScore() {
        double thr = getDefaultValue();
        // Positive when weight exceeds the getDefaultValue figure and negative below it: 70 −
        // 63.58 = 6.42 for height 170.
        double nutritionScore = weight - thr;
        return nutritionScore;
    }

    // 脂肪评分
    @Override
    protected double getFatScore() {
        // The threshold is a sex- and age-specific percentage of weight and the score is the fat
        // mass above it, so a male aged 30 weighing 70 with 14 of fat scores 14 − 11.83 = 2.17.
        double thr = 0.0f;

        if (isMale()) {
            if (age <= 13) {
                thr = 15.9f * weight / 100;
            } else if (age == 14 || age == 15) {
                thr = 14.9f * weight / 100;
            } else if (age == 16 || age == 17) {
                thr = 15.9f * weight / 100;
            } else if (age <= 39) {
                thr = 16.9f * weight / 100;
            } else if (age <= 59) {
                thr = 17.9f * weight / 100;
            } else {
                thr = 19.9f * weight / 100;
            }
        } else {
            if (age <= 6) {
                thr = 15.9f * weight / 100;
            } else if (age == 7) {
                thr = 16.9f * weight / 100;
            } else if (age == 8) {
                thr = 17.9f * weight / 100;
            } else if (age == 9) {
                thr = 18.9f * weight / 100;
            } else if (age == 10) {
                thr = 19.9f * weight / 100;
            } else if (age == 11) {
                thr = 21.9f * weight / 100;
            } else if (age == 12) {
                thr = 22.9f * weight / 100;
            } else if (age == 13) {
                thr = 24.9f * weight / 100;
            } else if (age == 14) {
                thr = 25.9f * weight / 100;
            } else if (age == 15) {
                thr = 26.9f * weight / 100;
            } else if (age == 16) {
                thr = 27.9f * weight / 100;
            } else if (age == 17) {
                thr = 25.9f * weight / 100;
            } else if (age <= 39) {
                thr = 27.9f * weight / 100;
            } else if (age <= 59) {
                thr = 28.9f * weight / 100;
            } else {
                thr = 29.9f * weight / 100;
            }
        }
        double value = getBodyFatMass() - thr;
        // Fat mass at or below the threshold scores 0 rather than a negative number.
        if (value < 0) {
            value = 0;
        }
        return value;
    }

    // 水分评分
    @Override
    protected double getWaterScore() {
        double bodyfat = getBodyFatPercent();
        // A fat percentage of exactly 0, which the clamp in getBodyFatPercent produces for low
        // inputs, short-circuits to 0.
        if (bodyfat == 0) {
            return 0;
        }
        double thr = 0.0f;
        // Height bands here use inclusive limits (160 and 169 for males, 150 and 159 for females),
        // while getBodyFatRange uses strict ones, so a male exactly 160 tall is in the lowest band
        // here but the middle band there.
        if (isMale()) {
            if (height <= 160) {
                thr = 38.5f * weight / 100;
            } else if (height <= 169) {
                thr = 44.0f * weight / 100;
            } else {
                thr = 49.4f * weight / 100;
            }
        } else {
            if (height <= 150) {
                thr = 29.1f * weight / 100;
            } else if (height <= 159) {
                thr = 32.9f * weight / 100;
            } else {
                thr = 36.5f * weight / 100;
            }
        }
        // The score is muscle mass minus the threshold, capped at 0 so it is never positive; a
        // male 175 tall weighing 70 with muscle 53 has 53 − 34.58 > 0 and scores 0.
        thr = getMuscleMass() - thr;
        if (thr > 0) {
            thr = 0;
        }
        return thr;
    }

    // 身材评分
    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        // one grades fat percentage and two grades muscle mass, each as 1 below range, 2 within
        // and 3 above; the pair picks one of nine shapes.
        int one = 0;
        double bodyfat = getBodyFatPercent();
        double body = getMuscleMass();
        // Fat cutoffs depend on sex and age band; both are strict, so a value equal to the lower
        // cutoff is grade 2 and one equal to the upper cutoff is grade 3. A male aged 30 with 20 %
        // fat is grade 2, since 11 ≤ 20 < 22.
        if (isMale()) {
            if (age <= 7) {
                if (bodyfat < 7) {
                    one = 1;
                } else if (bodyfat < 25) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age <= 11) {
                if (bodyfat < 7) {
                    one = 1;
                } else if (bodyfat < 26) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age <= 14) {
                if (bodyfat < 7) {
                    one = 1;
                } else if (bodyfat < 25) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age <= 16) {
                if (bodyfat < 8) {
                    one = 1;
                } else if (bodyfat < 24) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age <= 17) {
                if (bodyfat < 9) {
                    one = 1;
                } else if (bodyfat < 23) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age < 40) {

                if (bodyfat < 11) {
                    one = 1;
                } else if (bodyfat < 22) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age < 60) {
                if (bodyfat < 12) {
                    one = 1;
                } else if (bodyfat < 23) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else {
                if (bodyfat < 14) {
                    one = 1;
                } else if (bodyfat < 25) {
                    one = 2;
                } else {
                    one = 3;
                }
            }
        } else {
            if (age <= 6) {
                if (bodyfat < 8) {
                    one = 1;
                } else if (bodyfat < 25) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age == 7) {
                if (bodyfat < 9) {
                    one = 1;
                } else if (bodyfat < 25) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age == 8) {
                if (bodyfat < 10) {
                    one = 1;
                } else if (bodyfat < 26) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age == 9) {
                if (bodyfat < 10) {
                    one = 1;
                } else if (bodyfat < 28) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age == 10) {
                if (bodyfat < 11) {
                    one = 1;
                } else if (bodyfat < 29) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age == 11) {
                if (bodyfat < 13) {
                    one = 1;
                } else if (bodyfat < 31) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age == 12) {
                if (bodyfat < 14) {
                    one = 1;
                } else if (bodyfat < 32) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age == 13) {
                if (bodyfat < 15) {
                    one = 1;
                } else if (bodyfat < 34) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age == 14) {
                if (bodyfat < 17) {
                    one = 1;
                } else if (bodyfat < 35) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age == 15) {
                if (bodyfat < 18) {
                    one = 1;
                } else if (bodyfat < 36) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age == 16) {
                if (bodyfat < 19) {
                    one = 1;
                } else if (bodyfat < 37) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age == 17) {
                if (bodyfat < 20) {
                    one = 1;
                } else if (bodyfat < 37) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age >= 18 && age <= 39) {

                if (bodyfat < 21) {
                    one = 1;
                } else if (bodyfat < 35) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else if (age <= 59) {

                if (bodyfat < 22) {
                    one = 1;
                } else if (bodyfat < 36) {
                    one = 2;
                } else {
                    one = 3;
                }
            } else {
                if (bodyfat < 23) {
                    one = 1;
                } else if (bodyfat < 37) {
                    one = 2;
                } else {
                    one = 3;
                }
            }
        }

        // Muscle grading uses a strict lower and an inclusive upper limit, with the same values as
        // getMuscleMassRange but the inclusive height bands of getWaterScore. A male 175 tall with
        // muscle 53 is grade 2, as 49.4 ≤ 53 ≤ 59.4.
        int two = 0;
        if (isMale()) {
            if (height <= 160) {

                if (body < 38.5f) {
                    two = 1;
                } else if (body <= 46.5f) {
                    two = 2;
                } else {
                    two = 3;
                }
            } else if (height <= 169) {

                if (body < 44.0f) {
                    two = 1;
                } else if (body <= 52.400000000000006) {
                    two = 2;
                } else {
                    two = 3;
                }
            } else {
                if (body < 49.4) {
                    two = 1;
                } else if (body <= 59.4) {
                    two = 2;
                } else {
                    two = 3;
                }

            }
        } else {
            if (height <= 150) {
                if (body < 29.099999999999998) {
                    two = 1;
                } else if (body <= 34.699999999999996) {
                    two = 2;
                } else {
                    two = 3;
                }
            } else if (height <= 159) {
                if (body < 32.900000000000006) {
                    two = 1;
                } else if (body <= 37.5f) {
                    two = 2;
                } else {
                    two = 3;
                }
            } else {
                if (body < 36.5f) {
                    two = 1;
                } else if (body <= 42.5f) {
                    two = 2;
                } else {
                    two = 3;
                }
            }
        }
        ScaleInfo.BodyShape anInt = ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
        // The fat grade selects the row and the muscle grade the column: fat 1 gives SLENDER,
        // LEAN, WELL_BUILT; fat 2 gives SLIM, FIT, ATHLETIC; fat 3 gives HIDDEN_FAT, CHUBBY,
        // BEEFY. The example above, 2 and 2, gives FIT.
        if (one == 1 && two == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        } else if (one == 1 && two == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        } else if (one == 1 && two == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        } else if (one == 2 && two == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        } else if (one == 2 && two == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        } else if (one == 2 && two == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        } else if (one == 3 && two == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        } else if (one == 3 && two == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        } else if (one == 3 && two == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        }

        return anInt;
    }

    // 获取营养状态
    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        // Every cutoff is inclusive at the top: a BMI of exactly 24.0 is NORMAL and 24.01 is
        // OVERNUTRITION; anything above 28 ends in the last branch, and so does a NaN BMI.
        double value = getBmi();
        ScaleInfo.NutritionState red = ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        if (value <= 16.0) {
            red = ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        } else if (value <= 17.5) {
            red = ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if (value <= 18.5) {
            red = ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if (value <= 24.0) {
            red = ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else if (value <= 28.0) {
            red = ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        } else {
            red = ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
        return red;
    }

    // 健康指数
    @Override
    protected int getBodyIndex() {

        double bmi = getBmi();
        double max = 25, min = 18.5, minresult = 50, bmiresult = 34;
        // Each BMI segment maps linearly: score = minresult + bmiresult × (1 − |max − bmi| / |max
        // − min|). A BMI of 22 scores 100, 20 scores 84 + 16 × (1 − 2/3.5) ≈ 90.86, 18.5 scores
        // 84, and 30 scores 30 + 54 × 0.8 = 73.2.
        if (bmi <= 18.5) {
            max = 18.5;
            min = 0;
            minresult = 50;
            bmiresult = 34;
        } else if (bmi < 25) {
            max = 22;
            min = 18.5;
            minresult = 84;
            bmiresult = 16;
        } else {
            max = 25;
            min = 0;
            minresult = 30;
            bmiresult = 54;
        }
        // Nothing clamps the factor, so values far from max fall below minresult and can turn
        // negative: BMI 55 gives 30 + 54 × (1 − 30/25) = 19.2.
        double a = Math.abs(max - bmi);
        double b = Math.abs(max - min);
        a = a / b;
        a = 1 - a;
        double bmifinal = minresult + bmiresult * a;

        double bodyfat = getBodyFatPercent();
        // These defaults survive only in part: the upper-fat branches below reassign just max,
        // keeping min 0, minresult 30 and 54, and the 41–60 middle branch keeps max at 16.
        max = 16.0;
        min = 0;
        minresult = 30;
        double bodyfatresult = 54;
        // Ages 10 to 17 use their own table; the last branch of the adult chain covers both ages
        // above 60 and ages below 10.
        if (!(age >= 10 && age <= 17)) {
            if (age > 17 && age <= 30) {
                if (bodyfat <= 12.5) {
                    max = 12.5;
                    min = 0;
                    minresult = 50;
                    bodyfatresult = 34;
                } else if (bodyfat < 18) {
                    // In the middle branches min lies above max, so |max − min| is the distance to
                    // the upper cutoff: age 25 with 15 % fat scores 84 + 16 × 1 = 100.
                    max = 15;
                    min = 18;
                    minresult = 84;
                    bodyfatresult = 16;
                } else {
                    max = 18;
                }
            } else if (age > 30 && age <= 40) {
                if (bodyfat <= 13.1) {
                    max = 13.1f;
                    min = 0;
                    minresult = 50;
                    bodyfatresult = 34;
                } else if (bodyfat < 18.4) {
                    max = 15.5;
                    min = 18.4f;
                    minresult = 84;
                    bodyfatresult = 16;
                } else {
                    max = 18.4f;
                }
            } else if (age > 40 && age <= 60) {
                if (bodyfat <= 13.5) {
                    max = 13.5;
                    min = 0;
                    minresult = 50;
                    bodyfatresult = 34;
                } else if (bodyfat < 19) {
                    min = 19;
                    minresult = 84;
                    bodyfatresult = 16;
                } else {
                    max = 19;
                }
            } else {
                if (bodyfat <= 14.1) {
                    max = 14.1f;
                    min = 0;
                    minresult = 50;
                    bodyfatresult = 34;
                } else if (bodyfat < 19.4) {
                    max = 16.5;
                    min = 19.4f;
                    minresult = 84;
                    bodyfatresult = 16;
                } else {
                    max = 19.4f;
                }
            }
        } else {
            if (bodyfat <= 12.1) {
                max = 12.1f;
                min = 0;
                minresult = 50;
                bodyfatresult = 34;
            } else if (bodyfat < 17) {
                max = 14.5;
                min = 17;
                minresult = 84;
                bodyfatresult = 16;
            } else {
                max = 17;
            }
        }

        // Same interpolation as for BMI; age 25 with 20 % fat uses max 18 and min 0 and scores 30
        // + 54 × (1 − 2/18) = 78.
        a = Math.abs(max - bodyfat);
        b = Math.abs(max - min);
        a = a / b;
        a = 1 - a;
        double f = minresult + a * bodyfatresult;
        // Averages the two scores and rounds half up: BMI 20 and 15 % fat at age 25 give (90.86 +
        // 100) / 2 ≈ 95.43, returned as 95.
        double out = 0.5 * bmifinal + 0.5 * f;
        return (int) Math.round(out);
    }

    @Override
    protected double getWaistRatio() {
        // Muscle percentage times 0.68, which equals getBoneRate() divided by weight, times 100.
        return getMuscleMass() / weight * 100 * 0.68f;
    }

    // bmi 体重范围值
    @Override
    protected double[] getBmiWeightRange() {
        // The base weight is 0.7 × (height − 80) for males and 0.6 × (height − 70) otherwise; the
        // array holds 0, then 0.8, 0.9, 1.1, 1.2 and 1.8 times that base. A male 170 tall has base
        // 63, giving {0, 50.4, 56.7, 69.3, 75.6, 113.4} apart from float rounding.
        double value = isMale() ? 0.7f * (height - 80) : 0.6f * (height - 70);
        double low = value - 0.2f * value;
        double ove = value - 0.1f * value;
        double upper = 0.1f * value + value;
        double high = value + 0.2f * value;

        return new double[]{0,low,ove,upper,high,high*1.5};
    }

}
