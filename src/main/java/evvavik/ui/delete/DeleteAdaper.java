package evvavik.ui.delete;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Vector;

import evvavik.pub.DataBank;

/**
 * Base of the delete pages' list adapters: the rows are the saved results offered for deletion.
 */
public abstract class DeleteAdaper extends BaseAdapter {
	protected Vector<DataBank> data;

	public DeleteAdaper(Context context, Vector<DataBank> data) {
		this.data = data;
	}
}
