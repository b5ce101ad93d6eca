package com.fenroro.libHTBodyfat;

/**
 * Body composition of one four-electrode measurement (foot to foot) from weight, height, sex code
 * (1 male, 0 female), age and impedance. a() checks the inputs and returns 0 when it filled the
 * result fields, or the flags of the inputs out of range: 1 impedance, 2 age, 4 weight or height.
 * Fat-free mass follows Sun et al. (2003): men -10.68 + 0.65 H^2/R + 0.26 W + 0.02 R, women
 * -9.53 + 0.69 H^2/R + 0.17 W + 0.02 R, with H in cm, W in kg and R in ohm.
 */
public class a {

    private final double weight;
    private final double height;
    private final int sex;
    private final int age;
    private final int impedance;

    /** real age */
    public int f;
    /** ideal weight kg (BMI 22) */
    public double g;
    /** basal metabolic rate kcal/day */
    public int i;
    /** visceral fat level */
    public int j;
    /** bone mass kg */
    public double k;
    /** body fat % */
    public double l;
    /** body water % */
    public double m;
    /** muscle mass kg */
    public double n;
    /** protein % */
    public double o;
    /** body type 1 to 9: fat level (low, normal, high) by muscle level (low, normal, high) */
    public int p;
    /** body score */
    public int q;
    /** muscle % */
    public double r;
    /** body fat kg */
    public double s;

    public a(double weightKg, double heightCm, int sex, int age, int impedance) {
        this.weight = weightKg;
        this.height = heightCm;
        this.sex = sex;
        this.age = age;
        this.impedance = impedance;
    }

    public int a() {
        int flags = 0;
        if (impedance < 200 || impedance > 1500) {
            flags |= 1;
        }
        if (age < 6 || age > 99) {
            flags |= 2;
        }
        if (weight < 10 || weight > 220 || height < 90 || height > 220) {
            flags |= 4;
        }
        if (flags != 0) {
            return flags;
        }
        boolean male = sex == 1;
        double h2r = height * height / impedance;
        double ffm = male ? -10.68 + 0.65 * h2r + 0.26 * weight + 0.02 * impedance
                : -9.53 + 0.69 * h2r + 0.17 * weight + 0.02 * impedance;
        ffm = Math.min(Math.max(ffm, weight * 0.5), weight * 0.97);
        double water = 0.73 * ffm;
        double bmi = weight / Math.pow(height / 100, 2);

        f = age;
        g = 22 * Math.pow(height / 100, 2);
        s = weight - ffm;
        l = s / weight * 100;
        m = water / weight * 100;
        k = 0.05 * ffm;
        n = ffm - k;
        r = n / weight * 100;
        o = (n - water) / weight * 100;
        i = (int) Math.round(370 + 21.6 * ffm);
        j = (int) (male ? 17.0282 - 0.2370 * height + 0.1259 * age + 0.3770 * weight + 0.00140 * impedance
                : 0.3857 * weight - 0.0671 * height - 0.2806 * age + 0.00430 * impedance - 1.976);
        if (j < 1) {
            j = 1;
        }

        int fatLevel = l < (male ? 10 : 20) ? 1 : l <= (male ? 21 : 34) ? 2 : 3;
        double muscleLow;
        double muscleHigh;
        if (male) {
            muscleLow = height < 160 ? 38.5 : height < 170 ? 44.0 : 49.4;
            muscleHigh = height < 160 ? 46.5 : height < 170 ? 52.4 : 59.4;
        } else {
            muscleLow = height < 150 ? 21.9 : height < 160 ? 32.9 : 36.5;
            muscleHigh = height < 150 ? 34.7 : height < 160 ? 37.5 : 42.5;
        }
        int muscleLevel = n < muscleLow ? 1 : n <= muscleHigh ? 2 : 3;
        p = (fatLevel - 1) * 3 + muscleLevel;

        double score = 100 - 2 * Math.abs(bmi - 22) - Math.abs(l - (male ? 15 : 25));
        q = (int) Math.max(50, Math.min(100, score));
        return 0;
    }
}
