/*
 * Saves two blood pressure readings, opens the line chart and then the bar chart, and checks each
 * chart's data sets and that its colour appears on the drawn screen. The find and colored helpers
 * are shared with ProductTrendsTest.
 */
package evvavik.ui.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.evvavik.dev.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KpTrendTest {

	@Test
	public void trendChartsShowTheSavedReadings() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kp);
		// The second reading is saved one year back, so it is the older of the two.
		Steps.saveKp(screen, 120, 80, 70, 0);
		Steps.saveKp(screen, 150, 95, 80, 1);

		Steps.tapIcon(screen, R.drawable.main_kp);
		Steps.tapIcon(screen, R.drawable.view_data);
		assertEquals(SCREEN_TYPE.TREND_LINE.ordinal(), ProductRef.screen_type);
		LineChart line = find(screen.activity.getWindow().getDecorView(), LineChart.class);
		assertNotNull(line);
		LineData data = line.getData();
		assertEquals(2, data.getDataSets().get(0).getEntryCount());
		assertEquals(3, data.getDataSetCount()); // SYS, DIA, PULSE
		// 150 comes first because the chart orders by time and that reading is a year older.
		assertEquals(150f, data.getDataSets().get(0).getYVals().get(0).getVal(), 0); // oldest first
		assertEquals(120f, data.getDataSets().get(0).getYVals().get(1).getVal(), 0);
		screen.save(new File("target/screen/j11-kp-line.png"));
		// More than 20 pixels in the systolic set's colour shows the line was actually drawn.
		assertTrue(colored(screen.picture(), data.getDataSets().get(0).getColor()) > 20);

		Steps.tapIcon(screen, R.drawable.function_trend);
		assertEquals(SCREEN_TYPE.TREND_BAR.ordinal(), ProductRef.screen_type);
		screen.save(new File("target/screen/j11-kp-bar.png"));
		BarChart bars = find(screen.activity.getWindow().getDecorView(), BarChart.class);
		// Set 1 is diastolic: 95 is the older reading's value.
		assertEquals(2, bars.getData().getDataSets().get(1).getEntryCount());
		assertEquals(95f, bars.getData().getDataSets().get(1).getYVals().get(0).getVal(), 0);
		// Bars cover far more area than a line, hence the higher threshold of 200.
		assertTrue(colored(screen.picture(), bars.getData().getDataSets().get(0).getColor()) > 200);
	}

	/**
	 * Depth-first search returning the first visible match; only the view's own visibility is
	 * checked, not its parents'.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	static int colored(Bitmap b, int color) {
		// One int per pixel, so a 480 × 800 screen needs 384000 entries.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		int n = 0;
		for (int p : px)
			if ((p & 0xFFFFFF) == (color & 0xFFFFFF)) n++;
		return n;
	}
}
