/*
 * Decodes a memory-pointer reply into record pointers, one for the current user and one for each
 * device kind, using EPromInfo to choose one-byte or two-byte width and, for some fields, byte
 * order. The constructor drops the leading command byte and keeps the rest as data. clearUserData
 * and getclearUserData then zero a user's two pointer bytes in that same array.
 */
package norveto.main.main.st;

public class LastMemFormat {
    private static final String TAG = "LastMemFormat";
    private byte buf[];
    private boolean isValided = false;


    private byte data[];
    private int pointer;
    private int pointer4KP;
    private int pointer4KD;
    private int pointer4KI;
    private int pointer4KG;
    private int pointer4KD2070;
    private int pointer4KS;
    private int pointer4KN;

    private int pointer4KpUser[];

    public LastMemFormat(byte[] buf, EPromInfo epi) {
        // drop the leading command byte
        byte[] payload = new byte[buf.length - 1];
        System.arraycopy(buf, 1, payload, 0, payload.length);
        // Only the parameter is reassigned; it shadows the field, so the buf field stays null
        // until setBuf is called.
        buf = payload;
        // User N's pointer sits at payload offsets 2N-2 and 2N-1: user 1 reads bytes 0-1 and user
        // 3 reads bytes 4-5.
        setPointer(buf[(epi.getCurUser() - 1) * 2], buf[epi.getCurUser() * 2 - 1], epi);
        setData(buf);
        // Reads the same two bytes as user 1's pointer.
        setPointer4KP(buf[0], buf[1], epi);
        System.out.println("180525: buf[0] = "+buf[0]+", buf[1] = "+buf[1]);
        setPointer4KD(buf[12], buf[13], epi);
        setPointer4KI(buf[14], buf[15], epi);
        setPointer4KG(buf[16], buf[17], epi);
        setPointer4KN(buf[18], buf[19], epi);
        // A single unsigned byte at offset 2, with no width or order choice.
        setPointer4KD2070(buf[2]);
    }
    public void clearUserData(int user) {
        data[(user-1)*2] = 0;
        data[(user-1)*2+1] = 0;
    }

    public byte[] getclearUserData(int user) {
        // Zeroes the user's two bytes and then returns the 4-byte block holding that user and its
        // pair. For example, user 3 zeroes bytes 4-5 and copies bytes 4-7, and user 2 zeroes bytes
        // 2-3 and copies bytes 0-3.
        byte[] clear = new byte[4];
        user = user -1;
        data[user*2] = 0;
        data[user*2+1] = 0;
        System.arraycopy(data, (user/2)*4, clear, 0 ,4);
        return clear;
    }

    public int getPointer() {
        return pointer;
    }

    public void setPointer(byte o1, byte o2, EPromInfo epi) {
        // When max memory is above 255, two bytes combine in the order EPromInfo gives, otherwise
        // only one byte counts. For example, big-endian 0x01 0x2C gives 300 when max is 500, but
        // 44 when max is 200.
        if (epi.isBigEndian()) {
            pointer = epi.getMax_memory() > 255 ? (o1 & 0xFF) * 256 + (o2 & 0xFF) : (o2 & 0xFF);
        } else {
            pointer = epi.getMax_memory() > 255 ? (o2 & 0xFF) * 256 + (o1 & 0xFF) : (o1 & 0xFF);
        }

    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }


    public int getPointer4KP() {
        return pointer4KP;
    }

    public int getPointer4KpUser(int user) {
        return pointer4KpUser[user];
    }
    public void setPointer4KN(byte o1, byte o2, EPromInfo epi) {
        if (epi.isBigEndian()) {
            // The cutoff here is 250, not 255 as in setPointer.
            pointer4KN = epi.getMax_memory() > 250 ? (o1 & 0xFF) * 256 + (o2 & 0xFF) : (o2 & 0xFF);
        } else {
            pointer4KN = epi.getMax_memory() > 250 ? (o2 & 0xFF) * 256 + (o1 & 0xFF) : (o1 & 0xFF);

        }
    }

    public void setPointer4KP(byte o1, byte o2, EPromInfo epi) {
        if (epi.isBigEndian()) {
            pointer4KP = epi.getMax_memory() > 250 ? (o1 & 0xFF) * 256 + (o2 & 0xFF) : (o2 & 0xFF);
        } else {
            pointer4KP = epi.getMax_memory() > 250 ? (o2 & 0xFF) * 256 + (o1 & 0xFF) : (o1 & 0xFF);

        }
    }

    public int getPointer4KD() {
        return pointer4KD;
    }

    public void setPointer4KD(byte o1, byte o2, EPromInfo epi) {
        System.out.println((int)o1 + "  " + (int)o2);
        // The KD, KI and KG pointers always read high byte first, whatever epi.isBigEndian says.
        pointer4KD = epi.getMax_memory() > 250 ? (o1 & 0xFF) * 256 + (o2 & 0xFF) : (o2 & 0xFF);
    }

    public int getPointer4KI() {
        return pointer4KI;
    }

    public void setPointer4KI(byte o1, byte o2, EPromInfo epi) {
        pointer4KI = epi.getMax_memory() > 250 ? (o1 & 0xFF) * 256 + (o2 & 0xFF) : (o2 & 0xFF);
    }

    public int getPointer4KG() {
        return pointer4KG;
    }

    public void setPointer4KG(byte o1, byte o2, EPromInfo epi) {
        pointer4KG = epi.getMax_memory() > 250 ? (o1 & 0xFF) * 256 + (o2 & 0xFF) : (o2 & 0xFF);
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean isValided) {
        this.isValided = isValided;
    }

    public int getPointer4KD2070() {
        return pointer4KD2070;
    }

    public void setPointer4KD2070(byte lb) {
        pointer4KD2070 = (lb & 0xFF);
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
    public void setBuf(int cnt,byte value) {
        this.buf[cnt] = value;
    }

}
