/*
 * Reads three big-endian 16-bit pointers from a six-byte reply and wraps only the new pointer into
 * a channel-dependent range.
 */
package evvavik.data.fromat;

public class DccPointer {
	private int mStartPointer;
	private int mEndPointer;
	private int mNewPointer;

	public DccPointer format(int channle, byte[] data) {
		// A rejected frame returns null and leaves earlier field values as they were.
		if (data == null || data.length != 6 || (data[0] & 0xFF) == 0xFF) {
			return null;
		}

		this.setStartPointer(((data[0] & 0xFF) << 8) + (data[1] & 0xFF));
		this.setEndPointer(((data[2] & 0xFF) << 8) + (data[3] & 0xFF));
		this.setNewPointer(((data[4] & 0xFF) << 8) + (data[5] & 0xFF));

		int total;
		if (channle == 1) {
			total = 130;
		} else {
			total = 90;
		}
		// Channel 1 wraps at 130, others at 90: a new pointer of 300 becomes 40 or 30.
		this.setNewPointer(this.getNewPointer() % total);
		
		return this;
	}

	public int getStartPointer() {
		return mStartPointer;
	}

	public void setStartPointer(int mStartPointer) {
		this.mStartPointer = mStartPointer;
	}

	public int getEndPointer() {
		return mEndPointer;
	}

	public void setEndPointer(int mEndPointer) {
		this.mEndPointer = mEndPointer;
	}

	public int getNewPointer() {
		return mNewPointer;
	}

	public void setNewPointer(int mNewPointer) {
		this.mNewPointer = mNewPointer;
	}

}
