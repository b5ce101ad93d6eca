/*
 * Lists stored temperature records so they can be picked for deletion. initData opens a database
 * whose name joins a fixed prefix, the KeRef mode chosen by KeRef.SelectMode, and the current
 * user. It reads resultdata newest first and builds one DataBank per row, taking the second value
 * from one of two columns depending on ProductRef.Scale. The resulting ListAdapter is stored in
 * ProductRef.resultDataAdpter and set on the ListActivity. A click toggles a row's checkbox and
 * records it in ProductRef.isSelected by position, and getView reads that state whenever it binds
 * a row.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ke.KeRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KeDelete extends DeletePage {

    public KeDelete(ListActivity context) {
        super(context);
    }

    @Override
    public void initData() {

        // KeRef.SelectMode indexes the MODE enum, so each mode and each user get their own
        // database file. An index outside the enum's range throws.
        db = new DBConnection(context, "ke_result_data_db_" +
                KeRef.MODE.values()[KeRef.SelectMode].toString() + ProductRef.userId).getReadableDatabase();
        Cursor dbCursor_tmp = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , ID DESC");
        resultData = new Vector<DataBank>();
        int[] myValue = new int[5];
        String[] myData = new String[2];
        // Rows arrive newest first, ties going to the higher ID. If there are none, the list is
        // empty.
        while (dbCursor_tmp.moveToNext() == true) {
            myData[0] = DBConnection.getDateTimeFormat(dbCursor_tmp.getString(dbCursor_tmp.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
            myData[1] = DBConnection.getDateTimeFormat(dbCursor_tmp.getString(dbCursor_tmp.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);

            myValue[0] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("id"));

            // The column is chosen at load time: systonic when Scale is set, diastonic otherwise.
            // Changing Scale therefore needs initData to run again before the list shows the other
            // column.
            if (ProductRef.Scale) {
                myValue[1] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("systonic"));
            } else {
                myValue[1] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("diastonic"));

            }
            myValue[2] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("ipd"));

            // Rows are created with the DEFAULT type and carry no uid.
            resultData.add(new DataBank(myData, myValue, DataBank.TYPE.DEFAULT));
        }
        dbCursor_tmp.close();
        db.close();
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The holder comes from the tag that getView set, and its checkbox is toggled directly.
        ListAdapter.ViewHolder holder = (ListAdapter.ViewHolder) v.getTag();
        holder.select.toggle();
        // The state is keyed by position, so it only matches the right record while resultData
        // keeps its load order.
        ProductRef.isSelected.put(position, holder.select.isChecked());

        if (context instanceof EvvaVikActivity) {
            ((EvvaVikActivity) context).checkSelectAll();
        }
    }

    public static class ListAdapter extends DeleteAdaper {
        private LayoutInflater mInflater;

        public ListAdapter(Context context, Vector<DataBank> data) {
            super(context, data);
            mInflater = LayoutInflater.from(context);
            // The inherited data field is assigned again here; getCount, getItem and getView all
            // read it.
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            DataBank item = data.get(position);
            // Both alternating background drawables are loaded once per inflated row and kept in
            // its holder for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_del_ki, null);

                holder.textViewResult = (TextView) convertView.findViewById(R.id.textViewSys);
                holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
                //noinspection deprecation
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                //noinspection deprecation
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);

                holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxAll);

                holder.SMS = (ImageView) convertView.findViewById(R.id.imageViewSMS);
                holder.Email = (ImageView) convertView.findViewById(R.id.imageViewEmail);

                holder.textViewResult.setTextSize(ProductRef.listTeatSize);

                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The stored integer is in tenths, so 365 becomes 36.5 and is shown as "36.5", and
            // 1005 is shown as "100.5". The format uses the default locale, so the decimal
            // separator may be a comma.
            holder.textViewResult.setText(String.format("%4.1f", (double) item.getTemperture() / 10));

            holder.dataDate.setText(item.getDate());
            holder.dataTime.setText(item.getTime());

            // Even positions use the first background and odd positions the second.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }

            // Check state is restored from the shared map on each bind, since a recycled row keeps
            // the previous row's state.
            holder.select.setChecked(ProductRef.isSelected.get(position));

            // INVISIBLE hides the SMS and Email icons but keeps their space in the layout.
            holder.SMS.setVisibility(View.INVISIBLE);
            holder.Email.setVisibility(View.INVISIBLE);

            return convertView;
        }

        /**
         * Child views and both background drawables of one inflated row, stored as that row's tag.
         */
        public class ViewHolder {
            TextView textViewResult;
            TextView dataDate;
            TextView dataTime;
            LinearLayout background;
            ImageView dataGrade;
            CheckBox select;
            Drawable dr1;
            Drawable dr2;
            ImageView SMS;
            ImageView Email;
        }
    }
}
