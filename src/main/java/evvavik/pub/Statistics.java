package evvavik.pub;

/**
 * Mean, standard deviation (of the whole population), minimum and maximum of a series of values,
 * used by the trend charts to size their y axis.
 */
public class Statistics {
	private final double[] data;

	public Statistics(double[] data) {
		this.data = data;
	}

	public double getMean() {
		double sum = 0;
		for (double value : data)
			sum += value;
		return sum / data.length;
	}

	public double getStdDev() {
		double mean = getMean();
		double sum = 0;
		for (double value : data)
			sum += (value - mean) * (value - mean);
		return Math.sqrt(sum / data.length);
	}

	public double getMin() {
		double min = Double.MAX_VALUE;
		for (double value : data)
			min = Math.min(min, value);
		return min;
	}

	public double getMax() {
		double max = -Double.MAX_VALUE;
		for (double value : data)
			max = Math.max(max, value);
		return max;
	}
}
