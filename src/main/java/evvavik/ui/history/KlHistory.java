/*
 * Lists the stored NFC keys from a single key database, newest id first, and opens a rename dialog
 * for the tapped key. initData reads keyName, ksySN, passWord and info for each row into a
 * DataBank and installs a ListAdapter through ProductRef.resultDataAdpter. The adapter draws a
 * numbered row with a read-only radio button and a lock icon driven by bits of info.
 * onListItemClick needs that adapter in place and passes the chosen key through ProductRef
 * statics.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection4Lock;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KlHistory extends HistoryPage {

	public KlHistory(ListActivity context) {
		super(context);
	}

	static class ListAdapter extends BaseAdapter {

		private Vector<DataBank> data;

		private LayoutInflater mInflater;

		public ListAdapter(Context context, Vector<DataBank> data) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			DataBank dataBank = (DataBank) data.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				// Uses the user_item layout; the icon is sized from ProductRef.userImg width and
				// height when each view is first created.
				convertView = mInflater.inflate(R.layout.user_item, null);
				holder.idTextView = (TextView) convertView
						.findViewById(R.id.textViewID);
				holder.nameEditText = (TextView) convertView
						.findViewById(R.id.editTextName);
				holder.userCheckBox = (RadioButton) convertView
						.findViewById(R.id.radioButtonUser);
				holder.userIcon = (ImageView) convertView
						.findViewById(R.id.imageViewTitle);
				holder.background = (RelativeLayout) convertView
						.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(
						R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(
						R.drawable.history_bg2);
				holder.userIcon.setLayoutParams(new RelativeLayout.LayoutParams(
						ProductRef.userImg[0], ProductRef.userImg[1]));
				holder.idTextView.setTextSize(ProductRef.listTeatSize);
				holder.nameEditText.setTextSize(ProductRef.listTeatSize);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameEditText.setText(dataBank.getKeyName());
			// Shows the list position plus one, not the database id, so numbering always runs 1,
			// 2, 3 from the top.
			holder.idTextView.setText("" + (position + 1));
			if (position % 2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);
			// The radio button only reflects data: bit 0x01 of info checks it, so info 0x21 is
			// checked and info 0x20 is not.
			holder.userCheckBox.setClickable(false);
			holder.userCheckBox
					.setChecked(((((DataBank) data.get(position)).getKeyInfo() & 0x01) == 0x01));
			// The high four bits choose the icon; 0x20, 0x40 and 0x80 each set lock_view, e.g.
			// info 0x21 masks to 0x20.
			switch (((DataBank) data.get(position)).getKeyInfo() & 0xf0) {
			case 0x20:
				holder.userIcon.setImageResource(R.drawable.lock_view);
				break;
			case 0x40:
				holder.userIcon.setImageResource(R.drawable.lock_view);
				break;
			case 0x80:
				holder.userIcon.setImageResource(R.drawable.lock_view);
				break;
			}
			return convertView;
		}

		private class ViewHolder {
			TextView idTextView;
			TextView nameEditText;
			RadioButton userCheckBox;
			ImageView userIcon;
			RelativeLayout background;
			Drawable dr1;
			Drawable dr2;
		}
	}

	@Override
	public void initData() {		
		// One fixed database name, not split by mode or user as the result databases are.
		db = new DBConnection4Lock(context, "result_data_db_key").getReadableDatabase();
		Cursor c = db.query("resultdata", null, null, null, null, null, " ID DESC");

		resultData = new Vector<DataBank>();

		String[] value = new String[3];
		int id = 0;
		int resultInfo = 0; // 有沒有被選取
		// Each row prints its keyName and ksySN to standard output before being read into the
		// DataBank.
		while (c.moveToNext()) {
			System.out.println("keyName " + c.getString(c.getColumnIndex("keyName")));
			System.out.println("ksySN " + c.getString(c.getColumnIndex("ksySN")));
			id = c.getInt(c.getColumnIndex("id")); //RESULT_ID
			value[0] = c.getString(c.getColumnIndex("keyName"));
			value[1] = c.getString(c.getColumnIndex("ksySN"));
			value[2] = c.getString(c.getColumnIndex("passWord"));
			resultInfo = c.getInt(c.getColumnIndex("info"));
			// value carries keyName, ksySN and passWord in that order; id and info are passed
			// alongside.
			resultData.add(new DataBank(value, id, resultInfo));
		}

		c.close();
		db.close();

		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		DataBank item = (DataBank) ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = item.getId();
		// resultDate and resultTime are reused here to carry the key name and serial to the rename
		// dialog.
		ProductRef.resultDate = item.getKeyName();
		ProductRef.resultTime = item.getKsySn();
		ProductRef.INFO = item.getKeyInfo();
		// context must be an EvvaVikActivity or this cast throws.
		DialogSwitch.info((EvvaVikActivity) context, POP.NFC_KEY_RENAME.ordinal());
	}
	
}
