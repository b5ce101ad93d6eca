/*
 * Declares named integer codes as interface constants so other classes can share the same values.
 */
package evvavik.kp;

public interface KP_Interface {
	
	public static final int HI_ERR=0x13;
	public static final int UU_ERR=2;
	public static final int LL_ERR=1;
	public static final int P_ERR=3;
	public static final int RR_ERR=4;
	public static final int LOW_BETTERY=0x14;
	public static final int BPM_STOP=0;
}
