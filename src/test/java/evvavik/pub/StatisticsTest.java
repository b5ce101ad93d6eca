/*
 * Checks that Statistics returns a sample's mean, spread, minimum and maximum, and zero spread for
 * a single value.
 */
package evvavik.pub;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatisticsTest {

	@Test
	public void meanSpreadAndRange() {
		Statistics s = new Statistics(new double[]{2, 4, 4, 4, 5, 5, 7, 9});
		assertEquals(5.0, s.getMean(), 1e-9);
		// Squared gaps from the mean 5 sum to 32, and 32/8 = 4 with root 2, so the spread divides
		// by n.
		assertEquals(2.0, s.getStdDev(), 1e-9);
		assertEquals(2.0, s.getMin(), 0);
		assertEquals(9.0, s.getMax(), 0);
		Statistics one = new Statistics(new double[]{36.6});
		assertEquals(0.0, one.getStdDev(), 0);
		assertEquals(36.6, one.getMin(), 0);
	}
}
