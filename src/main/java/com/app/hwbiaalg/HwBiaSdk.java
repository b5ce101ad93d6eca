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
        HwBiaOut errFlag = new HwBiaOut().setErrFlag(HwBiaAlgJCLink.getErrFlag());
        double bmi = HwBiaAlgJCLink.getBMI();
        HwBiaOut bmi2 = errFlag.setBMI(bmi / 100.0d);
        double bfr = HwBiaAlgJCLink.getBFR();
        HwBiaOut bfr2 = bmi2.setBFR(bfr / 100.0d);
        double lbm = HwBiaAlgJCLink.getLBM();
        HwBiaOut lbm2 = bfr2.setLBM(lbm / 100.0d);
        double bwr = HwBiaAlgJCLink.getBWR();
        HwBiaOut bwr2 = lbm2.setBWR(bwr / 100.0d);
        double bmc = HwBiaAlgJCLink.getBMC();
        HwBiaOut bmc2 = bwr2.setBMC(bmc / 100.0d);
        double slm = HwBiaAlgJCLink.getSLM();
        HwBiaOut slm2 = bmc2.setSLM(slm / 100.0d);
        double smc = HwBiaAlgJCLink.getSMC();
        HwBiaOut smc2 = slm2.setSMC(smc / 100.0d);
        double bpr = HwBiaAlgJCLink.getBPR();
        HwBiaOut bpr2 = smc2.setBPR(bpr / 100.0d);
        double vfr = HwBiaAlgJCLink.getVFR();
        HwBiaOut vfr2 = bpr2.setVFR(vfr / 10.0d);
        double sbw = HwBiaAlgJCLink.getSBW();
        HwBiaOut bmr = vfr2.setSBW(sbw / 100.0d).setBMR(HwBiaAlgJCLink.getBMR());
        double wtc = HwBiaAlgJCLink.getWTC();
        HwBiaOut wtc2 = bmr.setWTC(wtc / 100.0d);
        double ftc = HwBiaAlgJCLink.getFTC();
        HwBiaOut ftc2 = wtc2.setFTC(ftc / 100.0d);
        double mtc = HwBiaAlgJCLink.getMTC();
        return ftc2.setMTC(mtc / 100.0d).setPhyAge(HwBiaAlgJCLink.getPhyAge()).setSCORE(HwBiaAlgJCLink.getSCORE()).setLevel_weight(HwBiaAlgJCLink.getBf_l()).setLevel_bmi(HwBiaAlgJCLink.getBmi_l()).setLevel_fatper(HwBiaAlgJCLink.getBfr_l()).setLevel_waterper(HwBiaAlgJCLink.getBwr_l()).setLevel_bone(HwBiaAlgJCLink.getBmc_l()).setLevel_muscle(HwBiaAlgJCLink.getSlm_l()).setLevel_skeletal(HwBiaAlgJCLink.getSmc_l()).setLevel_protein(HwBiaAlgJCLink.getBpr_l()).setLevel_vfr(HwBiaAlgJCLink.getVfr_l()).setLevel_bmr(HwBiaAlgJCLink.getBmr_l()).setBodyType(HwBiaAlgJCLink.getBodyType()).setBf_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBf_l_dp(), 2)).setBmi_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBmi_l_dp(), 2)).setBfr_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBfr_l_dp(), 2)).setBwr_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBwr_l_dp(), 2)).setBmc_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBmc_l_dp(), 2)).setSlm_l_dp(scaleToDoubles(HwBiaAlgJCLink.getSlm_l_dp(), 2)).setSmc_l_dp(scaleToDoubles(HwBiaAlgJCLink.getSmc_l_dp(), 2)).setBpr_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBpr_l_dp(), 2)).setVfr_l_dp(scaleToDoubles(HwBiaAlgJCLink.getVfr_l_dp(), 1)).setBmr_l_dp(scaleToDoubles(HwBiaAlgJCLink.getBmr_l_dp(), 0));
    }
}
