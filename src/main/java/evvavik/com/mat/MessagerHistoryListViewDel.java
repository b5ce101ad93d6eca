/*
 * Supplies the list adapter for the message history, binding parallel arrays of message, sender,
 * date and time to rows from history_listview_delect. The row count and the per-row checkbox state
 * come from shared SharedPrefsUtil fields rather than from the arrays. A checkbox click writes
 * straight into messagerIsSelected, which the delete task and the select-all logic in
 * MAT_MESSENGER read.
 */
package evvavik.com.mat;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import evvavik.ou21010518.SharedPrefsUtil;

public class MessagerHistoryListViewDel {

    /**
     * Per-row view references. The holder is attached as the row's tag.
     */
    static class Holder {
        TextView message, from, date, time;
        CheckBox checkBox;
        Drawable dr1, dr2;
        LinearLayout background;
    }

    public static class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        String[] msg, from, date, time;
        Context context;

        /**
         * The four arrays are stored as passed and indexed by list position, so each must have at
         * least messagerHistoryCount entries.
         */
        public MyAdapter(Context context, String[] msg, String[] from, String[] date, String[] time) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.msg = msg;
            this.from = from;
            this.date = date;
            this.time = time;
        }

        @Override
        public int getCount() {
            // The count comes from the shared history count, not from the array lengths.
            return SharedPrefsUtil.messagerHistoryCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // Every call inflates a fresh row instead of reusing v, so a row's state comes only
            // from the arrays and shared flags below.
            v = inflater.inflate(R.layout.history_listview_delect, parent, false);
            Holder holder = new Holder();
            holder.message = (TextView) v.findViewById(R.id.message);
            holder.from = (TextView) v.findViewById(R.id.from);
            holder.checkBox = (CheckBox) v.findViewById(R.id.checkbox);
            holder.background = (LinearLayout) v.findViewById(R.id.itemList);
            holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
            holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
            holder.date = (TextView) v.findViewById(R.id.date);
            holder.time = (TextView) v.findViewById(R.id.time);
            // Only the first row is drawn in bold.
            if (position == 0) {
                holder.message.setTypeface(Typeface.DEFAULT_BOLD);
                holder.from.setTypeface(Typeface.DEFAULT_BOLD);
            }
            holder.message.setText(msg[position]);
            holder.from.setText(from[position]);
            holder.date.setText(date[position]);
            holder.time.setText(time[position]);
            // Alternates two backgrounds: even positions use history_bg1 and odd positions use
            // history_bg2.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }
            if (SharedPrefsUtil.messagerIsDeleting) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space, so rows keep the same
                // layout in both modes.
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the user's choice under the row position, which is the key
                    // MessagerDeleteTask reads.
                    SharedPrefsUtil.messagerIsSelected.put(position, holder.checkBox.isChecked());
                }
            });
            try {
                // setChecked does not fire the click listener, so restoring the saved state does
                // not write it back.
                holder.checkBox.setChecked(SharedPrefsUtil.messagerIsSelected.get(position));
            } catch (NullPointerException e) {
                // If the selection array was never created, it is replaced with an empty one, so
                // this row shows as unchecked.
                SharedPrefsUtil.messagerIsSelected = new SparseBooleanArray();
                holder.checkBox.setChecked(SharedPrefsUtil.messagerIsSelected.get(position));
            }
            v.setTag(holder);
            return v;
        }
    }
}
