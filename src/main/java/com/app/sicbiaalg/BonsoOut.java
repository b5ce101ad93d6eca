/*
 * Holds the analysis results as doubles, built by BonsoSdk.analyze from a BiaAlgOutInfJClass in
 * one chain of setters. Every setter returns this, so calls chain in any order, and nothing here
 * computes or validates. The *Dp arrays hold scaled values with a leading 0 and a trailing entry
 * 1.5 times the last one. spare1 to spare8 hold the unscaled short fields.
 */
package com.app.sicbiaalg;

public class BonsoOut {
    /**
     * A raw 235 from the native result is divided by 10 and stored as 23.5.
     */
    private double bfr;
    private double bfc;
    /**
     * Divided by 100 rather than 10, so a raw 4520 becomes 45.2.
     */
    private double slm;
    private double bmc;
    private double bwc;
    private double bwr;
    private double vfr;
    private double bmi;
    private double sbw;
    /**
     * bmr and phyAge are copied from ints without scaling, so analyze stores whole numbers in
     * them.
     */
    private double bmr;
    private double phyAge;
    /**
     * Receives the widened short body type code, so analyze only stores whole values here.
     */
    private double bodyType;
    /**
     * spare1 to spare8 receive bf_l, bfr_l, slm_l, bmc_l, bwr_l, vfr_l, bmi_l and bmr_l in that
     * order, widened but not scaled.
     */
    private int spare1;
    private int spare2;
    private int spare3;
    private int spare4;
    private int spare5;
    private int spare6;
    private int spare7;
    private int spare8;
    /**
     * Built by scaleDp, so each array is two longer than its source. bfr_l_dp {185, 250} at scale
     * 1 gives {0, 18.5, 25.0, 37.5}.
     */
    private double[] bfDp;
    private double[] bfrDp;
    private double[] slmDp;
    private double[] bmcDp;
    private double[] bwrDp;
    private double[] vfrDp;
    private double[] bmiDp;
    /**
     * analyze sets three entries here: 0, bmr_l_dp, and 1.5 times bmr_l_dp, with no scaling.
     */
    private double[] bmrDp;
    /**
     * Copied unchanged from the native result alongside the converted measurements.
     */
    private int biaErrFlag;
    private int bceErrFlag;

    public double getBfr() {
        return bfr;
    }

    /**
     * Returning this lets BonsoSdk.analyze build the whole object in one expression.
     */
    public BonsoOut setBfr(double bfr) {
        this.bfr = bfr;
        return this;
    }

    public double getBfc() {
        return bfc;
    }

    public BonsoOut setBfc(double bfc) {
        this.bfc = bfc;
        return this;
    }

    public double getSlm() {
        return slm;
    }

    public BonsoOut setSlm(double slm) {
        this.slm = slm;
        return this;
    }

    public double getBmc() {
        return bmc;
    }

    public BonsoOut setBmc(double bmc) {
        this.bmc = bmc;
        return this;
    }

    public double getBwc() {
        return bwc;
    }

    public BonsoOut setBwc(double bwc) {
        this.bwc = bwc;
        return this;
    }

    public double getBwr() {
        return bwr;
    }

    public BonsoOut setBwr(double bwr) {
        this.bwr = bwr;
        return this;
    }

    public double getVfr() {
        return vfr;
    }

    public BonsoOut setVfr(double vfr) {
        this.vfr = vfr;
        return this;
    }

    public BonsoOut setBmi(double bmi) {
        this.bmi = bmi;
        return this;
    }

    public double getSbw() {
        return sbw;
    }

    public BonsoOut setSbw(double sbw) {
        this.sbw = sbw;
        return this;
    }

    public double getBmr() {
        return bmr;
    }

    public BonsoOut setBmr(double bmr) {
        this.bmr = bmr;
        return this;
    }

    public double getPhyAge() {
        return phyAge;
    }

    public BonsoOut setPhyAge(double phyAge) {
        this.phyAge = phyAge;
        return this;
    }

    public double getBodyType() {
        return bodyType;
    }

    public BonsoOut setBodyType(double bodyType) {
        this.bodyType = bodyType;
        return this;
    }

    /**
     * Widens the stored int to double on return.
     */
    public double getSpare1() {
        return spare1;
    }

    public BonsoOut setSpare1(int spare1) {
        this.spare1 = spare1;
        return this;
    }

    public BonsoOut setSpare2(int spare2) {
        this.spare2 = spare2;
        return this;
    }

    public BonsoOut setSpare3(int spare3) {
        this.spare3 = spare3;
        return this;
    }

    public BonsoOut setSpare4(int spare4) {
        this.spare4 = spare4;
        return this;
    }

    public BonsoOut setSpare5(int spare5) {
        this.spare5 = spare5;
        return this;
    }

    public BonsoOut setSpare6(int spare6) {
        this.spare6 = spare6;
        return this;
    }

    public BonsoOut setSpare7(int spare7) {
        this.spare7 = spare7;
        return this;
    }

    public BonsoOut setSpare8(int spare8) {
        this.spare8 = spare8;
        return this;
    }

    public double[] getBfDp() {
        return bfDp;
    }

    public BonsoOut setBfDp(double[] bfDp) {
        this.bfDp = bfDp;
        return this;
    }

    public double[] getBfrDp() {
        return bfrDp;
    }

    public BonsoOut setBfrDp(double[] bfrDp) {
        this.bfrDp = bfrDp;
        return this;
    }

    public double[] getSlmDp() {
        return slmDp;
    }

    public BonsoOut setSlmDp(double[] slmDp) {
        this.slmDp = slmDp;
        return this;
    }

    public double[] getBmcDp() {
        return bmcDp;
    }

    public BonsoOut setBmcDp(double[] bmcDp) {
        this.bmcDp = bmcDp;
        return this;
    }

    public double[] getBwrDp() {
        return bwrDp;
    }

    public BonsoOut setBwrDp(double[] bwrDp) {
        this.bwrDp = bwrDp;
        return this;
    }

    public double[] getVfrDp() {
        return vfrDp;
    }

    public BonsoOut setVfrDp(double[] vfrDp) {
        this.vfrDp = vfrDp;
        return this;
    }

    public double[] getBmiDp() {
        return bmiDp;
    }

    public BonsoOut setBmiDp(double[] bmiDp) {
        this.bmiDp = bmiDp;
        return this;
    }

    public double[] getBmrDp() {
        return bmrDp;
    }

    public BonsoOut setBmrDp(double[] bmrDp) {
        this.bmrDp = bmrDp;
        return this;
    }

    public int getBiaErrFlag() {
        return biaErrFlag;
    }

    public BonsoOut setBiaErrFlag(int biaErrFlag) {
        this.biaErrFlag = biaErrFlag;
        return this;
    }

    public BonsoOut setBceErrFlag(int bceErrFlag) {
        this.bceErrFlag = bceErrFlag;
        return this;
    }
}
