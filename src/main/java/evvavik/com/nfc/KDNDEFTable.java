/*
 * Gives the place and size of each header field in a tag's NDEF bytes, as PositionAndLength pairs
 * that KDNdefReader copies out of NdefMessage.toByteArray(). Positions are written as tag offsets
 * and shifted down by Header_Size, so tag offset 47 for the serial becomes array index 39.
 */
package evvavik.com.nfc;

import java.util.Set;

import evvavik.PID;
import evvavik.PositionAndLength;

public class KDNDEFTable {
    /**
     * Serials whose tags the reader parses past the serial; matching is exact on the seven ASCII
     * bytes.
     */
    public static final Set<String> Finished_Serial_Table = Set.of(
            "KD-2188"
    );
    /**
     * Indexed by the high nibble of the product byte. Indexes 0, 10 and 11 map to NULL, and the
     * reader treats 12 to 15, past the end, as NULL too.
     */
    public static final int[] Product_ID_Table = new int[]{
            PID.NULL.ordinal(),
            PID.KD.ordinal(),
            PID.KI.ordinal(),
            PID.KP.ordinal(),
            PID.KG.ordinal(),
            PID.KN.ordinal(),
            PID.KL.ordinal(),
            PID.KB.ordinal(),
            PID.OUWATCH.ordinal(),
            PID.KS.ordinal(),
            PID.NULL.ordinal(),
            PID.NULL.ordinal()
    };
    public static final int Header_Size = 8;

    private static final int Serial_Position = 47;
    private static final int CID_Position = 54;
    private static final int Product_ID_Position = 128;
    /**
     * Same byte as Product_ID: the product code is its high nibble and the function flags are its
     * low nibble.
     */
    private static final int PLID_And_Function_Position = 128;
    private static final int Temperature_Scale_And_Type_Position = 129;
    private static final int Measure_Result_Position_Position = 134;

    public static PositionAndLength Serial() {
        return new PositionAndLength(getPosition(Serial_Position), 7);
    }
    /**
     * Unlike the other entries, this pair is not shifted by Header_Size.
     */
    public static PositionAndLength Serial_Number() {
        return new PositionAndLength(3, 4);
    }
    public static PositionAndLength CID() {
        return new PositionAndLength(getPosition(CID_Position), 3);
    }
    public static PositionAndLength Product_ID() {
        return new PositionAndLength(getPosition(Product_ID_Position), 1);
    }
    public static PositionAndLength PLID_And_Function() {
        return new PositionAndLength(getPosition(PLID_And_Function_Position), 1);
    }
    public static PositionAndLength Temperature_Scale_And_Type() {
        return new PositionAndLength(getPosition(Temperature_Scale_And_Type_Position), 1);
    }
    public static PositionAndLength Measure_Result_Position() {
        return new PositionAndLength(getPosition(Measure_Result_Position_Position), 2);
    }
    /**
     * position is the tag offset read from the two-byte pointer, so a pointer of 200 gives index
     * 192 and an eight-byte record.
     */
    public static PositionAndLength Measure_Result(int position) {
        return new PositionAndLength(getPosition(position), 8);
    }

    private static int getPosition(int pos) {
        return pos - Header_Size;
    }
}
