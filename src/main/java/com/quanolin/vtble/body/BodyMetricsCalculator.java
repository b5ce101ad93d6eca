/*
 * Estimates body-composition values and category labels from the inherited height, weight, age and
 * gender fields, together with the getBmi, isMale and result members, by overriding hook methods
 * of BodyMetricsCalculator3. Most estimates chain together: getBodyFatPercent feeds bone mass,
 * body type, subcutaneous fat, metabolic age, body score, water score, body shape and body index;
 * getBoneMass feeds getMusclePercent; and getMuscleMass feeds getBoneRate and then getWaistRatio.
 * No method caches anything, so each call recomputes its whole chain from the current field
 * values.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;

public class BodyMetricsCalculator extends BodyMetricsCalculator3 {
    protected static BodyMetricsCalculator sharedInstance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; the
     * check-then-assign is not synchronized.
     */
    public static BodyMetricsCalculator getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new BodyMetricsCalculator();
        }
        return sharedInstance;
    }

    @Override
    protected double getDefaultValue() {
        double d2 = isMale() ? 24.2f : 0.0;
        // Female callers skip d2 and use 20.0, so the factor is about 24.2 for males and 20 for
        // females; with height 175 a male gets 24.2 × 175 × 175 / 10000 ≈ 74.1.
        return ((!isMale() ? 20.0 : d2) * this.height * this.height) / 10000.0;
    }

    @Override
    protected double getBodyFatPercent() {
        int i;
        int i2;
        int i3 = this.gender;
        // i is the offset taken from the scaled BMI: 30 for gender 0 or 1, 45 for 2 or 3, and 0
        // for any other code.
        if (i3 == 0 || i3 == 1) {
            i = 30;
        } else {
            i = 0;
        }
        int i4 = this.gender;
        if (i4 == 2 || i4 == 3) {
            i = 45;
        }
        // i2 is a per-gender subtraction (100, 1, 120 or 45), with 0 for an unknown gender code.
        if (this.gender == 0) {
            i2 = 100;
        } else if (this.gender == 1) {
            i2 = 1;
        } else if (this.gender == 2) {
            i2 = 120;
        } else {
            i2 = this.gender == 3 ? 45 : 0;
        }
        double factor = isMale() ? 22.5 : 32.5;
        double factor2 = isMale() ? 2.0 : 4.0;
        double bmi = getBmi() * 10.0;
        // Worked example for gender 0, male, BMI 22, age 35: ((220 − 30) × 1.44 − 100 + 10) / 11 ≈
        // 16.69, which then drops to 16.69 − (22.5 − 16.69) / 2 ≈ 13.79 and scales to about 14.89.
        double fatPercent = (((bmi - i) * 1.44f - i2) + Math.abs(this.age - 25.0)) / 11.0f;
        // Results are clamped to the range 4–50; values below the sex factor are pulled further
        // down by their gap over factor2, but never below 2.
        if (fatPercent >= 50.0f) {
            fatPercent = 50.0f;
        } else if (fatPercent <= 4.0f) {
            fatPercent = 4.0f;
        } else if (fatPercent < factor) {
            double d8 = fatPercent - ((factor - fatPercent) / factor2);
            if (d8 <= 2.0f) {
                d8 = 2.0f;
            }
            fatPercent = d8;
        }
        double d9 = fatPercent * 1.08;
        // A NaN from bad inputs fails every comparison above and reaches this point as NaN, so it
        // is returned as 0.
        if (d9 > 0.0f) {
            return d9;
        }
        return 0.0f;
    }

    @Override
    protected double getBodyFatMass() {
        return (this.weight * this.result.getMuscleMass()) / 100.0f;
    }

    @Override
    protected double getBoneMass() {
        int i;
        double bodyFatPercent;
        // The base constant is 725 for males and 772 for females; the second if replaces the 0
        // placeholder.
        if (isMale()) {
            i = 725;
        } else {
            i = 0;
        }
        if (!isMale()) {
            i = 772;
        }
        double bodyFatPercent2 = getBodyFatPercent();
        if (bodyFatPercent2 > 0.01) {
            bodyFatPercent = bodyFatPercent2;
        } else {
            bodyFatPercent = getBodyFatPercent();
        }
        double d = ((getBmi() * 10.0) - 30.0) * 0.289f;
        // With male, BMI 22, age 35 and fat 14.89: ((54.91 + 725 − 32.5) / 10) − 14.89 ≈ 59.85.
        return (((d + i) - ((this.age + 30.0) / 2.0)) / 10.0) - bodyFatPercent;
    }

    @Override
    protected double getProtein() {
        return (this.weight * this.result.getBodyType()) / 100.0f;
    }

    @Override
    protected double getVisceralFat() {
        // d weights the age gap and d2 is the baseline that is subtracted; both differ between
        // males and females.
        double d = 5.0f;
        double d2 = 320000.0f;
        if (!isMale()) {
            d2 = 290000.0f;
            d = 8.0f;
        }
        double bmi = getBmi() * 10.0;
        double d3 = (bmi - 30.0) * 1445.0f;
        double abs = 1000.0 - (Math.abs(this.age - 30.0) * d);
        double d5 = d3 + (abs * 18800.0f);
        double frac = (d5 - d2) / 40000.0f;
        // Male, BMI 22, age 35, weight 70: d3 = 274550, abs = 975, d5 = 18604550, frac ≈ 457.1,
        // result ≈ 3.20.
        return (frac * this.weight) / 10000.0f;
    }

    @Override
    protected double getMusclePercent() {
        double boneMass = getBoneMass();
        // A bone mass below 0.01, including any negative value, short-circuits to 0, and
        // getWaterPercent then also yields 0.
        if (boneMass < 0.01) {
            return 0.0;
        }
        double boneMass2 = getBoneMass();
        double d2 = (this.height * 130.0f) + (this.weight * 40.0f) - 14700.0f;
        double d4 = boneMass2 - (d2 / (this.weight * 10.0f));
        double d = isMale() ? 0.188f : 0.25;
        // For height 175, weight 70 and bone 59.85 (male): d2 = 10850, d4 = 59.85 − 15.5 = 44.35,
        // giving 42.24 − 7.55 ≈ 34.69.
        return (d4 / 1.05f) - ((100.0f - getBoneMass()) * d);
    }

    @Override
    protected double getMuscleMass() {
        return (this.weight * this.result.getProteinPercent()) / 100.0f;
    }

    @Override
    protected double getWaterPercent() {
        return getMusclePercent() * 0.65f;
    }

    @Override
    protected double getProteinPercent() {
        return -10000.0;
    }

    @Override
    protected int getBodyAge() {
        int i;
        int i2;
        int i3;
        // i: weight factor, i3: height factor, i2: age-dependent offset
        if (isMale()) {
            if (this.age <= 17.0f) {
                i = 166;
                i3 = 77;
                i2 = 57200;
            } else if (this.age > 17.0f && this.age <= 29.0f) {
                i = 154;
                i3 = 27;
                i2 = 71700;
            } else if (this.age > 29.0f && this.age <= 59.0f) {
                i = 113;
                i3 = 16;
                i2 = 90100;
            } else {
                i = 88;
                i3 = 1128;
                i2 = 107100;
            }
        } else if (this.age <= 17.0f) {
            i = 74;
            i3 = 482;
            i2 = 21700;
        } else if (this.age > 17.0f && this.age <= 29.0f) {
            i = 133;
            i3 = 334;
            i2 = 3500;
        } else if (this.age > 29.0f && this.age <= 59.0f) {
            i = 87;
            i3 = 25;
            i2 = 86500;
        } else {
            i = 92;
            i3 = 637;
            i2 = 30200;
        }
        // The offset is added below age 60 and subtracted from 60 on, so ages between 59 and 60
        // use the last band but still add i2; male 35, weight 70, height 175 gives (79100 + 2800 +
        // 90100) / 108, truncated to 1592.
        double d6 = (i * 10 * this.weight + this.height * i3) + (this.age < 60.0f ? i2 : -i2);
        int divisor = isMale() ? 108 : 93;
        return (int) (d6 / divisor);
    }

    @Override
    protected int getBodyScore() {
        // The size factor is weight^0.444 × height^0.663 × 88.83 / 10000.
        double bodyMassFactor = Math.pow(this.weight, 0.444f) * Math.pow(this.height, 0.663f) * 88.83f / 10000.0;
        double bodyFatPercent = getBodyFatPercent();
        double leanMass = (1.0 - (bodyFatPercent / 100.0)) * this.weight;
        double leanBase = isMale() ? 34.668f : 28.746f;
        double fatBase = isMale() ? 10.74f : 21.99f;
        double fatScale = isMale() ? 0.2589f : 0.097f;
        double leanScale = isMale() ? 0.1f : 0.032f;
        double d4 = (leanBase - leanMass / bodyMassFactor) / leanScale;
        double d5 = (bodyFatPercent - fatBase) / fatScale;
        double scoreWeight = isMale() ? 0.2f : 0.1f;
        // The result blends age (weight 0.8 for males, 0.9 for females) with the mean of the
        // lean-mass and fat-percent deviations, and the int cast truncates toward zero.
        return (int) ((1.0 - scoreWeight) * this.age + scoreWeight * (d4 + d5) / 2.0);
    }

    @Override
    protected int getBodyType() {
        int i;
        int i2 = 90000;
        if (isMale()) {
            i = 15;
        } else {
            i = 18;
            i2 = 0;
        }
        // Despite its name, bmi here holds 100 × BMI².
        double bmi = getBmi() * 100.0f * getBmi();
        double d = (int) (bmi * i);
        double d4 = d + this.age * 1500.0f - i2;
        // A negative weighted sum is floored to 0; for example male, BMI 22, age 35 gives (726000
        // + 52500 − 90000) / 100000 = 6.885.
        double d7 = d4 >= 0.0 ? d4 / 100000.0 : 0.0;
        double bodyFatPercent = getBodyFatPercent();
        double d5 = (bodyFatPercent * 10.0) - (d7 * 10.0);
        int floor;
        // A fat percent of 25.6 or more, or one more than one point above d7, keeps the truncated
        // d7; a fat percent within one point above d7 takes d7 − 1; a fat percent below d7 uses
        // floor(fat) − 1. With fat 14.89 and d7 6.885, d5 ≈ 80 gives 6.
        if (bodyFatPercent >= 25.6) {
            floor = (int) d7;
        } else if (d5 >= 0.0 && d5 <= 10.0) {
            floor = (int) (d7 - 1.0);
        } else if (d5 > 10.0) {
            floor = (int) d7;
        } else {
            floor = (int) (Math.floor(bodyFatPercent) - 1.0);
        }
        // Results are never below 1.
        return floor < 1 ? 1 : floor;
    }

    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        // The excess over the getDefaultValue weight is taken as a percentage of it; weight 90
        // against 74.1 gives about 21.4, which is OVERWEIGHT. A NaN result passes every test and
        // returns INVALID.
        double overweightPercent = (this.weight - getDefaultValue()) / getDefaultValue() * 100.0;
        if (overweightPercent <= 15.0) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        }
        if (overweightPercent <= 32.0) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        }
        if (overweightPercent <= 52.0) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        }
        if (overweightPercent <= 74.0) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        }
        if (overweightPercent <= 100.0) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
        }
        if (overweightPercent > 100.0) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MORBID;
        }
        return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
    }

    @Override
    protected double getSubcutaneousFatPercent() {
        int bodyType = getBodyType();
        // Each body-type step removes 2.67 % of the fat percent; body type 6 with fat 14.89 gives
        // about 0.84 × 14.89 ≈ 12.5.
        double bodyType2 = 1.0f - (bodyType * 0.0267f);
        double bodyFatPercent = getBodyFatPercent();
        return bodyType2 * bodyFatPercent;
    }

    @Override
    protected double getMetabolicAge() {
        double bodyFatPercent = getBodyFatPercent();
        // This is the weight share not counted as fat; weight 70 with fat 14.89 gives about 59.6.
        return this.weight * (100.0f - bodyFatPercent) / 100.0f;
    }

    @Override
    protected double getBoneRate() {
        return getMuscleMass() * 0.71f;
    }

    @Override
    protected double getNutritionScore() {
        return this.weight - getDefaultValue();
    }

    @Override
    protected double getFatScore() {
        // Male thresholds are 17 for ages 10–17, 18 for (17, 30], 18.4 for (30, 40], 19.0 for (40,
        // 60], and 19.4 otherwise, which includes ages under 10. Female thresholds are 22, 23,
        // 23.4, 24 and 24.4 for the same bands.
        double threshold = isMale() ? this.age >= 10.0f && this.age <= 17.0f ? 17.0f : (this.age <= 17.0f || this.age > 30.0f) ? (this.age <= 30.0f || this.age > 40.0f) ? (this.age <= 40.0f || this.age > 60.0f) ? 19.4f : 19.0f : 18.4f : 18.0f : this.age >= 10.0f && this.age <= 17.0f ? 22.0f : (this.age <= 17.0f || this.age > 30.0f) ? (this.age <= 30.0f || this.age > 40.0f) ? (this.age <= 40.0f || this.age > 60.0f) ? 24.4f : 24.0f : 23.4f : 23.0f;
        double d3 = threshold * this.weight / 100.0f;
        double bodyFatMass = getBodyFatMass();
        double d4 = bodyFatMass - d3;
        // Only the excess of getBodyFatMass over threshold × weight is reported; weight 70 at age
        // 35 (male) allows 12.88 before the result rises above 0.
        return d4 < 0.0f ? 0.0f : d4;
    }

    @Override
    protected double getWaterScore() {
        double bodyFatPercent = getBodyFatPercent();
        // A fat percent of exactly 0, which getBodyFatPercent returns for NaN, short-circuits to
        // 0.
        if (bodyFatPercent == 0.0) {
            return 0.0;
        }
        double limit;
        if (isMale()) {
            limit = this.age < 18.0 ? this.weight * 0.3 : 0.25 * this.weight;
        } else {
            limit = this.age < 18.0 ? 0.25 * this.weight : this.weight * 0.2;
        }
        // The result is the negative shortfall below the limit, or 0 otherwise; a female aged 30
        // weighing 60 has a limit of 12, so muscle mass 10 gives −2.
        return getMuscleMass() < limit ? getMuscleMass() - limit : 0.0;
    }

    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        int i;
        int i2;
        double bodyFatPercent = getBodyFatPercent();
        double musclePercent = getMusclePercent();
        // i: body fat class, i2: muscle class (1 = low, 2 = normal, 3 = high)
        if (isMale()) {
            // Here age 18 falls in the youngest band, unlike getBodyAge, where 18 is in the second
            // band.
            if (this.age <= 18.0f) {
                i = bodyFatPercent < 9.0 ? 1 : (bodyFatPercent >= 9.0 && bodyFatPercent <= 21.0 ? 2 : 3);
            } else if (this.age > 18.0f && this.age <= 40.0f) {
                i = bodyFatPercent < 10.0 ? 1 : (bodyFatPercent >= 10.0 && bodyFatPercent <= 21.0 ? 2 : 3);
            } else if (this.age > 40.0f && this.age <= 60.0f) {
                i = bodyFatPercent < 11.0 ? 1 : (bodyFatPercent >= 11.0 && bodyFatPercent <= 22.0 ? 2 : 3);
            } else {
                i = bodyFatPercent < 13.0 ? 1 : (bodyFatPercent >= 13.0 && bodyFatPercent <= 24.0 ? 2 : 3);
            }
        } else if (this.age <= 18.0f) {
            i = bodyFatPercent < 19.0 ? 1 : (bodyFatPercent >= 19.0 && bodyFatPercent <= 33.0 ? 2 : 3);
        } else if (this.age > 18.0f && this.age <= 40.0f) {
            i = bodyFatPercent < 20.0 ? 1 : (bodyFatPercent >= 20.0 && bodyFatPercent <= 34.0 ? 2 : 3);
        } else if (this.age > 40.0f && this.age <= 60.0f) {
            i = bodyFatPercent < 21.0 ? 1 : (bodyFatPercent >= 21.0 && bodyFatPercent <= 35.0 ? 2 : 3);
        } else {
            i = bodyFatPercent < 22.0 ? 1 : (bodyFatPercent >= 22.0 && bodyFatPercent <= 36.0 ? 2 : 3);
        }
        if (isMale()) {
            if (this.age <= 18.0f) {
                i2 = musclePercent < 30.0 ? 1 : (musclePercent >= 30.0 && musclePercent <= 75.0 ? 2 : 3);
            } else {
                i2 = musclePercent < 25.0 ? 1 : (musclePercent >= 25.0 && musclePercent <= 55.0 ? 2 : 3);
            }
        } else if (this.age <= 18.0f) {
            i2 = musclePercent < 25.0 ? 1 : (musclePercent >= 25.0 && musclePercent <= 65.0 ? 2 : 3);
        } else {
            i2 = musclePercent < 20.0 ? 1 : (musclePercent >= 20.0 && musclePercent <= 55.0 ? 2 : 3);
        }
        // The two classes index a 3 × 3 grid; male, age 35, fat 14.89 (class 2) and muscle 34.69
        // (class 2) give FIT.
        if (i == 1 && i2 == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        }
        if (i == 1 && i2 == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        }
        if (i == 1 && i2 == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        }
        if (i == 2 && i2 == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        }
        if (i == 2 && i2 == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        }
        if (i == 2 && i2 == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        }
        if (i == 3 && i2 == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        }
        if (i == 3 && i2 == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        }
        if (i == 3 && i2 == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        }
        return ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
    }

    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        double bmi = getBmi();
        // Each band is half-open on the lower side, so BMI 24.0 is NORMAL and 24.01 is
        // OVERNUTRITION; a NaN BMI passes no test and gives ERROR.
        if (bmi <= 16.0f) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        }
        if (bmi > 16.0f && bmi <= 17.5f) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        }
        if (bmi > 17.5f && bmi <= 18.5f) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        }
        if (bmi > 18.5f && bmi <= 24.0f) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        }
        if (bmi > 24.0f && bmi <= 28.0f) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        }
        if (bmi > 28.0f) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
        return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_ERROR;
    }

    @Override
    protected int getBodyIndex() {
        // Average of a BMI-based score and a body-fat-based score
        double bmi = getBmi();
        double bmiRef = 25.0;
        double fatRef = 16.0;
        double fatEnd = 0.0;
        double bmiEnd = 18.5;
        double fatBase = 30.0;
        double fatRange = 34.0;
        double bmiBase;
        double bmiRange;
        // The BMI score is 50 at BMI 0 and 84 at 18.5, peaks at 100 for BMI 22 within (18.5, 25),
        // is 84 again at 25, and falls to 30 at BMI 50.
        if (bmi <= 18.5) {
            bmiRef = 18.5;
            bmiBase = 50.0;
            bmiRange = 34.0;
            bmiEnd = 0.0;
        } else if (bmi < 25.0) {
            bmiRef = 22.0;
            bmiRange = 16.0;
            bmiBase = 84.0;
        } else {
            bmiEnd = 0.0;
            bmiBase = 30.0;
            bmiRange = 54.0;
        }
        double bmiScore = bmiBase + (1.0 - Math.abs(bmiRef - bmi) / Math.abs(bmiRef - bmiEnd)) * bmiRange;
        double bodyFatPercent = getBodyFatPercent();
        // Each age band splits fat into three zones with the same 50/34, 84/16 and 30/54 base and
        // range pattern as the BMI score; ages under 10 fall through to the last band.
        if (this.age >= 10.0 && this.age <= 17.0) {
            if (!(bodyFatPercent <= 12.1)) {
                if (bodyFatPercent < 17.0) {
                    fatRange = 16.0;
                    fatRef = 14.5;
                    fatBase = 84.0;
                    fatEnd = 17.0;
                } else {
                    fatRange = 54.0;
                    fatRef = 17.0;
                }
            } else {
                fatRef = 12.1f;
                fatBase = 50.0;
            }
        } else if (this.age > 17.0 && this.age <= 30.0) {
            if (bodyFatPercent <= 12.5) {
                fatBase = 50.0;
                fatRef = 12.5;
            } else if (bodyFatPercent < 18.0) {
                fatRange = 16.0;
                fatRef = 15.0;
                fatBase = 84.0;
                fatEnd = 18.0;
            } else {
                fatRange = 54.0;
                fatRef = 18.0;
            }
        } else if (this.age > 30.0 && this.age <= 40.0) {
            if (!(bodyFatPercent <= 13.1)) {
                if (bodyFatPercent < 18.4) {
                    fatRange = 16.0;
                    fatRef = 15.5;
                    fatBase = 84.0;
                    fatEnd = 18.4f;
                } else {
                    fatRange = 54.0;
                    fatRef = 18.4f;
                }
            } else {
                fatRef = 13.1f;
                fatBase = 50.0;
            }
        } else if (this.age > 40.0 && this.age <= 60.0) {
            // Unlike the other bands, the middle zone here keeps fatRef at its initial 16.0 with
            // fatEnd 19.0.
            if (bodyFatPercent <= 13.5) {
                fatBase = 50.0;
                fatRef = 13.5;
            } else if (bodyFatPercent < 19.0) {
                fatRange = 16.0;
                fatBase = 84.0;
                fatEnd = 19.0;
            } else {
                fatRange = 54.0;
                fatRef = 19.0;
            }
        } else if (!(bodyFatPercent <= 14.1)) {
            if (bodyFatPercent < 19.4) {
                fatRange = 16.0;
                fatRef = 16.5;
                fatBase = 84.0;
                fatEnd = 19.4f;
            } else {
                fatRange = 54.0;
                fatRef = 19.4f;
            }
        } else {
            fatRef = 14.1f;
            fatBase = 50.0;
        }
        // Age 35 with fat 14.89 gives a fat score of 84 + (1 − 0.61 / 2.9) × 16 ≈ 96.6; combined
        // with a BMI-22 score of 100, the average is truncated to 98.
        return (int) (bmiScore * 0.5 + (fatBase + (1.0 - Math.abs(fatRef - bodyFatPercent) / Math.abs(fatRef - fatEnd)) * fatRange) * 0.5);
    }

    @Override
    protected double getWaistRatio() {
        // The bone rate is expressed as a percentage of body weight.
        return getBoneRate() / this.weight * 100.0f;
    }
}
