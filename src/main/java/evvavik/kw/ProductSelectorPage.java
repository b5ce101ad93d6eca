/*
 * Builds and saves a checklist of six products inside a ListActivity. setView reads the saved
 * selection and marks which entries are checked. The adapter shows one row per ENTRY, and the row
 * position equals the entry's ordinal. Tapping a row flips its check, and save writes the checked
 * names back through KwRef as a comma-separated string.
 */
package evvavik.kw;

import android.app.ListActivity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import evvavik.com.mainpage.ProductRef;

public class ProductSelectorPage {
	/**
	 * Both the row order and the keys of the checked map come from these ordinals, so reordering
	 * the entries changes both together.
	 */
	static enum ENTRY {
		KG, BBT, KB, KP, KI, CBT
	}

	public static void setView(final ListActivity activity) {
		SparseBooleanArray items = new SparseBooleanArray();
		for (ENTRY entry : ENTRY.values()) {
			// An entry counts as selected if its name appears anywhere in the saved string, so
			// both "KG,KP," and the default string mark KG.
			items.put(entry.ordinal(), KwRef.getSelectedProduct().contains(entry.toString()));
		}
		activity.setListAdapter(new ListAdapter(activity, items));
	}

	/**
	 * Must be called from the activity's own list-click handler; the list's adapter must be the
	 * ListAdapter set in setView.
	 */
	public static void onListItemClick(ListView l, View v, int position,
			long id) {
		((ListAdapter) l.getAdapter()).toggleChecked(position);
	}

	public static boolean save(final ListActivity activity) {
		SparseBooleanArray items = ((ListAdapter) activity.getListAdapter()).getChecked();
		String selected = "";
		// Only the entries that are checked are written, each followed by a comma; checking KG and
		// KP gives "KG,KP,". DTT is never written, because ENTRY has no DTT.
		for (ENTRY entry : ENTRY.values()) {
			if(items.get(entry.ordinal(), false))
				selected += entry.toString()+',';
		}
		KwRef.setSelectedProduct(selected);
		// Always returns true.
		return true;
	}

	private static class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		/**
		 * Maps position to checked state. It is the same object that setView builds and save
		 * reads.
		 */
		private SparseBooleanArray mChecked;

		public ListAdapter(Context context, SparseBooleanArray checked) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mChecked = checked;
		}

		@Override
		public int getCount() {
			return ENTRY.values().length;
		}

		@Override
		public Object getItem(int position) {
			return ENTRY.values()[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A position that has never been set counts as unchecked. notifyDataSetChanged redraws the
		 * rows so each CheckBox shows the new state.
		 */
		public void toggleChecked(int position) {
			mChecked.put(position, !mChecked.get(position, false));
			notifyDataSetChanged();
		}

		public SparseBooleanArray getChecked() {
			return mChecked;
		}

		/**
		 * Cached child views stored in the row's tag, so a recycled row skips findViewById.
		 */
		private class ViewHolder {
			ImageView imageView;
			CheckBox checkBox;
			TextView textView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.all_list_item_init_setting, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.textView = (TextView) convertView.findViewById(R.id.textView1);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
				// The CheckBox ignores taps, so each touch reaches the row click and then
				// toggleChecked, keeping mChecked as the only source of state.
				holder.checkBox.setClickable(false);

				// 設定照片大小(起始大小需在像素的尺寸下乘上係數並取整數，再依此來設定)
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						(int) (ProductRef.titleImg[0] * 1.2f),
						(int) (ProductRef.titleImg[1] * 1.2f));
				// Sizing happens only when a new row is inflated; recycled rows keep their earlier
				// size.
				holder.imageView.setLayoutParams(params);
				// 設定字大小
				holder.textView.setTextSize(ProductRef.litTitleSize * 1.2f);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Even positions use history_bg1 and odd positions use history_bg2, giving alternating
			// row stripes.
			convertView.setBackgroundResource((position % 2) == 0 ? R.drawable.history_bg1
					: R.drawable.history_bg2);
			holder.checkBox.setChecked(mChecked.get(position, false));

			// Chooses the icon and label for each position. Both BBT and CBT use kd strings, and
			// KB uses the kn icon and label.
			switch (ENTRY.values()[position]) {
			case KG:
				holder.imageView.setImageResource(R.drawable.main_kg);
				holder.textView.setText(mContext.getString(R.string.kg));
				break;
			case BBT:
				holder.imageView.setImageResource(R.drawable.main_kd);
				holder.textView.setText(mContext.getString(R.string.kd_bbt));
				break;
			case KB:
				holder.imageView.setImageResource(R.drawable.main_kn);
				holder.textView.setText(mContext.getString(R.string.kn));
				break;
			case KP:
				holder.imageView.setImageResource(R.drawable.main_kp);
				holder.textView.setText(mContext.getString(R.string.kp));
				break;
			case KI:
				holder.imageView.setImageResource(R.drawable.main_ki);
				holder.textView.setText(mContext.getString(R.string.ki));
				break;
			case CBT:
				holder.imageView.setImageResource(R.drawable.main_kd122);
				holder.textView.setText(mContext.getString(R.string.kd_cbt));
				break;
			}

			return convertView;
		}
	}
}
