/*
 * Pairs one temperature with its ratio in two package-private float fields.
 */
package evvavik.com.nfc;

public class TemperatureRatioMap {
	float temperature;
	float ratio;

	public TemperatureRatioMap(float t, float r) {
		temperature = t;
		ratio = r;
	}
}
