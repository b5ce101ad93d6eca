/*
 * Fills the metrics of a body-composition result from the object of type a, built from weight,
 * height, sex code, age and impedance, and copies its fields only when its a() call returns 0. It
 * then derives the secondary metrics with the base-class helpers in dependency order. Every
 * constructor passes straight to the base class, whose constructor calls getBodyfatParameters
 * last.
 */
package com.norveto.ppscale.vo;

import com.fenroro.libHTBodyfat.a;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.UserUtil;

public class PPBodyFatModel extends PPBodyBaseModel {

    /**
     * Holds the value returned by a(); it stays 0 when impedance is negative, since no calculation
     * then runs and the field has no initializer to reset it after the base constructor.
     */
    public int errorType;

    public PPBodyFatModel(double weightKg, int impedance, String scaleType,PPUserModel userModel , String scaleName) {
        super(weightKg,impedance,scaleType,userModel,scaleName,PPUnitType.Unit_KG);
    }

    public PPBodyFatModel(double weightKg, String scaleType,PPUserModel userModel  , String scaleName) {
        super(weightKg,scaleType ,userModel, scaleName);
    }
    public PPBodyFatModel(double weightKg, String scaleType,String scaleName, PPUnitType unit) {
        super(weightKg,scaleType , scaleName, unit);
    }
    public PPBodyFatModel(double weightKg,int impedance, String scaleType,PPUserModel userModel,String scaleName, PPUnitType unit) {
        super(weightKg,impedance,scaleType,userModel, scaleName, unit);
    }

    @Override
    public void getBodyfatParameters() {
        // Impedance 0 still passes this test, although initErrorParams has already marked it as an
        // impedance error.
        if (impedance >= 0){
            a humanBodyFat = new a(getPpWeightKg(),getPpHeightCm(), UserUtil.getEnumSex(getPpSex()), getPpAge(), impedance);
            errorType = humanBodyFat.a();
            // Only a return of 0 copies the fields; any other value skips to the BMI-only
            // fallback, leaving the remaining metrics at their defaults.
            if (errorType == 0){
                ppProteinPercentage = humanBodyFat.o;
                ppIdealWeightKg = humanBodyFat.g;
                ppBMI = countLfBmi(getPpWeightKg(),getPpHeightCm());
                ppBMR = humanBodyFat.i;
                ppVFAL = humanBodyFat.j;
                ppBoneKg = humanBodyFat.k;
                ppBodyfatPercentage = humanBodyFat.l;
                ppWaterPercentage = humanBodyFat.m;
                ppMuscleKg = humanBodyFat.n;
                ppBodyType = humanBodyFat.p;
                ppBodyScore = humanBodyFat.q;
                ppMusclePercentage = humanBodyFat.r;
                ppBodyfatKg = humanBodyFat.s;

                // Order matters: the standard weight feeds control weight and muscle control,
                // lose-fat weight feeds bone percentage, and BMI and body score were set above for
                // the grade helpers.
                setPpBodystandard(countStandWeightKg());
                setPpLoseFatWeightKg(countLoseFatWeightKg());
                setPpControlWeightKg(countControlWeightKg());
                setPpFatControlKg(countFatControlKg());
                setPpBonePercentage(countBonePercentage());
                setPpBodyMuscleControlKg(countBodyMuscleControlKg());
                setPpVFPercentage(countVFPercentage());
                setPpBodyHealth(countBodyHealth());
                setPpFatGrade(countFatGrade());
                setPpBodyHealthGrade(countBodyHealthGrade());

                // Recomputes BMI for the age estimate and passes f as the realAge argument.
                setPpBodyAge(getPhysicAge(countLfBmi(ppWeightKg,ppHeightCm), humanBodyFat.f));
                return;
            }
        }
        // Fallback so BMI is set on every path, even when no other metric is.
        ppBMI = countLfBmi(getPpWeightKg(),getPpHeightCm());
    }
}
