/*
 * Carries one body-composition result as mutable fields that callers fill through setters; the
 * class computes nothing and no setter checks its input. Numbers default to 0, and the arrays and
 * heartRateZone to null, so any field a calculation does not reach keeps that default.
 * ObesityLevel, BodyShape and NutritionState pair each constant with an int value, while the
 * matching fields are plain ints, so the link between an enum and its field rests only on what
 * callers store.
 */
package com.quanolin.vtble.Scale;

import com.quanolin.vtble.body.BodyMetricsCalculator3;

/**
 * The result of one body-composition calculation. statusCode is 0 on success or why the values
 * are missing: 4006 user data out of range, 4007 BMI out of range, 4008 impedance invalid, 4013
 * weight out of range; errorCode is set by the calculators that decode or compute the values
 * elsewhere (0 when they succeeded). Unset numbers stay 0.
 */
public class ScaleInfo {

    /** unit shown on the scale */
    public enum VTUnit {
        /**
         * Kg is 0, Pound 1, StonePound 2 and Jin 3. Here value equals ordinal(), but only value
         * stays fixed if the constants are reordered.
         */
        VTUnitKg(0), VTUnitPound(1), VTUnitStonePound(2), VTUnitJin(3);

        public final int value;

        VTUnit(int value) {
            this.value = value;
        }
    }

    /**
     * The value rises with severity, from NORMAL at 0 to MORBID at 5. INVALID is -1, so value is
     * ordinal() minus 1: MILD, for example, has ordinal 3 and value 2.
     */
    public enum ObesityLevel {
        VT_OBESITY_LEVEL_INVALID(-1), VT_OBESITY_LEVEL_NORMAL(0), VT_OBESITY_LEVEL_OVERWEIGHT(1), VT_OBESITY_LEVEL_MILD(2),
        VT_OBESITY_LEVEL_MODERATE(3), VT_OBESITY_LEVEL_SEVERE(4), VT_OBESITY_LEVEL_MORBID(5);

        public final int value;

        ObesityLevel(int value) {
            this.value = value;
        }
    }

    /** fat level (low, normal, high) by muscle level (low, normal, high): SLENDER is 1, BEEFY 9 */
    public enum BodyShape {
        /**
         * Values 1 to 9 are the nine cells of that grid; ERROR 0 and INVALID -1 lie outside it, so
         * value is ordinal() minus 1: FIT, for example, has ordinal 6 and value 5.
         */
        VT_BODY_SHAPE_INVALID(-1), VT_BODY_SHAPE_ERROR(0), VT_BODY_SHAPE_SLENDER(1), VT_BODY_SHAPE_LEAN(2),
        VT_BODY_SHAPE_WELL_BUILT(3), VT_BODY_SHAPE_SLIM(4), VT_BODY_SHAPE_FIT(5), VT_BODY_SHAPE_ATHLETIC(6),
        VT_BODY_SHAPE_HIDDEN_FAT(7), VT_BODY_SHAPE_CHUBBY(8), VT_BODY_SHAPE_BEEFY(9);

        public final int value;

        BodyShape(int value) {
            this.value = value;
        }
    }

    /**
     * NORMAL sits at 4 on a scale from severe malnutrition at 1 to severe overnutrition at 6, so a
     * value below 4 means undernutrition and a value above 4 means overnutrition; INVALID -1 and
     * ERROR 0 lie outside that scale.
     */
    public enum NutritionState {
        VT_NUTRITRUE_STATE_INVALID(-1), VT_NUTRITRUE_STATE_ERROR(0), VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION(1),
        VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION(2), VT_NUTRITRUE_STATE_MALNUTRITION(3), VT_NUTRITRUE_STATE_NORMAL(4),
        VT_NUTRITRUE_STATE_OVERNUTRITION(5), VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION(6);

        public final int value;

        NutritionState(int value) {
            this.value = value;
        }
    }

    /**
     * Kept in whatever unit the caller passes; nothing here converts it by VTUnit.
     */
    private double weight;
    private double bmi;
    private double impedance;
    /**
     * One of the codes listed on the class; it stays 0 until set, which reads as success.
     */
    private int statusCode;
    /**
     * Kept apart from statusCode: setting one does not touch the other.
     */
    private int errorCode;
    private double defaultValue;
    private double unsetValue;
    private double bodyFatPercent;
    private double bodyFatMass;
    private double boneMass;
    private double protein;
    private double visceralFat;
    private double musclePercent;
    private double muscleMass;
    private double proteinPercent;
    private double waterPercent;
    private int bodyAge;
    private int bodyScore;
    private int bodyType;
    private double subcutaneousFatPercent;
    /**
     * A double, while bodyAge is an int; the two are set separately, and nothing keeps them equal.
     */
    private double metabolicAge;
    private double waistRatio;
    private double boneRate;
    private double nutritionScore;
    private double fatScore;
    private double waterScore;
    /**
     * These are plain ints rather than the enums above, and no setter checks that a value is one
     * of their codes.
     */
    private int obesityLevel;
    private int bodyShape;
    private int nutritionState;
    private int bodyIndex;
    /**
     * The nested type of BodyMetricsCalculator3, stored by reference; it stays null until set.
     */
    private BodyMetricsCalculator3.HeartRateZone heartRateZone;
    /**
     * Each array is stored as passed and stays null until its setter runs. None is copied, so
     * writing into a shared table after setting it would change this result too.
     */
    private double[] idealWeights;
    private double[] bmiBoundaries;
    private double[] bmiWeightRange;
    private double[] bmiStandards;
    private double[] fatRange;
    private double[] proteinRange;
    private double[] waterPercentRange;
    private double[] muscleRange;
    private double[] bodyFatRange;
    private double[] muscleMassRange;
    private double[] bodyWaterWeight;
    private double[] bodyWaterRange;
    private double[] visceralLevelRange;
    private double[] visceralFatRange;
    private double[] proteinBoundaries;
    private double[] skeletalMuscleBoundaries;
    private double[] boneMassRange;
    private double[] bmrRange;
    private double[] muscleRatios;
    private double[] ageRange;
    /**
     * The only int array here; it follows the same reference rule as the double arrays.
     */
    private int[] scoreLevels;

    public double getWeight() {
        return weight;
    }

    /**
     * Like every setter here, this stores the value as given, with no rounding or range check.
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public void setImpedance(double impedance) {
        this.impedance = impedance;
    }

    /**
     * Read this first: when it is not 0, the numbers may still hold their 0 default, so a 0 there
     * means "not computed" rather than a measured zero.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Any int is accepted; only the codes listed on the class have a stated meaning.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setDefaultValue(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setUnsetValue(double unsetValue) {
        this.unsetValue = unsetValue;
    }

    public void setBodyFatPercent(double bodyFatPercent) {
        this.bodyFatPercent = bodyFatPercent;
    }

    public double getBodyFatMass() {
        return bodyFatMass;
    }

    public void setBodyFatMass(double bodyFatMass) {
        this.bodyFatMass = bodyFatMass;
    }

    public double getBoneMass() {
        return boneMass;
    }

    public void setBoneMass(double boneMass) {
        this.boneMass = boneMass;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(double visceralFat) {
        this.visceralFat = visceralFat;
    }

    public void setMusclePercent(double musclePercent) {
        this.musclePercent = musclePercent;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(double muscleMass) {
        this.muscleMass = muscleMass;
    }

    public double getProteinPercent() {
        return proteinPercent;
    }

    public void setProteinPercent(double proteinPercent) {
        this.proteinPercent = proteinPercent;
    }

    public void setWaterPercent(double waterPercent) {
        this.waterPercent = waterPercent;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setBodyScore(int bodyScore) {
        this.bodyScore = bodyScore;
    }

    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public void setSubcutaneousFatPercent(double subcutaneousFatPercent) {
        this.subcutaneousFatPercent = subcutaneousFatPercent;
    }

    public void setMetabolicAge(double metabolicAge) {
        this.metabolicAge = metabolicAge;
    }

    public void setWaistRatio(double waistRatio) {
        this.waistRatio = waistRatio;
    }

    public void setBoneRate(double boneRate) {
        this.boneRate = boneRate;
    }

    public void setNutritionScore(double nutritionScore) {
        this.nutritionScore = nutritionScore;
    }

    public void setFatScore(double fatScore) {
        this.fatScore = fatScore;
    }

    public void setWaterScore(double waterScore) {
        this.waterScore = waterScore;
    }

    /**
     * Takes an int. ObesityLevel.value and ordinal() differ by 1 (MILD is 2 and 3), so the
     * caller's choice between the two decides what is stored.
     */
    public void setObesityLevel(int obesityLevel) {
        this.obesityLevel = obesityLevel;
    }

    /**
     * The same holds for BodyShape: FIT gives value 5 but ordinal() 6.
     */
    public void setBodyShape(int bodyShape) {
        this.bodyShape = bodyShape;
    }

    /**
     * The same holds for NutritionState: NORMAL gives value 4 but ordinal() 5.
     */
    public void setNutritionState(int nutritionState) {
        this.nutritionState = nutritionState;
    }

    public void setBodyIndex(int bodyIndex) {
        this.bodyIndex = bodyIndex;
    }

    public void setHeartRateZone(BodyMetricsCalculator3.HeartRateZone heartRateZone) {
        this.heartRateZone = heartRateZone;
    }

    public void setIdealWeights(double[] idealWeights) {
        this.idealWeights = idealWeights;
    }

    public void setBmiBoundaries(double[] bmiBoundaries) {
        this.bmiBoundaries = bmiBoundaries;
    }

    public void setBmiWeightRange(double[] bmiWeightRange) {
        this.bmiWeightRange = bmiWeightRange;
    }

    public void setBmiStandards(double[] bmiStandards) {
        this.bmiStandards = bmiStandards;
    }

    public void setFatRange(double[] fatRange) {
        this.fatRange = fatRange;
    }

    public void setProteinRange(double[] proteinRange) {
        this.proteinRange = proteinRange;
    }

    public void setWaterPercentRange(double[] waterPercentRange) {
        this.waterPercentRange = waterPercentRange;
    }

    public void setMuscleRange(double[] muscleRange) {
        this.muscleRange = muscleRange;
    }

    public void setBodyFatRange(double[] bodyFatRange) {
        this.bodyFatRange = bodyFatRange;
    }

    public void setMuscleMassRange(double[] muscleMassRange) {
        this.muscleMassRange = muscleMassRange;
    }

    public void setBodyWaterWeight(double[] bodyWaterWeight) {
        this.bodyWaterWeight = bodyWaterWeight;
    }

    public void setBodyWaterRange(double[] bodyWaterRange) {
        this.bodyWaterRange = bodyWaterRange;
    }

    public void setVisceralLevelRange(double[] visceralLevelRange) {
        this.visceralLevelRange = visceralLevelRange;
    }

    public void setVisceralFatRange(double[] visceralFatRange) {
        this.visceralFatRange = visceralFatRange;
    }

    public void setProteinBoundaries(double[] proteinBoundaries) {
        this.proteinBoundaries = proteinBoundaries;
    }

    public void setSkeletalMuscleBoundaries(double[] skeletalMuscleBoundaries) {
        this.skeletalMuscleBoundaries = skeletalMuscleBoundaries;
    }

    public void setBoneMassRange(double[] boneMassRange) {
        this.boneMassRange = boneMassRange;
    }

    public void setBmrRange(double[] bmrRange) {
        this.bmrRange = bmrRange;
    }

    public void setMuscleRatios(double[] muscleRatios) {
        this.muscleRatios = muscleRatios;
    }

    public void setAgeRange(double[] ageRange) {
        this.ageRange = ageRange;
    }

    public void setScoreLevels(int[] scoreLevels) {
        this.scoreLevels = scoreLevels;
    }
}
