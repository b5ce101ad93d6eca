/*
 * Lists stored measurement records so they can be picked for deletion. initData opens the database
 * named from KdRef and the current user, reads every resultdata row newest first (ties go to the
 * higher ID first), and wraps each row in a DataBank. It then installs a ListAdapter both in
 * ProductRef.resultDataAdpter and on the ListActivity. A row click flips that row's checkbox and
 * stores the new state in ProductRef.isSelected by list position, and getView reads that state
 * back when it redraws the row, so positions in the map must match positions in resultData.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Locale;
import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KdNfcBathDelete extends DeletePage {

    public KdNfcBathDelete(ListActivity context) {
        super(context);
    }

    @Override
    public void initData() {

        // The database name is the KdRef name with ProductRef.userId appended, so each user has a
        // separate file. The handle goes into the inherited db field and is closed once the rows
        // have been copied out.
        db = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId).getReadableDatabase();
        Cursor dbCursor_tmp = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , ID DESC");
        resultData = new Vector<DataBank>();
        int[] myValue = new int[5];
        String[] myData = new String[2];
        // Each row gives two strings, the date and the time, both formatted from the same
        // mydatetime column. It also gives five integers in a fixed order (id, systonic,
        // diastonic, heartrate, ipd), and the uid string is kept alongside them. With no rows the
        // Vector stays empty and the list shows nothing.
        while (dbCursor_tmp.moveToNext() == true) {
            myData[0] = DBConnection.getDateTimeFormat(dbCursor_tmp.getString(dbCursor_tmp.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
            myData[1] = DBConnection.getDateTimeFormat(dbCursor_tmp.getString(dbCursor_tmp.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);

            myValue[0] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("id"));
            myValue[1] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("systonic"));
            myValue[2] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("diastonic"));
            myValue[3] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("heartrate"));
            myValue[4] = dbCursor_tmp.getInt(dbCursor_tmp.getColumnIndex("ipd"));
            String uidReal = dbCursor_tmp.getString(dbCursor_tmp.getColumnIndex("uid"));
            resultData.add(new DataBank(myData, myValue, uidReal));
        }
        // The cursor and the database are closed before the adapter is built. After this the
        // adapter only reads the in-memory Vector.
        dbCursor_tmp.close();
        db.close();
        // The adapter is published through ProductRef so that other code can reach the same
        // instance the list is showing.
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The tag is the ViewHolder that getView attached when the row was inflated. The click is
        // applied to that holder's checkbox directly rather than through ListView choice mode.
        ListAdapter.ViewHolder holder = (ListAdapter.ViewHolder) v.getTag();
        holder.select.toggle();
        // Selection is keyed by list position, not by record id, so it stays valid only while
        // resultData keeps the same order.
        ProductRef.isSelected.put(position, holder.select.isChecked());

        // Only an EvvaVikActivity host is told to recompute its select-all state; any other host
        // just gets the toggled checkbox.
        if (context instanceof EvvaVikActivity) {
            ((EvvaVikActivity) context).checkSelectAll();
        }
    }

    @SuppressWarnings("deprecation")
    static class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Vector<DataBank> data;

        public ListAdapter(Context context, Vector<DataBank> data) {
            mInflater = LayoutInflater.from(context);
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            DataBank item = data.get(position);
            // Views are inflated and looked up only when ListView has no recycled row to offer.
            // Storing the holder as the tag avoids the findViewById calls on reuse, and the text
            // sizes and hidden SMS/Email icons set here carry over to every reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_del_bath, null);

                holder.result1 = (TextView) convertView.findViewById(R.id.tv_result1);
                holder.result2 = (TextView) convertView.findViewById(R.id.tv_result2);
                holder.result3 = (TextView) convertView.findViewById(R.id.tv_result3);
                holder.dataDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.dataTime = (TextView) convertView.findViewById(R.id.tv_time);

                holder.select = (CheckBox) convertView.findViewById(R.id.ckb_all);

                holder.SMS = (ImageView) convertView.findViewById(R.id.iv_sms);
                holder.Email = (ImageView) convertView.findViewById(R.id.iv_email);

                holder.result1.setTextSize(ProductRef.listTeatSize);
                holder.result2.setTextSize(ProductRef.listTeatSize);
                holder.result3.setTextSize(ProductRef.listTeatSize);

                // Date and time text use 80% of the list title size.
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                holder.SMS.setVisibility(View.GONE);
                holder.Email.setVisibility(View.GONE);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.select.setVisibility(View.INVISIBLE);

            // Raw values are in thousandths of a degree; out of range shows " L " / " H ",
            // with Scale set the value is converted from Fahrenheit to Celsius.
            float OutValue;
            String szOutValue;
            // Values at or below 50000 show L, and values at or above 122000 show H; only 50001 to
            // 121999 are converted. Example without Scale: 98649 becomes 986.49, is cut to 986,
            // then becomes 98.6 and is shown as "98.6". The int cast truncates rather than rounds.
            if (item.getSystonic() <= 50000)
                szOutValue = " L ";
            else if (item.getSystonic() >= 122000)
                szOutValue = " H ";
            else {
                OutValue = item.getSystonic();
                if (ProductRef.Scale == false) {
                    OutValue = OutValue / 100;
                    OutValue = (float) ((int) OutValue) / 10;
                    szOutValue = String.format(Locale.getDefault(), "%3.1f", OutValue);
                } else {
                    // Example with Scale: 98600 minus 32000 is 66600, times 5 is 333000, divided
                    // by 9 is 37000, divided by 100 is 370, then 37.0, shown as "37.0".
                    OutValue = (OutValue - 32000) * 5 / 9;
                    OutValue = OutValue / 100;
                    OutValue = (float) ((int) OutValue) / 10;
                    szOutValue = String.format(Locale.getDefault(), "%3.1f", OutValue);
                }
            }
            holder.result1.setText(szOutValue);

            // The second value uses exactly the same thresholds and conversion as the first.
            if (item.getDiastonic() <= 50000)
                szOutValue = " L ";
            else if (item.getDiastonic() >= 122000)
                szOutValue = " H ";
            else {
                OutValue = item.getDiastonic();
                if (ProductRef.Scale == false) {
                    OutValue = OutValue / 100;
                    OutValue = (float) ((int) OutValue) / 10;
                    szOutValue = String.format(Locale.getDefault(), "%3.1f", OutValue);
                } else {
                    OutValue = (OutValue - 32000) * 5 / 9;
                    OutValue = OutValue / 100;
                    OutValue = (float) ((int) OutValue) / 10;
                    szOutValue = String.format(Locale.getDefault(), "%3.1f", OutValue);
                }
            }
            holder.result2.setText(szOutValue);

            // The third value follows the same rules again.
            if (item.getHeartrate() <= 50000)
                szOutValue = " L ";
            else if (item.getHeartrate() >= 122000)
                szOutValue = " H ";
            else {
                OutValue = item.getHeartrate();
                if (ProductRef.Scale == false) {
                    OutValue = OutValue / 100;
                    OutValue = (float) ((int) OutValue) / 10;
                    szOutValue = String.format(Locale.getDefault(), "%3.1f", OutValue);
                } else {
                    OutValue = (OutValue - 32000) * 5 / 9;
                    OutValue = OutValue / 100;
                    OutValue = (float) ((int) OutValue) / 10;
                    szOutValue = String.format(Locale.getDefault(), "%3.1f", OutValue);
                }
            }
            holder.result3.setText(szOutValue);
            holder.dataDate.setText(item.getDate());
            holder.dataTime.setText(item.getTime());
            // Even positions get a light green background and odd positions white, so the rows
            // alternate.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.argb(0xff, 214, 237, 219));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }

            // The check state is reset from the shared map on every bind, because a recycled row
            // still carries the checked state of the row it showed before.
            holder.select.setChecked(ProductRef.isSelected.get(position));

            holder.select.setVisibility(View.VISIBLE);
            holder.SMS.setVisibility(View.GONE);
            holder.Email.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * Holds the child views of one inflated row, attached to that row as its tag.
         */
        private class ViewHolder {
            TextView result1;
            TextView result2;
            TextView result3;
            TextView dataDate;
            TextView dataTime;
            CheckBox select;
            ImageView SMS;
            ImageView Email;
        }
    }

}
