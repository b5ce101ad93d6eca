/*
 * Obtains body-composition values from HwBiaSdk instead of local formulas. enableSimplifiedMode
 * packs the user data into an HwBiaAlgInInfJClass, runs the SDK once, keeps its HwBiaOut in biaOut
 * and maps the SDK error flag onto the result's error code. The getters then read from biaOut, so
 * enableSimplifiedMode must have run for a non-baby user before any of them; before the first such
 * call biaOut is null and they throw NullPointerException.
 */
package com.quanolin.vtble.body;

import android.util.Log;

import com.app.hwbiaalg.HwBiaAlgInInfJClass;
import com.app.hwbiaalg.HwBiaOut;
import com.app.hwbiaalg.HwBiaSdk;
import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

/**
 * 基于 HwBiaSdk 的身体成分算法
 */
public class HwBiaBodyCalculator extends BodyMetricsCalculator3 {
    private final static String TAG = "k";
    protected static HwBiaBodyCalculator instance7;
    /**
     * Replaced on each non-baby enableSimplifiedMode call and left as it was otherwise, including
     * for baby users.
     */
    private HwBiaOut biaOut;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static HwBiaBodyCalculator getInstance() {
        if (instance7 == null) {
            instance7 = new HwBiaBodyCalculator();
        }
        return instance7;
    }

    @Override
    public BodyMetricsCalculator3 enableSimplifiedMode(ScaleUserInfo userInfo,
                                                       double weight, double impedance) {
        // The base call runs first for every user; for a baby the method stops right after it,
        // without running the SDK or setting an error code here.
        super.enableSimplifiedMode(userInfo, weight, impedance);
        if (userInfo.isBaby()) {
            return this;
        }
        // 算法的性别定义与用户信息相反，需先取反
        userInfo.genderNegation();

        HwBiaAlgInInfJClass info = new HwBiaAlgInInfJClass();
        // Read while the gender is flipped; the second negation right after restores it, so the
        // two calls must stay paired around this read.
        info.setSex((byte) userInfo.getGender());
        // 取回原性别，不改变调用方的用户信息
        userInfo.genderNegation();
        // Scaled to fixed-point shorts: age 30 becomes 300 and weight 70.5 becomes 7050; a weight
        // above 327.67 exceeds the short range and wraps, and height and impedance are truncated.
        info.setAge((short) (userInfo.getAge() * 10.0));
        info.setHeight((short) userInfo.getHeight());
        info.setWeight((short) (weight * 100));
        info.setImpedance((int) impedance);
        info.setLocation((byte) 0);
        Log.d(TAG, "execueHW: rucan:age:" + info.getAge() + " ,height:" + info.getHeight() + " ,sex:" + info.getSex() + " ,weight:" + info.getWeight() + " ,imp:" + info.getImpedance() + " ,location:" + info.getLocation());
        biaOut = HwBiaSdk.getResult(info);
        Log.e(TAG, "execueHW:getError " + biaOut.getErrFlag());
        // Flags 2 to 5 map to 4006, 8 and 9 to 4008, 10 to 4007 and 0 to 0; any other flag leaves
        // the error code unchanged.
        switch (biaOut.getErrFlag()) {
            case 0:
                this.result.setErrorCode(0);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                this.result.setErrorCode(4006);
                break;
            case 8:
            case 9:
                this.result.setErrorCode(4008);
                break;
            case 10:
                this.result.setErrorCode(4007);
                break;
        }

        return this;
    }

    /**
     * ideal weight
     */
    @Override
    protected double getUnsetValue() {
        // Like the other getters below, this returns the matching biaOut value with no further
        // arithmetic.
        return biaOut.getSBW();
    }

    @Override
    protected double[] getFatRange() {
        return biaOut.getBfr_l_dp();
    }

    @Override
    protected double[] getWaterPercentRange() {
        return biaOut.getBwr_l_dp();
    }

    @Override
    protected double[] getMuscleMassRange() {
        return biaOut.getSlm_l_dp();
    }

    @Override
    protected double[] getBmiBoundaries() {
        return biaOut.getBmi_l_dp();
    }

    @Override
    protected double[] getVisceralFatRange() {
        return biaOut.getVfr_l_dp();
    }

    @Override
    protected double[] getVisceralLevelRange() {
        return biaOut.getBmc_l_dp();
    }

    @Override
    protected double[] getBmrRange() {
        return biaOut.getBmr_l_dp();
    }

    @Override
    protected double[] getBodyWaterWeight() {
        return biaOut.getBpr_l_dp();
    }

    @Override
    protected double[] getSkeletalMuscleBoundaries() {
        return biaOut.getSmc_l_dp();
    }

    /**
     * bmi
     */
    @Override
    public double getBmi() {
        return biaOut.getBMI();

    }

    @Override
    protected double getDefaultValue() {
        // Reuses getUnsetValue, so both report the same SDK value.
        return getUnsetValue();
    }

    @Override
    protected double getBodyFatPercent() {
        return biaOut.getBFR();
    }

    @Override
    protected double getBoneMass() {
        return biaOut.getBWR();
    }

    @Override
    protected double getVisceralFat() {
        return biaOut.getBMC();
    }

    @Override
    protected double getMuscleMass() {
        return biaOut.getSLM();
    }

    @Override
    protected double getWaterPercent() {
        return biaOut.getBPR();
    }

    @Override
    protected int getBodyAge() {
        // The int getters here drop the fraction of the SDK value by casting.
        return (int) biaOut.getBMR();
    }

    @Override
    protected int getBodyScore() {
        return (int) biaOut.getPhyAge();
    }

    @Override
    protected int getBodyType() {
        return (int) biaOut.getVFR();
    }

    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        ScaleInfo.ObesityLevel val = ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        // Levels 4 and 5 map to NORMAL, 6 to OVERWEIGHT and 7 to MILD; any other level keeps the
        // NORMAL default.
        switch (biaOut.getLevel_weight()) {
            case 4:
            case 5:
                val = ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL; // 正常
                break;
            case 6:
                val = ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;  //过重
                break;
            case 7:
                val = ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;  // 轻度肥胖
                break;
        }
        return val;

    }

    @Override
    protected double getMetabolicAge() {
        return biaOut.getLBM();
    }

    @Override
    protected double getBoneRate() {

        return biaOut.getSMC();
    }

    @Override
    protected double getNutritionScore() {
        return biaOut.getWTC();
    }

    @Override
    protected double getFatScore() {
        return biaOut.getFTC();
    }

    @Override
    protected double getWaterScore() {
        return biaOut.getMTC();
    }

    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        ScaleInfo.BodyShape bodyType = ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;// 体型未知
        // Codes 1 to 9 follow the same fat-by-muscle order as FormulaBodyCalculator.getBodyShape;
        // any other code keeps the HIDDEN_FAT default.
        switch (biaOut.getBodyType()) {
            case 1:
                bodyType = ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER; // 偏瘦
                break;
            case 2:
                bodyType = ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN; // 偏廋
                break;
            case 3:
                bodyType = ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT; // 结实
                break;
            case 4:
                bodyType = ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM; // 消瘦
                break;
            case 5:
                bodyType = ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT; // 适中
                break;
            case 6:
                bodyType = ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC; // 偏壮
                break;
            case 7:
                bodyType = ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT; // 隐藏性肥胖
                break;
            case 8:
                bodyType = ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY; // 偏胖
                break;
            case 9:
                bodyType = ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY; // 偏胖
                break;
        }
        return bodyType;

    }

    @Override
    protected int getBodyIndex() {
        return (int) biaOut.getSCORE();
    }

    @Override
    protected double[] getBmiWeightRange() {
        return biaOut.getBf_l_dp();
    }


}
