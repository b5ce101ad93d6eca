/*
 * Lists stored readings so they can be picked for deletion. initData loads every resultdata row of
 * the user's kg database, newest first, into DataBank objects. It installs a ListAdapter in
 * ProductRef.resultDataAdpter and on the ListActivity, then reads the display unit from shared
 * preferences into a static flag. getView formats each reading from one of two values according to
 * that flag, and shows an icon on rows whose heartrate value is nonzero. A click toggles the row's
 * checkbox and stores the state in ProductRef.isSelected by position.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class KgDelete extends DeletePage {

    /**
     * Static, so a single value is shared by every instance and by the adapter; it holds whatever
     * the last initData call read.
     */
    private static boolean unit;

    public KgDelete(ListActivity context) {
        super(context);
    }

    @Override
    public void initData() {

        // The file name depends only on the user, not on any mode.
        db = new DBConnection(context, "kg_result_data_db_" + ProductRef.userId).getReadableDatabase();
        Cursor dbCursor_tmp = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , ID DESC");
        resultData = new Vector<DataBank>();
        int[] myValue = new int[5];
        String[] myData = new String[2];
        // Each row gives five integers in the order id, systonic, diastonic, heartrate, ipd.
        // getView later picks systonic or diastonic according to unit, and uses heartrate only as
        // a zero or nonzero flag.
        while (dbCursor_tmp.moveToNext() == true) {
            myData[0] = DBConnection.getDateTimeFormat(dbCursor_tmp.getString(dbCursor_tmp.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
            myData[1] = DBConnection.getDateTimeFormat(dbCursor_tmp.getString(dbCursor_tmp.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);

            myValue[0] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("id"));
            myValue[1] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("systonic"));
            myValue[2] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("diastonic"));
            myValue[3] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("heartrate"));
            myValue[4] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("ipd"));

            resultData.add(new DataBank(myData, myValue, DataBank.TYPE.DEFAULT));
        }
        // The cursor and database are closed once every row has been copied into the Vector.
        dbCursor_tmp.close();
        db.close();
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);

        // Defaults to true when kgunit has never been saved. It is set after the adapter is
        // installed, and getView reads it each time it binds a row.
        unit = SharedPrefsUtil.getValue(context, "kgunit", true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ListAdapter.ViewHolder holder = (ListAdapter.ViewHolder) v.getTag();
        holder.select.toggle();
        // The state is keyed by list position, the same key getView uses to restore the checkbox.
        ProductRef.isSelected.put(position, holder.select.isChecked());

        if (context instanceof EvvaVikActivity) {
            ((EvvaVikActivity) context).checkSelectAll();
        }
    }

    public static class ListAdapter extends DeleteAdaper {
        private LayoutInflater mInflater;
        /**
         * Holds one false entry per row from the time the adapter is built. getView and
         * onListItemClick use ProductRef.isSelected instead of this map.
         */
        public SparseBooleanArray isSelected;

        public ListAdapter(Context context, Vector<DataBank> data) {
            super(context, data);
            mInflater = LayoutInflater.from(context);
            this.data = data;
            isSelected = new SparseBooleanArray();
            // getCount already reads the data just assigned, so this loop covers every loaded row.
            for (int i = 0; i < getCount(); i++) {
                isSelected.put(i, false);
            }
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            DataBank item = data.get(position);
            // Inflation, view lookups, drawable loading and text sizing happen only for a new row;
            // recycled rows reuse the holder from their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_del_kg, null);

                holder.dataSysotonic = (TextView) convertView.findViewById(R.id.textViewGlucose);
                holder.acpcImageView = (ImageView) convertView.findViewById(R.id.imageViewACPC);
                holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.background = (TableLayout) convertView.findViewById(R.id.itemList);
                //noinspection deprecation
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                //noinspection deprecation
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);

                holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxSelect);

                holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // With unit set, systonic is divided without a double cast; if that getter returns an
            // int, 1085 shows as "108" with the fraction dropped. The other branch casts first, so
            // a diastonic of 56 shows "5.6".
            if (unit) {
                holder.dataSysotonic.setText("" + item.getSystonic() / 10);
            } else {
                holder.dataSysotonic.setText("" + (double) item.getDiastonic() / 10);
            }
            // A heartrate of zero hides the icon but keeps its space; any other value shows it.
            if (item.getHeartrate() == 0) {
                holder.acpcImageView.setVisibility(View.INVISIBLE);
            } else {
                holder.acpcImageView.setVisibility(View.VISIBLE);
            }
            holder.dataDate.setText(item.getDate());
            holder.dataTime.setText(item.getTime());

            // Rows alternate between the two drawables, even positions taking the first.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }

            // Check state is restored from the shared map on each bind, because rows are recycled.
            holder.select.setChecked(ProductRef.isSelected.get(position));

            return convertView;
        }

        /**
         * Child views and the two background drawables of one inflated row, kept as that row's
         * tag.
         */
        public class ViewHolder {
            TextView dataSysotonic;
            ImageView acpcImageView;
            TextView dataDate;
            TextView dataTime;
            TableLayout background;
            CheckBox select;
            Drawable dr1;
            Drawable dr2;
        }
    }

}
