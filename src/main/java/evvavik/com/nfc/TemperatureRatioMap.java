/*
 * Pairs one temperature with its ratio in two package-private float fields.
 */
package evvavik.com.nfc;

public class TemperatureRatioMap {
	float temperature;
	float ratio;

	public TemperatureRatioMap(float temperature, float ratio) {
		this.temperature = temperature;
		this.ratio = ratio;
	}
}
