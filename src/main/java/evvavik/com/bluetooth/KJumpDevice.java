/*
 * Holds one package-visible flag, isBeacon, which starts false.
 */
package evvavik.com.bluetooth;

public class KJumpDevice {
	boolean isBeacon=false;
}
