package com.app.hwbiaalg;

public class HwBiaSdk {
    // Divides each fixed-point value by 10^i; the result starts with an extra 0.0 at index 0.
    private static double[] scaleToDoubles(short[] values, int i) {
        double[] scaled = new double[values.length + 1];
        scaled[0] = 0.0d;
        for (int i2 = 0; i2 < values.length; i2++) {
            scaled[i2 + 1] = values[i2] / Math.pow(10.0d, i);
        }
        return scaled;
    }

    public static HwBiaOut getResult(HwBiaAlgInInfJClass hwBiaAlgInInfJClass) {
        HwBiaAlgOutInfJClass HwBiaAlgJCLink = HwBiaAlgJCLinker.HwBiaAlgJCLink(hwBiaAlgInInfJClass);
        return new HwBiaOut().setErrFlag(HwBiaAlgJCLink.getErrFlag())
                .setBMI(HwBiaAlgJCLink.getBMI() / 100.0d)
                .setBFR(HwBiaAlgJCLink.getBFR() / 100.0d)
                .setLBM(HwBiaAlgJCLink.getLBM() / 100.0d)
                .setBWR(HwBiaAlgJCLink.getBWR() / 100.0d)
                .setBMC(HwBiaAlgJCLink.getBMC() / 100.0d)
                .setSLM(HwBiaAlgJCLink.getSLM() / 100.0d)
                .setSMC(HwBiaAlgJCLink.getSMC() / 100.0d)
                .setBPR(HwBiaAlgJCLink.getBPR() / 100.0d)
                .setVFR(HwBiaAlgJCLink.getVFR() / 10.0d)
                .setSBW(HwBiaAlgJCLink.getSBW() / 100.0d)
                .setBMR(HwBiaAlgJCLink.getBMR())
                .setWTC(HwBiaAlgJCLink.getWTC() / 100.0d)
                .setFTC(HwBiaAlgJCLink.getFTC() / 100.0d)
                .setMTC(HwBiaAlgJCLink.getMTC() / 100.0d).setPhyAge(HwBiaAlgJCLink.getPhyAge()).setSCORE(HwBiaAlgJCLink.getSCORE()).setLevel_weight(HwBiaAlgJCLink.getBf_l()).setLevel_bmi(HwBiaAlgJCLink.getBmi_l()).setLevel_fatper(HwBiaAlgJCLink.getBfr_l()).setLevel_waterper(HwBiaAlgJCLink.getBwr_l()).setLevel_bone(HwBiaAlgJCLink.getBmc_l()).setLevel_muscle(HwBiaAlgJCLink.getSlm_l()).setLevel_skeletal(HwBiaAlgJCLink.getSmc_l()).setLevel_protein(HwBiaAlgJCLink.getBpr_l()).setLevel_vfr(HwBiaAlgJCLink.getVfr_l()).setLevel_bmr(HwBiaAlgJCLink.getBmr_l()).setBodyType(HwBiaAlgJCLink.getBodyType()).setBf_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBf_l_dp(), 2)).setBmi_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBmi_l_dp(), 2)).setBfr_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBfr_l_dp(), 2)).setBwr_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBwr_l_dp(), 2)).setBmc_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBmc_l_dp(), 2)).setSlm_l_dp(scaleToDoubles(HwBiaAlgJCLink.getSlm_l_dp(), 2)).setSmc_l_dp(scaleToDoubles(HwBiaAlgJCLink.getSmc_l_dp(), 2)).setBpr_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBpr_l_dp(), 2)).setVfr_l_dp(scaleToDoubles(HwBiaAlgJCLink.getVfr_l_dp(), 1)).setBmr_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBmr_l_dp(), 0));
    }
}
