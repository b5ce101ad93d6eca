/*
 * Runs the native algorithm and turns its fixed-point integer output into a BonsoOut of decimal
 * values. analyze maps each field with its own divisor and hands the array fields to scaleDp for
 * scaling and padding.
 */
package com.app.sicbiaalg;

public class BonsoSdk {
    int zero = 0;
    int one = 1;
    int two = 2;
    int three = 3;
    int four = 4;
    int five = 5;
    int six = 6;
    int seven = 7;
    int eight = 8;
    int nine = 9;

    public static BonsoOut analyze (BiaAlgInInfJClass biaAlgInInfJClass) {
        // Goes through to native code on every call. The library itself is loaded once, by
        // BiaAlgJCLinker's static block.
        BiaAlgOutInfJClass jClass = BiaAlgJCLinker.BiaAlgJCLink(biaAlgInInfJClass);
        BonsoOut bonsoOut = new BonsoOut()
                .setBiaErrFlag(jClass.getBiaErrFlag()).setBceErrFlag(jClass.getBceErrFlag())
				.setBfr(jClass.getBFR() / 10.)
				.setBfc(jClass.getBFC() / 10.)
				.setSlm(jClass.getSLM() / 100.)
				.setBmc(jClass.getBMC() / 100.)
				.setBwc(jClass.getBWC() / 10.)
				.setBwr(jClass.getBWR() / 10.)
				.setVfr(jClass.getVFR() / 10.)
				.setBmi(jClass.getBMI() / 10.)
				.setSbw(jClass.getSBW() / 10.)
				.setBmr(jClass.getBMR())
				.setPhyAge(jClass.getPhyAge())
				.setSpare1(jClass.getBf_l()).setSpare2(jClass.getBfr_l()).setSpare3(jClass.getSlm_l()).setSpare4(jClass.getBmc_l())
				.setSpare5(jClass.getBwr_l()).setSpare6(jClass.getVfr_l()).setSpare7(jClass.getBmi_l()).setSpare8(jClass.getBmr_l())
				.setBodyType(jClass.getBodyType())
				.setBfrDp(scaleDp(jClass.getBfr_l_dp(), 1))
				.setBfDp(scaleDp(jClass.getBf_l_dp(), 2))
				.setSlmDp(scaleDp(jClass.getSlm_l_dp(), 2))
				.setBmcDp(scaleDp(jClass.getBmc_l_dp(), 2))
				.setBwrDp(scaleDp(jClass.getBwr_l_dp(), 1))
				.setVfrDp(scaleDp(jClass.getVfr_l_dp(), 1))
				.setBmiDp(scaleDp(jClass.getBmi_l_dp(), 1))
				.setBmrDp(new double[]{0, jClass.getBmr_l_dp(), jClass.getBmr_l_dp() * 1.5});
        return bonsoOut;
    }

    // 按 10^scale 缩放，首位补 0，末位补最后一个值的 1.5 倍
    private static double[] scaleDp (short[] shorts, int scale) {
    	// Two extra slots hold a leading 0 and a trailing extrapolated value. So {120, 200} at
    	// scale 1 becomes {0, 12.0, 20.0, 30.0}.
    	double[] doubles = new double[shorts.length + 2];
    	doubles[0] = 0;
    	for (int i = 0; i < shorts.length; i++) {
    		doubles[i + 1] = shorts[i] / Math.pow(10, scale);
		}
		// Reads the last element, so an empty array throws ArrayIndexOutOfBoundsException here. A
		// null array fails earlier, when its length is taken.
		doubles[shorts.length + 1] = shorts[shorts.length - 1] / Math.pow(10, scale) * 1.5;
    	return doubles;
	}
}
