/*
 * Builds a strip of five tab icons in a LinearLayout made in code, and shows which content screen
 * is active by darkening its icon. Each icon's click either clears the child fragments (the
 * measure icon) or shows one content fragment through changeChildFragment. Each content fragment
 * then finds this fragment by its container id and calls changeStatus with one of the STATUS
 * constants. changeStatus resets every icon and marks the chosen one. It uses the five icon fields
 * assigned in onCreateView, so it must only run after this view has been built.
 */
package norveto.main.main.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvavik.dev.R;

import norveto.main.main.fragments.contents.AddUserFragment;
import norveto.main.main.fragments.contents.ReadBackFragment;
import norveto.main.main.fragments.contents.ReadUserFragment;
import norveto.main.main.fragments.contents.UpdateFragment;

public class TabFragment extends OUFragment {
    public static final String TAG = TabFragment.class.getSimpleName();
    /**
     * Keys for changeStatus. STATUS_MEASURE matches no case there, so passing it only resets all
     * icons to their plain, visible, enabled state.
     */
    public static final String STATUS_MEASURE = "TAB.STATUS.MEASURE";
    public static final String STATUS_HIDE = "TAB.STATUS.HIDE";
    public static final String STATUS_ADDUSER = "TAB.STATUS.ADDUSER";
    public static final String STATUS_READDATA = "TAB.STATUS.READDATA";
    public static final String STATUS_READUSER = "TAB.STATUS.READUSER";
    public static final String STATUS_UPDATEDATA = "TAB.STATUS.UPDATEDATA";


    /**
     * Holds every icon. addTabIcon appends to it, so it must be assigned before the first
     * addTabIcon call.
     */
    private LinearLayout mMainLinearLayout;
    private ImageView mMeasureImageView;
    private ImageView mAddUserImageView;
    private ImageView mReadBackDataImageView;
    private ImageView mDataUpload;
    private ImageView mReadBackUser;

    public static TabFragment newInstance() {
        TabFragment fragment = new TabFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainLinearLayout = new LinearLayout(getActivity());
        // In portrait the icons sit side by side in a row. In landscape they stack in a column
        // pushed to the bottom of the layout.
        if(isPortrait) {
            mMainLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            mMainLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mMainLinearLayout.setGravity(Gravity.BOTTOM);
        }
        // The order of the addTabIcon calls fixes each icon's place in the strip: measure, add
        // user, read user, upload, read back. Measure shows no new screen; it only pops the child
        // fragments.
        mMeasureImageView = addTabIcon(R.drawable.view_measure,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popAllChildFragment();
                    }
                },
                getToastOLCL("Start"));
        mAddUserImageView = addTabIcon(R.drawable.adduser,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TabFragment.this.changeChildFragment(AddUserFragment.newInstance(), AddUserFragment.TAG, 1);
                    }
                },
                getToastOLCL("DCC"));
        mReadBackUser = addTabIcon(R.drawable.readuser,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TabFragment.this.changeChildFragment(ReadUserFragment.newInstance(), ReadUserFragment.TAG, 1);
                    }
                },
                getToastOLCL("DCC"));

        mDataUpload = addTabIcon(R.drawable.updatetocloud,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TabFragment.this.changeChildFragment(UpdateFragment.newInstance(), UpdateFragment.TAG, 1);
                    }
                },
                getToastOLCL("Upload"));
        mReadBackDataImageView = addTabIcon(R.drawable.readback,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TabFragment.this.changeChildFragment(ReadBackFragment.newInstance(), ReadBackFragment.TAG, 1);
                    }
                },
                getToastOLCL("Read back"));

        return mMainLinearLayout;
    }
    /**
     * Creates one icon with the given click and long-click listeners and the shared
     * mOnTouchListener, sizes it, appends it to mMainLinearLayout and returns it so the caller can
     * keep a reference for changeStatus. In portrait it is xPercentage*20 wide and fills the
     * strip's height. In landscape it is yPercentage*17 tall and fills the width. Padding is
     * minPercentage*2 in both cases. Example: with xPercentage 10.8 the width is (int)216.0 = 216
     * pixels.
     */
    public ImageView addTabIcon(
            int drawableResourceId,
            View.OnClickListener onClickListener,
            View.OnLongClickListener onLongClickListener)
    {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(drawableResourceId);
        imageView.setOnClickListener(onClickListener);
        imageView.setOnLongClickListener(onLongClickListener);
        imageView.setOnTouchListener(mOnTouchListener);

        LinearLayout.LayoutParams params;
        if(isPortrait) {
            // The int casts truncate rather than round, so 10.85*20 = 217.0 gives 217 and 2.49*2 =
            // 4.98 gives 4.
            int padding = (int)(minPercentage*2);
            int width = (int) (xPercentage*20);
            imageView.setPadding(0, padding, 0, padding);
            params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            int padding = (int)(minPercentage*2);
            int height = (int) (yPercentage*17);
            imageView.setPadding(padding, 0, padding, 0);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        }
        mMainLinearLayout.addView(imageView, params);
        return imageView;
    }
    /**
     * Undoes everything changeStatus can apply: the visibility set by STATUS_HIDE and the colour
     * filter set by pressedIcon.
     */
    private void initIcon(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setEnabled(true);
        imageView.clearColorFilter();
    }

    /**
     * MULTIPLY scales each colour channel of the icon by the darker_filter colour, so the icon can
     * only get darker or stay the same. initIcon's clearColorFilter removes the effect.
     */
    private void pressedIcon(ImageView imageView) {
        imageView.setColorFilter(getResources().getColor(R.color.darker_filter), PorterDuff.Mode.MULTIPLY);
    }



    /**
     * Resets all five icons so that, after changeStatus, at most one icon stays pressed.
     */
    private void initStatus() {
        initIcon(mMeasureImageView);
        initIcon(mAddUserImageView);
        initIcon(mReadBackDataImageView);
        initIcon(mDataUpload);
        initIcon(mReadBackUser);
    }

    /**
     * Always resets first and then applies the requested state. A string that matches no case
     * leaves every icon plain. A null status throws a NullPointerException from the string switch.
     */
    public void changeStatus(String status) {
        initStatus();
        switch (status) {
            case STATUS_ADDUSER:
                pressedIcon(mAddUserImageView);
                break;
            case STATUS_READDATA:
                pressedIcon(mReadBackDataImageView);
                break;
            case STATUS_UPDATEDATA:
                pressedIcon(mDataUpload);
                break;
            case STATUS_READUSER:
                pressedIcon(mReadBackUser);
                break;
            // INVISIBLE rather than GONE keeps each icon's space, so the strip keeps its size. A
            // later changeStatus call shows the icons again through initStatus.
            case STATUS_HIDE:
                mMeasureImageView.setVisibility(View.INVISIBLE);
                mReadBackUser.setVisibility(View.INVISIBLE);
                mReadBackDataImageView.setVisibility(View.INVISIBLE);
                mDataUpload.setVisibility(View.INVISIBLE);
                mAddUserImageView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
