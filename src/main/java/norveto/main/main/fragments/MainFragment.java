/*
 * Builds the top-level screen as a RelativeLayout holding four FrameLayouts (nav, action, content
 * and tab), placed by orientation, and fills three of them with child fragments. onCreate queues
 * NavFragment, ActionFragment and the measurement fragment into the frame ids that the add methods
 * assign, so those ids must stay in step. Sizes are percentages from OUFragment's statics: in
 * portrait the heights 10.5 + 11 + 67.75 + 10.75 add up to 100% of screen height, and in landscape
 * the action and tab columns each take 11.25% of the width.
 */
package norveto.main.main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.evvavik.dev.R;

import norveto.main.dcc.fragments.contents.DccMeasureFragment;

public class MainFragment extends OUFragment {

    public static final String TAG = MainFragment.class.getSimpleName();

    public MainFragment() {
    }

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only done on first creation; after recreation the child fragment manager restores the
        // existing children, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.add(R.id.navLayout, NavFragment.newInstance(), NavFragment.TAG);
            trans.add(R.id.actionLayout, ActionFragment.newInstance(), ActionFragment.TAG);
            // The tab frame gets no fragment here; it is only reserved in the layout.
            trans.add(R.id.contentLayout, DccMeasureFragment.newInstance(), DccMeasureFragment.TAG);
            trans.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        RelativeLayout mainRelativeLayout = new RelativeLayout(getActivity());

        int bg_id;
        // The background drawable follows the orientation recorded by OUFragment.init, not the
        // current configuration.
        if (isPortrait) {
            bg_id = R.drawable.port_bg;
        } else {
            bg_id = R.drawable.land_bg;
        }
        mainRelativeLayout.setBackgroundResource(bg_id);

        addNavLayout(mainRelativeLayout);
        addActionLayout(mainRelativeLayout);
        addContentLayout(mainRelativeLayout);
        addTabLayout(mainRelativeLayout);

        return mainRelativeLayout;
    }

    private void addNavLayout(ViewGroup mainRelativeLayout) {
        FrameLayout navLayout = new FrameLayout(getActivity());
        navLayout.setId(R.id.navLayout);

        RelativeLayout.LayoutParams relativeLayoutParams;
        // Portrait puts a full-width bar at the top, 10.5% of screen height tall; landscape makes
        // it 15% tall and squeezes it between the action column on the left and the tab column on
        // the right. RelativeLayout resolves those rules by id at layout time, so referring to
        // tabLayout before it is added works.
        if (isPortrait) {
            relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (yPercentage * 10.5f));
            relativeLayoutParams.setMargins(0, 0, 0, 0);
        } else {
            relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (yPercentage * 15.0f));
            relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.actionLayout);
            relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tabLayout);
        }
        mainRelativeLayout.addView(navLayout, relativeLayoutParams);
    }


    private void addActionLayout(ViewGroup mainRelativeLayout) {
        FrameLayout actionLayout = new FrameLayout(getActivity());
        actionLayout.setId(R.id.actionLayout);

        RelativeLayout.LayoutParams relativeLayoutParams;
        // Portrait places the action row, 11% of screen height, directly under the nav bar.
        // Landscape makes a full-height column 11.25% of the width; with no horizontal rule it
        // sits at the parent's left edge.
        if (isPortrait) {
            relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (yPercentage * 11f));
            relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.navLayout);
        } else {
            relativeLayoutParams = new RelativeLayout.LayoutParams((int) (xPercentage * 11.25f),
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        mainRelativeLayout.addView(actionLayout, relativeLayoutParams);
    }


    private void addContentLayout(ViewGroup mainRelativeLayout) {
        FrameLayout contentLayout = new FrameLayout(getActivity());
        contentLayout.setId(R.id.contentLayout);

        RelativeLayout.LayoutParams relativeLayoutParams;
        // The portrait height of 67.75% matches OUFragment.contentHeight. In landscape the frame
        // fills what the other three leave: width 100 - 2 × 11.25 = 77.5% and height 100 - 15 =
        // 85%, the same figures OUFragment uses for contentWidth and contentHeight.
        if (isPortrait) {
            relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (yPercentage * 67.75f));
            relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.actionLayout);
        } else {
            relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.navLayout);
            relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.actionLayout);
            relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tabLayout);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        mainRelativeLayout.addView(contentLayout, relativeLayoutParams);
    }


    private void addTabLayout(ViewGroup mainRelativeLayout) {
        FrameLayout tabLayout = new FrameLayout(getActivity());
        tabLayout.setId(R.id.tabLayout);

        RelativeLayout.LayoutParams relativeLayoutParams;
        // Portrait puts the last 10.75% of screen height under the content frame; landscape makes
        // an 11.25%-wide column on the right edge.
        if (isPortrait) {
            relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (yPercentage * 10.75f));
            relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.contentLayout);
        } else {
            relativeLayoutParams = new RelativeLayout.LayoutParams((int) (xPercentage * 11.25f),
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        mainRelativeLayout.addView(tabLayout, relativeLayoutParams);
    }
}
