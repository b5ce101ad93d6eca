/*
 * Contract for a trend page: POSInit scales layout values to the screen, initData and paintInit
 * prepare data and typeface, the getters supply AChartEngine dataset and renderer, setTrendType
 * selects line or bar, and getView builds the chart view.
 */
package evvavik.ui.trend;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import evvavik.TREND_TYPE;

public interface TrendInterface {

    public void POSInit(int idNum, float x, float y, int ScreenSizeTV_X, int ScreenSizeTV_Y);

    public void initData(ListActivity cur_activity);

    public XYMultipleSeriesDataset getChartDataset();

    public XYMultipleSeriesDataset getBarChartDataset();

    public XYMultipleSeriesRenderer getRenderer();

    public void setTrendType(TREND_TYPE type);

    public View getView(Context context, int width, int height);

    public void paintInit(Typeface tf);
}
