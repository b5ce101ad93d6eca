/*
 * Names eight protocol command codes as static int constants, each a distinct value from 0x50 to
 * 0x5F.
 */
package evvavik.pub;

public class GradRecProtocol {

	public static final int Start      = 0x50;
    public static final int CoolDown   = 0x51;
    public static final int Setting    = 0x54;
    public static final int Measuring  = 0x53;
    public static final int ProductNumber = 0x58;
    public static final int Result2Bytes  = 0x52;
    public static final int ErrorCode  = 0x55;
    public static final int Sleep      = 0x5F;
    
}
