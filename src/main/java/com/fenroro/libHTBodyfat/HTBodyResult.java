/*
 * Wraps one run of class a: measure builds the calculator from the basic info, keeps its return
 * code in resultCode, always sets the BMI, and copies the other metrics only when the code is 0.
 * The rating tables start empty and measure never touches them.
 */
package com.fenroro.libHTBodyfat;

import java.util.Hashtable;

/**
 * The metrics of one body-fat measurement and their rating lists. measure computes them from the
 * impedance in the basic info with the four-electrode formulas of class a and returns its code
 * (0 success, else the range flags of a); HTBodyResultTwoArms measures through its own library.
 */
public class HTBodyResult {
    public double bodyfatPercentage;
    public double waterPercentage;
    public double boneKg;
    public double muscleKg;
    public int vfal;
    public int bmr;
    public double bmi;
    public double idealWeight;
    public int bodyAge;
    public double proteinPercentage;
    public double bodyfatSubcut;
    public double bodyfatSubcutKg;
    public int bodyType;
    public int bodyScore;
    public double musclePercentage;
    public double bodyfatKg;
    public double bodyfatFreeMass;
    public int resultCode;
    public Hashtable<String, String> exercisePlannerList = new Hashtable<String, String>();
    public Hashtable<String, String> bmiRatingList = new Hashtable<String, String>();
    public Hashtable<String, String> bmrRatingList = new Hashtable<String, String>();
    public Hashtable<String, String> bodyfatRatingList = new Hashtable<String, String>();
    public Hashtable<String, String> boneRatingList = new Hashtable<String, String>();
    public Hashtable<String, String> muscleRatingList = new Hashtable<String, String>();
    public Hashtable<String, String> vfalRatingList = new Hashtable<String, String>();
    public Hashtable<String, String> waterRatingList = new Hashtable<String, String>();
    public Hashtable<String, String> bodyfatSubcutRatingList = new Hashtable<String, String>();
    public Hashtable<String, String> proteinRatingList = new Hashtable<String, String>();

    public int measure(HTBodyBasicInfo bbi) {
        a calc = new a(bbi.weight, bbi.height, bbi.gender, bbi.age, bbi.impedance);
        resultCode = calc.a();
        // The BMI is set even when a() rejects the input. For example, 70 kg at 175 cm gives 70 /
        // 1.75² ≈ 22.86. A height of 0 or less gives 0 instead of a division by zero.
        bmi = bbi.height > 0 ? bbi.weight / Math.pow(bbi.height / 100, 2) : 0;
        // On a nonzero code, such as 3 for impedance and age both out of range, the metric fields
        // keep whatever they held before, so callers must check the returned code.
        if (resultCode == 0) {
            bodyfatPercentage = calc.l;
            waterPercentage = calc.m;
            boneKg = calc.k;
            muscleKg = calc.n;
            vfal = calc.j;
            bmr = calc.i;
            idealWeight = calc.g;
            bodyAge = calc.f;
            proteinPercentage = calc.o;
            bodyType = calc.p;
            bodyScore = calc.q;
            musclePercentage = calc.r;
            bodyfatKg = calc.s;
            // a() sets the fat kg to the weight minus its fat-free mass, so this subtraction gives
            // back that fat-free mass, already held between 50 and 97 percent of the weight.
            bodyfatFreeMass = bbi.weight - calc.s;
        }
        return resultCode;
    }
}
