package evvavik.ui.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.evvavik.dev.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.GregorianCalendar;

import devices.ble.Beacon;
import devices.ble.GattScale;
import devices.clock.WorkerSleepsRealTime;
import devices.kd.BathThermometer;
import devices.nfc.St15693Tag;
import devices.nfc.StMeterImage;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.TRENDMODE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.misc.SendResult;
import evvavik.ou21010518.MyServiceWithBle;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.Steps;
import evvavik.ui.history.BeaconHistory;
import evvavik.ui.history.KdBbtFilterHistory;
import evvavik.ui.history.KdFilterHistory;
import evvavik.ui.history.KdNfcBathFilterHistory;
import evvavik.ui.history.KeFilterHistory;
import evvavik.ui.history.KgFilterHistory;
import evvavik.ui.history.KiFiltetHistory;
import evvavik.ui.history.KwHistory;
import evvavik.ui.result.KbResult;
import evvavik.ui.save.KdSave;
import evvavik.ui.save.KgSave;
import evvavik.ui.save.KiSave;
import evvavik.ui.save.KsSave;
import host.Screen;

/**
 * Each product's data pages from the start: readings saved by hand (or read from the stand-in device), its history,
 * its date filter (FILTER, ok: the last month), and the trend charts its bars open, drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WorkerSleepsRealTime.class) // the scale's worker threads sleep in real time
public class ProductTrendsTest {

	@Test
	public void kgHistoryFilterAndBothCharts() throws Exception {
		Screen s = Screen.start();
		Steps.pick(s, R.drawable.main_kg);
		Steps.tapIcon(s, R.drawable.main_kg);
		Steps.tapIcon(s, R.drawable.function_next);
		saveKg(s, 0); // 310 mg/dL (the wheels' default) now and a year ago
		saveKg(s, 1);
		assertEquals(2, rows(s));
		Steps.tapIcon(s, R.drawable.function_next);
		filter(s, R.drawable.function_calendar, KgFilterHistory.class, 1);

		Steps.tapIcon(s, R.drawable.view_data);
		DataSet<?> pc = set(s, LineChart.class, 1, "kg-line");
		assertEquals(2, pc.getEntryCount());
		assertEquals(310f, pc.getYVals().get(1).getVal(), 0.01);
		Steps.tapIcon(s, R.drawable.function_trend);
		assertEquals(SCREEN_TYPE.TREND_BAR.ordinal(), ProductRef.screen_type);
		pc = set(s, BarChart.class, 1, "kg-bar");
		assertEquals(310f, pc.getYVals().get(0).getVal(), 0.01); // the last 28 days' PC average: the year-old one is out
	}

	private static void saveKg(Screen s, int yearsBack) {
		Steps.tapIcon(s, R.drawable.function_save);
		Steps.row(s, KgSave.ITEM.CLUCOSE.ordinal());
		MyDialog.btnOK.performClick();
		s.frames(3);
		date(s, KgSave.ITEM.DATE.ordinal(), yearsBack);
		Steps.tapIcon(s, R.drawable.ok);
	}

	@Test
	public void kiHistoryFilterAndChart() throws Exception {
		Screen s = Screen.start();
		Steps.pick(s, R.drawable.main_ki);
		Steps.tapIcon(s, R.drawable.main_ki);
		Steps.tapIcon(s, R.drawable.function_next);
		for (int years = 0; years < 2; years++) {
			Steps.tapIcon(s, R.drawable.function_save);
			Steps.row(s, KiSave.ITEM.RECORD.ordinal());
			MyDialog.btnOK.performClick();
			s.frames(3);
			date(s, KiSave.ITEM.DATE.ordinal(), years);
			Steps.tapIcon(s, R.drawable.ok);
		}
		assertEquals(2, rows(s));
		Steps.tapIcon(s, R.drawable.function_next);
		filter(s, R.drawable.function_next, KiFiltetHistory.class, 1); // KI's third history page: next is the filter

		Steps.tapIcon(s, R.drawable.view_data);
		assertEquals(2, set(s, LineChart.class, 0, "ki-line").getEntryCount());
	}

	@Test
	public void keHistoryFilterAndChart() throws Exception {
		Screen s = Screen.start();
		Steps.pick(s, R.drawable.main_kp);
		Steps.tapIcon(s, R.drawable.main_kp);
		Steps.tapIcon(s, R.drawable.function_tran); // the product wheel: KP, KD, KI, KE (KI-8160), KG
		MyDialog.wheel1.setCurrentItem(3);
		MyDialog.btnOK.performClick();
		s.idle();
		s.frames(3);
		assertEquals(PID.KE.ordinal(), ProductRef.select_type);
		Steps.tapIcon(s, R.drawable.function_next);
		for (int i = 0; i < 2; i++) { // the thermometer's default reading, now (KE's date row sets the device clock's fields, not the save's)
			Steps.tapIcon(s, R.drawable.function_save);
			Steps.tapIcon(s, R.drawable.ok);
		}
		assertEquals(2, rows(s));
		Steps.tapIcon(s, R.drawable.function_next);
		filter(s, R.drawable.function_calendar, KeFilterHistory.class, 2);

		Steps.tapIcon(s, R.drawable.view_data);
		int points = ProductRef.modeShow == TRENDMODE.TIME.ordinal() ? 2 : 1; // each reading, or each day's mean
		assertEquals(points, series(s, "ke-line").getSeriesAt(0).getItemCount());
	}

	@Test
	public void kdBasalHistoryFilterAndChart() throws Exception {
		kd(R.drawable.main_kd, KdBbtFilterHistory.class, "kd-bbt-line");
	}

	@Test
	public void kdClinicalHistoryFilterAndChart() throws Exception {
		kd(R.drawable.main_kd122, KdFilterHistory.class, "kd-cbt-line");
	}

	/** The KD kind on the carousel: two temperatures (37.50 °C) saved by hand, now and a year ago, listed on each history page. */
	private static void kd(int icon, Class<?> filterPage, String picture) throws Exception {
		Screen s = Screen.start();
		Steps.pick(s, icon);
		Steps.tapIcon(s, R.drawable.main_kd);
		Steps.tapIcon(s, R.drawable.function_next);
		Steps.tapIcon(s, R.drawable.function_next);
		for (int years = 0; years < 2; years++) {
			Steps.tapIcon(s, R.drawable.function_save);
			Steps.row(s, KdSave.ITEM.RECORD.ordinal());
			MyDialog.btnOK.performClick();
			s.frames(3);
			date(s, KdSave.ITEM.DATE.ordinal(), years);
			Steps.tapIcon(s, R.drawable.ok);
		}
		assertEquals(2, rows(s));
		Steps.tapIcon(s, R.drawable.function_back); // the second history page (AvgHistory): each reading in °C and °F
		Steps.until(s, () -> ProductRef.screen_type == SCREEN_TYPE.HISTORY1.ordinal() && rows(s) == 2);
		for (int i = 0; i < 2; i++) {
			android.view.View row = s.activity.getListAdapter().getView(i, null, s.activity.getListView());
			assertEquals("37.5", ((android.widget.TextView) row.findViewById(R.id.textViewSys)).getText().toString().trim());
			assertEquals("99.5", ((android.widget.TextView) row.findViewById(R.id.textViewDia)).getText().toString().trim());
		}
		Steps.tapIcon(s, R.drawable.function_next);
		filter(s, R.drawable.function_next, filterPage, 1);

		Steps.tapIcon(s, R.drawable.view_data);
		DataSet<?> t = set(s, LineChart.class, 0, picture);
		assertEquals(2, t.getEntryCount());
		assertEquals(37.5f, t.getYVals().get(0).getVal(), 0.01);
	}

	@Test
	public void kdBathHistoryFilterAndChart() throws Exception {
		Screen s = Screen.start();
		s.tap(240, 572); // KD
		s.deliver(Tags.intent(new BathThermometer(3850, 4000, 3600, 4200, 3500))); // C x 100: now, high, low
		Steps.until(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		for (int i = 0; i < 3 && ProductRef.screen_type != SCREEN_TYPE.MAIN.ordinal(); i++) Steps.tapIcon(s, R.drawable.function_back);
		Steps.tapIcon(s, R.drawable.main_kd);
		assertEquals(1, rows(s));
		Steps.tapIcon(s, R.drawable.function_next);
		Steps.tapIcon(s, R.drawable.function_next);
		filter(s, R.drawable.function_next, KdNfcBathFilterHistory.class, 1);

		Steps.tapIcon(s, R.drawable.view_data);
		assertEquals(38.5f, set(s, LineChart.class, 2, "kd-bath-line").getYVals().get(0).getVal(), 0.01);
	}

	/**
	 * The scale's reading (72.50 kg) and a hand-entered 64.5 kg (a save with the weight left empty saves nothing): each
	 * the same kg on its result page, the history and the weight chart; the chart shows the measure its bar picks
	 * (weight, BMI, fat, visceral fat).
	 */
	@Test
	public void kbHistoryAndEachMeasuresChart() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Screen s = Screen.start();
		Steps.pick(s, R.drawable.main_kn);
		Steps.tapIcon(s, R.drawable.main_kn);
		Steps.tapIcon(s, R.drawable.view_measure);
		GattScale scale = new GattScale();
		for (int i = 0; i < 1200 && scale.gatt == null; i++) { // the scale advertises until the phone connects
			scale.advertise();
			s.idle();
			Thread.sleep(50);
		}
		s.idle();
		scale.weigh(7250, 500); // 0.01 kg
		s.frames(3);
		Steps.tapIcon(s, R.drawable.function_back);
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		assertEquals(1, rows(s)); // KB's history bar has no next: its filter pages are not reached
		for (String w : new String[]{"", "64.5"}) { // the weight typed, then emptied: no row
			Steps.tapIcon(s, R.drawable.function_save);
			EditText weightBox = Steps.in(Steps.row(s, KsSave.ITEM.WEIGHT_EDIT.ordinal()), EditText.class);
			if (w.isEmpty()) Steps.type(s, weightBox, "70.0");
			Steps.type(s, weightBox, w);
			Steps.tapIcon(s, R.drawable.ok);
		}
		assertEquals(2, rows(s));
		String[] kg = {"64.5", "72.5"}; // newest first
		for (int i = 0; i < 2; i++) {
			assertEquals(kg[i], text(s, i, R.id.textViewSys).trim());
			Steps.row(s, i); // the reading's result page
			assertEquals(kg[i] + " Kg", text(s, KbResult.ITEM.WEIGHT_EDIT.ordinal(), R.id.TextViewAlarmTime));
			assertTrue(new SendResult().getSmsString().contains("[WEIGHT: " + kg[i] + " Kg]")); // its SMS and e-mail text
			Steps.tapIcon(s, R.drawable.function_back);
		}

		Steps.tapIcon(s, R.drawable.view_data);
		DataSet<?> weight = set(s, LineChart.class, 0, "kb-weight");
		assertEquals("Weight", weight.getLabel());
		assertEquals(2, weight.getEntryCount());
		float a = weight.getYVals().get(0).getVal(), b = weight.getYVals().get(1).getVal(); // by time: both may be in one second
		assertEquals(64.5f, Math.min(a, b), 0.01);
		assertEquals(72.5f, Math.max(a, b), 0.01);
		Steps.tapIcon(s, R.drawable.function_bmi);
		assertEquals("BMI", set(s, LineChart.class, 0, "kb-bmi").getLabel());
		Steps.tapIcon(s, R.drawable.function_weight);
		assertEquals(SCREEN_TYPE.TREND_LINE.ordinal(), ProductRef.screen_type);
		assertEquals("Weight", set(s, LineChart.class, 0, "kb-weight").getLabel());
		Steps.tapIcon(s, R.drawable.function_next);
		assertEquals("Fat", set(s, LineChart.class, 0, "kb-fat").getLabel());
		Steps.tapIcon(s, R.drawable.function_visfat);
		assertEquals("Visceral Fat", set(s, LineChart.class, 0, "kb-visfat").getLabel());
	}

	/** The pill box paired last time is heard: its history (nothing of the first commit saves a beacon's records), its chart. */
	@Test
	public void pillBoxHistoryAndChart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Beacon pill = Beacon.pillBox("C0:31:60:00:00:01", 3650);
		SharedPrefsUtil.putValue(app, "save_address", pill.address);
		Screen s = Screen.start();
		s.tap(240, 572); // KD
		for (int i = 0; i < 600 && (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal() || !shown(s, R.drawable.view_history)); i++) {
			pill.advertise(MyServiceWithBle.mBluetoothAdapter, MyServiceWithBle.mBluetoothLeScanner);
			Thread.sleep(100); // the connect dialog's task runs on its own thread
			s.frames(1);
		}
		assertEquals(KdRef.MODE.PILL.ordinal(), ProductRef.KdRfcType);
		Steps.tapIcon(s, R.drawable.view_history);
		assertEquals(BeaconHistory.class, s.activity.getListAdapter().getClass().getEnclosingClass());

		Steps.tapIcon(s, R.drawable.view_data);
		assertEquals(SCREEN_TYPE.TREND_LINE.ordinal(), ProductRef.screen_type);
		assertNotNull(KpTrendTest.find(s.activity.getWindow().getDecorView(), LineChart.class));
		s.save(new File("target/screen/j11-pill-line.png"));
	}

	private static boolean shown(Screen s, int icon) {
		android.view.View v = s.activity.getWindow().getDecorView().findViewById(icon);
		return v != null && v.getVisibility() == android.view.View.VISIBLE;
	}

	/** The watch's tag holds two KP readings: its history lists them, its chart draws them. */
	@Test
	public void watchHistoryAndChart() throws Exception {
		Screen s = Screen.start();
		Steps.pick(s, R.drawable.ouwatch);
		St15693Tag tag = new St15693Tag();
		new StMeterImage(tag, 0x8, 0, "KW-1000", 30, 1, 64 * 4, 1, 0x02) // product 8: the watch, holding KP records
				.kpReading(1, new GregorianCalendar(2026, 10, 1, 7, 0), 121, 81, 71, false)
				.kpReading(1, new GregorianCalendar(2026, 10, 2, 7, 0), 122, 82, 72, false);
		s.deliver(Tags.intent(tag));
		Steps.until(s, () -> !ProductRef.isReadNFCV && ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal());
		assertEquals(KwHistory.class, s.activity.getListAdapter().getClass().getEnclosingClass());
		assertEquals(2, rows(s));

		Steps.tapIcon(s, R.drawable.view_data);
		assertEquals(SCREEN_TYPE.TREND_LINE.ordinal(), ProductRef.screen_type);
		s.save(new File("target/screen/j11-kw-line.png"));
		DataSet<?> sys = null;
		for (LineChart c : charts(s)) // the chart of each product the watch holds
			if (c.getData().getDataSetCount() == 3) sys = c.getData().getDataSets().get(0);
		assertNotNull(sys);
		assertEquals(2, sys.getEntryCount());
		assertEquals(121f, sys.getYVals().get(0).getVal(), 0.01);
	}

	// --- steps and looks

	/** The text of the view in the shown list's row. */
	private static String text(Screen s, int row, int id) {
		android.view.View v = s.activity.getListAdapter().getView(row, null, s.activity.getListView());
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	private static int rows(Screen s) {
		ListAdapter a = s.activity.getListAdapter();
		return a == null ? -1 : a.getCount();
	}

	/** On a save page: the date row, the year wheel turned back, ok. */
	private static void date(Screen s, int row, int yearsBack) {
		if (yearsBack == 0) return;
		Steps.row(s, row);
		Steps.pickDate(s, yearsBack);
	}

	/** From the third history page: the icon to the filter page, its ok (the last month): the rows it lists. */
	private static void filter(Screen s, int icon, Class<?> page, int rows) throws Exception {
		Steps.tapIcon(s, icon);
		assertEquals(SCREEN_TYPE.FILTER.ordinal(), ProductRef.screen_type);
		Steps.tapIcon(s, R.drawable.ok);
		assertEquals(SCREEN_TYPE.FILTER_HISTORY.ordinal(), ProductRef.screen_type);
		assertEquals(page, s.activity.getListAdapter().getClass().getEnclosingClass());
		assertEquals(rows, rows(s));
		s.save(new File("target/screen/j10-" + page.getSimpleName() + ".png"));
		for (int i = 0; i < 3 && ProductRef.screen_type != SCREEN_TYPE.HISTORY2.ordinal(); i++) Steps.tapIcon(s, R.drawable.function_back);
		assertEquals(SCREEN_TYPE.HISTORY2.ordinal(), ProductRef.screen_type);
	}

	/** The shown chart's data set, after the screen is drawn with the set's colour on it. */
	private static DataSet<?> set(Screen s, Class<? extends BarLineChartBase<?>> type, int i, String picture) throws Exception {
		BarLineChartBase<?> chart = KpTrendTest.find(s.activity.getWindow().getDecorView(), type);
		assertNotNull(chart);
		ChartData<?> data = chart.getData();
		DataSet<?> set = data.getDataSets().get(i);
		s.save(new File("target/screen/j11-" + picture + ".png"));
		assertTrue(KpTrendTest.colored(s.picture(), set.getColor()) > 0);
		return set;
	}

	/** The shown achartengine chart's data, after the screen is drawn with its first series' colour on it. */
	private static XYMultipleSeriesDataset series(Screen s, String picture) throws Exception {
		GraphicalView v = KpTrendTest.find(s.activity.getWindow().getDecorView(), GraphicalView.class);
		assertNotNull(v);
		XYChart chart = (XYChart) field(GraphicalView.class, "mChart").get(v);
		XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) field(XYChart.class, "mRenderer").get(chart);
		s.save(new File("target/screen/j11-" + picture + ".png"));
		assertTrue(KpTrendTest.colored(s.picture(), r.getSeriesRendererAt(0).getColor()) > 0);
		return (XYMultipleSeriesDataset) field(XYChart.class, "mDataset").get(chart);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static java.util.List<LineChart> charts(Screen s) {
		java.util.List<LineChart> out = new java.util.ArrayList<>();
		collect(s.activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(android.view.View v, java.util.List<LineChart> out) {
		if (v instanceof LineChart && v.isShown()) out.add((LineChart) v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
	}
}
