/*
 * Estimates body-composition values from the weight, height, age, gender and impedance in the
 * inherited calculator state, using fixed formulas and band tables instead of an external library.
 * Most values chain from scaleByHeight, a linear model over one row of the coefficient table. Body
 * fat percent, bone mass, protein and visceral fat are derived from it, and muscle mass, water and
 * the other figures build on those and on the inherited getBodyFatMass. Nothing is cached, so each
 * getter recomputes its whole chain from the current fields. The remaining getters are standalone
 * regressions or lookups keyed on sex, age, height or BMI.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;

/**
 * <p>Description:桥接阻抗身体成分公式 算法</p>
 */
public class FormulaBodyCalculator extends BodyMetricsCalculator3 {
    /**
     * Each row holds an intercept, then weights for height squared and weight (added) and for
     * impedance, gender parity and age (subtracted), in the order scaleByHeight reads them; the
     * float literals are widened to double, so they carry float rounding.
     */
    private static double[][] coefficients = {
            {1.66200f, 0.00089f, 0.39f, 0.00100f, 3.30f, 0.08100f},
            {2.87700f, 0.00090f, 0.392f, 0.00095f, 4.50f, 0.06900f},
            {4.82600f, 0.00090580f, 0.39f, 0.00090f, 6.31100f, 0.04420f},
            {6.77100f, 0.00091210f, 0.392f, 0.00083f, 8.50f, 0.01900f},
            {10.65900f, 0.00092480f, 0.39f, 0.00069f, 12.89f, 0.01000f}
    };
    /**
     * Selects the coefficient row; nothing in this class reassigns it, so scaleByHeight always
     * reads row 2.
     */
    private int rowIndex = 2;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static FormulaBodyCalculator getInstance() {
        if (instance6 == null) {
            instance6 = new FormulaBodyCalculator();
        }
        return instance6;
    }

    protected static FormulaBodyCalculator instance6;


    /**
     * Even gender codes give 0 and odd codes give 1; Java's remainder keeps the sign, so a
     * negative odd code would give -1.
     */
    private int genderParity() {
        return gender % 2; // 0, 1
    }

    /**
     * With row 2, height 170, weight 70, impedance 500, parity 1 and age 30: 4.826 + 26.178 + 27.3
     * - 0.45 - 6.311 - 1.326 ≈ 50.22; getBodyFatPercent treats this as the part of the weight that
     * is not fat.
     */
    private double scaleByHeight() {
        return (coefficients[rowIndex][0]
                + coefficients[rowIndex][1] * height * height
                + coefficients[rowIndex][2] * weight
                - coefficients[rowIndex][3] * impedance
                - coefficients[rowIndex][4] * genderParity()
                - coefficients[rowIndex][5] * age);
    }

    @Override
    protected double getDefaultValue() {
        // Reference weight: a 170 cm male gives (170 - 100) * 0.9 = 63; a height of 100 gives 0,
        // which getObesityLevel then divides by.
        double bodyTypeIndex = isMale() ? 0.90000f : 0.80000f;
        return (height - 100) * bodyTypeIndex;
    }

    @Override
    protected double[] getBodyFatRange() {
        // Bounds depend on sex and on age bands of under 40, 40 to 59 and 60 and over; the chosen
        // pair is handed to buildWeightRange.
        double bodyFatMin = 0.0f;
        double bodyFatMax = 0.0f;
        boolean malePredicate = isMale();
        if (malePredicate) {
            if (age < 40) {
                bodyFatMin = 72.90000f;
                bodyFatMax = 82.00000f;
            } else if (age < 60) {
                bodyFatMin = 69.90000f;
                bodyFatMax = 79.00000f;
            } else {
                bodyFatMin = 66.90000f;
                bodyFatMax = 77.00000f;
            }
        } else {
            if (age < 40) {
                bodyFatMin = 67.90000f;
                bodyFatMax = 77.00000f;
            } else if (age < 60) {
                bodyFatMin = 64.90000f;
                bodyFatMax = 75.00000f;
            } else {
                bodyFatMin = 61.90000f;
                bodyFatMax = 72.00000f;
            }
        }
        return buildWeightRange(bodyFatMin, bodyFatMax);
    }

    @Override
    protected double[] getMuscleMassRange() {
        // Height bands are under 160, 160 to 169 and 170 up for males, and under 150, 150 to 159
        // and 160 up for females; getWaterScore repeats the same table.
        double muscleMassMin = 0.0f;
        double muscleMassMax = 0.0f;
        boolean malePredicate = isMale();
        if (malePredicate) {
            if (height < 160) {
                muscleMassMin = 38.50f;
                muscleMassMax = 46.50f;
            } else if (height < 170) {
                muscleMassMin = 44.00f;
                muscleMassMax = 52.40f;
            } else {
                muscleMassMin = 49.40f;
                muscleMassMax = 59.40f;
            }
        } else {
            if (height < 150) {
                muscleMassMin = 21.90f;
                muscleMassMax = 34.70f;
            } else if (height < 160) {
                muscleMassMin = 32.90f;
                muscleMassMax = 37.50f;
            } else {
                muscleMassMin = 36.50f;
                muscleMassMax = 42.50f;
            }
        }
        return buildWeightRange(muscleMassMin, muscleMassMax);
    }

    @Override
    protected double getBodyFatPercent() {
        // With the scaleByHeight example (70 kg, 50.22) this gives 19.78 * 100 / 70 ≈ 28.26.
        double re = (weight - scaleByHeight()) * 100 / weight;
        // The negated test also catches NaN, so a zero weight (giving infinity or NaN) and any
        // result under 5 are both reported as 5.
        if (!(re >= 5)) {
            re = 5f;
        }
        return re;
    }

    @Override
    protected double getBoneMass() {
        // Same example: 50.22 * 0.73 / 70 * 100 ≈ 52.37.
        return scaleByHeight() * 0.73 / weight * 100f;
    }


    @Override
    protected double getProtein() {
        // Weight cancels against the division inside getBoneMass, so this equals scaleByHeight() *
        // 0.73, about 36.66 in the example.
        return weight * getBoneMass() / 100f;
    }

    @Override
    protected double getVisceralFat() {
        double result = 0;
        // For odd parity: 52.37 / 100 * 0.18 - 2 ≈ -1.91; at age 30 the branch below adds 5 * 30 /
        // 35 ≈ 4.29, giving about 2.38.
        result = getBoneMass() / 100f * 0.18f - genderParity() * 2;
        // Up to 35 the age term rises from 0 to 5; past 35 it is 9 - 4 * age / 35, which shrinks
        // with age, about 3.29 at age 50.
        if (age <= 35f) {
            result += 5f * age / 35f;
        } else {
            result = result + 9f - 4f * age / 35f;
        }
        // Floor of 2, so the age-50 case above (about -1.91 + 3.29 ≈ 1.38) is returned as 2.
        if (result < 2) {
            result = 2f;
        }
        return result;
    }

    @Override
    protected double getMusclePercent() {
        // A zero weight yields infinity or NaN here.
        return 100 * getMuscleMass() / weight;
    }

    @Override
    protected double getMuscleMass() {
        // Relies on the inherited getBodyFatMass plus getVisceralFat, so each call reruns the
        // scaleByHeight chain.
        return weight - getBodyFatMass() - getVisceralFat();
    }


    @Override
    protected double getWaterPercent() {
        // Runs the chain getProteinPercent, getMuscleMass, getVisceralFat, getBoneMass,
        // scaleByHeight, then divides by weight and scales by 100.
        return 100 * getProteinPercent() / weight;
    }


    @Override
    protected double getProteinPercent() {
        // Muscle mass minus getProtein, both in the weight's units.
        return getMuscleMass() - getProtein();
    }

    @Override
    protected int getBodyAge() {
        double re = 0f;
        if (isMale()) {
            // Sex-specific linear formula, cut toward zero by the cast: a 70 kg, 170 cm,
            // 30-year-old male gives 959 + 850 - 204 + 66 = 1671.
            re = 13.7 * weight + 5 * height - 6.8 * age + 66;
        } else {
            re = 9.6 * weight + 1.8 * height - 4.7 * age + 655;
        }
        return (int) re;
    }

    @Override
    protected int getBodyScore() {
        // The exponents are float literals widened to double; for 70 kg and 170 cm, M ≈ 6.60 *
        // 30.1 ≈ 199, so swq ≈ 1.76.
        double M = Math.pow(weight, 0.444f) * Math.pow(height, 0.663f);
        double swq = 88.83f * M / 10000f;
        double bodyFatPercent = getBodyFatPercent();
        // Mass that is not fat; while getBodyFatPercent is above its floor of 5 this equals
        // scaleByHeight(), about 50.22 in the example.
        double smr = (1 - (bodyFatPercent / 100f)) * weight;
        int sex = isMale() ? 1 : 0; // 1.男性， 0.女性
        // c weights the deviation terms against age: 0.1 for females, replaced by 0.2 below for
        // males.
        double c = 0.10f;
        double dm = 0;
        double df = 0;
        if (sex == 1) {
            c = 0.2f;
            dm = (34.668f - (smr / swq)) / 0.10f;
            df = (bodyFatPercent - 10.74f) / 0.2589f;
        } else {
            dm = (28.746f - (smr / swq)) / 0.032f;
            df = (bodyFatPercent - 21.99f) / 0.097f;
        }
        // Male example with body fat 28.26: dm ≈ (34.668 - 28.5) / 0.1 ≈ 62, df ≈ (28.26 - 10.74)
        // / 0.2589 ≈ 67.7, so 0.8 * 30 + 0.2 * 64.8 is roughly 37 before the cast drops the
        // fraction.
        return (int) ((1 - c) * age + c * (dm + df) / 2);
    }

    @Override
    protected int getBodyType() {
        int result = 0;
        int type = isMale() ? 1 : 0; // 1.男性， 0.女性
        if (type == 1) {
            // Male example (170 cm, age 30, 70 kg, impedance 500): 17.03 - 40.29 + 3.78 + 26.39 +
            // 0.70 ≈ 7.61, truncated to 7.
            result = (int) (17.0282 - 0.2370 * height + 0.1259 * age + 0.3770 * weight + 0.00140f * impedance);
        } else {
            result = (int) (0.3857 * weight - 0.0671 * height - 0.2806 * age + 0.00430f * impedance - 1.976);
        }
        // Truncation can reach 0 or below for some inputs, so 1 is the minimum returned.
        if (result < 1) {
            result = 1;
        }
        return result;
    }

    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        // Percent over the reference weight: 70 kg against 63 gives about 11.1, which is NORMAL;
        // infinity or NaN from a zero reference fails every bound and lands in MORBID.
        double deviation = (weight - getDefaultValue()) / getDefaultValue() * 100f;
        if (deviation <= 15f) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        } else if (deviation <= 32f) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else if (deviation <= 52f) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        } else if (deviation <= 74f) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        } else if (deviation <= 100f) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
        } else {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MORBID;
        }
    }

    @Override
    protected double getSubcutaneousFatPercent() {
        // A fixed value, the same for every input; nothing is computed.
        return -10000f;
    }

    @Override
    protected double getMetabolicAge() {
        // Weight minus the inherited getBodyFatMass.
        return weight - getBodyFatMass();
    }


    @Override
    protected double getBoneRate() {
        return getMuscleMass() * 0.71f;
    }


    @Override
    protected double getNutritionScore() {
        // Difference from the reference weight: 70 kg for a 170 cm male gives 70 - 63 = 7, and it
        // is negative when lighter.
        return weight - getDefaultValue();
    }


    @Override
    protected double getFatScore() {
        double base1 = 0;
        boolean maleSex = isMale(); // true.男性， false.女性
        if (maleSex) {
            // Ages under 10 fail this test and drop into the next branch, so they get the up-to-30
            // base; the female branch behaves the same way.
            if (age >= 10 && age <= 17) {
                base1 = 17f;
            } else if (age <= 30) {
                base1 = 18f;
            } else if (age <= 40) {
                base1 = 18.4f;
            } else if (age <= 60) {
                base1 = 19f;
            } else {
                base1 = 19.4f;
            }
        } else {
            if (age >= 10 && age <= 17) {
                base1 = 22f;
            } else if (age <= 30) {
                base1 = 23f;
            } else if (age <= 40) {
                base1 = 23.4f;
            } else if (age <= 60) {
                base1 = 24f;
            } else {
                base1 = 24.4f;
            }
        }
        // Reference fat mass from a base percentage: 18% of 70 kg is 12.6.
        double i = base1 * weight / 100f;
        // 参考体脂肪量
        double fatScore = getBodyFatMass() - +i;
        if (fatScore < 0) {
            fatScore = 0;
        }
        return fatScore;
    }


    @Override
    protected double getWaterScore() {
        double[] currentArray = new double[2];
        double muscleMass = getMuscleMass();
        boolean maleSex = isMale(); // true.男性， false.女性
        if (maleSex) {
            if (height < 160) {
                currentArray[0] = 38.50f;
                currentArray[1] = 46.50f;
            } else if (height < 170) {
                currentArray[0] = 44.00f;
                currentArray[1] = 52.40f;
            } else {
                currentArray[0] = 49.40f;
                currentArray[1] = 59.40f;
            }
        } else {
            if (height < 150) {
                currentArray[0] = 21.90f;
                currentArray[1] = 34.70f;
            } else if (height < 160) {
                currentArray[0] = 32.90f;
                currentArray[1] = 37.50f;
            } else {
                currentArray[0] = 36.50f;
                currentArray[1] = 42.50f;
            }
        }
        // Returns 0 at or above the lower bound, and also for NaN; below it returns muscleMass
        // minus the bound, a negative number, e.g. 40 kg against 44 gives -4.
        if (!(muscleMass < currentArray[0])) {
            return 0;
        }
        return muscleMass - currentArray[0];
    }

    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        // Each value is placed in state 1 below its band, 2 inside it (upper bound inclusive) or 3
        // above, and the pair of states picks one of nine shapes.
        double bodyFatPercent = getBodyFatPercent();
        double musclePercent = getMusclePercent();
        int fatState = 0;
        int musceleState = 0;
        boolean maleSex = isMale();
        if (maleSex) {
            // Fat bands change after ages 18, 40 and 60, each band including its upper age.
            if (age <= 18) {
                if (bodyFatPercent < 9) {
                    fatState = 1;
                } else if (bodyFatPercent <= 21) {
                    fatState = 2;
                } else {
                    fatState = 3;
                }
            } else if (age <= 40) {
                if (bodyFatPercent < 10) {
                    fatState = 1;
                } else if (bodyFatPercent <= 21) {
                    fatState = 2;
                } else {
                    fatState = 3;
                }
            } else if (age <= 60) {
                if (bodyFatPercent < 11) {
                    fatState = 1;
                } else if (bodyFatPercent <= 22) {
                    fatState = 2;
                } else {
                    fatState = 3;
                }
            } else {
                if (bodyFatPercent < 13) {
                    fatState = 1;
                } else if (bodyFatPercent <= 24) {
                    fatState = 2;
                } else {
                    fatState = 3;
                }
            }
        } else {
            if (age <= 18) {
                if (bodyFatPercent < 19) {
                    fatState = 1;
                } else if (bodyFatPercent <= 33) {
                    fatState = 2;
                } else {
                    fatState = 3;
                }
            } else if (age <= 40) {
                if (bodyFatPercent < 20) {
                    fatState = 1;
                } else if (bodyFatPercent <= 34) {
                    fatState = 2;
                } else {
                    fatState = 3;
                }
            } else if (age <= 60) {
                if (bodyFatPercent < 21) {
                    fatState = 1;
                } else if (bodyFatPercent <= 35) {
                    fatState = 2;
                } else {
                    fatState = 3;
                }
            } else {
                if (bodyFatPercent < 22) {
                    fatState = 1;
                } else if (bodyFatPercent <= 36) {
                    fatState = 2;
                } else {
                    fatState = 3;
                }
            }
        }
        // Here the middle height band includes its upper edge, so a male of exactly 170 or a
        // female of exactly 160 gets the middle thresholds, unlike getMuscleMassRange.
        if (isMale()) {
            if (height < 160) {
                if (musclePercent < 38.50) {
                    musceleState = 1;
                } else if (musclePercent <= 46.50) {
                    musceleState = 2;
                } else {
                    musceleState = 3;
                }
            } else if (height <= 170) {
                if (musclePercent < 44.00) {
                    musceleState = 1;
                } else if (musclePercent <= 52.40f) {
                    musceleState = 2;
                } else {
                    musceleState = 3;
                }
            } else {
                if (musclePercent < 49.40f) {
                    musceleState = 1;
                } else if (musclePercent <= 59.40f) {
                    musceleState = 2;
                } else {
                    musceleState = 3;
                }
            }
        } else {
            if (height < 150) {
                if (musclePercent < 21.90f) {
                    musceleState = 1;
                } else if (musclePercent <= 34.70f) {
                    musceleState = 2;
                } else {
                    musceleState = 3;
                }
            } else if (height <= 160) {
                if (musclePercent < 32.90f) {
                    musceleState = 1;
                } else if (musclePercent <= 37.50) {
                    musceleState = 2;
                } else {
                    musceleState = 3;
                }
            } else {
                if (musclePercent < 36.50) {
                    musceleState = 1;
                } else if (musclePercent <= 42.50) {
                    musceleState = 2;
                } else {
                    musceleState = 3;
                }
            }
        }
        // fatState selects the row and musceleState the column, each in the order 1, 2, 3.
        if (fatState == 1 && musceleState == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        } else if (fatState == 1 && musceleState == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        } else if (fatState == 1 && musceleState == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        } else if (fatState == 2 && musceleState == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        } else if (fatState == 2 && musceleState == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        } else if (fatState == 2 && musceleState == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        } else if (fatState == 3 && musceleState == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        } else if (fatState == 3 && musceleState == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        } else if (fatState == 3 && musceleState == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        } else {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
        }
    }

    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        // Cut points are inclusive upper bounds of 16, 17.5, 18.5, 24 and 28; a BMI of 24.2 is
        // OVERNUTRITION.
        double bmi = getBmi();
        if (bmi <= 16) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        } else if (bmi <= 17.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if (bmi <= 18.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if (bmi <= 24) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else if (bmi <= 28) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        } else {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
    }

    @Override
    protected int getBodyIndex() {
        double bmiScore = 0;
        double bmi = getBmi();
        double min = 0;
        double max = 0;
        double base = 0;
        double size = 0;
        // Piecewise linear score base + (1 - |min - bmi| / |min - max|) * size: up to 18.5 it
        // climbs from 50 at 0 to 84; between 18.5 and 25 it peaks at 100 at 22; from 25 it falls
        // from 84 to 30 at 50 and keeps falling beyond.
        if (bmi <= 18.5) {
            min = 18.5;
            max = 0;
            base = 50;
            size = 34;
        } else if (bmi < 25f) {
            min = 22f;
            max = 18.5;
            base = 84;
            size = 16;
        } else {
            min = 25f;
            max = 0;
            base = 30;
            size = 54;
        }
        // BMI 24.2 gives 84 + (1 - 2.2 / 3.5) * 16 ≈ 89.94.
        bmiScore = base + (1 - (Math.abs(min - bmi) / Math.abs(min - max))) * size;
        int fatRageScore = 0;
        double minF = 0;
        double maxF = 0;
        double baseF = 0;
        double sizeF = 0;
        double bodyFatPercent = getBodyFatPercent();
        // Body fat is scored with the same shape per age band, and ages under 10 fall through to
        // the up-to-30 band; in each top band maxF stays 0, so the divisor is minF.
        if (age >= 10 && age <= 17) {
            if (bodyFatPercent <= 12.1) {
                minF = 12.1f;
                maxF = 0;
                baseF = 50;
                sizeF = 34;
            } else if (bodyFatPercent < 17f) {
                minF = 14.5f;
                maxF = 17f;
                baseF = 84;
                sizeF = 16;
            } else {
                minF = 17f;
                baseF = 30;
                sizeF = 54;
            }
        } else if (age <= 30) {
            if (bodyFatPercent <= 12.5f) {
                minF = 12.5f;
                maxF = 0;
                baseF = 50;
                sizeF = 34;
            } else if (bodyFatPercent < 18f) {
                minF = 15f;
                maxF = 18f;
                baseF = 84;
                sizeF = 16;
            } else {
                minF = 18f;
                baseF = 30;
                sizeF = 54;
            }
        } else if (age <= 40) {
            if (bodyFatPercent <= 13.1) {
                minF = 13.1f;
                maxF = 0;
                baseF = 50;
                sizeF = 34;
            } else if (bodyFatPercent < 18.4) {
                minF = 15.5f;
                maxF = 18.4f;
                baseF = 84;
                sizeF = 16;
            } else {
                minF = 18.4f;
                baseF = 30;
                sizeF = 54;
            }
        } else if (age <= 60) {
            if (bodyFatPercent <= 13.5f) {
                minF = 13.5f;
                maxF = 0;
                baseF = 50;
                sizeF = 34;
            } else if (bodyFatPercent < 19f) {
                minF = 16f;
                maxF = 19f;
                baseF = 84;
                sizeF = 16;
            } else {
                minF = 19f;
                baseF = 30;
                sizeF = 54;
            }
        } else {
            if (bodyFatPercent <= 14.1) {
                minF = 14.1f;
                maxF = 0;
                baseF = 50;
                sizeF = 34;
            } else if (bodyFatPercent < 19.4) {
                minF = 16.5f;
                maxF = 19.4f;
                baseF = 84;
                sizeF = 16;
            } else {
                minF = 19.4f;
                baseF = 30;
                sizeF = 54;
            }
        }
        // Averages the two scores and rounds: age 30 with fat 28.26 gives 30 + (1 - 10.26 / 18) *
        // 54 ≈ 53.22, and (53.22 + 89.94) / 2 ≈ 71.58 rounds to 72.
        fatRageScore = (int) Math.round((baseF + (1 - (Math.abs(minF - bodyFatPercent) / Math
                .abs(minF - maxF))) * sizeF) * 0.5f + 0.5f * bmiScore);
        return fatRageScore;
    }
}
