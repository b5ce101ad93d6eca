/*
 * Computes body-composition estimates and their reference ranges from the inherited weight,
 * height, age and gender fields, as the standard variant of BodyMetricsCalculator3. Callers reach
 * it through the lazily created shared instance from getInstance, and calculate forwards its
 * arguments unchanged to the superclass. The estimates chain: getBodyFatPercent, built from
 * getBmi, feeds getBodyFatMass. Fat mass and getVisceralFat give getMuscleMass, which in turn
 * feeds the water, protein, bone-rate, waist-ratio and body-shape results. Most range methods
 * return an ascending array that begins with a floor value and ends with 1.5 times the top bound
 * before it, picked by sex, age band or height band.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

/**
 * 标准 计算方式
 */

public class StandardBodyCalculator extends BodyMetricsCalculator3 {
    /**
     * Shared instance that getInstance fills on its first call; it is protected and static, so
     * subclasses and classes in this package can also read or replace it.
     */
    protected static StandardBodyCalculator instance5;


    /**
     * The first call builds a calculator and stores it in instance5. Later calls return that same
     * object for as long as the field keeps it.
     */
    public static StandardBodyCalculator getInstance() {
        StandardBodyCalculator calculator = instance5;
        if (calculator == null) {
            calculator = new StandardBodyCalculator();
            instance5 = calculator;
        }

        return calculator;
    }

    /**
     * 理想体重区间
     * @return
     */
    @Override
    protected double[] getIdealWeights() {
        // The ideal-weight range is exactly the six-entry height-based array from
        // getBmiWeightRange.
        return getBmiWeightRange();
    }

    /**
     *  脂肪率 区间
     * @return
     */
    @Override
    protected double[] getFatRange() {
        // Wraps the four age- and sex-based fat thresholds from getBodyFatTable with a fixed 1.0
        // floor and a top of fourth*1.5. For a male aged 25 the table is {11,17,22,27}, which
        // gives {1,11,17,22,27,40.5}.
        double[] table = getBodyFatTable(); // 得到一个[a,b,c,d]的数组

        double first = table[0];

        double second = table[1];

        double third = table[2];

        double fourth = table[3];

        return new double[]{1.0D, first, second, third, fourth, fourth*1.5};
    }

    /**
     *   蛋白率 把脂肪率的区间，乘以体重，除以100
     * @return
     */
    @Override
    protected double[] getProteinRange() {
        // Applies the same four fat thresholds as a share of weight, so each entry becomes a mass,
        // and uses weight/100 as the floor. For a 25-year-old male at 70 kg this gives {0.7, 7.7,
        // 11.9, 15.4, 18.9, 28.35}.
        double[] table = getBodyFatTable();

        double first = table[0] * this.weight / 100.0;

        double second = table[1] * this.weight / 100.0;

        double third = table[2] * this.weight / 100.0;

        double fourth = table[3] * this.weight / 100.0;

        return new double[]{this.weight * 1.0 / 100.0, first, second, third, fourth, fourth*1.5};
    }

    /**
     *   水分率
     * @return
     */
    @Override
    protected double[] getWaterPercentRange() {
        // The defaults of 55 and 65 stay for males. In every age branch below, a non-male gets 45
        // and 60, so only sex changes the result: {0,55,65,97.5} for a male and {0,45,60,90}
        // otherwise.
        double upper = 65.0D;
        double lower = 55.0D;
        if (this.age < 6.0D) {
            if (!this.isMale()) {
                lower = 45.0D;
            }

            if (!this.isMale()) {
                upper = 60.0D;
            }
        } else {
            double currentAge = this.age;
            boolean male = this.isMale();
            if (currentAge <= 80.0D) {
                if (!male) {
                    lower = 45.0D;
                }

                if (!this.isMale()) {
                    upper = 60.0D;
                }
            } else {
                if (!male) {
                    lower = 45.0D;
                }

                if (!this.isMale()) {
                    upper = 60.0D;
                }
            }
        }

        return new double[]{0.0D, lower, upper, upper*1.5};
    }

    /**
     * 肌肉率
     * @return
     */
    @Override
    protected double[] getMuscleRange() {
        // Uses the same sex-only 55–65 / 45–60 percentages as getWaterPercentRange, because the
        // age branches again pick identical values. The percentages are then turned into masses.
        double upper = 65.0D;
        double lower = 55.0D;
        if (this.age < 6.0D) {
            if (!this.isMale()) {
                lower = 45.0D;
            }

            if (!this.isMale()) {
                upper = 60.0D;
            }
        } else {
            double currentAge = this.age;
            boolean male = this.isMale();
            if (currentAge <= 80.0D) {
                if (!male) {
                    lower = 45.0D;
                }

                if (!this.isMale()) {
                    upper = 60.0D;
                }
            } else {
                if (!male) {
                    lower = 45.0D;
                }

                if (!this.isMale()) {
                    upper = 60.0D;
                }
            }
        }

        // Converts the percentages to kilograms of the current weight. For example, a male at 70
        // kg gets 38.5 and 45.5, with a top of 68.25.
        double lowerMass = this.weight * lower / 100.0D;
        double upperMass = this.weight * upper / 100.0D;
        return new double[]{0.0D, lowerMass, upperMass, upperMass*1.5};
    }

    @Override
    protected double[] getBodyFatRange() {
        // Picks a lower and upper constant by sex and height band: for males below 160, below 170,
        // or otherwise; for others below 150, below 160, or otherwise. It then expresses them as a
        // percentage of weight.
        boolean male = this.isMale();
        double lower;
        double upper;
        if (male) {
            if (this.height < 160.0D) {
                lower = 38.5D;
                upper = 46.5D;
            } else if (this.height < 170.0D) {
                lower = 44.0D;
                // The F literals here are floats widened to double, so they carry float rounding
                // (52.4F is not exactly 52.4). This differs slightly from the double constants in
                // getMuscleMassRange.
                upper = 52.4F;
            } else {
                lower = 49.4F;
                upper = 59.4F;
            }
        } else if (this.height < 150.0D) {
            lower = 29.1F;
            upper = 34.7F;
        } else if (this.height < 160.0D) {
            lower = 32.9F;
            upper = 37.5D;
        } else {
            lower = 36.5D;
            upper = 42.5D;
        }

        // Dividing by weight turns the fixed masses into percentages. For a male at 175 cm and 70
        // kg, 49.4/70*100 ≈ 70.57 and 59.4/70*100 ≈ 84.86, with a top of ≈127.29. A weight of zero
        // gives infinite entries.
        double lowerPercent = lower / this.weight * 100.0D;
        double upperPercent = upper / this.weight * 100.0D;
        return new double[]{0.0D, lowerPercent, upperPercent, upperPercent*1.5};
    }

    @Override
    protected double[] getMuscleMassRange() {
        // Uses the same height bands and constants as getBodyFatRange, written as doubles and
        // returned as raw masses rather than percentages. getBodyShape grades muscle mass against
        // these values with <= height bands, so a height of exactly 160 or 170 lands in a
        // different band there than here.
        boolean male = this.isMale();
        double lower;
        double upper;
        if (male) {
            if (this.height < 160.0D) {
                lower = 38.5D;
                upper = 46.5D;
            } else if (this.height < 170.0D) {
                lower = 44.0D;
                upper = 52.400000000000006D;
            } else {
                lower = 49.4D;
                upper = 59.4D;
            }
        } else if (this.height < 150.0D) {
            lower = 29.099999999999998D;
            upper = 34.699999999999996D;
        } else if (this.height < 160.0D) {
            lower = 32.900000000000006D;
            upper = 37.5D;
        } else {
            lower = 36.5D;
            upper = 42.5D;
        }

        return new double[]{0.0D, lower, upper, upper*1.5};
    }

    /**
     * 体质指数
     * @return
     */
    @Override
    protected double[] getBmiBoundaries() {
        // Fixed BMI cut points; the top value 45 is 30*1.5, following the same last-entry pattern
        // as the other ranges.
        return new double[]{0.0D, 18.5D, 25.0D, 30.0D, 45.0D};
    }

    @Override
    protected double[] getBmiStandards() {
        // Returns the same values as getBmiBoundaries, which builds a new array on each call.
        return this.getBmiBoundaries();
    }

    /**
     * 内脏脂肪
     * @return
     */
    @Override
    protected double[] getVisceralFatRange() {
        // Fixed visceral-fat bands that do not depend on the person; 22.5 is 15*1.5.
        return new double[]{1.0D, 5.0D, 10.0D, 15.0D, 22.5D};
    }

    @Override
    protected double[] getVisceralLevelRange() {
        // The 2.3–2.7 defaults also cover non-males heavier than 60 kg, because no branch below
        // handles them. A male is banded by weight below 60, up to 75, or above 75; a non-male
        // below 45 or up to 60. A 70 kg female gets {0,2.3,2.7,4.05}.
        double lower = 2.3D;
        double upper = 2.7D;
        if (this.isMale()) {
            if (this.weight < 60.0D) {
                lower = 2.3D;
                upper = 2.7D;
            } else if (this.weight <= 75.0D) {
                lower = 2.6999999999999997D;
                upper = 3.1D;
            } else {
                lower = 3.0D;
                upper = 3.4000000000000004D;
            }
        } else if (this.weight < 45.0D) {
            lower = 1.6D;
            upper = 2.0D;
        } else if (this.weight <= 60.0D) {
            lower = 2.0D;
            upper = 2.4000000000000004D;
        }

        return new double[]{0.0D, lower, upper, upper*1.5};
    }

    @Override
    protected double[] getBmrRange() {
        // A per-kilogram factor is chosen by age band (under 18, under 30, under 50, or older) and
        // by sex, then multiplied by weight. Values such as 25.600000381469727 are float constants
        // widened to double. Unlike most ranges, the result has three entries: a male of 25 at 70
        // kg gets 24*70 = 1680, giving {0,1680,2520}.
        double value;
        if (this.age < 18.0D) {
            if (this.isMale()) {
                value = 26.0D;
            } else {
                value = 25.600000381469727D;
            }

            value = this.weight * value;
        } else if (this.age < 30.0D) {
            if (this.isMale()) {
                value = 24.0D;
            } else {
                value = 23.600000381469727D;
            }

            value = this.weight * value;
        } else if (this.age < 50.0D) {
            if (this.isMale()) {
                value = 22.299999237060547D;
            } else {
                value = 21.700000762939453D;
            }

            value = value * this.weight;
        } else {
            boolean male = this.isMale();
            if (male) {
                value = this.weight * 21.5D;
            } else {
                value = this.weight * 20.700000762939453D;
            }
        }

        return new double[]{0.0D, value, value*1.5};
    }

    @Override
    protected double[] getBodyWaterWeight() {
        // These bounds are fixed by sex and are not scaled by weight: {0,16,18,27} for a male and
        // {0,14,16,24} otherwise. Only the male branch overwrites the 16 default of upper.
        boolean male = this.isMale();
        double upper = 16.0D;
        double lower;
        if (male) {
            upper = 18.0D;
            lower = 16.0D;
        } else {
            lower = 14.0D;
        }

        return new double[]{0.0D, lower, upper, upper*1.5};
    }

    @Override
    protected double[] getBodyWaterRange() {
        // Takes the same 16–18 / 14–16 figures as fractions of weight. A male at 70 kg gets 11.2
        // and 12.6, with a top of 18.9.
        double lower;
        double upper;
        if (this.isMale()) {
            lower = this.weight * 0.16D;
            upper = this.weight * 0.18D;
        } else {
            lower = 0.14D * this.weight;
            upper = this.weight * 0.16D;
        }

        return new double[]{0.0D, lower, upper, upper*1.5};
    }

    @Override
    protected double[] getProteinBoundaries() {
        // Fixed protein bounds by sex only; the top entry is upper*1.5, for example 25.05 for a
        // male.
        double lower;
        double upper;
        if (this.isMale()) {
            lower = 8.6D;
            upper = 16.7D;
        } else {
            lower = 18.5D;
            upper = 26.7D;
        }

        return new double[]{0.0D, lower, upper, upper*1.5};
    }

    @Override
    protected double[] getSkeletalMuscleBoundaries() {
        // Fixed skeletal-muscle percentages by sex: 49–59 for a male and 40–50 otherwise.
        double lower;
        double upper;
        if (this.isMale()) {
            lower = 49.0D;
            upper = 59.0D;
        } else {
            lower = 40.0D;
            upper = 50.0D;
        }

        return new double[]{0.0D, lower, upper, upper*1.5};
    }

    protected double[] getSkeletalMuscleMassRange() {
        double lower;
        double upper;
        if (this.isMale()) {
            lower = 49.0D;
            upper = 59.0D;
        } else {
            lower = 40.0D;
            upper = 50.0D;
        }

        // The compound assignment computes weight/100 first and then multiplies; this order only
        // affects floating-point rounding.
        lower *= this.weight / 100.0D;
        upper *= this.weight / 100.0D;
        return new double[]{0.0D, lower, upper, upper*1.5};
    }

    @Override
    public ScaleInfo calculate(ScaleUserInfo userInfo, double weight, double impedance, double secondImpedance, String dataType) {
        // Adds no behaviour; every argument, including dataType, passes unchanged to the
        // superclass.
        return super.calculate(userInfo, weight, impedance, secondImpedance, dataType);
    }

    @Override
    protected double getDefaultValue() {
        // Weight at a BMI of 22 when height is in centimetres: 170 gives 170*22*170/10000 = 63.58.
        // getNutritionScore subtracts this value from the actual weight.
        return this.height * 22.0D * this.height / 10000.0D;
    }

    /**
     * 得到 体脂率
     * @return
     */
    @Override
    protected double getBodyFatPercent() {
        // The sex term is (gender+1)%2, which is 1 for gender 0 and 0 for gender 1, so 10.8 is
        // subtracted only for an even non-negative gender.
        int sexFactor = (this.gender + 1) % 2;

        // The formula is 1.2*BMI + 0.23*age - 10.8*sexFactor - 5.4, with 1.2 taken from a widened
        // float. For BMI 22, age 30 and sexFactor 1: 26.4 + 6.9 - 10.8 - 5.4 ≈ 17.1.
        double value = this.getBmi() * 1.2000000476837158D + this.age * 0.23D - (double) sexFactor * 10.8D - 5.4D;
        // Written as !(value > 0) so that a negative or NaN result both become 0. getWaterScore
        // depends on this exact 0.
        return !(value > 0.0D) ? 0.0D : value;
    }

    /**
     * 按年龄和性别得到体脂率分段阈值
     * @return
     */
    protected double[] getBodyFatTable() {
        // Returns {low, standard, high, obese} fat-percentage thresholds by sex and age. Ages 7 to
        // 17 are matched with ==, so a fractional age such as 7.5 skips every single-year branch
        // and takes the 18–39 adult values, since it is still <= 39.
        boolean male = this.isMale();
        double lowLimit;
        double standardLimit;
        double highLimit;
        double obeseLimit;
        if (this.age <= 6.0D) {
            lowLimit = male ? 7.0D : 8.0D;
            standardLimit = 16.0D;
            highLimit = 25.0D;
            obeseLimit = male ? 30.0D : 29.0D;
        } else if (this.age == 7.0D) {
            lowLimit = male ? 7.0D : 9.0D;
            standardLimit = male ? 16.0D : 17.0D;
            highLimit = 25.0D;
            obeseLimit = 30.0D;
        } else if (this.age == 8.0D) {
            lowLimit = male ? 7.0D : 10.0D;
            standardLimit = male ? 16.0D : 18.0D;
            highLimit = 26.0D;
            obeseLimit = male ? 30.0D : 31.0D;
        } else if (this.age == 9.0D) {
            lowLimit = male ? 7.0D : 10.0D;
            standardLimit = male ? 16.0D : 19.0D;
            highLimit = male ? 26.0D : 28.0D;
            obeseLimit = male ? 30.0D : 32.0D;
        } else if (this.age == 10.0D) {
            lowLimit = male ? 7.0D : 11.0D;
            standardLimit = male ? 16.0D : 20.0D;
            highLimit = male ? 26.0D : 29.0D;
            obeseLimit = male ? 30.0D : 33.0D;
        } else if (this.age == 11.0D) {
            lowLimit = male ? 7.0D : 13.0D;
            standardLimit = male ? 16.0D : 22.0D;
            highLimit = male ? 26.0D : 31.0D;
            obeseLimit = male ? 30.0D : 35.0D;
        } else if (this.age == 12.0D) {
            lowLimit = male ? 7.0D : 14.0D;
            standardLimit = male ? 16.0D : 23.0D;
            highLimit = male ? 25.0D : 32.0D;
            obeseLimit = male ? 30.0D : 36.0D;
        } else if (this.age == 13.0D) {
            lowLimit = male ? 7.0D : 15.0D;
            standardLimit = male ? 16.0D : 25.0D;
            highLimit = male ? 25.0D : 34.0D;
            obeseLimit = male ? 30.0D : 38.0D;
        } else if (this.age == 14.0D) {
            lowLimit = male ? 7.0D : 17.0D;
            standardLimit = male ? 15.0D : 26.0D;
            highLimit = male ? 25.0D : 35.0D;
            obeseLimit = male ? 29.0D : 39.0D;
        } else if (this.age == 15.0D) {
            lowLimit = male ? 8.0D : 18.0D;
            standardLimit = male ? 15.0D : 27.0D;
            highLimit = male ? 24.0D : 36.0D;
            obeseLimit = male ? 29.0D : 40.0D;
        } else if (this.age == 16.0D) {
            lowLimit = male ? 8.0D : 19.0D;
            standardLimit = male ? 16.0D : 28.0D;
            highLimit = male ? 24.0D : 37.0D;
            obeseLimit = male ? 28.0D : 41.0D;
        } else if (this.age == 17.0D) {
            lowLimit = male ? 9.0D : 20.0D;
            standardLimit = male ? 16.0D : 28.0D;
            highLimit = male ? 23.0D : 37.0D;
            obeseLimit = male ? 28.0D : 41.0D;
        } else if (this.age <= 39.0D) {
            lowLimit = male ? 11.0D : 21.0D;
            standardLimit = male ? 17.0D : 28.0D;
            highLimit = male ? 22.0D : 35.0D;
            obeseLimit = male ? 27.0D : 40.0D;
        } else if (this.age <= 59.0D) {
            lowLimit = male ? 12.0D : 22.0D;
            standardLimit = male ? 18.0D : 29.0D;
            highLimit = male ? 23.0D : 36.0D;
            obeseLimit = male ? 28.0D : 41.0D;
        } else {
            lowLimit = male ? 14.0D : 23.0D;
            standardLimit = male ? 20.0D : 30.0D;
            highLimit = male ? 25.0D : 37.0D;
            obeseLimit = male ? 30.0D : 42.0D;
        }

        return new double[]{lowLimit, standardLimit, highLimit, obeseLimit};
    }

    @Override
    protected double getBodyFatMass() {
        // Converts the clamped fat percentage into a mass: 17.1% of 70 kg is 11.97.
        return this.getBodyFatPercent() * this.weight / 100.0D;
    }

    @Override
    protected double getBoneMass() {
        // A linear formula in height, weight and age. For 170 cm, 70 kg and 30 years: 50.745 +
        // 1.396 + 6.93 - 0.27 ≈ 58.80.
        return this.height * 0.597D / 2.0D + 1.396D + this.weight * 0.099D - this.age * 0.009D;
    }

    @Override
    protected double getProtein() {
        // Multiplies weight by the getBoneMass result and divides by 100. With the numbers above,
        // 70*58.80/100 ≈ 41.16.
        return this.weight * this.getBoneMass() / 100.0D;
    }

    @Override
    protected double getVisceralFat() {
        // A male uses an age factor of 5 and an offset of 320000; otherwise the values are 8 and
        // 290000.
        int ageFactor;
        int offset;
        if (this.isMale()) {
            ageFactor = 5;
            offset = 320000;
        } else {
            ageFactor = 8;
            offset = 290000;
        }

        double bmi = this.getBmi();
        // Combines BMI and age into a score, then scales it by weight. For a male with BMI 22, age
        // 30 and 70 kg: ((220-30)*1445 + 1000*18800 - 320000) / 40000 = 468.86; times 70 and
        // divided by 11000 gives ≈ 2.98.
        return ((bmi * 10.0D - 30.0D) * 1445.0D + (1000.0D - (this.age - 30.0D) * (double) ageFactor) * 18800.0D - (double) offset) / 40000.0D * this.weight / 11000.0D;
    }

    @Override
    protected double getMusclePercent() {
        // Muscle mass as a percentage of weight; 55.05 kg of 70 kg is ≈ 78.6.
        return this.getMuscleMass() / this.weight * 100.0D;
    }

    @Override
    protected double getMuscleMass() {
        // Subtracts fat mass and the getVisceralFat value from weight. With 70 kg, 17.1% fat
        // (11.97) and 2.98, this gives ≈ 55.05. Every muscle-based result below inherits this
        // chain.
        return this.weight - this.weight * this.getBodyFatPercent() / 100.0D - this.getVisceralFat();
    }

    @Override
    protected double getWaterPercent() {
        // Multiplies muscle mass by 0.35 (a widened float); 55.05 gives ≈ 19.27.
        return this.getMuscleMass() * 0.3499999940395355D;
    }

    @Override
    protected double getProteinPercent() {
        // Takes the getWaterPercent value as a share of weight: 19.27*70/100 ≈ 13.49.
        return this.getWaterPercent() * this.weight / 100.0D;
    }

    @Override
    protected int getBodyAge() {
        // Builds a sex-specific linear total in weight and height, then subtracts an age term. For
        // a male at 70 kg, 170 cm and 30 years: 959 + 66 + 850 - 204 = 1671.
        double base;
        double ageFactor;
        if (this.isMale()) {
            base = this.weight * 13.7D + 66.0D + this.height * 5.0D;
            ageFactor = 6.8D;
        } else {
            base = this.weight * 9.6D + 655.0D + this.height * 1.7D;
            ageFactor = 4.7D;
        }

        // The int cast truncates toward zero, dropping any fraction.
        return (int) (base - this.age * ageFactor);
    }

    @Override
    protected int getBodyScore() {
        // The reference is a weight-and-height product, and the lean weight discounts weight by
        // fat mass over 80. For a male at 70 kg, 170 cm and 30 years with 11.97 kg of fat:
        // reference ≈ 31.12 and lean ≈ 59.53.
        double reference = this.weight * 0.444D * this.height * 0.663D * 88.83D / 10000.0D;
        double fatMass = this.getBodyFatMass();
        double leanWeight = (1.0D - fatMass / 80.0D) * this.weight;
        double factor;
        if (this.isMale()) {
            factor = 0.1D;
        } else {
            factor = 0.05D;
        }

        double fatRatio = fatMass / 0.20000000298023224D;
        double leanRatio = leanWeight / reference;
        // Blends age with the mean of the lean ratio and fat mass/0.2, weighted 0.1 for a male and
        // 0.05 otherwise. With the numbers above, 0.9*30 + 0.1*(1.913 + 59.85)/2 ≈ 30.09, which
        // truncates to 30.
        return (int) ((1.0D - factor) * this.age + factor * (leanRatio + fatRatio) / 2.0D);
    }

    @Override
    protected int getBodyType() {
        // Each sex has its own regression in height, age and weight. The weight*weight/age term
        // makes an age of 0 produce an infinite or NaN value.
        double value;
        double heightFactor;
        if (this.isMale()) {
            value = 250.7286D - this.height * 1.2975D + this.age * 0.1631D + this.weight * 0.0114D
                    + this.height * 0.4436D * this.height / this.weight - this.weight * 0.3007D * this.age / this.height
                    + this.weight * 0.0082D * this.weight / this.age;
            heightFactor = 85.5984D;
        } else {
            value = 158.6793D - this.height * 0.9336D - this.age * 0.4336D + this.weight * 0.4263D
                    + this.height * 0.265D * this.height / this.weight + this.weight * 0.7336D * this.age / this.height
                    - this.weight * 0.0786D * this.weight / this.age;
            heightFactor = 45.2435D;
        }

        // Subtracts height*heightFactor/weight from the regression value to get the raw body type.
        double bodyType = value - this.height * heightFactor / this.weight;
        // Any value above 50 is reported as 45. Otherwise the value is floored and raised to at
        // least 1, so results run from 1 to 50. A NaN value floors to NaN, casts to 0 and becomes
        // 1.
        if (bodyType > 50.0D) {
            return 45;
        }

        int result = (int) Math.floor(bodyType);
        return result < 1 ? 1 : result;
    }

    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        // Sets three fat-mass limits as weight-scaled percentages by sex and age. Males aged 14 to
        // 17 and females aged 7 to 15 are matched with ==, so a fractional age falls to the next
        // <= band: a male of 14.5 takes the up-to-39 values. The F literals carry float rounding.
        double normalLimit;
        double overweightLimit;
        double mildLimit;
        boolean isMale = isMale();
        if (isMale) {
            if (this.age <= 7.0D) {
                normalLimit = this.weight * 15.9F / 100D;
                overweightLimit = this.weight * 24.9F / 100D;
                mildLimit = this.weight * 29.9F / 100D;
            } else if (this.age <= 11.0D) {
                normalLimit = this.weight * 15.9F / 100D;
                overweightLimit = this.weight * 25.9F / 100D;
                mildLimit = this.weight * 29.9F / 100D;
            } else if (this.age <= 13.0D) {
                normalLimit = this.weight * 15.9F / 100D;
                overweightLimit = this.weight * 24.9F / 100D;
                mildLimit = this.weight * 29.9F / 100D;
            } else if (this.age == 14.0D) {
                normalLimit = this.weight * 12.9F / 100D;
                overweightLimit = this.weight * 24.9F / 100D;
                mildLimit = this.weight * 28.9F / 100D;
            } else if (this.age == 15.0D) {
                normalLimit = this.weight * 14.9F / 100D;
                overweightLimit = this.weight * 23.9F / 100D;
                mildLimit = this.weight * 28.9F / 100D;
            } else if (this.age == 16.0D) {
                normalLimit = this.weight * 15.9F / 100D;
                overweightLimit = this.weight * 23.9F / 100D;
                mildLimit = this.weight * 27.9F / 100D;
            } else if (this.age == 17.0D) {
                normalLimit = this.weight * 15.9F / 100D;
                overweightLimit = this.weight * 22.9F / 100D;
                mildLimit = this.weight * 27.9F / 100D;
            } else if (this.age <= 39.0D) {
                normalLimit = this.weight * 16.9F / 100D;
                overweightLimit = this.weight * 21.9F / 100D;
                mildLimit = this.weight * 26.9F / 100D;
            } else if (this.age <= 59.0D) {
                normalLimit = this.weight * 17.9F / 100D;
                overweightLimit = this.weight * 22.9F / 100D;
                mildLimit = this.weight * 27.9F / 100D;
            } else {
                normalLimit = this.weight * 19.9F / 100D;
                overweightLimit = this.weight * 24.9F / 100D;
                mildLimit = this.weight * 29.9F / 100D;
            }
        } else if (this.age <= 6.0D) {
            normalLimit = this.weight * 15.9F / 100D;
            overweightLimit = this.weight * 24.9F / 100D;
            mildLimit = this.weight * 28.9F / 100D;
        } else if (this.age == 7.0D) {
            normalLimit = this.weight * 16.9F / 100D;
            overweightLimit = this.weight * 24.9F / 100D;
            mildLimit = this.weight * 29.9F / 100D;
        } else if (this.age == 8.0D) {
            normalLimit = this.weight * 17.9F / 100D;
            overweightLimit = this.weight * 25.9F / 100D;
            mildLimit = this.weight * 30.9F / 100D;
        } else if (this.age == 9.0D) {
            normalLimit = this.weight * 18.9F / 100D;
            overweightLimit = this.weight * 27.9F / 100D;
            mildLimit = this.weight * 31.9F / 100D;
        } else if (this.age == 10.0D) {
            normalLimit = this.weight * 19.9F / 100D;
            overweightLimit = this.weight * 30.9F / 100D;
            mildLimit = this.weight * 34.9F / 100D;
        } else if (this.age == 11.0D) {
            normalLimit = this.weight * 21.9F / 100D;
            overweightLimit = this.weight * 30.9F / 100D;
            mildLimit = this.weight * 34.9F / 100D;
        } else if (this.age == 12.0D) {
            normalLimit = this.weight * 22.9F / 100D;
            overweightLimit = this.weight * 31.9F / 100D;
            mildLimit = this.weight * 35.9F / 100D;
        } else if (this.age == 13.0D) {
            normalLimit = this.weight * 22.9F / 100D;
            overweightLimit = this.weight * 31.9F / 100D;
            mildLimit = this.weight * 35.9F / 100D;
        } else if (this.age == 14.0D) {
            normalLimit = this.weight * 25.9F / 100D;
            overweightLimit = this.weight * 34.9F / 100D;
            mildLimit = this.weight * 38.9F / 100D;
        } else if (this.age == 15.0D) {
            normalLimit = this.weight * 25.9F / 100D;
            overweightLimit = this.weight * 34.9F / 100D;
            mildLimit = this.weight * 38.9F / 100D;
        } else if (this.age <= 17.0D) {
            normalLimit = this.weight * 27.9F / 100D;
            overweightLimit = this.weight * 36.9F / 100D;
            mildLimit = this.weight * 40.9F / 100D;
        } else if (this.age <= 39.0D) {
            normalLimit = this.weight * 27.9F / 100D;
            overweightLimit = this.weight * 34.9F / 100D;
            mildLimit = this.weight * 39.9F / 100D;
        } else if (this.age <= 59.0D) {
            normalLimit = this.weight * 28.9F / 100D;
            overweightLimit = this.weight * 35.9F / 100D;
            mildLimit = this.weight * 40.9F / 100D;
        } else {
            normalLimit = this.weight * 29.9F / 100D;
            overweightLimit = this.weight * 36.9F / 100D;
            mildLimit = this.weight * 41.9F / 100D;
        }

        // Grades fat mass against the limits in order. A 30-year-old male at 70 kg has limits of
        // ≈11.83, 15.33 and 18.83; 11.97 kg of fat lands in OVERWEIGHT.
        double fatMass = this.getBodyFatMass();
        if (fatMass <= normalLimit) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        } else if (fatMass <= overweightLimit) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else if (fatMass <= mildLimit) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        } else {
            // This branch is reached only when every comparison failed. The extra test is true
            // unless fat mass is NaN, and only a NaN returns INVALID.
            return fatMass > mildLimit ? ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE : ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
        }
    }

    @Override
    protected double getSubcutaneousFatPercent() {
        double fatPercent = this.getBodyFatPercent();
        // The product 0.4*bodyType is computed in float before widening. A body type of 20 takes 8
        // points off the fat percentage, so 17.1 becomes 9.1.
        double offset = (double) (0.4F * (float) this.getBodyType());
        return fatPercent - offset;
    }

    @Override
    protected double getMetabolicAge() {
        // Adds back the visceral fat that getMuscleMass subtracted, so the result equals weight
        // minus fat mass: 70 - 11.97 = 58.03.
        return this.getMuscleMass() + this.getVisceralFat();
    }

    @Override
    protected double getBoneRate() {
        // Multiplies muscle mass by 0.68 (a widened float); 55.05 kg gives ≈ 37.43.
        return this.getMuscleMass() * 0.6800000071525574D;
    }

    @Override
    protected double getNutritionScore() {
        // Difference from the BMI-22 weight of getDefaultValue. At 170 cm and 70 kg this is 70 -
        // 63.58 = 6.42; it is negative for a lighter person.
        return this.weight - this.getDefaultValue();
    }

    @Override
    protected double getFatScore() {
        // Picks a standard fat percentage by sex and age. Male ages 14 to 17 are matched with ==,
        // so a male of 13.5 skips them and gets 16.9. Some values differ from the normalLimit
        // percentages in getObesityLevel, for example 14.9 against 12.9 at male age 14.
        boolean isMale = this.isMale();
        double ratio;
        if (isMale) {
            if (this.age <= 13.0D) {
                ratio = 15.9F;
            } else if (this.age == 14.0D || this.age == 15.0D) {
                ratio = 14.9F;
            } else if (this.age == 16.0D || this.age == 17.0D) {
                ratio = 15.9F;
            } else if (this.age <= 39.0D) {
                ratio = 16.9F;
            } else if (this.age <= 59.0D) {
                ratio = 17.9F;
            } else {
                ratio = 19.9F;
            }
        } else if (this.age <= 6.0D) {
            ratio = 15.9F;
        } else if (this.age == 7.0D) {
            ratio = 16.9F;
        } else if (this.age == 8.0D) {
            ratio = 17.9F;
        } else if (this.age == 9.0D) {
            ratio = 18.9F;
        } else if (this.age == 10.0D) {
            ratio = 19.9F;
        } else if (this.age == 11.0D) {
            ratio = 21.9F;
        } else if (this.age == 12.0D) {
            ratio = 22.9F;
        } else if (this.age == 13.0D) {
            ratio = 24.9F;
        } else if (this.age == 14.0D) {
            ratio = 25.9F;
        } else if (this.age == 15.0D) {
            ratio = 26.9F;
        } else if (this.age == 16.0D) {
            ratio = 27.9F;
        } else if (this.age == 17.0D) {
            ratio = 25.9F;
        } else if (this.age <= 39.0D) {
            ratio = 27.9F;
        } else if (this.age <= 59.0D) {
            ratio = 28.9F;
        } else {
            ratio = 29.9F;
        }

        // Reports only the excess over the standard fat mass and floors it at 0. A male at 70 kg
        // and 30 years: 11.97 - 11.83 ≈ 0.14.
        double standardMass = this.weight * ratio / 100.0D;
        double excess = this.getBodyFatMass() - standardMass;
        return excess < 0.0D ? 0.0D : excess;
    }

    @Override
    protected double getWaterScore() {
        double fatPercent = this.getBodyFatPercent();
        double result = 0.0D;
        // A fat percentage of exactly 0, which includes every case clamped by getBodyFatPercent,
        // short-circuits to 0 before any muscle is computed.
        if (fatPercent == 0.0D) {
            return 0.0D;
        } else {
            double ratio;
            if (this.isMale()) {
                // Height bands here are <= 160 and <= 169 for a male, and <= 150 and <= 159
                // otherwise. A height such as 169.5 therefore takes the top band.
                if (this.height <= 160.0D) {
                    ratio = 38.5D;
                } else if (this.height <= 169.0D) {
                    ratio = 44.0D;
                } else {
                    ratio = 49.4F;
                }
            } else {
                if (this.height <= 150.0D) {
                    ratio = 29.1F;
                } else if (this.height <= 159.0D) {
                    ratio = 32.9F;
                } else {
                    ratio = 36.5D;
                }
            }

            double standardMass = this.weight * ratio / 100.0D;
            double difference = this.getMuscleMass() - standardMass;
            // Only a shortfall is returned, as a negative number; a surplus yields result, which
            // stays 0. A male at 170 cm and 70 kg has a standard of 34.58 against 55.05 kg of
            // muscle, so the method returns 0.
            return difference > 0.0D ? result : difference;
        }
    }

    /**
     * 体型
     * @return
     */
    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        double fatPercent = this.getBodyFatPercent();// 脂肪比
        double muscleMass = this.getMuscleMass(); // 肌肉量
        // The fat level starts at 2 (middle) and changes only when a low (<) or high (>=)
        // threshold is crossed. For whole-number ages these thresholds are the first and third
        // entries of getBodyFatTable.
        int fatLevel = 2;

        if (this.isMale()) {
            // 男士
            if (this.age <= 7.0D) {
                if (fatPercent < 7.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 25.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age <= 11.0D) {
                // 8-11岁
                if (fatPercent < 7.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 26.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age <= 14.0D) {
                // 12 13 14岁
                if (fatPercent < 7.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 25.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age <= 16.0D) {
                // 15 16岁
                if (fatPercent < 8.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 24.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age <= 17.0D) {
                // 17岁
                if (fatPercent < 9.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 23.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age < 40.0D) {
                // 18-39岁
                if (fatPercent < 11.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 22.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age < 60.0D) {
                // 40-59
                if (fatPercent < 12.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 23.0D)) {
                    fatLevel = 3;
                }
            } else if (fatPercent < 14.0D) {
                // 60-
                fatLevel = 1;
            } else if (!(fatPercent < 25.0D)) {
                fatLevel = 3;
            }
        } else {
            // 女士
            if (this.age <= 6.0D) {
                if (fatPercent < 8.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 25.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age == 7.0D) {
                if (fatPercent < 9.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 25.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age == 8.0D) {
                if (fatPercent < 10.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 26.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age == 9.0D) {
                if (fatPercent < 10.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 28.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age == 10.0D) {
                if (fatPercent < 11.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 29.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age == 11.0D) {
                if (fatPercent < 13.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 31.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age == 12.0D) {
                if (fatPercent < 14.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 32.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age == 13.0D) {
                if (fatPercent < 15.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 34.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age == 14.0D) {
                if (fatPercent < 17.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 35.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age == 15.0D) {
                if (fatPercent < 18.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 36.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age == 16.0D) {
                if (fatPercent < 19.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 37.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age == 17.0D) {
                if (fatPercent < 20.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 37.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age >= 18.0D && this.age <= 39.0D) {
                if (fatPercent < 21.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 35.0D)) {
                    fatLevel = 3;
                }
            } else if (this.age <= 59.0D) {
                if (fatPercent < 22.0D) {
                    fatLevel = 1;
                } else if (!(fatPercent < 36.0D)) {
                    fatLevel = 3;
                }
            } else if (fatPercent < 23.0D) {
                fatLevel = 1;
            } else if (!(fatPercent < 37.0D)) {
                fatLevel = 3;
            }
        }

        // Muscle mass is graded against the getMuscleMassRange constants using <= height bands.
        // The middle level includes both ends: for a male of at most 160 cm, 38.5 through 46.5 is
        // level 2.
        int muscleLevel;
        if (this.isMale()) {
            if (this.height <= 160.0D) {
                if (muscleMass < 38.5D) {
                    muscleLevel = 1;
                } else if (muscleMass <= 46.5D) {
                    muscleLevel = 2;
                } else {
                    muscleLevel = 3;
                }
            } else if (this.height <= 169.0D) {
                if (muscleMass < 44.0D) {
                    muscleLevel = 1;
                } else if (muscleMass <= 52.400000000000006D) {
                    muscleLevel = 2;
                } else {
                    muscleLevel = 3;
                }
            } else {
                if (muscleMass < 49.4D) {
                    muscleLevel = 1;
                } else if (muscleMass <= 59.4D) {
                    muscleLevel = 2;
                } else {
                    muscleLevel = 3;
                }
            }
        } else if (this.height <= 150.0D) {
            if (muscleMass < 29.099999999999998D) {
                muscleLevel = 1;
            } else if (muscleMass <= 34.699999999999996D) {
                muscleLevel = 2;
            } else {
                muscleLevel = 3;
            }
        } else if (this.height <= 159.0D) {
            if (muscleMass < 32.900000000000006D) {
                muscleLevel = 1;
            } else if (muscleMass <= 37.5D) {
                muscleLevel = 2;
            } else {
                muscleLevel = 3;
            }
        } else {
            if (muscleMass < 36.5D) {
                muscleLevel = 1;
            } else if (muscleMass <= 42.5D) {
                muscleLevel = 2;
            } else {
                muscleLevel = 3;
            }
        }

        // The fat level picks the row (low, middle, high) and the muscle level the column. For
        // example, fat 2 with muscle 3 gives ATHLETIC, and fat 3 with muscle 1 gives HIDDEN_FAT.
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
        } else {
            return fatLevel == 3 && muscleLevel == 3 ? ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY : ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
        }
    }

    /**
     * 营养状态
     * @return
     */
    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        // Each upper bound is inclusive: a BMI of exactly 24.0 is NORMAL and 24.01 is
        // OVERNUTRITION. A NaN BMI fails every test and ends as severe overnutrition.
        double bmi = this.getBmi();
        if (bmi <= 16.0D) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        } else if (bmi <= 17.5D) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if (bmi <= 18.5D) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if (bmi <= 24.0D) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else {
            if (bmi <= 28.0D) {
                return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
            }

            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
    }

    /**
     * 由 BMI 分和体脂率分各占一半得到的综合分
     * @return
     */
    @Override
    protected int getBodyIndex() {
        double bmi = this.getBmi();
        double bmiReference = 25.0D;
        double bmiBound = 18.5D;
        double bmiBase;
        double bmiScale;
        // The BMI score is linear in the distance from a reference. Up to 18.5 it runs from 50 at
        // BMI 0 to 84 at 18.5. Between 18.5 and 25 it peaks at 100 for BMI 22. From 25 it falls
        // from 84 and reaches 30 at BMI 50.
        if (bmi <= 18.5D) {
            bmiBound = 0.0D;
            bmiBase = 50.0D;
            bmiScale = 34.0D;
            bmiReference = 18.5D;
        } else if (bmi < 25.0D) {
            bmiReference = 22.0D;
            bmiScale = 16.0D;
            bmiBase = 84.0D;
        } else {
            bmiBase = 30.0D;
            bmiScale = 54.0D;
            bmiBound = 0.0D;
        }

        // With BMI 22 the distance term is 0, so the score is 84 + 16 = 100. With BMI 25 it is 30
        // + 54 = 84.
        double bmiScore = bmiBase + (1.0D - Math.abs(bmiReference - bmi) / Math.abs(bmiReference - bmiBound)) * bmiScale;
        double fatPercent = this.getBodyFatPercent();
        double fatReference = 16.0D;
        double fatBase = 30.0D;
        double fatScale = 54.0D;
        double fatBound = 0.0D;
        // Fat bands depend on age: 10–17, over 17 to 30, over 30 to 40, and over 40 to 60. The
        // final else covers both ages under 10 and ages over 60, using the 14.1/19.4 cut points.
        if (this.age >= 10.0D && this.age <= 17.0D) {
            if (!(fatPercent <= 12.1D)) {
                if (fatPercent < 17.0D) {
                    fatScale = 16.0D;
                    fatReference = 14.5D;
                    fatBase = 84.0D;
                    fatBound = 17.0D;
                } else {
                    fatReference = 17.0D;
                }
            } else {
                fatReference = 12.1F;
                fatBound = 0.0D;
                fatBase = 50.0D;
                fatScale = 34.0D;
            }
        } else if (this.age > 17.0D && this.age <= 30.0D) {
            if (fatPercent <= 12.5D) {
                fatBound = 0.0D;
                fatBase = 50.0D;
                fatScale = 34.0D;
                fatReference = 12.5D;
            } else if (fatPercent < 18.0D) {
                fatScale = 16.0D;
                fatReference = 15.0D;
                fatBase = 84.0D;
                fatBound = 18.0D;
            } else {
                fatReference = 18.0D;
            }
        } else if (this.age > 30.0D && this.age <= 40.0D) {
            if (!(fatPercent <= 13.1D)) {
                if (fatPercent < 18.4D) {
                    fatScale = 16.0D;
                    fatReference = 15.5D;
                    fatBase = 84.0D;
                    fatBound = 18.4F;
                } else {
                    fatReference = 18.4F;
                }
            } else {
                fatReference = 13.1F;
                fatBound = 0.0D;
                fatBase = 50.0D;
                fatScale = 34.0D;
            }
        } else if (this.age > 40.0D && this.age <= 60.0D) {
            if (fatPercent <= 13.5D) {
                fatBound = 0.0D;
                fatBase = 50.0D;
                fatScale = 34.0D;
                fatReference = 13.5D;
            } else if (fatPercent < 19.0D) {
                fatScale = 16.0D;
                fatBase = 84.0D;
                fatBound = 19.0D;
            } else {
                fatReference = 19.0D;
            }
        } else if (!(fatPercent <= 14.1D)) {
            if (fatPercent < 19.4D) {
                fatScale = 16.0D;
                fatReference = 16.5D;
                fatBase = 84.0D;
                fatBound = 19.4F;
            } else {
                fatReference = 19.4F;
            }
        } else {
            fatReference = 14.1F;
            fatBound = 0.0D;
            fatBase = 50.0D;
            fatScale = 34.0D;
        }

        // Averages the BMI score with the fat score built from the chosen base, scale, reference
        // and bound, then rounds. For age 30 and 17.1% fat: 84 + (1 - 2.1/3)*16 = 88.8. Combined
        // with a BMI score of 100 this gives round(94.4) = 94.
        return (int) Math.round(bmiScore * 0.5D + (fatBase + (1.0D - Math.abs(fatReference - fatPercent) / Math.abs(fatReference - fatBound)) * fatScale) * 0.5D);
    }

    @Override
    protected double getWaistRatio() {
        // Muscle percentage times 0.68 (a widened float); 55.05 kg of 70 kg gives ≈ 53.48.
        return this.getMuscleMass() / this.weight * 100.0D * 0.6800000071525574D;
    }

    @Override
    protected double[] getBmiWeightRange() {
        // The standard weight is (height - 80)*0.7 for a male and (height - 70)*0.6 otherwise,
        // with factors widened from float. A male at 170 cm gets ≈ 63.0.
        double factor;
        double standard;
        if (this.isMale()) {
            factor = 0.699999988079071D;
            standard = this.height;
            standard -= 80.0D;
            standard *= factor;
        } else {
            factor = 0.6000000238418579D;
            standard = this.height;
            standard -= 70.0D;
            standard *= factor;
        }
        double twentyPercent = 0.20000000298023224D * standard; // 上 下 浮动 20%
        double lowest = standard - twentyPercent;
        double tenPercent = 0.10000000149011612D * standard; // 上下浮动 10%
        double lower = standard - tenPercent;
        double upper = tenPercent + standard;
        double highest = standard + twentyPercent;
        // Returns the ±20% and ±10% bands around the standard, with a zero floor and the usual 1.5
        // top. The male at 170 cm gets ≈ {0, 50.4, 56.7, 69.3, 75.6, 113.4}.
        return new double[]{0.0D, lowest, lower, upper, highest, highest*1.5};
    }
}
