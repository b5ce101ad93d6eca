/*
 * Packs a serial, two digit strings and an adjusted SPID array into 16 values, then scrambles them
 * with a number taken from the clock. The constructor is the only path that fills the data. It
 * calls setPWbyStr, setUKbyStr and setSPID, and each one must run before its result is copied into
 * place. Both the plain bytes and the scrambled result are kept for the caller.
 */
package evvavik.com.nfc;

import KJ.kjscramble;

import java.util.Date;

public class KeyCmdFormat {
    private int SN[];
    private int PW[];
    private int UK[];
    private int CMD;
    private int SPID[];
    /**
     * Starts as 17 zero bytes and is replaced by the scrambler's output; if CmdScramble throws,
     * the zeros remain.
     */
    private byte scrambleData[] = new byte[17];
    private byte NoscrambleData[] = new byte[17];

    public KeyCmdFormat(int[] SN,
                        String PW,
                        String UK,
                        int SPIDName[],
                        int SPIDID) {
        int data[] = new int[16];
        short toBeScramble[] = new short[16];
        int i = 0;

        System.arraycopy(SN, 0, data, i, SN.length);
        setPWbyStr(PW);
        // Offsets are fixed: SN fills 0-3, PW 4-5, UK 6-7 and SPID from 8. The index advances by
        // these steps whatever length each array has.
        i += 4;
        System.arraycopy(this.PW, 0, data, i, this.PW.length);
        i += 2;
        setUKbyStr(UK);
        System.arraycopy(getUK(), 0, data, i, getUK().length);
        i += 2;
        // Changes the caller's SPIDName array before it is copied.
        setSPID(SPIDName, SPIDID);
        System.arraycopy(getSPID(), 0, data, i, getSPID().length);

        Date d = new Date();
        // Sum of hour, minute and second, e.g. 10:20:30 gives 60; it seeds the scramble and is
        // stored as plain byte 16.
        int r = d.getHours() + d.getMinutes() + d.getSeconds();
        for (i = 0; i < 16; i++) {
            toBeScramble[i] = (short) data[i];
            NoscrambleData[i] = (byte) data[i];
        }

        NoscrambleData[i] = (byte) r;
        try {
            setScrambleData(kjscramble.CmdScramble(toBeScramble, r));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int[] getSN() {
        return SN;
    }

    public void setSNbyStr(String SN) {
    }

    public void setPWbyStr(String PW) {
        char[] chars = PW.toCharArray();
        this.PW = new int[PW.length() / 2];
        for (int i = 0; i < this.PW.length; i++) {
            // Each character is read as a decimal digit, and a pair packs into one value as high
            // and low nibble: "12" gives 1*16+2 = 0x12. A non-digit throws NumberFormatException,
            // and an odd final character is ignored.
            this.PW[i] = Integer.valueOf("" + chars[i * 2]).intValue() * 16 + Integer.valueOf("" + chars[(i * 2) + 1]).intValue();
        }

    }

    public int[] getUK() {
        return UK;
    }

    public void setUKbyStr(String UKstr) {
        char[] chars = UKstr.toCharArray();
        UK = new int[UKstr.length() / 2];
        for (int i = 0; i < UK.length; i++) {
            UK[i] = Integer.valueOf("" + chars[i * 2]).intValue() * 16 + Integer.valueOf("" + chars[(i * 2) + 1]).intValue();
        }
    }

    public int getCMD() {
        return CMD;
    }

    public void setCMD(int CMD) {
        this.CMD = CMD;
    }


    public int[] getSPID() {
        return SPID;
    }

    public void setSPID(int[] SPIDName, int SPIDID) {
        SPID = SPIDName;
        // Keeps the caller's array itself and adds SPIDID to its last element, so the passed array
        // is modified too.
        SPID[SPID.length - 1] += SPIDID;
    }


    public byte[] getScrambleData() {
        return scrambleData;
    }

    public void setScrambleData(byte[] scramblePW) {
        this.scrambleData = scramblePW;
    }


    public byte[] getNoscrambleData() {
        return NoscrambleData;
    }

    public void setNoscrambleData(byte[] scramblePW) {
        this.NoscrambleData = scramblePW;
    }


}
