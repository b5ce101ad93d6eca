/*
 * Decodes a device's stored-record pointer block from raw bytes into per-product counters. It can
 * read one packet with EPromInfo, or two packets joined with EPromInfoBLE. Each constructor drops
 * the leading header byte of each packet. It then reads two-byte pairs at fixed offsets, using
 * isBigEndian for byte order and getMax_memory to decide whether the high byte counts. The decoded
 * bytes are kept as data, which clearUserData edits, and a clone is kept as originData, which
 * stays as received.
 */
package evvavik.data.fromat;

import android.util.Log;

import evvavik.com.bluetooth.EPromInfoBLE;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ou21010518.EPromInfo;

public class LastMemFormat {
    private static final String TAG = "LastMemFormat";

    /**
     * Only the two-packet constructor sets this, so an object built from one packet always reports
     * false.
     */
    private boolean isValided = false;
    private byte[] data;
    private byte[] originData;
    private int pointer;
    /**
     * Filled only by the two-packet constructor; with the one-packet constructor it stays null.
     */
    private int[] pointer4KpUser;// 0:General 1-5 users
    private int memorySize;
    /**
     * Receives a byte widened to int, so a raw 0x80 is stored as -128, not 128.
     */
    private int firstPointer;// byte holding the upper bits of the pointer

    private int pointer4KP;
    private int pointer4KD;
    private int pointer4KI;
    private int pointer4KG;
    private int pointer4KD2070;
    private int pointer4KS;
    private int lastMemory4BBT;
    private int current4BBT;
    private byte[] buf;


    /**
     * The buffer needs at least 19 bytes, because after the header is dropped offsets up to 17 are
     * read. getCurUser counts from 1, so user 3 reads bytes 4 and 5.
     */
    public LastMemFormat(byte[] buffer, EPromInfo info) {

        // skip the leading header byte
        byte[] buf = new byte[buffer.length - 1];
        System.arraycopy(buffer, 1, buf, 0, buf.length);

        Log.d(TAG, "data:" + Helper.ConvertHexByteArrayToString(buffer));
        Log.d("Ki8271Format", "buf:" + Helper.ConvertHexByteArrayToString(buf));
        setPointer(buf[(info.getCurUser() - 1) * 2], buf[(info.getCurUser() * 2) - 1], info);
        setData(buf);
        // The clone keeps originData unchanged when clearUserData later zeroes bytes in data.
        setOriginData(buf.clone());
        setPointer4KP(buf[0], buf[1], info);
        setPointer4KD(buf[12], buf[13], info);
        setPointer4KI(buf[14], buf[15], info);
        setPointer4KG(buf[16], buf[17], info);


        // A single byte read as unsigned (0 to 255), unlike the paired counters above.
        setPointer4KD2070(buf[2]);

    }

    /*
     * 判斷建構子
     * */
    public LastMemFormat(byte[] data1, byte[] data2, EPromInfoBLE info) {
        // Null packets leave the object invalid, with every pointer at 0 and every array null, so
        // callers should check isValided first.
        Log.v(TAG, "LastMemFormat data1 " + Helper.getHexStr(data1) + " data2 " + Helper.getHexStr(data2));
        if (data1 == null || data2 == null) {
            setValided(false);
            return;
        } else setValided(true);

        // join both packets without their header bytes
        byte[] buffer = new byte[data1.length + data2.length + 20];
        System.arraycopy(data1, 1, buffer, 0, data1.length - 1);
        // data2's payload starts right after data1's payload, with no gap.
        System.arraycopy(data2, 1, buffer, data1.length - 1, data2.length - 1);
        Log.i("robb", "buf:" + Helper.ConvertHexByteArrayToString(buffer));
        // buf and data are the same array here, so setBuf(index, value) also changes getData(),
        // but not getOriginData().
        setBuf(buffer);
        setPointer(buffer[(info.getCurUser() - 1) * 2], buffer[(info.getCurUser() * 2) - 1], info);
        setData(buffer);
        setOriginData(buffer.clone());
        set4BBT(buffer[0], buffer[1]);
        setPointer4KP(buffer[0], buffer[1], info);
        setPointer4KD(buffer[12], buffer[13], info);
        setPointer4KI(buffer[14], buffer[15], info);
        setPointer4KG(buffer[16], buffer[17], info);
        setPointer4KS(getMemoryCount(buffer[18], buffer[19], info));
        setPointer4KD2070(buffer[2]);
        // Six counts from pairs at bytes 0 to 11, always two bytes wide. Slot 0 reads the same
        // pair as pointer4KP.
        pointer4KpUser = new int[6];
        pointer4KpUser[0] = getMemoryCount(buffer[0], buffer[1], info);
        pointer4KpUser[1] = getMemoryCount(buffer[2], buffer[3], info);
        pointer4KpUser[2] = getMemoryCount(buffer[4], buffer[5], info);
        pointer4KpUser[3] = getMemoryCount(buffer[6], buffer[7], info);
        pointer4KpUser[4] = getMemoryCount(buffer[8], buffer[9], info);
        pointer4KpUser[5] = getMemoryCount(buffer[10], buffer[11], info);


    }

    private void setPointer4KG(byte b1, byte b2, EPromInfoBLE info) {
        // The high byte is used only when getMax_memory exceeds 250; b1 is always the high byte,
        // whatever isBigEndian says. With max 500, b1 0x01 and b2 0x2C give 300, but with max 200
        // the result is 44.
        pointer4KG = info.getMax_memory() > 250 ? (b2 & 0xFF) + (b1 & 0xFF) * 0x100 : b2 & 0xFF;
    }

    private void setPointer4KI(byte b1, byte b2, EPromInfoBLE info) {
        pointer4KI = info.getMax_memory() > 250 ? (b2 & 0xFF) + (b1 & 0xFF) * 0x100 : b2 & 0xFF;
    }

    private void setPointer4KD(byte b1, byte b2, EPromInfoBLE info) {
        // This BLE form follows isBigEndian, while the EPromInfo form below always treats b1 as
        // the high byte.
        if (info.isBigEndian()) pointer4KD = info.getMax_memory() > 250 ? (b2 & 0xFF) + (b1 & 0xFF) * 0x100 : b2 & 0xFF;
        else pointer4KD = info.getMax_memory() > 250 ? (b1 & 0xFF) + (b2 & 0xFF) * 0x100 : b1 & 0xFF;
        System.out.println(b1 + " " + b2 + " pointer4KD " + pointer4KD);
    }

    private void setPointer4KP(byte b1, byte b2, EPromInfoBLE info) {
        if (info.isBigEndian()) pointer4KP = info.getMax_memory() > 250 ? (b2 & 0xFF) + (b1 & 0xFF) * 0x100 : b2 & 0xFF;
        else pointer4KP = info.getMax_memory() > 250 ? (b1 & 0xFF) + (b2 & 0xFF) * 0x100 : b1 & 0xFF;
    }

    private void setPointer(byte b1, byte b2, EPromInfoBLE info) {
        // The threshold here is 255, not the 250 the other counters use.
        if (info.isBigEndian()) pointer = info.getMax_memory() > 255 ? (b2 & 0xFF) + (b1 & 0xFF) * 0x100 : b2 & 0xFF;
        else pointer = info.getMax_memory() > 255 ? (b1 & 0xFF) + (b2 & 0xFF) * 0x100 : b1 & 0xFF;
        // On KI-2880, bit 7 of b2 marks the memory as full, so the pointer is set to the capacity.
        if (ProductRef.deviceName.equals("KI-2880")) {
            if ((b2 & 0x80) == 0x80) {
                pointer = info.getMax_memory();
            }
        }
    }

    /**
     * user counts from 1, so user 2 zeroes bytes 2 and 3 of data.
     */
    public void clearUserData(int user) {
        data[(user - 1) * 2] = 0;
        data[(user - 1) * 2 + 1] = 0;
    }

    public byte[] getclearUserData(int user) {
        byte[] result = new byte[4];
        int userCount = user - 1;
        data[userCount * 2] = 0;
        data[userCount * 2 + 1] = 0;

        // Copies the aligned 4-byte block that holds the cleared pair. For user 3, userCount is 2,
        // bytes 4 and 5 are zeroed, and bytes 4 to 7 are returned. For user 2, bytes 0 to 3 are
        // returned.
        System.arraycopy(data, (userCount / 2) * 0x4, result, 0, 4);
        return result;
    }

    public int getPointer() {
        return pointer;
    }

    public void setPointer(byte b1, byte b2, EPromInfo info) {
        Log.d("ST_15693", "setPointer: " + b1 + "  " + b2);
        if (info.isBigEndian()) {
            // Bit 7 of the high byte is masked out of the count and is used instead as a full
            // flag. For big-endian b1 0x81 and b2 0x10 with max 500, the pointer is 272 and
            // memorySize is 500. When max is 255 or less, only the low byte is counted, but the
            // flag still applies.
            pointer = info.getMax_memory() > 255 ? (b1 & 0x7F) * 256 + (b2 & 0xFF) : (b2 & 0xFF);
            memorySize = (b1 & 0x80) == 0x80 ? info.getMax_memory() : pointer;
            setFirstPointer(b1);
        } else {
            pointer = info.getMax_memory() > 255 ? (b2 & 0x7F) * 256 + (b1 & 0xFF) : (b1 & 0xFF);
            memorySize = (b2 & 0x80) == 0x80 ? info.getMax_memory() : pointer;
            setFirstPointer(b2);
        }
        Log.d("ST_15693", "getFirstPointer()  ==> " + getFirstPointer());
        // This override runs after memorySize is set, so for these products memorySize keeps the
        // decoded value while the pointer becomes 1.
        switch (ProductRef.ndefName) {
            case "KD-1300":
            case "KD-1340":
            case "KD-1501":
            case "KD-1540":
            case "KD-2181":
                pointer = 1;
                break;
        }
        Log.i("robb", "point:" + pointer);
    }

    public void setPointer(byte pointer) {
        // The byte is sign-extended, so 0xC8 is stored as -56.
        this.pointer = pointer;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getOriginData() {
        return originData;
    }

    private void setOriginData(byte[] originData) {
        this.originData = originData;
    }

    public int getPointer4KP() {
        return pointer4KP;
    }

    /**
     * Index 0 is the general count and 1 to 5 are the users.
     */
    public int getPointer4KpUser(int userPosition) {
        return pointer4KpUser[userPosition];
    }

    public void setPointer4KP(byte b1, byte b2, EPromInfo info) {
        if (info.isBigEndian()) pointer4KP = info.getMax_memory() > 250 ? (b2 & 0xFF) + (b1 & 0xFF) * 0x100 : b2 & 0xFF;
        else pointer4KP = info.getMax_memory() > 250 ? (b1 & 0xFF) + (b2 & 0xFF) * 0x100 : b1 & 0xFF;
    }

    public int getPointer4KD() {
        return pointer4KD;
    }

    public void setPointer4KD(byte b1, byte b2, EPromInfo info) {
        System.out.println(b1 + "  " + b2);
        // Ignores isBigEndian and always treats b1 as the high byte.
        pointer4KD = info.getMax_memory() > 250 ? (b2 & 0xFF) + (b1 & 0xFF) * 0x100 : b2 & 0xFF;
    }

    public int getPointer4KI() {
        return pointer4KI;
    }

    public void setPointer4KI(byte b1, byte b2, EPromInfo info) {
        pointer4KI = info.getMax_memory() > 250 ? (b2 & 0xFF) + (b1 & 0xFF) * 0x100 : b2 & 0xFF;
    }

    public int getPointer4KG() {
        return pointer4KG;
    }

    public void setPointer4KG(byte b1, byte b2, EPromInfo info) {
        pointer4KG = info.getMax_memory() > 250 ? (b2 & 0xFF) + (b1 & 0xFF) * 0x100 : b2 & 0xFF;
    }

    public int getLastMemory4BBT() {
        return lastMemory4BBT;
    }

    public int getCurrent4BBT() {
        return current4BBT;
    }

    public void set4BBT(byte data0, byte data1) {
        current4BBT = Integer.valueOf(Helper.ConvertHexByteToString(data0), 16);
        // Holds 0 or 128 (bit 7 kept in place), not 0 or 1.
        lastMemory4BBT = data1 & 0x80;
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean valided) {
        isValided = valided;
    }

    public int getPointer4KD2070() {
        return pointer4KD2070;
    }

    public void setPointer4KD2070(byte pointer4KD2070) {
        this.pointer4KD2070 = pointer4KD2070 & 0xFF;
    }

    private int getMemoryCount(byte b1, byte b2, EPromInfoBLE ble) {
        // Always combines both bytes whatever getMax_memory is. For example, little-endian b1 0x2C
        // and b2 0x01 give 300.
        return ble.isBigEndian() ? ((b1 & 0xFF) << 8) + (b2 & 0xFF) : ((b2 & 0xFF) << 8) + (b1 & 0xFF);
    }

    public int getPointer4KS() {
        return pointer4KS;
    }

    public void setPointer4KS(int pointer4KS) {
        this.pointer4KS = pointer4KS;
    }

    public byte[] getBuf() {
        return buf;
    }

    public void setBuf(byte[] buf) {
        this.buf = buf;
    }

    public void setBuf(int index, byte data) {
        // buf is set only by the two-packet constructor, and there it is the same array as data.
        this.buf[index] = data;
    }

    public int getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(int memorySize) {
        this.memorySize = memorySize;
    }

    public int getFirstPointer() {
        return firstPointer;
    }

    public void setFirstPointer(int firstPointer) {
        this.firstPointer = firstPointer;
    }
}
