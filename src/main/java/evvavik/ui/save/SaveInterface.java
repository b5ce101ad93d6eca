/*
 * Two calls a save page answers: building its list and handling row taps.
 */
package evvavik.ui.save;

import android.view.View;
import android.widget.ListView;

public interface SaveInterface {
	public void initData(float scale);
	public void onListItemClick(ListView l, View v, int position, long id);
}
