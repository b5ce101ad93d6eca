/*
 * Decodes one body-composition record into eight integer fields. The constructor widens each byte
 * to 0–255 and passes the whole buffer to one setter per field, and each setter reads its own
 * fixed offsets. Byte 0 is skipped; weight, fat, water, bone and muscle follow as big-endian pairs
 * from byte 1, then visfat as one byte at 11, then bmr and bmi as pairs at 12 and 14.
 */
package evvavik.data.fromat;

import android.util.Log;

import evvavik.com.nfc.Helper;

public class KfFormat {
    private static final String TAG= KfFormat.class.getSimpleName();

    private int weight;

    private int fat;

    private int water;

    private int bone;

    private int muscle;

    private int visfat;

    private int bmr;

    private int bmi;

    /**
     * Needs at least 16 bytes, or a setter throws; each setter reads only its own offsets, so
     * their order does not matter.
     */
    public KfFormat(byte[] temp) {
        Log.i(TAG,"data "+ Helper.getHexStr(temp));
        int[] mybuf = new int[temp.length];
        for(int i=0;i<temp.length;i++){
            mybuf[i] = (int)((temp[i]))&0xff;
            System.out.println(i+" "+mybuf[i]);
        }
        setBmi(mybuf);
        setBmr(mybuf);
        setBone(mybuf);
        setFat(mybuf);
        setMuscle(mybuf);
        setVisfat(mybuf);
        setWater(mybuf);
        setWeight(mybuf);

    }

    /**
     * Stores a bmi value directly, bypassing the byte decoding.
     */
    public void   setBmi(int bmi) {
        this.bmi = bmi;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * An all-ones pair, 65535, marks a missing value and is stored as 0; bytes 0x02 and 0x9E give
     * 2*256+158 = 670.
     */
    public void setWeight(int[] mybuf) {
        this.weight = mybuf[1] *256+ mybuf[2];
        this.weight = (weight==65535 ) ? 0 : weight;
    }

    public int getFat() {
        return fat;
    }

    public void setFat(int[] mybuf) {
        this.fat = mybuf[3] *256+ mybuf[4];
        this.fat = (fat==65535 ) ? 0 : fat;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int[] mybuf) {
        this.water = mybuf[5] *256+ mybuf[6];
        this.water = (water==65535) ? 0 : water;
    }

    public int getBone() {
        return bone;
    }

    public void setBone(int[] mybuf) {
        this.bone = mybuf[7]*256+mybuf[8];
        this.bone = (bone==65535) ? 0 : bone;
    }

    public int getMuscle() {
        return muscle;
    }

    public void setMuscle(int[] mybuf) {
        this.muscle = mybuf[9] *256+ mybuf[10];
        this.muscle = (muscle==65535) ? 0 : muscle;
    }

    public int getVisfat() {
        return visfat;
    }

    public void setVisfat(int[] mybuf) {
        // Only a single byte, so its missing marker is 255, not 65535.
        this.visfat = mybuf[11];
        this.visfat = (visfat==255) ? 0 : visfat;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int[] mybuf) {
        this.bmr = mybuf[12]*256+mybuf[13];
        this.bmr = (bmr==65535) ? 0 : bmr;
    }

    public int getBmi() {
        return bmi;
    }

    public void setBmi(int[] mybuf) {
        this.bmi = mybuf[14] *256+ mybuf[15];
        this.bmi = (bmi==65535) ? 0 : bmi;
    }
}
