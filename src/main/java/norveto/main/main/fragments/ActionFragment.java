/*
 * Builds the strip of tappable icons that MainFragment places in its action frame. onCreateView
 * creates the container, adds a back icon and an info icon as its first two children, then calls
 * initActionIcon. Other code can append icons through the public add methods and later call
 * initActionIcon again to drop everything after those first two. Icon sizes and padding come from
 * OUFragment's static screen percentages, so OUFragment.init must have run before this view is
 * built.
 */
package norveto.main.main.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvavik.dev.R;

import evvavik.ou21010518.SharedPrefsUtil;

public class ActionFragment extends OUFragment {

    public static final String TAG = ActionFragment.class.getSimpleName();
    private LinearLayout mMainLinearLayout;
    /**
     * Address opened by the info icon through a plain VIEW intent.
     */
    private static final String URL_EVVAVIK = "http://www.healthdevice.example/";

    public ActionFragment() {
    }

    public static ActionFragment newInstance() {
        ActionFragment fragment = new ActionFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every add method writes into this container, so they may only be called after
        // onCreateView has run.
        mMainLinearLayout = new LinearLayout(getActivity());
        // Portrait lays the icons side by side in a row; landscape stacks them in a column pinned
        // to the bottom.
        if (OUFragment.isPortrait) {
            mMainLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            mMainLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mMainLinearLayout.setGravity(Gravity.BOTTOM);
        }


        addActionIcon(R.drawable.function_back, new View.OnClickListener() {
            // when the page was ordered from DCC, restore the previous locale before going back
            @Override
            public void onClick(View v) {
                if(SharedPrefsUtil.isOrderFromDCC){
                    // The flag is cleared before the locale swap, so the stored locale is restored
                    // once per order and a later back press leaves the locale alone.
                    SharedPrefsUtil.isOrderFromDCC = false;
                    Resources resources = getResources();
                    Configuration config = resources.getConfiguration();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    config.locale = SharedPrefsUtil.tempLocale;
                    resources.updateConfiguration(config, dm);
                }
                // Back is delegated to the host activity, so it behaves like the system back key.
                getActivity().onBackPressed();
            }
        }, getToastOLCL(R.string.tooltip_back_previous_page));


        addActionIcon(R.drawable.function_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse(URL_EVVAVIK));
                startActivity(viewIntent);
            }
        }, getToastOLCL(R.string.tooltip_open_evvavik_website));

        initActionIcon();

        return mMainLinearLayout;
    }

    public void addActionIcon(int resId, View.OnClickListener ocl, View.OnLongClickListener olcl) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(resId);
        imageView.setOnClickListener(ocl);
        imageView.setOnLongClickListener(olcl);
        // The shared listener only dims the icon while pressed and returns false, so the click and
        // long-click listeners still fire; either listener may be null, as NavFragment passes for
        // its placeholder icon.
        imageView.setOnTouchListener(mOnTouchListener);
        addActionIcon(imageView);
    }

    public void addDisabledActionIcon(int resId) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(resId);
        // MULTIPLY with the filter colour darkens the image, and no touch listener is set, so the
        // disabled icon never dims on press.
        imageView.setColorFilter(getResources().getColor(R.color.darker_filter), PorterDuff.Mode.MULTIPLY);
        imageView.setEnabled(false);
        addActionIcon(imageView);
    }

    /**
     * Portrait icons are 20% of screen width wide and as tall as the row, with vertical padding of
     * 2 minPercentage units; landscape icons fill the column width and are 17% of screen height.
     * For example, on a 1080-pixel-wide portrait screen xPercentage is 10.8, so each icon is 216
     * px wide.
     */
    public void addActionIcon(ImageView action) {
        int width;
        int height;
        if (OUFragment.isPortrait) {
            action.setPadding(0, (int) (minPercentage * 2), 0, (int) (minPercentage * 2));
            width = (int) (xPercentage * 20);
            height = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            action.setPadding((int) (minPercentage * 2), 0, (int) (minPercentage * 2), 0);
            width = LinearLayout.LayoutParams.MATCH_PARENT;
            height = (int) (yPercentage * 17);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        mMainLinearLayout.addView(action, layoutParams);
    }

    public void initActionIcon() {
        // keep the back and info icons, drop everything added after them
        if (mMainLinearLayout.getChildCount() > 2) {
            mMainLinearLayout.removeViews(2, mMainLinearLayout.getChildCount() - 2);
        }
    }
}
