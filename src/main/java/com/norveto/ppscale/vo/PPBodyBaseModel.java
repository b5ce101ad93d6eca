/*
 * Holds one body-composition result: the weight, impedance, heart rate and scale identity passed
 * in, the sex, height and age taken from a user model, and the many metrics derived from them.
 * Construction copies the inputs and falls back to a default-built user model when none is given.
 * It then records a validity code from initErrorParams and finally calls the overridable
 * getBodyfatParameters, which does nothing here and is where a subclass fills the metric fields.
 * The protected count and cal helpers derive secondary values from fields that must already be
 * set, so callers must invoke them in dependency order. Body fat percentage and fat mass are
 * always read through a filter rather than as stored.
 */
package com.norveto.ppscale.vo;

import android.text.TextUtils;

import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.UserUtil;

public class PPBodyBaseModel {

    protected String scaleType;
    protected String scaleName;

    public double getPpWeightKg() {
        return ppWeightKg;
    }

    protected double ppWeightKg;
    protected int ppHeartRate;
    /**
     * Starts true; only setHeartRateEnd changes it.
     */
    protected boolean isHeartRateEnd  = true;
    protected int impedance;
    protected PPUserModel userModel;
    protected PPUserSex ppSex;
    protected double ppHeightCm;
    protected int ppAge;
    protected double ppProteinPercentage;
    protected int ppBodyAge;
    protected double ppIdealWeightKg;
    protected double ppBMI;
    protected int ppBMR;
    protected int ppVFAL;
    protected double ppBoneKg;
    /**
     * Raw value as stored; every read through getPpBodyfatPercentage passes it through
     * filterBodyfatPercentage, which lowers it by an amount chosen by band.
     */
    protected double ppBodyfatPercentage;
    protected double ppWaterPercentage;
    protected double ppMuscleKg;
    protected int ppBodyType;
    protected int ppBodyScore;
    protected double ppMusclePercentage;
    /**
     * Written by setPpBodyfatKg, but getPpBodyfatKg recomputes fat mass from the filtered
     * percentage and does not read this field, and toString prints that computed value.
     */
    protected double ppBodyfatKg;
    protected double ppBodystandard;
    protected double ppLoseFatWeightKg;
    protected double ppControlWeightKg;
    protected double ppFatControlKg;
    protected double ppBonePercentage;
    protected double ppBodyMuscleControlKg;
    protected double ppVFPercentage;
    protected PPBodyEnum.PPBodyGrade ppBodyHealth;
    protected PPBodyEnum.PPBodyFatGrade ppFatGrade;
    protected PPBodyEnum.PPBodyHealthAssessment ppBodyHealthGrade;
    protected PPBodyEnum.PPBodyfatErrorType ppBodyfatErrorType;
    protected PPUnitType unit;
    protected int thanZero;

    /**
     * Empty hook run as the last step of every constructor; subclasses override it to fill the
     * derived fields, and at that point weight, impedance, sex, height, age, scale name and the
     * error type are already set.
     */
    protected void getBodyfatParameters(){

    }

    /**
     * Delegates with a heart rate of 0.
     */
    public PPBodyBaseModel(double weightKg, int impedance, String scaleType, PPUserModel userModel, String scaleName, PPUnitType unit) {
        this(weightKg,impedance,scaleType,userModel,0,scaleName,unit);
    }
    /**
     * Uses impedance 0, no user model and the kilogram unit, so initErrorParams yields the
     * impedance error type.
     */
    public PPBodyBaseModel(double weightKg, String scaleType, String scaleName) {
        this(weightKg, 0, scaleType, null, scaleName,PPUnitType.Unit_KG);
    }

    public PPBodyBaseModel(double weightKg, String scaleType,PPUserModel userModel, String scaleName) {
        this(weightKg, 0, scaleType, userModel, scaleName,PPUnitType.Unit_KG);
    }
    public PPBodyBaseModel(double weightKg, String scaleType, String scaleName, PPUnitType unit) {
        this(weightKg, 0, scaleType, null, scaleName,unit);
    }

    /**
     * Every other constructor ends here; the field assignments must precede getBodyfatParameters
     * because an override reads these fields through the getters.
     */
    public PPBodyBaseModel(double weightKg, int impedance, String scaleType, PPUserModel userModel,
                           int ppHeartRate, String scaleName, PPUnitType unit) {
        ppWeightKg = weightKg;
        this.impedance = impedance;
        this.scaleType = scaleType;
        this.scaleName = scaleName;
        this.userModel = userModel;
        this.unit = unit;
        if (userModel != null) {
            ppSex = userModel.sex;
            ppHeightCm = userModel.userHeight;
            ppAge = userModel.age;
        }else{
            // A null user model is replaced by a builder-default model only to read its sex,
            // height and age; the userModel field itself stays null.
            PPUserModel userModel1 = new PPUserModel.Builder().build();
            ppSex = userModel1.sex;
            ppHeightCm = userModel1.userHeight;
            ppAge = userModel1.age;
        }

        this.ppHeartRate = ppHeartRate;
        this.scaleName = scaleName;
        // Computed before the hook, so it reflects only the raw inputs.
        ppBodyfatErrorType = initErrorParams();

        getBodyfatParameters();
    }

    /**
     * Example: a height of 170 cm gives 21.75 × 1.7² = 21.75 × 2.89 ≈ 62.86 kg; a height of 0
     * gives 0.
     */
    protected double countStandWeightKg() {
        return 21.75 * Math.pow(getPpHeightCm() * 0.01, 2d);
    }

    /**
     * Uses the filtered percentage, not the raw field. Example: 70 kg at a filtered 20 % gives 70
     * × 0.8 = 56 kg.
     */
    protected double countLoseFatWeightKg() {
        return getPpWeightKg() * (1.0 - getPpBodyfatPercentage() / 100);
    }

    /**
     * Reads ppBodystandard, so setPpBodystandard must run first or the result is just the weight.
     * Example: 70 kg against 62.86 kg gives 7.14 kg; a lighter weight gives a negative value.
     */
    protected   double countControlWeightKg() {
        return getPpWeightKg() - getPpBodystandard();
    }

    /**
     * Sex code 1 selects the male formula; every other code selects the female one.
     */
    protected   double countFatControlKg() {
        int enumSex = UserUtil.getEnumSex(getPpSex());
        if (enumSex  == 1){//男
            return calMaleBodyFatControl();
        }else{
            return calFemaleBodyFatControl();
        }
    }

    /**
     * Reads ppLoseFatWeightKg, so it must be set first. Example: male, 56 kg over 70 kg gives 0.56
     * × 56 / 70 = 0.448, a fraction rather than a percentage. A weight of 0 yields NaN or
     * infinity.
     */
    protected   double countBonePercentage() {
        int enumSex = UserUtil.getEnumSex(getPpSex());
        if (enumSex  == 1){//男
            return 0.56 * getPpLoseFatWeightKg() / getPpWeightKg();
        }else{
            return 0.54 * getPpLoseFatWeightKg() / getPpWeightKg();
        }
    }

    /**
     * Both branches read ppBodystandard and ppMuscleKg, which must already be set.
     */
    protected   double countBodyMuscleControlKg() {
        int enumSex = UserUtil.getEnumSex(getPpSex());
        if (enumSex  == 1){//男
            return calMaleBodyMuscleControl();
        }else{
            return calFemaleBodyMuscleControl();
        }
    }

    /**
     * The 2.0 forces floating-point division, since 2/3 in integers would be 0. Example: a
     * filtered 24 % gives 16.
     */
    protected   double countVFPercentage() {
        return 2.0/3 * getPpBodyfatPercentage();
    }

    /**
     * Thresholds are checked in order; anything unmatched, including a BMI of 29.9 or more or a
     * negative one, ends in PPBodyGradeLackofexercise. Example: BMI 27 gives PPBodyGradeMuscular.
     */
    protected   PPBodyEnum.PPBodyGrade countBodyHealth() {
        double bmi = getPpBMI();
        PPBodyEnum.PPBodyGrade ppBodyGrade;
        if (0 <= bmi && bmi < 18.5){
            ppBodyGrade = PPBodyEnum.PPBodyGrade.PPBodyGradeThin;
        }else if (18.5 <= bmi && bmi < 24.9){
            ppBodyGrade = PPBodyEnum.PPBodyGrade.PPBodyGradeLThinMuscle;
        }else if (24.9 <= bmi && bmi < 29.9){
            ppBodyGrade = PPBodyEnum.PPBodyGrade.PPBodyGradeMuscular;
        }else {
            ppBodyGrade = PPBodyEnum.PPBodyGrade.PPBodyGradeLackofexercise;
        }
        return ppBodyGrade;
    }
    /**
     * Only a BMI from 30 up to but not including 90 gets grades one to three; every other value,
     * including any BMI below 30, falls through to PPBodyGradeFatFour. Example: BMI 36 gives
     * PPBodyGradeLFatTwo.
     */
    protected   PPBodyEnum.PPBodyFatGrade countFatGrade() {
        double bmi = getPpBMI();
        PPBodyEnum.PPBodyFatGrade ppBodyGrade;
        if (30 <= bmi && bmi < 35){
            ppBodyGrade = PPBodyEnum.PPBodyFatGrade.PPBodyGradeFatOne;
        }else if (35 <= bmi && bmi < 40){
            ppBodyGrade = PPBodyEnum.PPBodyFatGrade.PPBodyGradeLFatTwo;
        }else if (40 <= bmi && bmi < 90){
            ppBodyGrade = PPBodyEnum.PPBodyFatGrade.PPBodyGradeFatThree;
        }else {
            ppBodyGrade = PPBodyEnum.PPBodyFatGrade.PPBodyGradeFatFour;
        }
        return ppBodyGrade;
    }

    /**
     * Bands are closed at the top, so 60 maps to PPBodyAssessment1 and 61 to PPBodyAssessment2;
     * scores below 0 or above 100 yield PPBodyAssessmentError. Example: 75 gives
     * PPBodyAssessment3.
     */
    protected PPBodyEnum.PPBodyHealthAssessment countBodyHealthGrade() {
        int score = getPpBodyScore();
        PPBodyEnum.PPBodyHealthAssessment grade;
        if (0 <= score && score <= 60){
            grade = PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment1;
        }else if (60 < score && score <= 70){
            grade = PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment2;
        }else if (70 < score && score <= 80){
            grade = PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment3;
        }else if (80 < score && score <= 90){
            grade = PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment4;
        }else if (90 < score && score <= 100){
            grade = PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment5;
        }else{
            grade = PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessmentError;
        }
        return grade;
    }

    /**
     * Fat percentage and fat mass are printed through their getters, so they show the filtered
     * values, not the stored fields.
     */
    @Override
    public String toString() {
        return "PPBodyBaseModel{" +
                "\nimpedance=" + impedance +
                "\n, ppWeightKg=" + ppWeightKg +
                "\n, ppHeartRate=" + ppHeartRate +
                "\n, scaleType=" + scaleType +
                "\n, isHeartRateEnd=" + isHeartRateEnd +
                "\n, scaleName='" + scaleName + '\'' +
                "\n, userModel=" + userModel +
                "\n, ppSex=" + ppSex +
                "\n, ppHeightCm=" + ppHeightCm +
                "\n, ppAge=" + ppAge +
                "\n, ppProteinPercentage=" + ppProteinPercentage +
                "\n, ppBodyAge=" + ppBodyAge +
                "\n, ppIdealWeightKg=" + ppIdealWeightKg +
                "\n, ppBMI=" + ppBMI +
                "\n, ppBMR=" + ppBMR +
                "\n, ppVFAL=" + ppVFAL +
                "\n, ppBoneKg=" + ppBoneKg +
                "\n, ppBodyfatPercentage=" + getPpBodyfatPercentage() +
                "\n, ppWaterPercentage=" + ppWaterPercentage +
                "\n, ppMuscleKg=" + ppMuscleKg +
                "\n, ppBodyType=" + ppBodyType +
                "\n, ppBodyScore=" + ppBodyScore +
                "\n, ppMusclePercentage=" + ppMusclePercentage +
                "\n, ppBodyfatKg=" + getPpBodyfatKg() +
                "\n, ppBodystandard=" + ppBodystandard +
                "\n, ppLoseFatWeightKg=" + ppLoseFatWeightKg +
                "\n, ppControlWeightKg=" + ppControlWeightKg +
                "\n, ppFatControlKg=" + ppFatControlKg +
                "\n, ppBonePercentage=" + ppBonePercentage +
                "\n, ppBodyMuscleControlKg=" + ppBodyMuscleControlKg +
                "\n, ppVFPercentage=" + ppVFPercentage +
                "\n, ppBodyHealth='" + ppBodyHealth +
                "\n, ppFatGrade='" + ppFatGrade +
                "\n, ppBodyHealthGrade='" + ppBodyHealthGrade + '\'' +
                ", ppBodyfatErrorType='" + ppBodyfatErrorType + '\'' +
                '}';
    }

    /**
     * Example: 70 kg at a raw 22 % with sex code 0 filters to 20 %, giving 0.2 × 70 = 14 kg.
     */
    public double getPpBodyfatKg() {
        return  getPpBodyfatPercentage() / 100 * ppWeightKg;
    }

    public double getPpBodyfatPercentage() {
        return filterBodyfatPercentage();
    }

    /**
     * Returns 0 for any raw value at or below 0; otherwise subtracts a correction chosen by sex
     * code and band, then floors the result at 5 unless the scale name is the one excluded below.
     */
    private double filterBodyfatPercentage(){
        double bodyfatPercentage = ppBodyfatPercentage;
        if (bodyfatPercentage <= 0){
            return 0;
        }
        // This default is always overwritten, since both branches below assign sub in every case.
        int sub = 3;

        // Sex code 0 uses the band edges 14, 21, 25 and 32; a null sex or any other code uses 6,
        // 14, 18 and 26. Each higher band subtracts 1 more.
        if (ppSex != null && UserUtil.getEnumSex(ppSex) == 0){
            if (bodyfatPercentage < 14){
                sub = 0;
            } else if (bodyfatPercentage < 21){
                sub = 1;
            } else if (bodyfatPercentage < 25){
                sub = 2;
            } else if (bodyfatPercentage < 32){
                sub = 3;
            } else {
                sub = 4;
            }
        }else {
            if (bodyfatPercentage < 6){
                sub = 0;
            } else if (bodyfatPercentage < 14){
                sub = 1;
            } else if (bodyfatPercentage < 18){
                sub = 2;
            } else if (bodyfatPercentage < 26){
                sub = 3;
            } else {
                sub = 4;
            }
        }
        // "Electronic Scale" reports the raw value without correction
        if(!(!TextUtils.isEmpty(scaleName) && scaleName.equals("Electronic Scale"))){
            // The floor of 5 raises small positive readings. Example: a code other than 0 with raw
            // 4 gives sub 0 and max(4, 5) = 5; raw 30 gives sub 4 and 26.
            bodyfatPercentage = Math.max(ppBodyfatPercentage - sub, 5);
        }
        return bodyfatPercentage;
    }

    /**
     * Checks impedance, then age 6 to 99, then weight below 10 kg, then height 90 to 220 cm,
     * returning the first error found or PPBodyfatErrorTypeNone. Example: impedance 500, age 30,
     * 70 kg and 170 cm give PPBodyfatErrorTypeNone.
     */
    private PPBodyEnum.PPBodyfatErrorType initErrorParams(){
        if (impedance <= 0){
            return PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeImpedance;
        }
        if (ppAge< 6 || ppAge>99){
            return PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeAge;
        }
        if (ppWeightKg < 10 || ppAge>220){
            return PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeWeight;
        }
        if (ppHeightCm< 90 || ppHeightCm>220){
            return PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeHeight;
        }
        return PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeNone;
    }
    /**
     * At or below BMI 22.5, fat mass under 8.5 kg returns 9.0 minus it, else 0, so 7 kg returns
     * 2.0. Above 22.5 the regression result is returned unclamped and can be negative; an age of 0
     * makes the age-divided term infinite.
     */
    protected double calMaleBodyFatControl() {
        double bmi = getPpBMI();
        double bodyFatKg = getPpBodyfatKg();
        int age = getPpAge();
        double result;
        if (bmi <= 22.5) {
            return (bodyFatKg < 8.5) ? 9.0 - bodyFatKg : 0.0;
        } else {
            result = -0.5865 * bmi
                    + 9.8772 * age / bmi
                    - 0.368 * bmi * bmi / age
                    - 0.6282 * age + 24.1589;
            return result;
        }
    }

    /**
     * Negative results clamp to 0. Example: 62.86 kg × 0.797 ≈ 50.10, minus 45 kg of muscle, gives
     * about 5.10 kg.
     */
    protected double calMaleBodyMuscleControl() {
        double value = getPpBodystandard() * 0.797 - getPpMuscleKg();
        return value < 0 ? 0 : value;
    }

    /**
     * Same shape as the male version with a cut at BMI 21: fat mass under 10.5 kg returns 10.2
     * minus it, so 9 kg returns 1.2; above the cut the regression is returned unclamped.
     */
    protected double calFemaleBodyFatControl() {
        double bmi = getPpBMI();
        double bodyFatKg = getPpBodyfatKg();
        int age = getPpAge();
        double result;
        if (bmi <= 21) {
            return (bodyFatKg < 10.5) ? 10.2 - bodyFatKg : 0.0;
        } else {
            result = -18.1146 * age / bmi
                    + 67.2037
                    - 2.6706 * bmi
                    - 0.2374 * bmi * bmi / age
                    + 0.6351 * age;
            return result;
        }
    }

    /**
     * Clamped at 0 like the male version, with the factor 0.724 instead.
     */
    protected double calFemaleBodyMuscleControl() {
        double value = getPpBodystandard() * 0.724 - getPpMuscleKg();
        return value < 0 ? 0 : value;
    }


    /**
     * Example: 70 kg at 170 cm gives 70 / 2.89 ≈ 24.22. Results below 10 are raised to 10; a
     * height of 0 gives infinity, which passes the check unchanged.
     */
    protected  double countLfBmi(double weight, double heightCm) {
        double bmi = weight / Math.pow(heightCm / 100, 2.0);
        return bmi >= 10 ? bmi : 10;
    }
    /**
     * The offset tests reduce to the distance of younger or plus from 5. Example: BMI 20 and age
     * 30 give younger ≈ 2.857, a distance of 2.143 below 5, so age ≈ 27.857; BMI 25 gives plus ≈
     * 5.172, a distance below 8, so age ≈ 30.172. Exactly 22 gives realAge − 5.
     */
    protected  int getPhysicAge(double bmi, int realAge) {
        double younger = 0.0, plus = 0.0, age = 0.0;
        if (bmi < 22) {
            younger = (22 - bmi) * 1.4285714626312256;
            if (Math.abs(realAge - 5 + younger - realAge) >= 5) {
                age = realAge + 5;
            } else {
                age = realAge - 5 + younger;
            }
        } else if (bmi == 22) {
            younger = 0;
            age = realAge - 5 + younger;
        } else if (bmi>22) {
            plus = (bmi - 22) * 1.7241381406784058;
            if (Math.abs(realAge - 5 + plus - realAge) >= 8) {
                age = realAge + 8;
            } else {
                age = realAge - 5 + plus;
            }
        } else {
            age = 0;
        }
        // The cast truncates toward zero, so 27.857 becomes 27.
        return (int) age;
    }

    public int getImpedance() {
        return impedance;
    }

    public PPUserSex getPpSex() {
        return ppSex;
    }

    public double getPpHeightCm() {
        return ppHeightCm;
    }

    public int getPpAge() {
        return ppAge;
    }

    public double getPpMusclePercentage() {
        return ppMusclePercentage;
    }

    public double getPpMuscleKg() {
        return ppMuscleKg;
    }

    public double getPpVFPercentage() {
        return ppVFPercentage;
    }

    public double getPpBodystandard() {
        return ppBodystandard;
    }

    public double getPpIdealWeightKg() {
        return ppIdealWeightKg;
    }

    public double getPpProteinPercentage() {
        return ppProteinPercentage;
    }

    public double getPpBoneKg() {
        return ppBoneKg;
    }

    public double getPpBonePercentage() {
        return ppBonePercentage;
    }


    public double getPpWaterPercentage() {
        return ppWaterPercentage;
    }

    public int getPpBodyAge() {
        return ppBodyAge;
    }

    public int getPpBMR() {
        return ppBMR;
    }

    public double getPpBMI() {
        return ppBMI;
    }

    public int getPpVFAL() {
        return ppVFAL;
    }

    public int getPpBodyType() {
        return ppBodyType;
    }

    public int getPpBodyScore() {
        return ppBodyScore;
    }

    public double getPpLoseFatWeightKg() {
        return ppLoseFatWeightKg;
    }

    public double getPpControlWeightKg() {
        return ppControlWeightKg;
    }

    public double getPpFatControlKg() {
        return ppFatControlKg;
    }

    public double getPpBodyMuscleControlKg() {
        return ppBodyMuscleControlKg;
    }

    public PPBodyEnum.PPBodyGrade getPpBodyHealth() {
        return ppBodyHealth;
    }

    public PPBodyEnum.PPBodyFatGrade getPpFatGrade() {
        return ppFatGrade;
    }

    public PPBodyEnum.PPBodyHealthAssessment getPpBodyHealthGrade() {
        return ppBodyHealthGrade;
    }

    public PPBodyEnum.PPBodyfatErrorType getPpBodyfatErrorType() {
        return ppBodyfatErrorType;
    }

    public int getThanZero() {
        return thanZero;
    }

    public PPUnitType getUnit() {
        return unit;
    }

    public String getScaleType() {
        return scaleType;
    }

    public String getScaleName() {
        return scaleName;
    }

    public int getPpHeartRate() {
        return ppHeartRate;
    }

    public PPUserModel getUserModel() {
        return userModel;
    }

    public boolean isHeartRateEnd() {
        return isHeartRateEnd;
    }

    public void setHeartRateEnd(boolean heartRateEnd) {
        isHeartRateEnd = heartRateEnd;
    }

    /**
     * Does not rerun initErrorParams or the derived metrics; they keep the values computed at
     * construction.
     */
    public void setImpedance(int impedance) {
        this.impedance = impedance;
    }

    /**
     * Like the other input setters, changes only this field; derived metrics and the error type
     * are not recomputed.
     */
    public void setPpWeightKg(double ppWeightKg) {
        this.ppWeightKg = ppWeightKg;
    }

    public void setPpSex(PPUserSex ppSex) {
        this.ppSex = ppSex;
    }

    public void setPpHeightCm(double ppHeightCm) {
        this.ppHeightCm = ppHeightCm;
    }

    public void setPpAge(int ppAge) {
        this.ppAge = ppAge;
    }

    public void setPpHeartRate(int ppHeartRate) {
        this.ppHeartRate = ppHeartRate;
    }

    public void setPpIdealWeightKg(double ppIdealWeightKg) {
        this.ppIdealWeightKg = ppIdealWeightKg;
    }

    public void setPpBodyfatKg(double ppBodyfatKg) {
        this.ppBodyfatKg = ppBodyfatKg;
    }

    public void setPpBonePercentage(double ppBonePercentage) {
        this.ppBonePercentage = ppBonePercentage;
    }

    public void setPpWaterPercentage(double ppWaterPercentage) {
        this.ppWaterPercentage = ppWaterPercentage;
    }

    public void setPpMuscleKg(double ppMuscleKg) {
        this.ppMuscleKg = ppMuscleKg;
    }

    public void setPpProteinPercentage(double ppProteinPercentage) {
        this.ppProteinPercentage = ppProteinPercentage;
    }

    public void setPpBodyAge(int ppBodyAge) {
        this.ppBodyAge = ppBodyAge;
    }

    public void setPpBMR(int ppBMR) {
        this.ppBMR = ppBMR;
    }

    public void setPpBoneKg(double ppBoneKg) {
        this.ppBoneKg = ppBoneKg;
    }

    public void setPpMusclePercentage(double ppMusclePercentage) {
        this.ppMusclePercentage = ppMusclePercentage;
    }

    public void setPpBMI(double ppBMI) {
        this.ppBMI = ppBMI;
    }

    public void setPpVFAL(int ppVFAL) {
        this.ppVFAL = ppVFAL;
    }

    public void setPpBodyType(int ppBodyType) {
        this.ppBodyType = ppBodyType;
    }

    public void setPpBodyScore(int ppBodyScore) {
        this.ppBodyScore = ppBodyScore;
    }

    /**
     * countControlWeightKg and both muscle-control helpers read this value, so it must be set
     * before they run.
     */
    public void setPpBodystandard(double ppBodystandard) {
        this.ppBodystandard = ppBodystandard;
    }

    /**
     * countBonePercentage reads this value, so it must be set before that helper runs.
     */
    public void setPpLoseFatWeightKg(double ppLoseFatWeightKg) {
        this.ppLoseFatWeightKg = ppLoseFatWeightKg;
    }

    public void setPpControlWeightKg(double ppControlWeightKg) {
        this.ppControlWeightKg = ppControlWeightKg;
    }

    /**
     * Stores the raw value; reads still go through the filter.
     */
    public void setPpBodyfatPercentage(double ppBodyfatPercentage) {
        this.ppBodyfatPercentage = ppBodyfatPercentage;
    }

    public void setPpFatControlKg(double ppFatControlKg) {
        this.ppFatControlKg = ppFatControlKg;
    }

    public void setPpBodyMuscleControlKg(double ppBodyMuscleControlKg) {
        this.ppBodyMuscleControlKg = ppBodyMuscleControlKg;
    }

    public void setPpVFPercentage(double ppVFPercentage) {
        this.ppVFPercentage = ppVFPercentage;
    }

    public void setPpBodyHealth(PPBodyEnum.PPBodyGrade ppBodyHealth) {
        this.ppBodyHealth = ppBodyHealth;
    }

    public void setPpFatGrade(PPBodyEnum.PPBodyFatGrade ppFatGrade) {
        this.ppFatGrade = ppFatGrade;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }

    public void setPpBodyHealthGrade(PPBodyEnum.PPBodyHealthAssessment ppBodyHealthAssessment) {
        this.ppBodyHealthGrade = ppBodyHealthAssessment;
    }

    public void setPpBodyfatErrorType(PPBodyEnum.PPBodyfatErrorType ppBodyfatErrorType) {
        this.ppBodyfatErrorType = ppBodyfatErrorType;
    }

    public void setUnit(PPUnitType unit) {
        this.unit = unit;
    }

    public void setThanZero(int thanZero) {
        this.thanZero = thanZero;
    }

    /**
     * Replaces only the reference; ppSex, ppHeightCm and ppAge keep the values copied at
     * construction.
     */
    public void setUserModel(PPUserModel userModel) {
        this.userModel = userModel;
    }

}
