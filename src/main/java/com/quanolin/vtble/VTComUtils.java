/*
 * Converts weights between kilograms, jin, pounds and stone, and to and from "stone:pound" text.
 * Stone always goes through pounds, at 14 lb per stone and 2.204622622 lb per kg.
 */
package com.quanolin.vtble;

import java.math.BigDecimal;

public class VTComUtils {

    public static double kg2Jin(double weightKg) {
        return weightKg * 2;
    }

    public static double jin2Kg(double weightJin) {
        return weightJin / 2;
    }

    public static double kg2Lb(double weightKg) {
        return weightKg * 2.204622622;
    }

    public static double lb2Kg(double weightLb) {
        return weightLb / 2.204622622;
    }

    public static double lb2St(double weightLb) {
        return weightLb / 14;
    }

    public static double st2Lb(double weightSt) {
        return weightSt * 14;
    }

    public static double kg2St(double weightKg) {
        return (kg2Lb(weightKg)/ 14);
    }

    public static double st2Kg(double weightSt) {
        return lb2Kg(st2Lb(weightSt));
    }

    // parses a "stone:pound" string
    public static double stlb2Kg(String weight) {
        String[] parts = weight.split(":");
        double st = Double.valueOf(parts[0]);
        double lb = Double.valueOf(parts[1]);
        double totalLb = st * 14;
        // copySign sees the sign of -0, so "-0:7" gives -7 lb while "0:7" gives +7; pounds extend
        // the stone's magnitude.
        if (Math.copySign(1.0, st) > 0) {
            totalLb += lb;
        } else {
            totalLb -= lb;
        }
        return lb2Kg(totalLb);
    }

    // formats as "stone:pound", pounds rounded to one decimal
    public static String kg2Stlb(double weightKg) {
        double weightSt = kg2St(weightKg);
        int st = (int) weightSt;
        double lb = new BigDecimal((weightSt - st) * 14).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Rounding can reach 14, for example 13.96 becomes 14.0, so one stone carries over and lb
        // becomes 0.0.
        if (Math.abs(lb) >= 14) {
            st += (int) Math.signum(lb);
            lb -= Math.signum(lb) * 14;
        }
        if (st > 0) {
            return st + ":" + lb;
        } else if (st < 0) {
            return st + ":" + Math.abs(lb);
        } else {
            // With st at 0 the sign lives only in lb, so small negatives print as "-0:", which
            // stlb2Kg reads back as negative.
            if (lb >= 0) {
                return "0:" + lb;
            } else {
                return"-0:" + Math.abs(lb);
            }
        }
    }
}
