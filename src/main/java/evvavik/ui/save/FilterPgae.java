/*
 * Shows a two-row list for choosing the START and END of a date-time range, where each row's date
 * and time texts open picker dialogs. initData sets the allowed bounds, loads the saved start,
 * installs the adapter and hands it to the activity. It must run before any row is clicked,
 * because the listeners read the static bounds and adapter it sets. Each pick writes into the
 * shared ProductRef.startCalendar or endCalendar, is clamped to a bound, and moves the other end
 * so that start stays no later than end. It then saves the start to SharedPreferences and redraws
 * the list.
 */
package evvavik.ui.save;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import evvavik.com.frame.SaveDataBase;
import evvavik.com.mainpage.ProductRef;
import evvavik.dialog.DatepickerDialogFragment;
import evvavik.dialog.TimepickerDialogFragment;

public class FilterPgae extends SavePage {

    /**
     * Upper bound for the end value, set by initData to the time it runs; static so the adapter's
     * listeners can read it.
     */
    public static Calendar mMaxCalendar;
    /**
     * Lower bound for the start value: two years before mMaxCalendar.
     */
    public static Calendar mMinCalendar;
    /**
     * Set by initData; the listeners call notifyDataSetChanged on it so both rows re-read the
     * shared calendars.
     */
    public static ListAdapter lanAdpter;
    /**
     * Also used as the SharedPreferences file name for the saved start.
     */
    private static final String TAG = FilterPgae.class.getSimpleName();
    private static final String START_CALENDAR = "startCalendar";


    /**
     * Row texts come straight from ProductRef's calendars; data only fixes how many rows there
     * are.
     */
    public static class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Vector<SaveDataBase> data;
        public Context context;
        private DatepickerDialogFragment.OnPickDateListener startDateOpdl = new DatepickerDialogFragment.OnPickDateListener() {
            @Override
            public void onPickDate(Calendar calendar) {
                // Clamps the pick to the lower bound, e.g. a date three years back becomes exactly
                // mMinCalendar.
                ProductRef.startCalendar.setTimeInMillis(Math.max(calendar.getTimeInMillis(), mMinCalendar.getTimeInMillis()));
                // Pushes end forward if the new start passed it: start 11:00 with end 10:00 makes
                // end 11:00.
                ProductRef.endCalendar.setTimeInMillis(Math.max(ProductRef.startCalendar.getTimeInMillis(), ProductRef.endCalendar.getTimeInMillis()));
                // Only the start is saved; the end lives in ProductRef alone.
                storeStartCalendar(ProductRef.startCalendar);
                lanAdpter.notifyDataSetChanged();

            }
        };

        /**
         * Same rules as startDateOpdl, applied to a time pick.
         */
        private TimepickerDialogFragment.OnPickTimeListener startTimeOptl = new TimepickerDialogFragment.OnPickTimeListener() {
            @Override
            public void onPickTime(Calendar calendar) {
                ProductRef.startCalendar.setTimeInMillis(Math.max(calendar.getTimeInMillis(), mMinCalendar.getTimeInMillis()));
                ProductRef.endCalendar.setTimeInMillis(Math.max(ProductRef.startCalendar.getTimeInMillis(), ProductRef.endCalendar.getTimeInMillis()));
                storeStartCalendar(ProductRef.startCalendar);
                lanAdpter.notifyDataSetChanged();
            }
        };
        private DatepickerDialogFragment.OnPickDateListener endDateOpdl = new DatepickerDialogFragment.OnPickDateListener() {
            @Override
            public void onPickDate(Calendar calendar) {

                // Clamps the pick to the upper bound set by initData.
                ProductRef.endCalendar.setTimeInMillis(Math.min(calendar.getTimeInMillis(), mMaxCalendar.getTimeInMillis()));
                // Pulls start back if it now lies after the new end, so it must be saved again
                // below.
                ProductRef.startCalendar.setTimeInMillis(Math.min(ProductRef.startCalendar.getTimeInMillis(), ProductRef.endCalendar.getTimeInMillis()));
                storeStartCalendar(ProductRef.startCalendar);
                lanAdpter.notifyDataSetChanged();
            }
        };

        private TimepickerDialogFragment.OnPickTimeListener endTimeOptl = new TimepickerDialogFragment.OnPickTimeListener() {

            @Override
            public void onPickTime(Calendar calendar) {
                ProductRef.endCalendar.setTimeInMillis(Math.min(calendar.getTimeInMillis(), mMaxCalendar.getTimeInMillis()));
                ProductRef.startCalendar.setTimeInMillis(Math.min(ProductRef.startCalendar.getTimeInMillis(), ProductRef.endCalendar.getTimeInMillis()));
                storeStartCalendar(ProductRef.startCalendar);
                lanAdpter.notifyDataSetChanged();

            }
        };

        /**
         * Takes no copy of data; getCount reads its current size.
         */
        public ListAdapter(Context context, Vector<SaveDataBase> data, int alarm_on_off) {
            mInflater = LayoutInflater.from(context);
            this.data = data;
            this.context = context;
        }

        /**
         * Always equals the ITEM count that initData added, which keeps ITEM.values()[position] in
         * getView inside range.
         */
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
            if (convertView == null) {

                // Row layout is inflated without a parent.
                convertView = mInflater.inflate(R.layout.view_list_flter_item, null);

                holder = new ViewHolder();
                holder.TitleTextView = (TextView) convertView.findViewById(R.id.textView1);
                holder.dataTextView = (TextView) convertView.findViewById(R.id.textView2);

                holder.timeTextView = (TextView) convertView.findViewById(R.id.textView3);


                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Colours, listeners and ids are set on every bind, since a recycled view may hold
            // another row's state.
            holder.TitleTextView.setTextColor(Color.BLUE);
            holder.dataTextView.setTextColor(Color.BLACK);
            holder.timeTextView.setTextColor(Color.BLACK);

            holder.dataTextView.setOnClickListener(myOnClickListener);
            holder.timeTextView.setOnClickListener(myOnClickListener);
            // View ids encode the row: date views use the row index, time views the row index + 10
            holder.dataTextView.setId(position);

            holder.timeTextView.setId(position + 10);


            // ITEM's declaration order decides row order and, through the ids above, which dialog
            // a click opens.
            ITEM item = ITEM.values()[position];
            switch (item) {

                case START:
                    holder.TitleTextView.setText("START");
                    holder.dataTextView.setText(sDateFmt.format(ProductRef.startCalendar.getTime()));
                    holder.timeTextView.setText(sTimeFmt.format(ProductRef.startCalendar.getTime()));
                    break;
                case END:
                    holder.TitleTextView.setText("END");
                    holder.dataTextView.setText(sDateFmt.format(ProductRef.endCalendar.getTime()));
                    holder.timeTextView.setText(sTimeFmt.format(ProductRef.endCalendar.getTime()));
                    break;
                default:
                    break;
            }
            return convertView;
        }

        /**
         * Chooses the dialog from the clicked view's id; ids other than 0, 1, 10 and 11 fall
         * through and open nothing.
         */
        private View.OnClickListener myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {

                    // Row 0 date: the dialog starts at the current start and is limited to the
                    // min/max bounds.
                    case 0:
                        DatepickerDialogFragment.newInstance(ProductRef.startCalendar, mMinCalendar, mMaxCalendar, startDateOpdl)
                                .show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                        break;
                    case 10:
                        TimepickerDialogFragment.newInstance(ProductRef.startCalendar, mMinCalendar, mMaxCalendar, startTimeOptl)
                                .show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                        break;

                    // Row 1 date, editing the end with its own clamping listener.
                    case 1:
                        DatepickerDialogFragment.newInstance(ProductRef.endCalendar, mMinCalendar, mMaxCalendar, endDateOpdl)
                                .show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                        break;
                    case 11:
                        TimepickerDialogFragment.newInstance(ProductRef.endCalendar, mMinCalendar, mMaxCalendar, endTimeOptl)
                                .show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                        break;
                }
            }
        };

        /**
         * Caches the row's three text views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView TitleTextView;
            TextView timeTextView;
            TextView dataTextView;
        }


    }

    /**
     * One row per constant; START must stay at index 0 and END at 1 to match the click ids.
     */
    public enum ITEM {
        START,
        END;

    }

    public FilterPgae(ListActivity context) {
        super(context);

    }


    @Override
    public void initData(float scale) {
        // The bounds span from two years before now up to now, fixed until initData runs again.
        mMaxCalendar = new GregorianCalendar();
        mMinCalendar = (Calendar) mMaxCalendar.clone();
        mMinCalendar.add(Calendar.YEAR, -2);
        languageData = new Vector();

        for (ITEM item : ITEM.values()) {

            switch (item) {
                case START:
                case END:
                default:
                    // Every item gets the same entry; only the count matters to the adapter.
                    languageData.add(new SaveDataBase(R.drawable.view_list_alarm));
                    break;

            }

        }
        // An existing end is kept across calls; only a missing one becomes now.
        if (ProductRef.endCalendar == null) {
            ProductRef.endCalendar = new GregorianCalendar();
        }
        // Replaces any earlier start with the saved value, then lifts it to the lower bound if it
        // has aged out, e.g. a start saved three years ago becomes exactly mMinCalendar.
        ProductRef.startCalendar = loadStartCalendar();
        ProductRef.startCalendar.setTimeInMillis( Math.max(ProductRef.startCalendar.getTimeInMillis(), mMinCalendar.getTimeInMillis()));
        lanAdpter = new ListAdapter(context, languageData, ProductRef.ALARM_ON_OFF);
        // The adapter is built and installed only after both calendars exist, since getView
        // formats them.
        context.setListAdapter(lanAdpter);
    }

    /**
     * apply writes asynchronously; later reads through the same preferences see the value at once.
     */
    private static void storeStartCalendar(Calendar cal) {

        context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .edit()
                .putLong(START_CALENDAR, cal.getTimeInMillis())
                .apply();

    }

    private static Calendar loadStartCalendar() {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // The default is one month before now, used only when nothing has been saved yet.
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.MONTH, -1);
        // A stored value replaces the whole time, so the month offset above only shapes the
        // default.
        cal.setTimeInMillis(sp.getLong(START_CALENDAR, cal.getTimeInMillis()));
        return cal;
    }

    /**
     * Rows react through their date and time views' own click listeners, so this does nothing.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {


    }

}
