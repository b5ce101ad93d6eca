/*
 * Holds the integer results returned by the native BiaAlgJCLink call, each field behind a plain
 * getter and setter. Several values are fixed-point: BonsoSdk.analyze divides BFR, BFC, BWC, BWR,
 * VFR, BMI and SBW by 10 and SLM and BMC by 100. It passes BMR and PhyAge through unchanged. It
 * copies the *_l shorts unscaled into BonsoOut's spare slots and expands each *_l_dp value into a
 * padded double array.
 */
package com.app.sicbiaalg;

public class BiaAlgOutInfJClass {

    /**
     * 脂肪率 单位：%
     */
    private int BFR;
    // Body total fat rate
    /**
     * 全身脂肪量 单位：kg
     */
    private int BFC;
    // Body total fat content
    /**
     * 肌肉量 单位：kg
     */
    private int SLM;
    // Skeletal muscle mass
    /**
     * 骨量 单位：kg
     */
    private int BMC;
    // Bone mass content
    /**
     * 总水量 单位：kg
     */
    private int BWC;
    // Body water content
    /**
     * 全身水量占比 单位：%
     */
    private int BWR;
    // Body water rate
    /**
     * 内脏脂肪数量
     */
    private int VFR;
    // Visceral fat rate
    /**
     * 基础代谢率 单位：Kcal/天
     */
    private int BMR;
    // Basal metabolic rate
    /**
     * 身体BMI指数
     */
    private int BMI;
    // Body mass index
    /**
     * 标准体重
     */
    private int SBW;
    // Standard weight
    /**
     * 身体年龄 岁
     */
    private int PhyAge;
    // Physical age
    private short bwr_l;
    /**
     * Copied unscaled into BonsoOut spare6 by analyze. Each *_l short fills one spare slot and is
     * widened to int.
     */
    private short vfr_l;
    private short bmr_l;
    private short bmc_l;
    private short bmi_l;
    private short slm_l;
    private short bfr_l;
    /**
     * analyze puts bf_l in spare1 and bfr_l in spare2, so the spare order does not follow the
     * declaration order here.
     */
    private short bf_l;
    /**
     * 体型
     */
    private short BodyType;
    /**
     * BIA算法阻抗合法标志位
     */
    private int BiaErrFlag;
    /**
     * BCE算法输入参数合法标志位
     */
    private int BceErrFlag;
    /**
     * Each *_l_dp array goes through BonsoSdk.scaleDp, which reads the last element. A null or
     * empty array therefore makes analyze throw.
     */
    private short[] bwr_l_dp;
    private short[] vfr_l_dp;
    /**
     * A single short, unlike the arrays beside it. analyze turns it into {0, v, v * 1.5}, so 1200
     * gives {0, 1200, 1800}.
     */
    private short bmr_l_dp;
    private short[] bmc_l_dp;
    private short[] bmi_l_dp;
    private short[] slm_l_dp;
    /**
     * Scaled by 10 in analyze, so an entry of 185 becomes 18.5. bf_l_dp, slm_l_dp and bmc_l_dp are
     * scaled by 100 instead.
     */
    private short[] bfr_l_dp;
    private short[] bf_l_dp;

    /**
     * BFC is read as tenths, so a stored 152 becomes 15.2 in BonsoOut.
     */
    public int getBFC() {
        return BFC;
    }

    public void setBFC(int BFC) {
        this.BFC = BFC;
    }

    public int getBFR() {
        return BFR;
    }

    public void setBFR(int BFR) {
        this.BFR = BFR;
    }

    /**
     * BMC is read as hundredths, so 265 becomes 2.65.
     */
    public int getBMC() {
        return BMC;
    }

    public void setBMC(int BMC) {
        this.BMC = BMC;
    }

    public int getBMI() {
        return BMI;
    }

    public void setBMI(int BMI) {
        this.BMI = BMI;
    }

    /**
     * BMR is copied to BonsoOut without any division.
     */
    public int getBMR() {
        return BMR;
    }

    public void setBMR(int BMR) {
        this.BMR = BMR;
    }

    public int getBWC() {
        return BWC;
    }

    public void setBWC(int BWC) {
        this.BWC = BWC;
    }

    public int getBWR() {
        return BWR;
    }

    public void setBWR(int BWR) {
        this.BWR = BWR;
    }

    public int getVFR() {
        return VFR;
    }

    public void setVFR(int VFR) {
        this.VFR = VFR;
    }

    public int getSLM() {
        return SLM;
    }

    public void setSLM(int SLM) {
        this.SLM = SLM;
    }

    public int getPhyAge() {
        return PhyAge;
    }

    public void setPhyAge(int phyAge) {
        PhyAge = phyAge;
    }

    public int getSBW() {
        return SBW;
    }

    public void setSBW(int SBW) {
        this.SBW = SBW;
    }

    public short getBwr_l() {
        return bwr_l;
    }

    public void setBwr_l(short bwr_l) {
        this.bwr_l = bwr_l;
    }

    public short getVfr_l() {
        return vfr_l;
    }

    public void setVfr_l(short vfr_l) {
        this.vfr_l = vfr_l;
    }

    public short getBmr_l() {
        return bmr_l;
    }

    public void setBmr_l(short bmr_l) {
        this.bmr_l = bmr_l;
    }

    public short getBmc_l() {
        return bmc_l;
    }

    public void setBmc_l(short bmc_l) {
        this.bmc_l = bmc_l;
    }

    public short getBmi_l() {
        return bmi_l;
    }

    public void setBmi_l(short bmi_l) {
        this.bmi_l = bmi_l;
    }

    public short getSlm_l() {
        return slm_l;
    }

    public void setSlm_l(short slm_l) {
        this.slm_l = slm_l;
    }

    public short getBfr_l() {
        return bfr_l;
    }

    public void setBfr_l(short bfr_l) {
        this.bfr_l = bfr_l;
    }

    public short getBf_l() {
        return bf_l;
    }

    public void setBf_l(short bf_l) {
        this.bf_l = bf_l;
    }

    /**
     * The short code is widened to a double in BonsoOut.
     */
    public short getBodyType() {
        return BodyType;
    }

    public void setBodyType(short bodyType) {
        BodyType = bodyType;
    }

    public short[] getBwr_l_dp() {
        return bwr_l_dp;
    }

    public void setBwr_l_dp(short[] bwr_l_dp) {
        this.bwr_l_dp = bwr_l_dp;
    }

    public short[] getVfr_l_dp() {
        return vfr_l_dp;
    }

    public void setVfr_l_dp(short[] vfr_l_dp) {
        this.vfr_l_dp = vfr_l_dp;
    }

    /**
     * Returns a single short, not an array, matching its field.
     */
    public short getBmr_l_dp() {
        return bmr_l_dp;
    }

    public void setBmr_l_dp(short bmr_l_dp) {
        this.bmr_l_dp = bmr_l_dp;
    }

    public short[] getBmc_l_dp() {
        return bmc_l_dp;
    }

    public void setBmc_l_dp(short[] bmc_l_dp) {
        this.bmc_l_dp = bmc_l_dp;
    }

    public short[] getBmi_l_dp() {
        return bmi_l_dp;
    }

    public void setBmi_l_dp(short[] bmi_l_dp) {
        this.bmi_l_dp = bmi_l_dp;
    }

    public short[] getSlm_l_dp() {
        return slm_l_dp;
    }

    public void setSlm_l_dp(short[] slm_l_dp) {
        this.slm_l_dp = slm_l_dp;
    }

    public short[] getBfr_l_dp() {
        return bfr_l_dp;
    }

    public void setBfr_l_dp(short[] bfr_l_dp) {
        this.bfr_l_dp = bfr_l_dp;
    }

    public short[] getBf_l_dp() {
        return bf_l_dp;
    }

    public void setBf_l_dp(short[] bf_l_dp) {
        this.bf_l_dp = bf_l_dp;
    }

    /**
     * Copied unchanged into BonsoOut. analyze converts the measurements whatever this flag holds.
     */
    public int getBiaErrFlag() {
        return BiaErrFlag;
    }

    public void setBiaErrFlag(int biaErrFlag) {
        BiaErrFlag = biaErrFlag;
    }

    public int getBceErrFlag() {
        return BceErrFlag;
    }

    public void setBceErrFlag(int bceErrFlag) {
        BceErrFlag = bceErrFlag;
    }
}
