/*
 * Turns bytes into digit arrays for ManchesterMethod to encode, and decodes waves of -1/1 samples
 * back into bytes. The current format works in nibbles and uses 16 samples per byte. The
 * old-firmware format works in bits and uses 17 samples per byte.
 */
package evvavik.pub.Manchester;

import java.util.ArrayList;

import evvavik.pub.KD2206.ManchesterMethod;

public class Manchester {
	public static int[] getHLArray(byte[] data,float speed) {
		ArrayList<Integer> nibbles = new ArrayList<Integer>();
		for (byte b : data) {
            // The mask drops sign extension, so 0xA5 yields 10 then 5.
            nibbles.add(((int)b >> 4) & 0x0F);
            nibbles.add((int)b & 0x0F);
        }
		int[] nibbleArray = new int[nibbles.size()];
		for (int i = 0; i < nibbles.size(); i++)
			nibbleArray[i] = nibbles.get(i);
		return ManchesterMethod.getHLArray(nibbleArray,speed);
	}
	
	public static int[] getHLArrayForOldFirmwareVersion(byte[] data,float speed) {
		ArrayList<Integer> bits = new ArrayList<Integer>();
		for (byte b : data) {
			for(int j = 7; j >= 0; j--) {
				// Bits go most significant first, so 0x05 gives 0,0,0,0,0,1,0,1.
				bits.add(((b >> j) & 1));
			}
        }
		int[] bitArray = new int[bits.size()];
		for (int i = 0; i < bits.size(); i++)
			bitArray[i] = bits.get(i);
		return ManchesterMethod.getHLArrayForOldFirmwareVersion(bitArray,speed);
	}
	
	public static byte[] getSignal(int[] wave) {
		byte[] signal = new byte[wave.length/16];
		
		for (int i = 0; i < wave.length/2; i++) {
			// A (-1,1) pair is a 1 bit and a (1,-1) pair is a 0 bit. Any other pair aborts with an
			// empty array. For pair i=9, byteIndex is 1 and bitPosition is 6, which adds 64.
			if (wave[2*i] == -1 && wave[2*i+1] == 1) {
				int byteIndex=i/8; 
				int bitPosition=8-i%8-1;
				signal[byteIndex]+=Math.pow(2, bitPosition);
			}
			else if (!(wave[2*i] == 1 && wave[2*i+1] == -1))	{
				return new byte[0];
			}
		}
		
		return signal;
	}
	public static byte[] getSignalForOldFirmwareVersion(int[] wave) {
		byte[] signal = new byte[wave.length/17];

		for (int i = 0; i < wave.length/17; i++) {
			for (int j = 0;j < 8; j++ ) {
				// The first sample of each 17-sample block is skipped, then 8 pairs are read most
				// significant first.
				if (wave[i*17+1+j*2] == -1 && wave[(i*17+1+j*2)+1] == 1) {
					signal[i]+=Math.pow(2, 7-j);
				}
				else if (!(wave[(i*17+1+j*2)] == 1 && wave[(i*17+1+j*2)+1] == -1))	{
					return new byte[0];
				}
			}
		}
		
		return signal;
	}
	public static int[] getSignalValueBits(int[] clkSignal,int startIndex,int bitsCount) {
		int[] result = new int[bitsCount];
		// This throws IndexOutOfBoundsException if startIndex+bitsCount exceeds clkSignal.length.
		System.arraycopy(clkSignal, startIndex, result, 0, result.length);
		return result;
	}
}
