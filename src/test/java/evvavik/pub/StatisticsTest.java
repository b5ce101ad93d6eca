package evvavik.pub;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatisticsTest {

	/** What a trend's y axis rests on: mean, population deviation, min and max of the shown values. */
	@Test
	public void meanDeviationAndExtremes() {
		Statistics s = new Statistics(new double[]{120, 80, 70, 150, 95, 80});
		assertEquals(99.1667, s.getMean(), 1e-4);
		assertEquals(27.7514, s.getStdDev(), 1e-4); // divides by n (by n - 1 it would be 30.40)
		assertEquals(70, s.getMin(), 0);
		assertEquals(150, s.getMax(), 0);

		Statistics negative = new Statistics(new double[]{-3, -1});
		assertEquals(-1, negative.getMax(), 0);
		assertEquals(0, new Statistics(new double[]{36.5, 36.5}).getStdDev(), 0);
	}
}
