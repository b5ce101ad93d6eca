/*
 * Base for the save pages, implementing SaveInterface with empty methods that subclasses such as
 * KsSave override. It keeps the list activity, the row data and the date and time formats in
 * static fields, so every page instance shares them.
 */
package evvavik.ui.save;

import android.app.ListActivity;
import android.view.View;
import android.widget.ListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import evvavik.com.frame.SaveDataBase;
import evvavik.com.mainpage.ProductRef;

public class SavePage implements SaveInterface {
	static ListActivity context;
	static Vector<SaveDataBase>  languageData;
	// Date/Time setting
    protected static DateFormat sDateFmt = new SimpleDateFormat(ProductRef.DATE_FORMAT,Locale.getDefault());
	protected static DateFormat sTimeFmt = new SimpleDateFormat(ProductRef.TIME_FORMAT,Locale.getDefault());
	// Get Time from current platfrom
	static int[] recDate = new int[6];
	static Date date = new Date();

	/**
	 * Each construction replaces the shared activity, so all pages use the one given most
	 * recently.
	 */
	public SavePage(ListActivity activity) {
		context = activity;
	}

	@Override
	public void initData(float scale) {
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	}

}
