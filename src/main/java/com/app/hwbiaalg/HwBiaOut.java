/*
 * Caller-facing result holding the native values as doubles and ints, built by HwBiaSdk.getResult
 * through one chain of setters that each return this. Most getter and setter names follow those of
 * HwBiaAlgOutInfJClass, while the fields use camel case; the ten native level bytes end up in the
 * level* int fields. No setter checks its input, and any field never set stays 0 or null.
 */
package com.app.hwbiaalg;

public class HwBiaOut {
    /**
     * getResult never sets this field, so an object built there reports 0.
     */
    private int biaAlgVersionId;
    /**
     * Holds the native short divided by 100, so 2150 gives 21.5; bfr, lbm, bwr, bmc, slm, smc,
     * bpr, sbw, wtc, ftc and mtc are scaled the same way.
     */
    private double bmi;
    private double bfr;
    private double lbm;
    private double bwr;
    private double bmc;
    private double slm;
    private double smc;
    private double bpr;
    /**
     * Divided by 10 rather than 100, so a native 85 gives 8.5.
     */
    private double vfr;
    private double sbw;
    /**
     * Widened from the native value without scaling, like phyAge and score, so getResult always
     * stores whole numbers here.
     */
    private double bmr;
    private double wtc;
    private double ftc;
    private double mtc;
    private double phyAge;
    private double score;
    /**
     * Filled from the native bf_l byte, passed in through setLevel_weight.
     */
    private int levelWeight;
    private int levelBmi;
    private int levelFatper;
    private int levelWaterper;
    private int levelBone;
    private int levelMuscle;
    private int levelSkeletal;
    private int levelProtein;
    /**
     * Written by setLevel_vfr and read by getLevel_vr; the two method names differ but share this
     * field.
     */
    private int levelVr;
    private int levelBmr;
    private int bodyType;
    /**
     * Nothing in this class acts on the flag, and getResult fills every other field whatever its
     * value.
     */
    private int errFlag;
    /**
     * When getResult builds the object, index 0 of each *LDp array is 0.0 and index k holds native
     * element k-1 scaled, so a source of [1850, 2500] becomes [0.0, 18.5, 25.0].
     */
    private double[] bfLDp;
    private double[] bmiLDp;
    private double[] bfrLDp;
    private double[] bwrLDp;
    private double[] bmcLDp;
    private double[] slmLDp;
    private double[] smcLDp;
    private double[] bprLDp;
    /**
     * Scaled by 10^1 instead of 10^2, matching vfr.
     */
    private double[] vfrLDp;
    /**
     * Scaled by 10^0 = 1, so the values are only widened and shifted one place right.
     */
    private double[] bmrLDp;

    public double getBFR() {
        return this.bfr;
    }

    public int getBIA_ALG_VERSION_ID() {
        return this.biaAlgVersionId;
    }

    public double getBMC() {
        return this.bmc;
    }

    public double getBMI() {
        return this.bmi;
    }

    public double getBMR() {
        return this.bmr;
    }

    public double getBPR() {
        return this.bpr;
    }

    public double getBWR() {
        return this.bwr;
    }

    /**
     * Returns the stored reference without copying; the same holds for every array getter.
     */
    public double[] getBf_l_dp() {
        return this.bfLDp;
    }

    public double[] getBfr_l_dp() {
        return this.bfrLDp;
    }

    public double[] getBmc_l_dp() {
        return this.bmcLDp;
    }

    public double[] getBmi_l_dp() {
        return this.bmiLDp;
    }

    public double[] getBmr_l_dp() {
        return this.bmrLDp;
    }

    public int getBodyType() {
        return this.bodyType;
    }

    public double[] getBpr_l_dp() {
        return this.bprLDp;
    }

    public double[] getBwr_l_dp() {
        return this.bwrLDp;
    }

    public int getErrFlag() {
        return this.errFlag;
    }

    public double getFTC() {
        return this.ftc;
    }

    public double getLBM() {
        return this.lbm;
    }

    public int getLevel_bmi() {
        return this.levelBmi;
    }

    public int getLevel_bmr() {
        return this.levelBmr;
    }

    public int getLevel_bone() {
        return this.levelBone;
    }

    public int getLevel_fatper() {
        return this.levelFatper;
    }

    public int getLevel_muscle() {
        return this.levelMuscle;
    }

    public int getLevel_protein() {
        return this.levelProtein;
    }

    public int getLevel_skeletal() {
        return this.levelSkeletal;
    }

    public int getLevel_vr() {
        return this.levelVr;
    }

    public int getLevel_waterper() {
        return this.levelWaterper;
    }

    public int getLevel_weight() {
        return this.levelWeight;
    }

    public double getMTC() {
        return this.mtc;
    }

    public double getPhyAge() {
        return this.phyAge;
    }

    public double getSBW() {
        return this.sbw;
    }

    public double getSCORE() {
        return this.score;
    }

    public double getSLM() {
        return this.slm;
    }

    public double getSMC() {
        return this.smc;
    }

    public double[] getSlm_l_dp() {
        return this.slmLDp;
    }

    public double[] getSmc_l_dp() {
        return this.smcLDp;
    }

    public double getVFR() {
        return this.vfr;
    }

    public double[] getVfr_l_dp() {
        return this.vfrLDp;
    }

    public double getWTC() {
        return this.wtc;
    }

    /**
     * Returns this so the calls can be chained, which lets getResult fill the whole object in one
     * expression.
     */
    public HwBiaOut setBFR(double bfr) {
        this.bfr = bfr;
        return this;
    }

    public HwBiaOut setBIA_ALG_VERSION_ID(int biaAlgVersionId) {
        this.biaAlgVersionId = biaAlgVersionId;
        return this;
    }

    public HwBiaOut setBMC(double bmc) {
        this.bmc = bmc;
        return this;
    }

    public HwBiaOut setBMI(double bmi) {
        this.bmi = bmi;
        return this;
    }

    public HwBiaOut setBMR(double bmr) {
        this.bmr = bmr;
        return this;
    }

    public HwBiaOut setBPR(double bpr) {
        this.bpr = bpr;
        return this;
    }

    public HwBiaOut setBWR(double bwr) {
        this.bwr = bwr;
        return this;
    }

    /**
     * Stores the reference as given, and null is accepted.
     */
    public HwBiaOut setBf_l_dp(double[] bfLDp) {
        this.bfLDp = bfLDp;
        return this;
    }

    public HwBiaOut setBfr_l_dp(double[] bfrLDp) {
        this.bfrLDp = bfrLDp;
        return this;
    }

    public HwBiaOut setBmc_l_dp(double[] bmcLDp) {
        this.bmcLDp = bmcLDp;
        return this;
    }

    public HwBiaOut setBmi_l_dp(double[] bmiLDp) {
        this.bmiLDp = bmiLDp;
        return this;
    }

    public HwBiaOut setBmr_l_dp(double[] bmrLDp) {
        this.bmrLDp = bmrLDp;
        return this;
    }

    /**
     * Receives the native signed byte widened to int, so a negative code stays negative.
     */
    public HwBiaOut setBodyType(int bodyType) {
        this.bodyType = bodyType;
        return this;
    }

    public HwBiaOut setBpr_l_dp(double[] bprLDp) {
        this.bprLDp = bprLDp;
        return this;
    }

    public HwBiaOut setBwr_l_dp(double[] bwrLDp) {
        this.bwrLDp = bwrLDp;
        return this;
    }

    public HwBiaOut setErrFlag(int errFlag) {
        this.errFlag = errFlag;
        return this;
    }

    public HwBiaOut setFTC(double ftc) {
        this.ftc = ftc;
        return this;
    }

    public HwBiaOut setLBM(double lbm) {
        this.lbm = lbm;
        return this;
    }

    public HwBiaOut setLevel_bmi(int levelBmi) {
        this.levelBmi = levelBmi;
        return this;
    }

    public HwBiaOut setLevel_bmr(int levelBmr) {
        this.levelBmr = levelBmr;
        return this;
    }

    public HwBiaOut setLevel_bone(int levelBone) {
        this.levelBone = levelBone;
        return this;
    }

    public HwBiaOut setLevel_fatper(int levelFatper) {
        this.levelFatper = levelFatper;
        return this;
    }

    public HwBiaOut setLevel_muscle(int levelMuscle) {
        this.levelMuscle = levelMuscle;
        return this;
    }

    public HwBiaOut setLevel_protein(int levelProtein) {
        this.levelProtein = levelProtein;
        return this;
    }

    public HwBiaOut setLevel_skeletal(int levelSkeletal) {
        this.levelSkeletal = levelSkeletal;
        return this;
    }

    public HwBiaOut setLevel_vfr(int levelVr) {
        this.levelVr = levelVr;
        return this;
    }

    public HwBiaOut setLevel_waterper(int levelWaterper) {
        this.levelWaterper = levelWaterper;
        return this;
    }

    public HwBiaOut setLevel_weight(int levelWeight) {
        this.levelWeight = levelWeight;
        return this;
    }

    public HwBiaOut setMTC(double mtc) {
        this.mtc = mtc;
        return this;
    }

    public HwBiaOut setPhyAge(double phyAge) {
        this.phyAge = phyAge;
        return this;
    }

    public HwBiaOut setSBW(double sbw) {
        this.sbw = sbw;
        return this;
    }

    public HwBiaOut setSCORE(double score) {
        this.score = score;
        return this;
    }

    public HwBiaOut setSLM(double slm) {
        this.slm = slm;
        return this;
    }

    public HwBiaOut setSMC(double smc) {
        this.smc = smc;
        return this;
    }

    public HwBiaOut setSlm_l_dp(double[] slmLDp) {
        this.slmLDp = slmLDp;
        return this;
    }

    public HwBiaOut setSmc_l_dp(double[] smcLDp) {
        this.smcLDp = smcLDp;
        return this;
    }

    public HwBiaOut setVFR(double vfr) {
        this.vfr = vfr;
        return this;
    }

    public HwBiaOut setVfr_l_dp(double[] vfrLDp) {
        this.vfrLDp = vfrLDp;
        return this;
    }

    /**
     * Like every setter here, it assigns the value and returns this, with no range check, so
     * negative or NaN values are stored as given.
     */
    public HwBiaOut setWTC(double wtc) {
        this.wtc = wtc;
        return this;
    }
}
