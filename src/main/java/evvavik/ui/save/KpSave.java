/*
 * Builds a list screen for entering a reading by hand: four numeric boxes (systolic, diastolic,
 * pulse and temperature labels), two checkbox flags, and date and time rows. initData creates one
 * SaveDataBase per ITEM and installs ListAdapter. A row's position is also its ITEM ordinal, and
 * getView, the click handler and the input listeners all rely on that to tell rows apart. Entered
 * values and the chosen moment are written straight into static ProductRef fields, which act as
 * this page's shared state. The date and time dialogs report back through listeners that update
 * ProductRef.calendar and redraw the list.
 */
package evvavik.ui.save;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import evvavik.com.frame.SaveDataBase;
import evvavik.com.mainpage.ProductRef;
import evvavik.dialog.DatepickerDialogFragment;
import evvavik.dialog.TimepickerDialogFragment;
import evvavik.kp.KpFunc;

public class KpSave extends SavePage {
    /**
     * Bounds handed to the date and time pickers; both are set in initData, so the listeners and
     * onListItemClick need initData to have run first.
     */
    public static Calendar mMinCalendar, mMaxCalendar;
    /**
     * Each holds the entry box most recently bound by getView for its row, so changeEdit can link
     * one box to the next.
     */
    public static EditText sysEditText, diaEditText, plsEditText, tempEditText;
    /**
     * Kept static so the picker listeners can call notifyDataSetChanged and make the date or time
     * row show the new value.
     */
    public static ListAdapter lanAdpter;

    /**
     * Runs when the date dialog returns. It stores the pick in the shared ProductRef.calendar and
     * redraws the list so the DATE row shows the new value.
     */
    private DatepickerDialogFragment.OnPickDateListener dateOpdl = new DatepickerDialogFragment.OnPickDateListener() {
        @Override
        public void onPickDate(Calendar tempCalendar) {
            ProductRef.calendar.setTimeInMillis(Math.max(tempCalendar.getTimeInMillis(), mMinCalendar.getTimeInMillis()));
            // This second assignment decides what is stored: the picked moment, capped at
            // mMaxCalendar. For example, a pick later than the time initData ran is stored as that
            // time.
            ProductRef.calendar.setTimeInMillis(Math.min(tempCalendar.getTimeInMillis(), mMaxCalendar.getTimeInMillis()));
            lanAdpter.notifyDataSetChanged();
        }
    };

    /**
     * Same as dateOpdl but for the time dialog; both write the same shared calendar, so the date
     * and time rows always show one combined moment.
     */
    private TimepickerDialogFragment.OnPickTimeListener timeOpdl = new TimepickerDialogFragment.OnPickTimeListener() {
        @Override
        public void onPickTime(Calendar tempCalendar) {
            ProductRef.calendar.setTimeInMillis(Math.max(tempCalendar.getTimeInMillis(), mMinCalendar.getTimeInMillis()));
            ProductRef.calendar.setTimeInMillis(Math.min(tempCalendar.getTimeInMillis(), mMaxCalendar.getTimeInMillis()));
            lanAdpter.notifyDataSetChanged();
        }
    };

    public KpSave(ListActivity listActivity) {
        super(listActivity);
    }

    @Override
    public void initData(final float ratio) {
        // mMaxCalendar is the moment this runs, and mMinCalendar is that same moment five years
        // earlier; clone keeps the two objects independent, so the subtraction leaves the maximum
        // alone.
        mMaxCalendar = new GregorianCalendar();
        mMinCalendar = (GregorianCalendar) mMaxCalendar.clone();
        mMinCalendar.add(Calendar.YEAR, -5);
        // Created only when absent, so a date or time already chosen earlier survives
        // re-initialisation of the page.
        if (ProductRef.calendar == null)
            ProductRef.calendar = new GregorianCalendar();
        languageData = new Vector<SaveDataBase>();
        // One entry per ITEM, in enum order, so entry index equals row position. SYS_EDIT,
        // DIA_EDIT and PLS_EDIT fall to the default icon, which getView hides for edit rows
        // anyway.
        for (ITEM tmp : ITEM.values()) {
            Log.d("CurrySave", "item:" + tmp);
            switch (tmp) {
                case DATE:
                    languageData.add(new SaveDataBase(R.drawable.view_list_date));
                    break;
                case TIME:
                    languageData.add(new SaveDataBase(R.drawable.view_list_clock));
                    break;
                case IPD_SET:
                    languageData.add(new SaveDataBase(R.drawable.view_list_ipd));
                    break;
                case AFIB:
                    languageData.add(new SaveDataBase(R.drawable.afib));
                    break;
                case TEMP_EDIT:
                    languageData.add(new SaveDataBase(R.drawable.view_list_therm));
                    break;
                default:
                    languageData.add(new SaveDataBase(R.drawable.view_list_alarm));
                    break;
            }
        }
        lanAdpter = new ListAdapter(context, languageData, ProductRef.ALARM_ON_OFF);
        context.setListAdapter(lanAdpter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Position maps straight to an ITEM because rows are laid out in enum order.
        ITEM tmp = ITEM.values()[position];
        // Only DATE and TIME react to a row click here; the entry boxes and checkboxes take input
        // through the adapter's own listeners.
        switch (tmp) {
            case DATE:
                // The dialog starts at the shared calendar and is given the five-year window. Its
                // result comes back through dateOpdl.
                DatepickerDialogFragment.newInstance(
                        ProductRef.calendar, mMinCalendar, mMaxCalendar, dateOpdl)
                        .show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                break;
            case TIME:
                TimepickerDialogFragment.newInstance(
                        ProductRef.calendar, mMinCalendar, mMaxCalendar, timeOpdl)
                        .show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                break;
        }
    }

    /**
     * Draws the eight rows. Every row uses one layout, and per-row widgets are shown or hidden
     * according to ITEM. It also attaches the listeners that copy user input into ProductRef.
     */
    public static class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public Context context;
        private Vector<SaveDataBase> data;

        public ListAdapter(Context context, Vector<SaveDataBase> data, int alarmOnOff) {
            mInflater = LayoutInflater.from(context);
            this.data = data;
            Log.d("CurrySave", "data:" + data.size());
            this.context = context;
        }

        @Override
        public int getCount() {
            // Fixed at eight, matching the number of ITEM values and the entries initData builds.
            // Adding an ITEM needs this changed too, or the new row is never drawn.
            return 8;
        }

        @Override
        public Object getItem(int position) {
            return this.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            SaveDataBase mStringData = data.get(position);
            // The holder caches the child views because setId later swaps the entry box and
            // checkbox ids for the row position, so findViewById on a recycled row would no longer
            // find them.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_list_savedata_item, null);
                holder = new ViewHolder();
                holder.textViewAlarmTime = (TextView) convertView.findViewById(R.id.TextViewAlarmTime);
                holder.selectCheck = (CheckBox) convertView.findViewById(R.id.checkBoxSelect);
                holder.titelImageView = (ImageView) convertView.findViewById(R.id.imageViewTitle);
                holder.modeImageView = (ImageView) convertView.findViewById(R.id.imageViewMode);
                holder.dataTextView = (TextView) convertView.findViewById(R.id.textViewData);
                holder.inputEditText = (EditText) convertView.findViewById(R.id.editTextInput);
                // Both icons get the width and height in ProductRef.titleImg[0] and [1].
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
                holder.titelImageView.setLayoutParams(params);
                holder.modeImageView.setLayoutParams(params);
                // All three texts share one size, 5% above litTitleSize; for example, 20 becomes
                // 21.
                holder.textViewAlarmTime.setTextSize((float) (ProductRef.litTitleSize * 1.05));
                holder.dataTextView.setTextSize((float) (ProductRef.litTitleSize * 1.05));
                holder.inputEditText.setTextSize((float) (ProductRef.litTitleSize * 1.05));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titelImageView.setImageResource(mStringData.getResId());
            // Listeners are reattached on every bind, and the row position is stored as the view
            // id, so each listener can read view.getId() as an ITEM ordinal.
            holder.inputEditText.setOnEditorActionListener(myOnEditorActionListener);
            holder.inputEditText.setOnFocusChangeListener(myOnFocusChangeListener);
            holder.dataTextView.setTextColor(Color.BLUE);
            holder.inputEditText.setId(position);
            holder.modeImageView.setVisibility(View.INVISIBLE);

            // A recycled row may have been any kind before, so every case sets the visibility of
            // each widget it uses instead of relying on the old state.
            switch (ITEM.values()[position]) {
                //日期
                case DATE:
                    holder.titelImageView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setText((sDateFmt.format(ProductRef.calendar.getTime())));
                    holder.dataTextView.setText(R.string.KP_DATE);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                    holder.inputEditText.setVisibility(View.INVISIBLE);
                    break;
                //时间
                case TIME:
                    holder.titelImageView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setText((sTimeFmt.format(ProductRef.calendar.getTime())));
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.dataTextView.setText(R.string.KP_TIME);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                    holder.inputEditText.setVisibility(View.INVISIBLE);
                    break;
                //心跳不齐
                case IPD_SET:
                    holder.titelImageView.setVisibility(View.VISIBLE);
                    holder.dataTextView.setText(R.string.KP_IPD);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.inputEditText.setVisibility(View.INVISIBLE);
                    // The checkbox reflects the stored flag; it is written back by
                    // myOnCheckedChangeListener.
                    holder.selectCheck.setChecked(ProductRef.EDIT_IPD);
                    break;
                //心房纤颤
                case AFIB:
                    holder.titelImageView.setVisibility(View.VISIBLE);
                    holder.dataTextView.setText(R.string.KP_AFIB);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.inputEditText.setVisibility(View.INVISIBLE);
                    holder.selectCheck.setChecked(ProductRef.EDIT_AFIB);
                    break;
                //输入框的相关数据绑定
                case SYS_EDIT:
                case DIA_EDIT:
                case PLS_EDIT:
                case TEMP_EDIT:
                    //体温
                    if (ITEM.values()[position] == ITEM.TEMP_EDIT) {
                        tempEditText = holder.inputEditText;
                        holder.dataTextView.setText(R.string.body_temperature);
                        // ProductRef.Scale picks the Celsius hint; otherwise the Fahrenheit range
                        // is shown.
                        if (ProductRef.Scale) {
                            holder.inputEditText.setHint("0~50℃");
                        } else {
                            holder.inputEditText.setHint("32~122℉");
                        }
                        // A stored value of 0 counts as not entered, so the box stays empty and
                        // its hint shows.
                        if (ProductRef.EDIT_TEMP != 0)
                            holder.inputEditText.setText(String.valueOf(ProductRef.Scale ? KpFunc.TempF2C(ProductRef.EDIT_TEMP) : ProductRef.EDIT_TEMP));
                        // The pulse box is linked to the temperature box, which completes the
                        // chain systolic → diastolic → pulse → temperature. This needs the earlier
                        // rows to have been bound first so the static fields are set.
                        changeEdit(plsEditText, tempEditText);
                    }
                    //收缩压
                    else if (ITEM.values()[position] == ITEM.SYS_EDIT) {
                        sysEditText = holder.inputEditText;
                        holder.dataTextView.setText(R.string.label_sys);
                        holder.inputEditText.setHint("20 ~ 300");
                        if (ProductRef.EDIT_SYS != 0)
                            holder.inputEditText.setText(String.valueOf(ProductRef.EDIT_SYS));
                    }
                    //舒张压
                    else if (ITEM.values()[position] == ITEM.DIA_EDIT) {
                        diaEditText = holder.inputEditText;
                        holder.dataTextView.setText(R.string.label_dia);
                        holder.inputEditText.setHint("20 ~ 300");
                        if (ProductRef.EDIT_DIA != 0)
                            holder.inputEditText.setText(String.valueOf(ProductRef.EDIT_DIA));
                        // Typing a three-character systolic value such as 120 moves focus here; a
                        // two-character value such as 95 does not.
                        changeEdit(sysEditText, diaEditText);
                    }
                    //脉搏
                    else if (ITEM.values()[position] == ITEM.PLS_EDIT) {
                        plsEditText = holder.inputEditText;
                        holder.dataTextView.setText(R.string.label_pulse);
                        holder.inputEditText.setHint("40 ~ 200");
                        if (ProductRef.EDIT_PULSE != 0)
                            holder.inputEditText.setText(String.valueOf(ProductRef.EDIT_PULSE));
                        changeEdit(diaEditText, plsEditText);
                    }
                    holder.inputEditText.setVisibility(View.VISIBLE);
                    holder.inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
                    // The icon is hidden on entry rows, leaving room for the input box.
                    holder.titelImageView.setVisibility(View.INVISIBLE);
                    break;
            }
            // The id links the checkbox to its row so myOnCheckedChangeListener can tell IPD_SET
            // from AFIB.
            holder.selectCheck.setId(position);
            holder.selectCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
            return convertView;
        }

        /**
         * @Name:changeEdit
         * @Description: 能够实现焦点自动切换监听
         */
        public static void changeEdit(final EditText start, final EditText next) {
            // Replaces the watcher set on start by an earlier call. After every edit it checks whether start now
            // holds exactly three characters; if so, focus jumps to next, unless next is null.
            Object old = start.getTag();
            if (old instanceof TextWatcher)
                start.removeTextChangedListener((TextWatcher) old);
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = start.getText() + "";
                    if (text.length() == 3) {
                        if (next != null)
                            next.requestFocus();
                    }
                }
            };
            start.addTextChangedListener(watcher);
            start.setTag(watcher);
        }

        /**
         * Copies a checkbox state into ProductRef.EDIT_IPD or EDIT_AFIB, using the row position
         * kept in the view id. Other rows never show a checkbox, so they fall through.
         */
        CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                int id = button.getId();
                switch (ITEM.values()[id]) {
                    case IPD_SET:
                        ProductRef.EDIT_IPD = isChecked;
                        Log.d("CurrySave", "id:" + ITEM.values()[id]);
                        break;
                    case AFIB:
                        ProductRef.EDIT_AFIB = isChecked;
                        Log.d("CurrySave", "id:" + ITEM.values()[id]);
                        break;
                    default:
                        break;

                }
            }
        };
        /**
         * Saves a box's value when it loses focus, so a value counts even if the user never
         * presses Done.
         */
        View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) return;
                try {
                    // A decimal such as 36.8 is rounded to the whole number stored, and an emptied box
                    // stores 0, not entered. Other text throws NumberFormatException, which is caught
                    // below, and the stored ProductRef value is left as it was.
                    String text = ((EditText) view).getText().toString();
                    int value = text.isEmpty() ? 0 : (int) Math.round(Double.parseDouble(text));
                    switch (ITEM.values()[view.getId()]) {
                        case TEMP_EDIT:
                            ProductRef.EDIT_TEMP = 0;
                            // With Scale set, a typed number is stored after KpFunc.TempC2F;
                            // otherwise it is stored as typed.
                            if (ProductRef.Scale && value != 0)
                                ProductRef.EDIT_TEMP = KpFunc.TempC2F(value);
                            else
                                ProductRef.EDIT_TEMP = value;
                            break;
                        case SYS_EDIT:
                            ProductRef.EDIT_SYS = value;
                            break;
                        case DIA_EDIT:
                            ProductRef.EDIT_DIA = value;
                            break;
                        case PLS_EDIT:
                            ProductRef.EDIT_PULSE = value;
                            break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        };
        /**
         * Same parse and store as the focus listener, run when the keyboard action fires
         * (IME_ACTION_DONE is set in getView).
         */
        TextView.OnEditorActionListener myOnEditorActionListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    String text = v.getText().toString();
                    int value = text.isEmpty() ? 0 : (int) Math.round(Double.parseDouble(text));
                    switch (ITEM.values()[v.getId()]) {
                        case TEMP_EDIT:
                            if (ProductRef.Scale && value != 0)
                                ProductRef.EDIT_TEMP = KpFunc.TempC2F(value);
                            else
                                ProductRef.EDIT_TEMP = value;
                            break;
                        case SYS_EDIT:
                            ProductRef.EDIT_SYS = value;
                            break;
                        case DIA_EDIT:
                            ProductRef.EDIT_DIA = value;
                            break;
                        case PLS_EDIT:
                            ProductRef.EDIT_PULSE = value;
                            break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }

        };

        /**
         * Holds references to one row's views, fetched once when the row is inflated and reused
         * while the row is recycled.
         */
        public class ViewHolder {
            TextView textViewAlarmTime;
            CheckBox selectCheck;
            ImageView titelImageView, modeImageView;
            TextView dataTextView;
            EditText inputEditText;
        }
    }

    /**
     * Order matters: ordinals are row positions and the ids used by the listeners, and getCount
     * assumes eight values. Reordering moves rows and changes which boxes the focus chain links.
     */
    public enum ITEM {
        SYS_EDIT, DIA_EDIT, PLS_EDIT, TEMP_EDIT, IPD_SET, AFIB, DATE, TIME
    }
}
