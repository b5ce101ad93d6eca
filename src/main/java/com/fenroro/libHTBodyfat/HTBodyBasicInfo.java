package com.fenroro.libHTBodyfat;

/** The person measured: height cm, weight kg, age, gender (1 male, 0 female), measuring time and impedance. */
public class HTBodyBasicInfo {
    public double height;
    public double weight;
    public int age;
    public int gender;
    public int mtime;
    public int impedance;
}
