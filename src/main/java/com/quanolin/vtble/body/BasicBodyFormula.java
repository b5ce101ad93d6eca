/*
 * Computes body-composition estimates as linear regressions over height, age, weight, impedance
 * and BMI, with separate coefficient sets for men and women chosen through isMale(). Each getter
 * overrides a hook of FormulaBodyCalculator and reads the inherited measurement fields, so those
 * fields must describe the current user before any getter is called. One shared instance is
 * created lazily by fillResult().
 */
package com.quanolin.vtble.body;

public class BasicBodyFormula extends FormulaBodyCalculator {

    protected static BasicBodyFormula instance10;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * every caller shares its measurement state.
     */
    public static BasicBodyFormula fillResult() {
        if (instance10 == null) {
            instance10 = new BasicBodyFormula();
        }
        return instance10;
    }

    /**
     * 计算体脂率，BMI变化会影响体脂率。
     */
    @Override
    protected double getBodyFatPercent() {
        double bodyFat;

        double bmi = getBmi();

        if (isMale()) {
            // Impedance is divided by 1000 before it is weighted, and the -664.217 / bmi term
            // makes the estimate fall as BMI falls.
            bodyFat = 74.2077 - 0.113 * height + 0.1204 * age + 0.0113 * weight + 0.0191 * (impedance) / 1000 - 664.217 / bmi;
        } else {
            bodyFat = 88.1858 - 0.201 * height + 0.1515 * age + 0.0061 * weight + 0.0232 * (impedance) / 1000 - 551.2267 / bmi;
        }

        // Negative regression results are clamped to 0, so this method never returns a negative
        // percentage.
        if (bodyFat > 0) {
            return bodyFat;
        } else {
            return 0;
        }
    }

    @Override
    protected double getBoneMass() {
        double boneMass;

        double bmi = getBmi();

        if (isMale()) {
            // Unlike body fat, the result is returned without any clamping.
            boneMass = 0.0835 * height + 19.0424 - 0.0888 * age - 0.0086 * weight - .0141 * (impedance) / 1000 + 491.1694 / bmi;
        } else {
            boneMass = 0.1492 * height + 8.6017 - 0.1118 * age - 0.0045 * weight - .0170 * (impedance) / 1000 + 406.9141 / bmi;
        }
        return boneMass;
    }

    @Override
    protected double getVisceralFat() {
        double visceralFat;

        double bmi = getBmi();

        if (isMale()) {
            visceralFat = 0.0245 * height + 1.5458 - 0.0063 * age + 0.0644 * weight - 0.0002 * (impedance) / 1000 + 1.2573 / bmi;
        } else {
            visceralFat = 0.0320 * height + 0.8935 - 0.0064 * age + 0.0445 * weight - 0.0029 * (impedance) / 1000 - 17.9950 / bmi;
        }
        return visceralFat;
    }

    @Override
    protected double getMusclePercent() {
        double musclePercent;

        double bmi = getBmi();

        if (isMale()) {
            musclePercent = 49.7124 - 0.1129 * height - 0.1403 * age - 0.0112 * weight + 0.0007 * (impedance) / 1000 + 439.5602 / bmi;
        } else {
            musclePercent = 0.0723 * height + 28.4579 - 0.1798 * age - 0.0624 * weight - 0.0154 * (impedance) / 1000 + 108.6855 / bmi;
        }
        return musclePercent;
    }

    @Override
    protected int getBodyAge() {
        int bodyAge;
        if (isMale()) {
            // Body age uses only height, age and weight, with no impedance or BMI term, and the
            // int cast truncates, so 41.9 becomes 41.
            bodyAge = (int) (5.7460 * height + 75.0176 - 7.8251 * age + 15.7620 * weight);
        } else {
            bodyAge = (int) (2.3919 * height + 889.2632 - 6.3097 * age + 12.9041 * weight);
        }
        return bodyAge;
    }
}
