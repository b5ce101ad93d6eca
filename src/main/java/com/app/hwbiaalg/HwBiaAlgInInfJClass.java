/*
 * Mutable input holder that HwBiaSdk.getResult hands unchanged to the native call; every field
 * stays 0 until its setter runs.
 */
package com.app.hwbiaalg;

public class HwBiaAlgInInfJClass {
    private short Age;
    private short Height;
    /**
     * Impedance is the only int field; the others are short or byte, so callers must narrow their
     * values first, and (short) 40000 wraps to -25536.
     */
    private int Impedance;
    private byte Location;
    private byte Sex;
    private short Weight;

    public short getAge() {
        return this.Age;
    }

    public short getHeight() {
        return this.Height;
    }

    public int getImpedance() {
        return this.Impedance;
    }

    public byte getLocation() {
        return this.Location;
    }

    public byte getSex() {
        return this.Sex;
    }

    public short getWeight() {
        return this.Weight;
    }

    public void setAge(short age) {
        this.Age = age;
    }

    public void setHeight(short height) {
        this.Height = height;
    }

    public void setImpedance(int impedance) {
        this.Impedance = impedance;
    }

    public void setLocation(byte location) {
        this.Location = location;
    }

    public void setSex(byte sex) {
        this.Sex = sex;
    }

    public void setWeight(short weight) {
        this.Weight = weight;
    }
}
