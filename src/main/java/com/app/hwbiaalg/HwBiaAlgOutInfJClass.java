/*
 * Plain holder for the raw result returned by HwBiaAlgJCLinker.HwBiaAlgJCLink, which
 * HwBiaSdk.getResult converts into an HwBiaOut. Scalar results are stored as scaled integers in
 * short or byte fields, and every byte named *_l has a matching short array named *_l_dp. Nothing
 * here validates or converts anything: getters and setters only read and assign, and fields never
 * set stay zero or null.
 */
package com.app.hwbiaalg;

public class HwBiaAlgOutInfJClass {
    /**
     * A fixed-point value that getResult divides by 100, so 2345 becomes 23.45; BMC, BMI, BPR,
     * BWR, LBM, SBW, SLM, SMC, FTC, MTC and WTC are scaled the same way, which caps them at
     * 327.67.
     */
    private short BFR;
    /**
     * getResult does not read this field, so the HwBiaOut it builds leaves its own version at 0.
     */
    private int BIA_ALG_VERSION_ID;
    private short BMC;
    private short BMI;
    /**
     * Copied to HwBiaOut without scaling, only widened to double; its level array is divided by
     * 10^0, so it is also left unscaled.
     */
    private short BMR;
    private short BPR;
    private short BWR;
    /**
     * Byte fields are signed, ranging from -128 to 127, and widening them to int in HwBiaOut keeps
     * the sign.
     */
    private byte BodyType;
    /**
     * Copied as is; getResult converts all the other fields whatever this flag holds.
     */
    private byte ErrFlag;
    private short FTC;
    private short LBM;
    private short MTC;
    /**
     * Like SCORE, this is copied to HwBiaOut unscaled, so it arrives as a whole number.
     */
    private byte PhyAge;
    private short SBW;
    private byte SCORE;
    private short SLM;
    private short SMC;
    /**
     * Divided by 10 rather than 100, so 85 becomes 8.5, and its level array keeps one decimal
     * place.
     */
    private short VFR;
    private short WTC;
    /**
     * getResult stores this as HwBiaOut's weight level; the other level bytes map bfr_l to fatper,
     * bwr_l to waterper, bmc_l to bone, slm_l to muscle, smc_l to skeletal, bpr_l to protein,
     * vfr_l to vfr, bmi_l to bmi and bmr_l to bmr.
     */
    private byte bf_l;
    /**
     * getResult turns each *_l_dp array into a double array one element longer, with 0.0 at index
     * 0; none of these arrays may be null, because scaleToDoubles reads its length.
     */
    private short[] bf_l_dp;
    private byte bfr_l;
    private short[] bfr_l_dp;
    private byte bmc_l;
    private short[] bmc_l_dp;
    private byte bmi_l;
    private short[] bmi_l_dp;
    private byte bmr_l;
    private short[] bmr_l_dp;
    private byte bpr_l;
    private short[] bpr_l_dp;
    private byte bwr_l;
    private short[] bwr_l_dp;
    private byte slm_l;
    private short[] slm_l_dp;
    private byte smc_l;
    private short[] smc_l_dp;
    private byte vfr_l;
    private short[] vfr_l_dp;

    public short getBFR() {
        return this.BFR;
    }

    public int getBIA_ALG_VERSION_ID() {
        return this.BIA_ALG_VERSION_ID;
    }

    public short getBMC() {
        return this.BMC;
    }

    public short getBMI() {
        return this.BMI;
    }

    public short getBMR() {
        return this.BMR;
    }

    public short getBPR() {
        return this.BPR;
    }

    public short getBWR() {
        return this.BWR;
    }

    public byte getBf_l() {
        return this.bf_l;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes to it changes this
     * object's data.
     */
    public short[] getBf_l_dp() {
        return this.bf_l_dp;
    }

    public byte getBfr_l() {
        return this.bfr_l;
    }

    public short[] getBfr_l_dp() {
        return this.bfr_l_dp;
    }

    public byte getBmc_l() {
        return this.bmc_l;
    }

    public short[] getBmc_l_dp() {
        return this.bmc_l_dp;
    }

    public byte getBmi_l() {
        return this.bmi_l;
    }

    public short[] getBmi_l_dp() {
        return this.bmi_l_dp;
    }

    public byte getBmr_l() {
        return this.bmr_l;
    }

    public short[] getBmr_l_dp() {
        return this.bmr_l_dp;
    }

    public byte getBodyType() {
        return this.BodyType;
    }

    public byte getBpr_l() {
        return this.bpr_l;
    }

    public short[] getBpr_l_dp() {
        return this.bpr_l_dp;
    }

    public byte getBwr_l() {
        return this.bwr_l;
    }

    public short[] getBwr_l_dp() {
        return this.bwr_l_dp;
    }

    public byte getErrFlag() {
        return this.ErrFlag;
    }

    public short getFTC() {
        return this.FTC;
    }

    public short getLBM() {
        return this.LBM;
    }

    public short getMTC() {
        return this.MTC;
    }

    public byte getPhyAge() {
        return this.PhyAge;
    }

    public short getSBW() {
        return this.SBW;
    }

    public byte getSCORE() {
        return this.SCORE;
    }

    public short getSLM() {
        return this.SLM;
    }

    public short getSMC() {
        return this.SMC;
    }

    public byte getSlm_l() {
        return this.slm_l;
    }

    public short[] getSlm_l_dp() {
        return this.slm_l_dp;
    }

    public byte getSmc_l() {
        return this.smc_l;
    }

    public short[] getSmc_l_dp() {
        return this.smc_l_dp;
    }

    public short getVFR() {
        return this.VFR;
    }

    public byte getVfr_l() {
        return this.vfr_l;
    }

    public short[] getVfr_l_dp() {
        return this.vfr_l_dp;
    }

    public short getWTC() {
        return this.WTC;
    }

    public void setBFR(short BFR) {
        this.BFR = BFR;
    }

    public void setBIA_ALG_VERSION_ID(int BIA_ALG_VERSION_ID) {
        this.BIA_ALG_VERSION_ID = BIA_ALG_VERSION_ID;
    }

    public void setBMC(short BMC) {
        this.BMC = BMC;
    }

    public void setBMI(short BMI) {
        this.BMI = BMI;
    }

    public void setBMR(short BMR) {
        this.BMR = BMR;
    }

    public void setBPR(short BPR) {
        this.BPR = BPR;
    }

    public void setBWR(short BWR) {
        this.BWR = BWR;
    }

    public void setBf_l(byte bf_l) {
        this.bf_l = bf_l;
    }

    /**
     * Keeps the caller's reference, so later changes to that array show through here.
     */
    public void setBf_l_dp(short[] bf_l_dp) {
        this.bf_l_dp = bf_l_dp;
    }

    public void setBfr_l(byte bfr_l) {
        this.bfr_l = bfr_l;
    }

    public void setBfr_l_dp(short[] bfr_l_dp) {
        this.bfr_l_dp = bfr_l_dp;
    }

    public void setBmc_l(byte bmc_l) {
        this.bmc_l = bmc_l;
    }

    public void setBmc_l_dp(short[] bmc_l_dp) {
        this.bmc_l_dp = bmc_l_dp;
    }

    public void setBmi_l(byte bmi_l) {
        this.bmi_l = bmi_l;
    }

    public void setBmi_l_dp(short[] bmi_l_dp) {
        this.bmi_l_dp = bmi_l_dp;
    }

    public void setBmr_l(byte bmr_l) {
        this.bmr_l = bmr_l;
    }

    public void setBmr_l_dp(short[] bmr_l_dp) {
        this.bmr_l_dp = bmr_l_dp;
    }

    public void setBodyType(byte bodyType) {
        this.BodyType = bodyType;
    }

    public void setBpr_l(byte bpr_l) {
        this.bpr_l = bpr_l;
    }

    public void setBpr_l_dp(short[] bpr_l_dp) {
        this.bpr_l_dp = bpr_l_dp;
    }

    public void setBwr_l(byte bwr_l) {
        this.bwr_l = bwr_l;
    }

    public void setBwr_l_dp(short[] bwr_l_dp) {
        this.bwr_l_dp = bwr_l_dp;
    }

    public void setErrFlag(byte errFlag) {
        this.ErrFlag = errFlag;
    }

    public void setFTC(short FTC) {
        this.FTC = FTC;
    }

    public void setLBM(short LBM) {
        this.LBM = LBM;
    }

    public void setMTC(short MTC) {
        this.MTC = MTC;
    }

    public void setPhyAge(byte phyAge) {
        this.PhyAge = phyAge;
    }

    public void setSBW(short SBW) {
        this.SBW = SBW;
    }

    public void setSCORE(byte SCORE) {
        this.SCORE = SCORE;
    }

    public void setSLM(short SLM) {
        this.SLM = SLM;
    }

    public void setSMC(short SMC) {
        this.SMC = SMC;
    }

    public void setSlm_l(byte slm_l) {
        this.slm_l = slm_l;
    }

    public void setSlm_l_dp(short[] slm_l_dp) {
        this.slm_l_dp = slm_l_dp;
    }

    public void setSmc_l(byte smc_l) {
        this.smc_l = smc_l;
    }

    public void setSmc_l_dp(short[] smc_l_dp) {
        this.smc_l_dp = smc_l_dp;
    }

    public void setVFR(short VFR) {
        this.VFR = VFR;
    }

    public void setVfr_l(byte vfr_l) {
        this.vfr_l = vfr_l;
    }

    public void setVfr_l_dp(short[] vfr_l_dp) {
        this.vfr_l_dp = vfr_l_dp;
    }

    public void setWTC(short WTC) {
        this.WTC = WTC;
    }
}
