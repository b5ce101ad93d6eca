/*
 * Turns device temperature bytes into strings through TemperatureConversion. The four-byte
 * constructor splits the device and flag bytes into fields, then either builds a value with an
 * offset and sets the Celsius string itself, or passes the big-endian raw value on. Both getters
 * are overridden so each result goes through getStrTemperature, which may round and drops the last
 * digit unless FloatLength is 1.
 */
package evvavik.data.fromat;

/**
 * Flag byte layout: bit 7 Unit, bits 6..5 DataFormat, bit 4 FloatLength,
 * bits 3..0 ScaleType. The device byte carries DeviceType in bits 7..4.
 **/

public class CFSwitch extends TemperatureConversion {
	private int DeviceType;
	private int ScaleType;
	private int FloatLength;
	private int DataFormat;
	private int Unit;

	public CFSwitch(String originalTemperature) {
		super(originalTemperature, 0);
	}

	public CFSwitch(byte b1, byte b2) {
		// b1 is the signed high byte and b2 the unsigned low byte: (0x01,0x2C) gives "300" and
		// (0xFF,0x00) gives "-256". These two constructors leave every flag field 0, so the
		// getters cut the last digit.
		super(String.valueOf(b1 * 256 + (0x00FF & b2)), 0);
	}

	public CFSwitch(byte b1, byte b2, byte b3, byte b4) {
		String strTemperature = null;

		this.setDeviceType(b3);
		this.setUnit(b4);
		this.setDataFormat(b4);
		this.setFloatLength(b4);
		this.setScaleType(b4);

		if (this.getDataFormat() == 1 && this.getUnit() == 1) {
			// In this mode the bytes are little-endian (b2 high) and 3200 is added; the Celsius
			// line subtracts it again, scales by 5/9 and rounds to nearest: raw 6660 (b1 0x04, b2
			// 0x1A) gives 9860 and 3700.
			strTemperature = String.valueOf((b2 * 256 + (0x00FF & b1)) + 3200);
			super.initTemperatureConversion(strTemperature, Unit);
			super.setstrTemperatureCelsius(String.valueOf(((Integer.parseInt(strTemperature) - 3200) * 10 * 5 / 9 + 5) / 10));
			super.setTemperatureValue();
		} else {
			super.initTemperatureConversion(
					String.valueOf(b1 * 256 + (0x00FF & b2)), Unit);
		}
	}

	private void setUnit(byte b) {
		int mask = 0x00FF & b;
		mask >>= 7;
		Unit = mask;
	}

	private int getUnit() {
		return Unit;
	}

	private void setDataFormat(byte b) {
		int mask = 0x00FF & b;
		mask >>= 5;
		mask &= 0x0003;
		DataFormat = mask;
	}

	private int getDataFormat() {
		return DataFormat;
	}

	private void setFloatLength(byte b) {
		int mask = 0x00FF & b;
		mask >>= 4;
		mask &= 0x0001;
		FloatLength = mask;
	}

	private void setScaleType(byte b) {
		int mask = 0x00FF & b;
		mask &= 0x0F;
		ScaleType = mask;
	}

	public int getScaleType() {
		return ScaleType;
	}

	private void setDeviceType(byte b) {
		int mask = 0x00FF & b;
		mask >>= 4;
		mask &= 0x0F;
		DeviceType = mask;
	}

	private int getFloatLength() {
		return FloatLength;
	}

	public int getDeviceType() {
		return DeviceType;
	}

	private String getStrTemperature(int type) {
		String tempString;
		if (type == 1) {
			tempString = super.getStrTemperatureFahrenheit();
		} else {
			tempString = super.getStrTemperatureCelsius();
		}

		// With device type 1, scale type 8 and FloatLength 0 the value is rounded to the nearest
		// ten, so 3704 becomes 3700.
		String temp = String
				.valueOf((getDeviceType() == 1 && getScaleType() == 8 && getFloatLength() == 0) ? (((Integer.parseInt(tempString) + 5) / 10) * 10)
						: Integer.parseInt(tempString));

		if (getFloatLength() == 1) {
			return temp;
		} else {
			// FloatLength 0 cuts the last digit, so "3700" is returned as "370".
			return temp.substring(0, temp.length() - 1);
		}
	}

	@Override
	public String getStrTemperatureCelsius() {
		return this.getStrTemperature(0);
	}

	@Override
	public String getStrTemperatureFahrenheit() {
		return this.getStrTemperature(1);
	}
}
