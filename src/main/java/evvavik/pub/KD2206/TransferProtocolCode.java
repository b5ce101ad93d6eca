/*
 * Two-byte code for each command. The whole array becomes the search pattern, and the second byte
 * sets the body length, which is zero for Start, CoolDown, Measuring and Sleep.
 */
package evvavik.pub.KD2206;

public class TransferProtocolCode {
    public static final byte[] StartCode = {0x50, 0x00};
    public static final byte[] CoolDownCode = {0x51, 0x00};
    public static final byte[] Result2BytesCode = {0x52, 0x02};
    public static final byte[] MeasuringCode = {0x53, 0x00};
    public static final byte[] ErrorCode = {0x55, 0x01};
    public static final byte[] OldErrorCode = {0x55, 0x02};
    public static final byte[] Result6BytesCode = {0x56, 0x06};
    public static final byte[] ProductCode = {0x58, 0x02};
    public static final byte[] SleepCode = {0x5F, 0x00};
}
