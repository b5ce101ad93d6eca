/*
 * Delete pages load their rows, then handle a tapped list row.
 */
package evvavik.ui.delete;

import android.view.View;
import android.widget.ListView;

public interface DeleteInterface {
	public void initData();
	public void onListItemClick(ListView l, View v, int position, long id);
}
