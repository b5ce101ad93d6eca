/*
 * Holds a table of per-user memory pointers, read as unsigned bytes, together with the pointer of
 * the current user.
 */
package evvavik.ou21010518;

public class MemoryIndex
{
	private int[] buf; //current entries of Memory Pointers in ProductEprom
	private int point; //memory pointer of the current user

	public MemoryIndex(final byte[] indexByte, final int curUser)
	{
		int[] NewIndex = new int[indexByte.length];

		for (int i = 0; i < indexByte.length; i++) {
			NewIndex[i] = (indexByte[i] & 0xff);
		}

		setBuf(NewIndex);
		// curUser indexes the array directly, so it must be below indexByte.length.
		setPoint(NewIndex[curUser]);
	}

	public int[] getBuf() { return this.buf; }

	public void setBuf(final int[] buf) { this.buf = buf; }

	public int getPoint() { return this.point; }

	public void setPoint(final int point) { this.point = point; }

	public void clearPoint(final int curUser)
	{
		this.point = 0;
		buf[curUser] = 0;
	}

	public byte[] getIndexBuf()
	{
		// Skips entry 0 and casts the rest back to bytes, so buf [x, 5, 9] yields {5, 9}.
		byte[] returnBuf = new byte[buf.length - 1];

		for (int i = 0; i < (buf.length - 1); i++) {
			returnBuf[i] = (byte) buf[i + 1];
		}
		return returnBuf;
	}
}
