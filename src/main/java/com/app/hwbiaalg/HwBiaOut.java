package com.app.hwbiaalg;

public class HwBiaOut {
    private int biaAlgVersionId;
    private double bmi;
    private double bfr;
    private double lbm;
    private double bwr;
    private double bmc;
    private double slm;
    private double smc;
    private double bpr;
    private double vfr;
    private double sbw;
    private double bmr;
    private double wtc;
    private double ftc;
    private double mtc;
    private double phyAge;
    private double score;
    private int levelWeight;
    private int levelBmi;
    private int levelFatper;
    private int levelWaterper;
    private int levelBone;
    private int levelMuscle;
    private int levelSkeletal;
    private int levelProtein;
    private int levelVr;
    private int levelBmr;
    private int bodyType;
    private int errFlag;
    private double[] bfLDp;
    private double[] bmiLDp;
    private double[] bfrLDp;
    private double[] bwrLDp;
    private double[] bmcLDp;
    private double[] slmLDp;
    private double[] smcLDp;
    private double[] bprLDp;
    private double[] vfrLDp;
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

    public HwBiaOut setBFR(double d) {
        this.bfr = d;
        return this;
    }

    public HwBiaOut setBIA_ALG_VERSION_ID(int i) {
        this.biaAlgVersionId = i;
        return this;
    }

    public HwBiaOut setBMC(double d) {
        this.bmc = d;
        return this;
    }

    public HwBiaOut setBMI(double d) {
        this.bmi = d;
        return this;
    }

    public HwBiaOut setBMR(double d) {
        this.bmr = d;
        return this;
    }

    public HwBiaOut setBPR(double d) {
        this.bpr = d;
        return this;
    }

    public HwBiaOut setBWR(double d) {
        this.bwr = d;
        return this;
    }

    public HwBiaOut setBf_l_dp(double[] dArr) {
        this.bfLDp = dArr;
        return this;
    }

    public HwBiaOut setBfr_l_dp(double[] dArr) {
        this.bfrLDp = dArr;
        return this;
    }

    public HwBiaOut setBmc_l_dp(double[] dArr) {
        this.bmcLDp = dArr;
        return this;
    }

    public HwBiaOut setBmi_l_dp(double[] dArr) {
        this.bmiLDp = dArr;
        return this;
    }

    public HwBiaOut setBmr_l_dp(double[] dArr) {
        this.bmrLDp = dArr;
        return this;
    }

    public HwBiaOut setBodyType(int i) {
        this.bodyType = i;
        return this;
    }

    public HwBiaOut setBpr_l_dp(double[] dArr) {
        this.bprLDp = dArr;
        return this;
    }

    public HwBiaOut setBwr_l_dp(double[] dArr) {
        this.bwrLDp = dArr;
        return this;
    }

    public HwBiaOut setErrFlag(int i) {
        this.errFlag = i;
        return this;
    }

    public HwBiaOut setFTC(double d) {
        this.ftc = d;
        return this;
    }

    public HwBiaOut setLBM(double d) {
        this.lbm = d;
        return this;
    }

    public HwBiaOut setLevel_bmi(int i) {
        this.levelBmi = i;
        return this;
    }

    public HwBiaOut setLevel_bmr(int i) {
        this.levelBmr = i;
        return this;
    }

    public HwBiaOut setLevel_bone(int i) {
        this.levelBone = i;
        return this;
    }

    public HwBiaOut setLevel_fatper(int i) {
        this.levelFatper = i;
        return this;
    }

    public HwBiaOut setLevel_muscle(int i) {
        this.levelMuscle = i;
        return this;
    }

    public HwBiaOut setLevel_protein(int i) {
        this.levelProtein = i;
        return this;
    }

    public HwBiaOut setLevel_skeletal(int i) {
        this.levelSkeletal = i;
        return this;
    }

    public HwBiaOut setLevel_vfr(int i) {
        this.levelVr = i;
        return this;
    }

    public HwBiaOut setLevel_waterper(int i) {
        this.levelWaterper = i;
        return this;
    }

    public HwBiaOut setLevel_weight(int i) {
        this.levelWeight = i;
        return this;
    }

    public HwBiaOut setMTC(double d) {
        this.mtc = d;
        return this;
    }

    public HwBiaOut setPhyAge(double d) {
        this.phyAge = d;
        return this;
    }

    public HwBiaOut setSBW(double d) {
        this.sbw = d;
        return this;
    }

    public HwBiaOut setSCORE(double d) {
        this.score = d;
        return this;
    }

    public HwBiaOut setSLM(double d) {
        this.slm = d;
        return this;
    }

    public HwBiaOut setSMC(double d) {
        this.smc = d;
        return this;
    }

    public HwBiaOut setSlm_l_dp(double[] dArr) {
        this.slmLDp = dArr;
        return this;
    }

    public HwBiaOut setSmc_l_dp(double[] dArr) {
        this.smcLDp = dArr;
        return this;
    }

    public HwBiaOut setVFR(double d) {
        this.vfr = d;
        return this;
    }

    public HwBiaOut setVfr_l_dp(double[] dArr) {
        this.vfrLDp = dArr;
        return this;
    }

    public HwBiaOut setWTC(double d) {
        this.wtc = d;
        return this;
    }
}
