package evvavik.ou21010518;

import android.app.Application;
import android.nfc.Tag;

/**
 * The Application class. It holds the NFC tag being read and what the tag's system-information
 * answer says of it (ST.DecodeGetSystemInfoResponse fills these in): identity texts, and the three
 * flags that choose how the tag is addressed and read.
 */
public class DataDevice extends Application {

	private Tag currentTag;
	private String uid;
	private String techno;
	private String manufacturer;
	private String productName;
	private String dsfid;
	private String afi;
	private String memorySize;
	private String blockSize;
	private String icReference;
	private boolean basedOnTwoBytesAddress;
	private boolean multipleReadSupported;
	private boolean memoryExceed2048bytesSize;

	public Tag getCurrentTag() {
		return currentTag;
	}

	public void setCurrentTag(Tag currentTag) {
		this.currentTag = currentTag;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTechno(String techno) {
		this.techno = techno;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setDsfid(String dsfid) {
		this.dsfid = dsfid;
	}

	public void setAfi(String afi) {
		this.afi = afi;
	}

	public void setMemorySize(String memorySize) {
		this.memorySize = memorySize;
	}

	public void setBlockSize(String blockSize) {
		this.blockSize = blockSize;
	}

	public void setIcReference(String icReference) {
		this.icReference = icReference;
	}

	/** true when block numbers are sent as two bytes (tags of more than 256 blocks). */
	public boolean isBasedOnTwoBytesAddress() {
		return basedOnTwoBytesAddress;
	}

	public void setBasedOnTwoBytesAddress(boolean basedOnTwoBytesAddress) {
		this.basedOnTwoBytesAddress = basedOnTwoBytesAddress;
	}

	public boolean isMultipleReadSupported() {
		return multipleReadSupported;
	}

	public void setMultipleReadSupported(boolean multipleReadSupported) {
		this.multipleReadSupported = multipleReadSupported;
	}

	public void setMemoryExceed2048bytesSize(boolean memoryExceed2048bytesSize) {
		this.memoryExceed2048bytesSize = memoryExceed2048bytesSize;
	}
}
