/*
 * Static helpers that subclasses use to set up AChartEngine renderers and bar datasets.
 * buildRenderer creates a multi-series renderer and passes it to setRenderer. setRenderer applies
 * shared text sizes, point size and margins, then adds one filled-point line renderer per color.
 * buildBarRenderer uses the same text sizes but adds plain series renderers and sets no margins or
 * point styles. setChartSettings fills titles, axis limits and colors on a renderer already built.
 * buildBarDataset turns each title and its matching value array into a category series and adds it
 * as an XY series.
 */
package evvavik.ui.trend;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Trend {
	
	protected static XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) 
	{
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		setRenderer(renderer, colors, styles);
		return renderer;
	}
	
	protected static XYMultipleSeriesRenderer buildBarRenderer(int[] colors) 
	{
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
	    renderer.setChartTitleTextSize(20);
	    renderer.setLabelsTextSize(15);
	    renderer.setLegendTextSize(15);
	    
	    int length = colors.length;
	    // One series renderer is added per color, so the colors array alone decides how many bar
	    // series get a color.
	    for (int i = 0; i < length; i++) 
	    {
	    	
	    	SimpleSeriesRenderer r = new SimpleSeriesRenderer();
	        r.setColor(colors[i]);
	        renderer.addSeriesRenderer(r);
	    }
	    return renderer;
	}
	
	protected static void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] styles) 
	{
		renderer.setAxisTitleTextSize(16);
	    renderer.setChartTitleTextSize(20);
	    renderer.setLabelsTextSize(15);
	    renderer.setLegendTextSize(15);
	    renderer.setPointSize(5f);
	    // AChartEngine reads this array as top, left, bottom, right margins.
	    renderer.setMargins(new int[] { 20, 30, 15, 20 });
	    
	    int length = colors.length;
	    // styles is indexed with the same i as colors, so it needs at least colors.length entries
	    // or an ArrayIndexOutOfBoundsException is thrown.
	    for (int i = 0; i < length; i++) 
	    {
	    	XYSeriesRenderer r = new XYSeriesRenderer();
	    	
	    	r.setColor(colors[i]);
	    	r.setPointStyle(styles[i]);
	    	r.setFillPoints(true);
	    	r.setLineWidth(4);
	    	
	    	renderer.addSeriesRenderer(r);
	    }
	}
	
	protected static void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) 
	{
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
	
	protected static XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) 
	{
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		
		// values.get(i) is paired with titles[i], so values must hold at least titles.length
		// arrays; any extra arrays are ignored.
		for (int i = 0; i < length; i++) 
		{
			CategorySeries series = new CategorySeries(titles[i]);
			double[] v = values.get(i);
			int seriesLength = v.length;
			
			for (int k = 0; k < seriesLength; k++) 
			{
				series.add(v[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}
}
