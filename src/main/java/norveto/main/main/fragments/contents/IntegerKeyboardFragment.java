/*
 * Number pad that lets the user type a whole number of up to three digits and returns it to the
 * fragment that opened the pad. All twelve buttons share one click listener. The listener reads
 * the current text of mNumberTv, edits it and writes it back, so that text view holds the only
 * input state. Enter passes the value as an int extra under NUMBER to the target fragment's
 * onActivityResult, with the target request code, and then closes the pad through the activity's
 * back handling. The opener must set a target fragment before showing the pad.
 */
package norveto.main.main.fragments.contents;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvavik.dev.R;

import norveto.main.main.fragments.OUFragment;

public class IntegerKeyboardFragment extends OUFragment {
    public static final String TAG = IntegerKeyboardFragment.class.getSimpleName();
    /**
     * Extra key under which the typed value is returned, as an int.
     */
    public static final String NUMBER = "number";

    private TextView mNumberTv;

    private AnimationDrawable mBreathAnimationDrawable;
    private View.OnClickListener ocl = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            String number = mNumberTv.getText().toString();

            switch (view.getId()) {
                case R.id.btn_number_0:
                case R.id.btn_number_1:
                case R.id.btn_number_2:
                case R.id.btn_number_3:
                case R.id.btn_number_4:
                case R.id.btn_number_5:
                case R.id.btn_number_6:
                case R.id.btn_number_7:
                case R.id.btn_number_8:
                case R.id.btn_number_9:
                    // Input is capped at three digits, so the value stays between 0 and 999 and
                    // parseInt cannot overflow. Further digit presses are ignored.
                    if (number.length() >= 3) break;

                    // Appends the button's own label, so each digit button's text must be exactly
                    // its digit for parseInt to succeed.
                    number += ((Button) view).getText().toString();

                    mNumberTv.setText(number);
                    break;

                case R.id.btn_del:
                    // Delete on an empty field does nothing. Otherwise it drops the last digit, so
                    // 125 becomes 12.
                    if (number.isEmpty()) break;

                    number = number.substring(0, number.length() - 1);

                    mNumberTv.setText(number);
                    break;

                case R.id.btn_enter:
                    // Enter with nothing typed closes the pad without calling the target, so no
                    // result is sent.
                    if (number.isEmpty()) {
                        getActivity().onBackPressed();

                        break;
                    }

                    Intent result = new Intent();
                    // Parsing in base 10 drops leading zeros, so typing 0, 0, 7 returns 7.
                    result.putExtra(NUMBER, Integer.parseInt(number, 10));

                    // The result is delivered by a direct call, before the back press removes this
                    // fragment.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
                    getActivity().onBackPressed();
                    break;
            }
        }
    };

    public static Fragment newInstance() {
        IntegerKeyboardFragment fragment = new IntegerKeyboardFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_integer_keyboard, container, false);
        mNumberTv = (TextView) rootView.findViewById(R.id.tv_number);

        mNumberTv.setTypeface(ouFont);

        // Each of these ids must exist in fragment_integer_keyboard; otherwise findViewById
        // returns null and setOnClickListener throws.
        rootView.findViewById(R.id.btn_number_0).setOnClickListener(ocl);
        rootView.findViewById(R.id.btn_number_1).setOnClickListener(ocl);
        rootView.findViewById(R.id.btn_number_2).setOnClickListener(ocl);
        rootView.findViewById(R.id.btn_number_3).setOnClickListener(ocl);
        rootView.findViewById(R.id.btn_number_4).setOnClickListener(ocl);
        rootView.findViewById(R.id.btn_number_5).setOnClickListener(ocl);
        rootView.findViewById(R.id.btn_number_6).setOnClickListener(ocl);
        rootView.findViewById(R.id.btn_number_7).setOnClickListener(ocl);
        rootView.findViewById(R.id.btn_number_8).setOnClickListener(ocl);
        rootView.findViewById(R.id.btn_number_9).setOnClickListener(ocl);
        rootView.findViewById(R.id.btn_del).setOnClickListener(ocl);
        rootView.findViewById(R.id.btn_enter).setOnClickListener(ocl);

        ImageView breathImageView = (ImageView) rootView.findViewById(R.id.iv_breath);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
