/*
 * Turns an input record into a usable result: getResult passes the HwBiaAlgInInfJClass to the
 * native method, then copies the values of the returned HwBiaAlgOutInfJClass into a new HwBiaOut,
 * dividing fixed-point integers by powers of ten. The helper scaleToDoubles does that for the
 * level arrays.
 */
package com.app.hwbiaalg;

public class HwBiaSdk {
    // Divides each fixed-point value by 10^i; the result starts with an extra 0.0 at index 0.
    private static double[] scaleToDoubles(short[] values, int i) {
        // A null values throws NullPointerException, and an empty array yields [0.0].
        double[] scaled = new double[values.length + 1];
        scaled[0] = 0.0d;
        for (int i2 = 0; i2 < values.length; i2++) {
            // The short is divided as a double, so with i = 2, 1850 gives 18.5, and with i = 0 the
            // value is only widened.
            scaled[i2 + 1] = values[i2] / Math.pow(10.0d, i);
        }
        return scaled;
    }

    public static HwBiaOut getResult(HwBiaAlgInInfJClass hwBiaAlgInInfJClass) {
        // Exceptions from the native call propagate, and a null result fails at the first getter;
        // nothing is cached between calls.
        HwBiaAlgOutInfJClass algOut = HwBiaAlgJCLinker.HwBiaAlgJCLink(hwBiaAlgInInfJClass);
        // Each setter writes its own field, so the order does not matter; scalars are divided by
        // 100, except VFR by 10 and BMR, PhyAge and SCORE not at all, and the arrays keep 2, 1 or
        // 0 decimals to match.
        return new HwBiaOut().setErrFlag(algOut.getErrFlag())
                .setBMI(algOut.getBMI() / 100.0d)
                .setBFR(algOut.getBFR() / 100.0d)
                .setLBM(algOut.getLBM() / 100.0d)
                .setBWR(algOut.getBWR() / 100.0d)
                .setBMC(algOut.getBMC() / 100.0d)
                .setSLM(algOut.getSLM() / 100.0d)
                .setSMC(algOut.getSMC() / 100.0d)
                .setBPR(algOut.getBPR() / 100.0d)
                .setVFR(algOut.getVFR() / 10.0d)
                .setSBW(algOut.getSBW() / 100.0d)
                .setBMR(algOut.getBMR())
                .setWTC(algOut.getWTC() / 100.0d)
                .setFTC(algOut.getFTC() / 100.0d)
                .setMTC(algOut.getMTC() / 100.0d).setPhyAge(algOut.getPhyAge()).setSCORE(algOut.getSCORE()).setLevel_weight(algOut.getBf_l()).setLevel_bmi(algOut.getBmi_l()).setLevel_fatper(algOut.getBfr_l()).setLevel_waterper(algOut.getBwr_l()).setLevel_bone(algOut.getBmc_l()).setLevel_muscle(algOut.getSlm_l()).setLevel_skeletal(algOut.getSmc_l()).setLevel_protein(algOut.getBpr_l()).setLevel_vfr(algOut.getVfr_l()).setLevel_bmr(algOut.getBmr_l()).setBodyType(algOut.getBodyType()).setBf_l_dp(scaleToDoubles(algOut.getBf_l_dp(), 2)).setBmi_l_dp(scaleToDoubles(algOut.getBmi_l_dp(), 2)).setBfr_l_dp(scaleToDoubles(algOut.getBfr_l_dp(), 2)).setBwr_l_dp(scaleToDoubles(algOut.getBwr_l_dp(), 2)).setBmc_l_dp(scaleToDoubles(algOut.getBmc_l_dp(), 2)).setSlm_l_dp(scaleToDoubles(algOut.getSlm_l_dp(), 2)).setSmc_l_dp(scaleToDoubles(algOut.getSmc_l_dp(), 2)).setBpr_l_dp(scaleToDoubles(algOut.getBpr_l_dp(), 2)).setVfr_l_dp(scaleToDoubles(algOut.getVfr_l_dp(), 1)).setBmr_l_dp(scaleToDoubles(algOut.getBmr_l_dp(), 0));
    }
}
