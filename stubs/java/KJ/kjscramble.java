// Stand-in for the KJ key-lock command scrambler (KJ.kjscramble): only what this app calls.
// It scrambles nothing: the lock's command encoding is not part of this code.
package KJ;

public class kjscramble {
    /** Returns the 16 command bytes followed by r, the 17-byte layout KeyCmdFormat keeps, unscrambled. */
    public static byte[] CmdScramble(short[] data, int r) {
        byte[] out = new byte[data.length + 1];
        for (int i = 0; i < data.length; i++) out[i] = (byte) data[i];
        out[data.length] = (byte) r;
        return out;
    }
}
