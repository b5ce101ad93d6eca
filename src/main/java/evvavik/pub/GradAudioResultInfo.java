/*
 * Decodes a two-byte reading from a command buffer row into a number, rounds it to tenths and
 * splits it into decimal digits. getResult fills the public fields, so callers read oF and the rec
 * fields after each call.
 */
package evvavik.pub;

import evvavik.com.mainpage.ProductRef;

public class GradAudioResultInfo {
    public int oF = 0;
    public int rec10;
    public int rec1;
    public int rec0_1;
    public int recC;

    public void getResult(int count, int[][] CmdBuf) {
        String tmp_rec;
        int record = 0;
        // Row count+1 holds the low byte in column 2 and the high byte in column 3. A low byte
        // below 16 is padded so that, for example, high 0x1 and low 0xA give "10a" = 266 rather
        // than "1a".
        if (CmdBuf[count + 1][2] < 16) {
            tmp_rec = Integer.toHexString(CmdBuf[count + 1][3]) + "0" +
                    Integer.toHexString(CmdBuf[count + 1][2]);
        } else {
            tmp_rec = Integer.toHexString(CmdBuf[count + 1][3]) +
                    Integer.toHexString(CmdBuf[count + 1][2]);
        }
        record = Integer.parseInt(tmp_rec, 16);

        // oF is rounded half up at the last digit and then divided by ten. With ProductRef.Scale
        // set, oF is first taken through 9/5 plus 3200 and record stays raw. Otherwise oF is raw
        // and record is converted, so the digits below come from the converted value.
        if (ProductRef.Scale) {//華氏?
            oF = 9 * record / 5 + 3200;
            if (oF % 10 >= 5) oF = oF / 10 + 1;
            else oF = oF / 10;
        } else {
            oF = record;
            if (oF % 10 >= 5) oF = oF / 10 + 1;
            else oF = oF / 10;
            record = 9 * record / 5 + 3200;
        }

        rec10 = (record / 1000);
        rec1 = ((record % 1000) / 100);
        rec0_1 = ((record % 100) / 10);
        recC = (record % 10);

        // Rounds on the last digit with carry: for example 1995 becomes 1,9,9 with 5, and then, as
        // rec0_1 and rec1 wrap to zero, 2,0,0.
        if (recC >= 5) {
            rec0_1++;
            if (rec0_1 == 10) {
                rec0_1 = 0;
                rec1++;
                if (rec1 == 10) {
                    rec1 = 0;
                    rec10++;
                }
            }
        }
    }
}
