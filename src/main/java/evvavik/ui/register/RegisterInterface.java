/*
 * Declares what a registration page offers: filling a ListActivity with its rows, handling a row
 * click, and drawing on a Canvas.
 */
package evvavik.ui.register;

import android.app.ListActivity;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

public interface RegisterInterface {
	
	public void initData(ListActivity act);
	
	public void onListItemClick(ListView l, View v, int position, long id);
	public void doDraw(Canvas c);
}
