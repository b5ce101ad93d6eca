/*
 * Shows a modal dialog where the user types a name and picks a birthday on three number wheels,
 * then stores both in the "data" shared preferences under keys made of "Dcc", the user id and a
 * field suffix. newInstance puts the id in the arguments, onCreate reads it and the saved wheel
 * positions, onCreateView builds the layout and passes it to DialogView.Builder, and the two
 * button listeners save or discard the input. The listeners report through getTargetFragment, so
 * the caller must set a target fragment, which the empty-name and cancel paths cast to
 * NavFragment.
 */
package norveto.main.main.fragments.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evvavik.dev.R;

import norveto.main.main.fragments.NavFragment;
import norveto.main.main.fragments.OUFragment;
import norveto.main.main.ui.DialogView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import evvavik.com.wheel.NumericWheelAdapter;
import evvavik.com.wheel.WheelView;

public class UserEditorDialogFragment extends DialogFragment {
    // the fragment initialization parameters
    private static final String ARG_USER_ID = "userId";
    /**
     * Part of every preference key; stays null when the fragment has no arguments.
     */
    String userID;
    SharedPreferences sharedPreferences;
    /**
     * Used only to read the current year, which becomes the last entry of the year wheel.
     */
    private Calendar m_Calendar = Calendar.getInstance();

    WheelView mWheelViewYear;
    WheelView mWheelViewMonth;
    WheelView mWheelViewDay;
    /**
     * Wheel indices rather than calendar values: the year wheel starts at 0, so its index equals
     * the year, while month and day indices are one less than the number shown (index 0 shows 1).
     */
    int year,month,day;
    TextView tvusername;
    EditText userName;
    ImageView icon_name;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param userId User Number
     * @return A new instance of fragment UserEditorDialogFragment.
     */
    public static UserEditorDialogFragment newInstance(String userId) {
        UserEditorDialogFragment fragment = new UserEditorDialogFragment();
        Bundle args = new Bundle();
        // The id travels in the arguments bundle so it is still there when the fragment is
        // recreated and onCreate reads it again.
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    public UserEditorDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences("data",Context.MODE_PRIVATE);
        if (getArguments() != null) {
            userID = getArguments().getString(ARG_USER_ID);
            // Defaults when nothing is saved: year index 2000 shows the year 2000, and month and
            // day index 0 both show 1, so a new user starts on the first of January.
            year = sharedPreferences.getInt("Dcc"+userID+"UserbirthdayYear",2000);
            month=sharedPreferences.getInt("Dcc"+userID+"UserbirthdayMonth",0);
            day=sharedPreferences.getInt("Dcc"+userID+"UserbirthdayDay",0);
            Log.d("wheel",year+" "+month+" "+day);
            Log.d("id",userID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No any title for Dialog
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the back key disabled, only the two buttons close the dialog, and each of them
        // reports to the target fragment.
        setCancelable(false);  // 不能按返回鍵取消画面
        final float percentage  = OUFragment.minPercentage;
        LinearLayout rootLayout = new LinearLayout(this.getActivity()),
                llnameview=new LinearLayout(this.getActivity()),
                content = new LinearLayout(this.getActivity());

        rootLayout.setOrientation(LinearLayout.VERTICAL);

        mWheelViewYear = new WheelView(this.getActivity());
        mWheelViewMonth = new WheelView(this.getActivity());
        mWheelViewDay = new WheelView(this.getActivity());
        //Userbirthday setting
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy", Locale.TAIWAN);
        // The year wheel runs from 0 up to the current year, parsed from the calendar's "yyyy"
        // text, which keeps item index and displayed year the same number.
        NumericWheelAdapter numericWheelAdapteryear = new NumericWheelAdapter(this.getActivity(), 0,Integer.valueOf(String.valueOf(simpledateformat.format(m_Calendar.getTime()))));
        NumericWheelAdapter numericWheelAdaptermonth=new NumericWheelAdapter(this.getActivity(), 1, 12);
        // The day wheel always offers 1 to 31; the positive button checks the chosen day against
        // the real length of the month.
        NumericWheelAdapter numericWheelAdapterday=new NumericWheelAdapter(this.getActivity(), 1, 31);
        numericWheelAdapteryear.setTextSize(20);
        numericWheelAdaptermonth.setTextSize(20);
        numericWheelAdapterday.setTextSize(20);
        mWheelViewYear.setViewAdapter(numericWheelAdapteryear);
        mWheelViewMonth.setViewAdapter(numericWheelAdaptermonth);
        mWheelViewDay.setViewAdapter(numericWheelAdapterday);
        // Restores the saved indices, so reopening the dialog shows the last confirmed birthday.
        mWheelViewYear.setCurrentItem(year);
        mWheelViewMonth.setCurrentItem(month);
        mWheelViewDay.setCurrentItem(day);
        // view setting
        tvusername=new TextView(this.getActivity());
        userName = new EditText(this.getActivity());
        icon_name=new ImageView(this.getActivity());
        // Setting view layout
        final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) (80 * percentage), LinearLayout.LayoutParams.MATCH_PARENT);
        final LinearLayout.LayoutParams yearscorll= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weights 0.5, 0.2 and 0.3 split the wheel row, giving the year wheel the widest share.
        yearscorll.weight=0.5f;
        final LinearLayout.LayoutParams monthscorll= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        monthscorll.weight=0.2f;
        final LinearLayout.LayoutParams dayscroll= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams namefulllinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams iconnameparameter= new LinearLayout.LayoutParams(80, 80);
        dayscroll.weight=0.3f;
        dayscroll.gravity=5;
        rootLayout.setLayoutParams(linearLayoutParams);
        llnameview.setLayoutParams(linearLayoutParams);
        content.setLayoutParams(linearLayoutParams);
        tvusername.setLayoutParams(linearLayoutParams);
        icon_name.setLayoutParams(iconnameparameter);
        userName.setLayoutParams(linearLayoutParams);
                tvusername.setText("請輸入姓名:");
                tvusername.setTextColor(Color.BLACK);
                userName.setText(sharedPreferences.getString("Dcc"+userID+"Username",""));
                // The text field is prefilled with the saved name; icon name_1 marks that none is
                // saved yet and name_2 that one exists.
                if(userName.getText()==null||userName.getText().toString().isEmpty()){
                    icon_name.setImageResource(R.drawable.name_1);}
                else{icon_name.setImageResource(R.drawable.name_2);}

        // These params are changed after setLayoutParams, but the views hold the same instances,
        // so the margins still take effect.
        linearLayoutParams.setMargins(30,10, 50, 0);
        yearscorll.setMargins(0, 0,0,10);
        monthscorll.setMargins(10, 0, 0, 10);
        dayscroll.setMargins(10, 0,30, 10);
        namefulllinearLayoutParams.setMargins(10, 0,0, 10);
        rootLayout.setBackgroundColor(Color.WHITE);

        // Vertical stack: label on top, then the icon-and-name row, then the three wheels side by
        // side in year, month, day order.
        rootLayout.addView(tvusername,linearLayoutParams);
        rootLayout.addView(llnameview,namefulllinearLayoutParams);
        rootLayout.addView(content,linearLayoutParams);
        llnameview.addView(icon_name,iconnameparameter);
        llnameview.addView(userName,namefulllinearLayoutParams);
        content.addView(mWheelViewYear,yearscorll);
        content.addView(mWheelViewMonth,monthscorll);
        content.addView(mWheelViewDay,dayscroll);

        // The builder puts the body under a header with the user icon and adds OK and cancel
        // buttons wired to the listeners below; build returns the view used as the dialog content.
        final DialogView.Builder builder = new DialogView.Builder(this.getActivity());
        builder.setBodyView(rootLayout)
                .setHeaderIconId(R.drawable.ic_user)
                .setHeaderIconHeight((int) (12 * OUFragment.minPercentage))
                .setButtonTextSize (OUFragment.largeTextSize)
                .setButtonTypeface (OUFragment.ouFont)
                .setPositiveButtonText(R.string.ok, positiveBtnOcl)
                .setCancelButtonTextId(R.string.cancel, cancelBtnOcl);

        return builder.build();
    }

    /**
     * Saves only when a name is entered; an empty name clears the name on the NavFragment target
     * and closes without calling onActivityResult.
     */
    private View.OnClickListener positiveBtnOcl  = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (userName.getText() != null && !userName.getText().toString().isEmpty()) {
                Intent it = new Intent();
                // Turns zero-based wheel indices into calendar numbers from 1.
                int usermonth=mWheelViewMonth.getCurrentItem()+1;
                int userday=mWheelViewDay.getCurrentItem()+1;
                Calendar birthdayCheck = Calendar.getInstance();
                birthdayCheck.clear();
                // Sets the first day of the chosen month (Calendar months count from 0, hence
                // usermonth - 1) to ask how many days it has. Example: in a non-leap year, month
                // index 1 and day index 29 give userday 30 and maxday 28, so the day wheel jumps
                // to index 27 and the method returns without saving; the user must press OK again.
                birthdayCheck.set(mWheelViewYear.getCurrentItem(), usermonth - 1, 1);
                int maxday = birthdayCheck.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (userday > maxday) {
                    mWheelViewDay.setCurrentItem(maxday - 1);
                    return;
                }
                // Stores the raw indices for restoring the wheels and a readable year-month-day
                // string without zero padding, so month 3 and day 5 appear as single digits. apply
                // writes in the background, but the in-memory values are visible to the getInt log
                // below right away.
                sharedPreferences.edit()
                        .putString("Dcc"+userID+"Username", userName.getText() + "")
                        .putInt("Dcc"+userID+"UserbirthdayYear", mWheelViewYear.getCurrentItem())
                        .putInt("Dcc"+userID+"UserbirthdayMonth", mWheelViewMonth.getCurrentItem())
                        .putInt("Dcc"+userID+"UserbirthdayDay", mWheelViewDay.getCurrentItem())
                        .putString("Dcc"+userID+"Userbirthday",mWheelViewYear.getCurrentItem()+"-"+usermonth+"-"+userday).apply();
                // The result Intent carries no extras, so the new values are only available
                // through the preferences.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, it);
                Log.d("wheel",sharedPreferences.getInt("Dcc"+userID+"UserbirthdayYear",2000)+"");
                Log.d("id",userID);
                dismiss();
            }
            else
            {
                ((NavFragment)getTargetFragment()).setUserName(null);
                dismiss();
            }
        }
    };

    /**
     * Cancel drops the typed name and wheel choices; if no name was ever saved it also clears the
     * name on the NavFragment target, then reports RESULT_CANCELED and closes.
     */
    private View.OnClickListener cancelBtnOcl  = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This local shadows the EditText field and holds the saved name, not the typed one.
            String userName = sharedPreferences.getString("Dcc"+userID+"Username","");
            if (userName == null || userName.isEmpty()) ((NavFragment)getTargetFragment()).setUserName(null);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, new Intent());
            dismiss();
        }
    };
}
