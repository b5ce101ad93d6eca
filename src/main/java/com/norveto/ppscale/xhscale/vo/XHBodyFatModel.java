/*
 * Computes body composition figures for one user from a weight in kilograms and an impedance
 * reading, using the CSBiasAPI library. getBodyfatParameters passes sex, age, and the height and
 * weight scaled by ten and truncated, along with the impedance. When the check passes, it copies
 * the returned values into inherited fields and then derives the rest through inherited count
 * methods; otherwise only BMI is set.
 */
package com.norveto.ppscale.xhscale.vo;

import chipsea.bias.v236.CSBiasAPI;

import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.UserUtil;
import com.norveto.ppscale.vo.PPBodyBaseModel;
import com.norveto.ppscale.vo.PPUserModel;

public class XHBodyFatModel extends PPBodyBaseModel{

    /**
     * Weight is taken in kilograms, and the unit handed to the base class is always KG.
     */
    public XHBodyFatModel(double weightKg, int imp, String mac, PPUserModel ppUserModel, String broadcastId) {
        super(weightKg, imp, mac, ppUserModel,broadcastId, PPUnitType.Unit_KG);
    }

    @Override
    protected void getBodyfatParameters() {

        // height and weight are passed to the bias library in tenths
        CSBiasAPI.b result = CSBiasAPI.cs_bias_v236(UserUtil.getEnumSex(getPpSex()),getPpAge(),(int)(getPpHeightCm() * 10),(int)(getPpWeightKg() * 10),impedance);
        // Full results need result.a equal to 0 and an impedance above zero; if either fails, only
        // the BMI branch runs.
        if(result.a == 0 && impedance > 0){
            CSBiasAPI.a data = result.b;
            try {
                ppBodyAge = data.h;
                ppBMR = data.g;
                ppBMI = countLfBmi(getPpWeightKg(),getPpHeightCm());
                ppVFAL = (int) data.f;
                ppBoneKg = data.c;
                ppBodyfatPercentage = data.a;
                ppWaterPercentage = data.d;
                ppMuscleKg = data.b;
                ppProteinPercentage = data.e;
                ppBodyScore = data.i;

                // This is stored as a ratio, not multiplied by 100: 30 kg of muscle at 60 kg gives
                // 0.5.
                ppMusclePercentage = data.b/getPpWeightKg();
                // The value is treated as a fraction: 0.2 at 60 kg gives 12 kg.
                ppBodyfatKg = getPpWeightKg() * data.a;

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
            }catch (Exception e){
                // An exception here keeps the fields already assigned, skips the rest, and is not
                // rethrown.
                e.getLocalizedMessage();
            }

        }else {
            // calculation failed or no impedance: only BMI is available
            int resultCode = result.a;
            ppBMI = countLfBmi(getPpWeightKg(),getPpHeightCm());
        }

    }
}
