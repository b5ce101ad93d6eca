/*
 * Provides a second regression model together with the reference ranges used to grade each metric.
 * Range getters return arrays of boundaries chosen by sex and by an age, height or weight band,
 * and most end with an upper cap of 1.5 times the last normal bound. Most metric getters return a
 * sentinel (-1E8, -1E4 or -10000) when age falls outside 10 to 99. Several metrics chain together:
 * visceral fat and water use body fat and bone mass, muscle mass uses body fat and visceral fat,
 * and subcutaneous fat is derived from body fat.
 */
package com.quanolin.vtble.body;

public class FullBodyFormula extends FormulaBodyCalculator {

    protected static FullBodyFormula instance11;

    /**
     * Lazily creates this class's own shared instance, which is separate from the instance that
     * BasicBodyFormula keeps.
     */
    public static FullBodyFormula fillResult() {
        if (instance11 == null) {
            instance11 = new FullBodyFormula();
        }
        return instance11;
    }

    @Override
    protected double[] getFatRange() {
        // The array holds six boundaries: a fixed floor of 5, four cut points chosen by sex and
        // age band, and a cap of 1.5 times the fourth. For example, a man aged 45 gets {5, 11, 17,
        // 22, 27, 40.5}.
        double[] fatRange = new double[6];
        fatRange[0] = 5;
        if (isMale()) {
            // Both age limits are inclusive, so age 39.0 falls in the youngest band and 59.0 falls
            // in the middle band.
            if (age <= 39.0D) {
                fatRange[1] = 10.0D;
                fatRange[2] = 16.0D;
                fatRange[3] = 21.0D;
                fatRange[4] = 26.0D;
            } else if (age <= 59.0D) {
                fatRange[1] = 11.0D;
                fatRange[2] = 17.0D;
                fatRange[3] = 22.0D;
                fatRange[4] = 27.0D;
            } else {
                fatRange[1] = 13.0D;
                fatRange[2] = 19.0D;
                fatRange[3] = 24.0D;
                fatRange[4] = 29.0D;
            }
        } else if (age <= 39.0D) {
            fatRange[1] = 20.0D;
            fatRange[2] = 27.0D;
            fatRange[3] = 34.0D;
            fatRange[4] = 39.0D;
        } else if (age <= 59.0D) {
            fatRange[1] = 21.0D;
            fatRange[2] = 28.0D;
            fatRange[3] = 35.0D;
            fatRange[4] = 40.0D;
        } else {
            fatRange[1] = 22.0D;
            fatRange[2] = 29.0D;
            fatRange[3] = 36.0D;
            fatRange[4] = 41.0D;
        }
        fatRange[5] = fatRange[4] * 1.5D;
        return fatRange;
    }

    @Override
    protected double[] getProteinRange() {
        // The fat-percentage boundaries are reused and scaled by weight / 100, so a 20% boundary
        // at weight 70 becomes 14.
        double[] fatRange = getFatRange();
        double[] proteinRange = new double[fatRange.length];
        for (int i = 0; i < fatRange.length; i++) {
            proteinRange[i] = fatRange[i] * weight / 100;
        }

        return proteinRange;
    }

    @Override
    protected double[] getWaterPercentRange() {
        // Index 0 stays 0 because Java zero-fills new arrays, indexes 1 and 2 bound the normal
        // band, and index 3 is the cap.
        double[] waterRange = new double[4];

        if (isMale()) {
            waterRange[1] = 55D;
            waterRange[2] = 65D;
        } else {
            waterRange[1] = 45D;
            waterRange[2] = 60D;
        }
        waterRange[3] = waterRange[2] * 1.5D;

        return waterRange;
    }

    @Override
    protected double[] getMuscleRange() {
        // Each water-percentage bound is converted to weight, so a man weighing 80 gets {0, 44,
        // 52, 78}.
        double[] waterRange = getWaterPercentRange();
        double[] muscleRange = new double[waterRange.length];

        for (int i = 0; i < waterRange.length; i++) {
            muscleRange[i] = waterRange[i] * weight / 100;
        }

        return muscleRange;
    }

    @Override
    protected double[] getMuscleMassRange() {
        double[] massRange = new double[4];

        if (isMale()) {
            // The height limits are strict, so a man of exactly 160 lands in the middle band.
            if (height < 160) {
                massRange[1] = 38.5D;
                massRange[2] = 46.5D;
            } else if (height < 170) {
                massRange[1] = 44D;
                massRange[2] = 52.4D;
            } else {
                massRange[1] = 49.4D;
                massRange[2] = 59.4D;
            }

        } else {
            if (height < 150) {
                massRange[1] = 21.9D;
                massRange[2] = 34.7D;
            } else if (height < 160) {
                massRange[1] = 32.9D;
                massRange[2] = 37.5D;
            } else {
                massRange[1] = 36.5D;
                massRange[2] = 42.5D;
            }
        }
        massRange[3] = massRange[2] * 1.5D;

        return massRange;
    }

    @Override
    protected double[] getVisceralFatRange() {
        // These boundaries are fixed and do not depend on the user: {1, 5, 10, 15, 22.5}.
        double[] visceralFatRange = new double[5];
        visceralFatRange[0] = 1D;
        visceralFatRange[1] = 5D;
        visceralFatRange[2] = 10D;
        visceralFatRange[3] = 15D;
        visceralFatRange[4] = visceralFatRange[3] * 1.5D;

        return visceralFatRange;
    }

    @Override
    protected double[] getVisceralLevelRange() {
        double[] visceralRange = new double[4];

        if (isMale()) {
            // The lower limit is strict and the upper limit is inclusive, so a man weighing
            // exactly 60 or exactly 75 lands in the middle band.
            if (weight < 60) {
                visceralRange[1] = 2.3D;
                visceralRange[2] = 2.7D;
            } else if (weight <= 75) {
                visceralRange[1] = 2.6999999999999997D;
                visceralRange[2] = 3.1D;
            } else {
                visceralRange[1] = 3.0D;
                visceralRange[2] = 3.4000000000000004D;
            }
        } else if (weight < 45) {
            visceralRange[1] = 1.6D;
            visceralRange[2] = 2.0D;
        } else if (weight <= 60) {
            visceralRange[1] = 2.0D;
            visceralRange[2] = 2.4000000000000004D;
        } else {
            visceralRange[1] = 2.3D;
            visceralRange[2] = 2.7D;
        }
        visceralRange[3] = visceralRange[2] * 1.5D;

        return visceralRange;
    }

    @Override
    protected double[] getBmrRange() {
        // A single standard value is chosen by sex and age band (up to 29, up to 49, up to 69,
        // older) and returned as {0, std, 1.5 * std}. For example, a man aged 35 gets {0, 1500,
        // 2250}.
        int stdRange;
        if (isMale()) {
            if (age <= 29.0D) {
                stdRange = 1550;
            } else if (age <= 49.0D) {
                stdRange = 1500;
            } else if (age <= 69) {
                stdRange = 1350;
            } else {
                stdRange = 1220;
            }
        } else if (age <= 29.0D) {
            stdRange = 1210;
        } else if (age <= 49.0D) {
            stdRange = 1170;
        } else if (age <= 69.0D) {
            stdRange = 1110;
        } else {
            stdRange = 1010;
        }
        return new double[]{0D, stdRange, 1.5D * stdRange};
    }

    @Override
    protected double[] getBodyWaterWeight() {
        // This range is fixed and independent of the user's measurements.
        return new double[]{0, 16D, 20D, 30D};
    }

    protected double[] getBodyTypeRange() {
        // The returned array has length zero and holds no boundaries.
        return new double[0];
    }

    protected double[] getSubcutaneousFatRange() {
        // The middle band's upper limit is inclusive here (up to 170 for men, up to 160 for
        // women), so a man of exactly 170 lands in the middle band here but in the top band in
        // getMuscleMassRange.
        double subcutaneousFatRange[] = new double[4];
        if (isMale()) {
            if (height < 160) {
                subcutaneousFatRange[1] = 21.2D;
                subcutaneousFatRange[2] = 26.599999999999998D;
            } else if (height <= 170) {
                subcutaneousFatRange[1] = 24.799999999999997D;
                subcutaneousFatRange[2] = 34.6D;
            } else {
                subcutaneousFatRange[1] = 29.599999999999998D;
                subcutaneousFatRange[2] = 43.199999999999996D;
            }
        } else if (height < 150) {
            subcutaneousFatRange[1] = 16.0D;
            subcutaneousFatRange[2] = 20.6D;
        } else if (height <= 160) {
            subcutaneousFatRange[1] = 18.900000000000002D;
            subcutaneousFatRange[2] = 23.7D;
        } else {
            subcutaneousFatRange[1] = 22.1D;
            subcutaneousFatRange[2] = 30.299999999999997D;
        }
        subcutaneousFatRange[3] = subcutaneousFatRange[2] * 1.5D;

        return subcutaneousFatRange;
    }


    @Override
    protected double getBodyFatPercent() {
        // An age outside 10 to 99 returns -1E8 before any formula runs.
        if (age < 10 || age > 99) {
            return -1E8;
        }

        double bodyFat;
        double bmi = getBmi();

        if (isMale()) {
            // Besides the linear terms, this adds interaction terms weight * age / height and
            // height * age / weight².
            bodyFat = 68.9220 - 0.4798 * height + 1.3667 * age + 0.3283 * weight + 0.0115 * impedance + 0.1543 * bmi -
                    1.7205 * weight * age / height - 18.3084 * height * age / weight / weight;
        } else {
            bodyFat = 63.3576 - 0.4900 * height + 0.9583 * age + 0.5159 * weight + 0.0115 * impedance + 0.3558 * bmi -
                    1.5271 * weight * age / height - 8.1461 * height * age / weight / weight;
        }
        // The result is clamped to the range 5 to 45, so a raw value of 3.2 becomes 5 and a raw
        // value of 50 becomes 45.
        if (bodyFat < 5) {
            bodyFat = 5;
        } else if (bodyFat > 45) {
            bodyFat = 45;
        }
        return bodyFat;
    }

    @Override
    protected double getBoneMass() {
        // Bone mass uses the same age guard but no output clamp.
        if (age < 10 || age > 99) {
            return -1E8;
        }

        double boneMass;

        double bmi = getBmi();

        if (isMale()) {
            boneMass = 0.1051 * height + 54.4588 - 0.7050 * age - 0.1254 * weight - 0.0090 * impedance - 0.1459 * bmi + 0.9319
                    * weight * age / height + 9.2069 * height * age / weight / weight;
        } else {
            boneMass = 0.1220 * height + 42.3525 - 0.4089 * age - 0.1293 * weight - 0.0089 * impedance - 0.0484 * bmi + 0.5081
                    * weight * age / height + 5.7155 * height * age / weight / weight;
        }
        return boneMass;
    }

    @Override
    protected double getVisceralFat() {
        if (age < 10 || age > 99) {
            // This age guard returns -1E4, a different sentinel from the -1E8 used by body fat and
            // bone mass.
            return -1E4;
        }

        double visceralFat;

        double bmi = getBmi();
        // Both values are computed in either branch, but only the male formula uses them; the
        // female formula uses BMI and interaction terms instead.
        double bodyFat = getBodyFatPercent();
        double boneMass = getBoneMass();

        if (isMale()) {
            visceralFat = 0.0067 * height - 4.9235 + 0.0131 * age + 0.0324 * weight + 0.0033 * impedance + 0.0419 * boneMass
                    - 0.0008 * bodyFat;
        } else {
            visceralFat = 0.0308 * height - 6.2108 + 0.0302 * age + 0.0109 * weight + 0.0023 * impedance + 0.0832 * bmi
                    - 0.0575 * weight * age / height - 0.2696 * height * age / weight / weight;
        }

        // The result is clamped to the range 1 to 4.
        if (visceralFat < 1) {
            visceralFat = 1;
        } else if (visceralFat > 4) {
            visceralFat = 4;
        }
        return visceralFat;
    }

    /// get Muscle Mass
    @Override
    protected double getMuscleMass() {
        double muscleMass;
        if (age < 10 || age > 99) {
            return -1E4;
        } else {
            // Because age has already passed the guard, both calls return computed values rather
            // than sentinels.
            double fat = getBodyFatPercent();
            double visceralFat = getVisceralFat();

            if (isMale()) {
                if (fat >= 45) {
                    fat = 45;
                }
                // Muscle mass is lean weight minus visceral fat: weight 80, fat 20 and visceral
                // fat 2 give 80 × 0.8 − 2 = 62, and any result above 70 is capped at 70.
                muscleMass = weight * (100 - fat) / 100 - visceralFat;
                if (muscleMass > 70) {
                    return 70D;
                }
            } else {
                if (fat >= 45) {
                    fat = 45;
                }
                muscleMass = weight * (100 - fat) / 100 - visceralFat;
                if (muscleMass > 70) {
                    return 70D;
                }
            }
        }
        return muscleMass;
    }

    @Override
    protected double getWaterPercent() {
        if (age < 10 || age > 99) {
            // An age outside 10 to 99 returns -1E4.
            return -1E4;
        }

        double waterPercent;

        double bmi = getBmi();

        double bodyFat = getBodyFatPercent();

        double boneMass = getBoneMass();

        if (isMale()) {
            waterPercent = 0.4110 * height - 101.0612 - 0.0633 * age - 0.2347 * weight - 0.0035 * impedance - 0.0845 * bmi
                    + 0.5728 * bodyFat + 1.1204 * boneMass;
        } else {
            waterPercent = 0.0366 * height + 40.2015 - 0.0191 * age - 0.0033 * weight - 0.0046 * impedance + 0.0856 * bmi
                    - 0.7080 * bodyFat - 0.1548 * boneMass;
        }

        // Any negative result becomes 0.5, and there is no upper clamp.
        if (waterPercent < 0) {
            waterPercent = 0.5;
        }
        return waterPercent;
    }

    @Override
    protected int getBodyAge() {

        int bodyAge;

        if (isMale()) {
            // The weighted sum is truncated to an int.
            bodyAge = (int) (13.7 * weight + 5.0 * height - 6.8 * age + 66);
        } else {
            bodyAge = (int) (9.6 * weight + 1.8 * height - 4.7 * age + 655);
        }
        return bodyAge;
    }

    @Override
    protected int getBodyType() {
        if (age < 10 || age > 99) {
            // An age outside 10 to 99 returns -10000.
            return -10000;
        }

        int type;
        double bmi = getBmi();

        double bodyFat = getBodyFatPercent();
        if (isMale()) {
            // Math.round on a double yields a long, which is then cast to int.
            type = (int) (Math.round(66.1355 - 0.5525 * height - 0.2179 * age + 0.6154 * weight + 0.0096 * impedance - 0.8246 * bmi
                    + 0.0030 * weight * age + 4.5822 * height * age / weight / weight + 0.1546 * bodyFat));
        } else {
            type = (int) Math.round(-8.69990 - 0.0401 * height + 0.0530 * age + 0.1280 * weight + 0.0029 * impedance + 0.4721
                    * bmi - 0.0707 * bodyFat);
        }
        // The body type is raised to at least 1.
        if (type < 1) {
            type = 1;
        }
        return type;
    }

    /**
     * get Subcutaneous Fat Rate
     */
    @Override
    protected double getSubcutaneousFatPercent() {
        double subcutaneousFat;

        double bodyFat = getBodyFatPercent();
        if (bodyFat == -1) {
            return -1;
        }

        if (isMale()) {
            // This is a cubic in body fat: a man with body fat 20 gets 15.24 + 0.9515 + 3.68 − 1.6
            // ≈ 18.27.
            subcutaneousFat = 0.7620 * bodyFat + 0.9515 + 0.0092 * bodyFat * bodyFat - 0.0002 * bodyFat * bodyFat * bodyFat;
        } else {
            subcutaneousFat = 1.0746 * bodyFat - 0.3412 - 0.0014 * bodyFat * bodyFat - 0.0001 * bodyFat * bodyFat * bodyFat;
        }
        // The result is clamped to the range 3 to 42.
        if (subcutaneousFat < 3) {
            subcutaneousFat = 3;
        } else if (subcutaneousFat > 42) {
            subcutaneousFat = 42;
        }
        return subcutaneousFat;
    }
}
