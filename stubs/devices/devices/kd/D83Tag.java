// Stand-in for the KD RFC sensor thermometers on the D83 chip (chip id 0x83; forehead, axillary, liquid... by their
// product index): 0x04 answers the product index, each 0x10 a sample of three 16-bit little-endian resistances in
// ohms / 10 -- the humidity sensor, the fixed reference resistor and the NTC thermistor (a 50k-class thermistor,
// Beta 3895 K, R25 = 1.66 x the reference) at the temperature the tag is at.
package devices.kd;

public class D83Tag extends SpChipTag {
	public static final int REF = 2000;
	public double celsius;
	/** The humidity sensor's resistance relative to the reference. */
	public double humidityRatio = 12.0;

	public D83Tag(int productIndex, double celsius) {
		super(0x83, 256);
		this.productIndex = productIndex;
		this.celsius = celsius;
		this.sensor = i -> {
			double t = this.celsius + 0.02 * (i % 3 - 1);
			int ntc = (int) Math.round(REF * thermistorRatio(t));
			int hum = (int) Math.round(REF * humidityRatio);
			return new byte[]{(byte) hum, (byte) (hum >> 8), (byte) REF, (byte) (REF >> 8), (byte) ntc, (byte) (ntc >> 8)};
		};
	}

	/** R(T) / Rref of the thermistor. */
	public static double thermistorRatio(double celsius) {
		return 1.6597 * Math.exp(3895 * (1 / (celsius + 273.15) - 1 / 298.15));
	}
}
