package com.quanolin.vtble.Scale;

/**
 * The person measured. gender: 0 male, 1 female, 2 male athlete, 3 female athlete, 4 baby boy,
 * 5 baby girl; age in years (a baby's in fractions of a year); height in cm.
 */
public class ScaleUserInfo {
    private int gender;
    private double age;
    private double height;

    public ScaleUserInfo(int gender, double age, double height) {
        this.gender = gender;
        this.age = age;
        this.height = height;
    }

    public int getGender() {
        return gender;
    }

    public double getAge() {
        return age;
    }

    public double getHeight() {
        return height;
    }

    public boolean isBaby() {
        return (gender == 4 || gender == 5) && age >= 0 && age < 1;
    }

    /** swaps male and female (0 and 1, 2 and 3) for algorithms that count the other way round */
    public void genderNegation() {
        gender = gender ^ 1;
    }
}
