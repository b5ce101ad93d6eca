/*
 * Content screen for adding a user. It fills the shared action bar with pages of three icons and
 * marks the add-user tab as pressed. The action bar is found by container id when the view is
 * created and is kept in actionFragment. The last icon on each page is a next button that cycles
 * through pages 0, 1 and 2, and each step clears the bar and adds that page's icons. The view
 * itself comes from the superclass.
 */
package norveto.main.main.fragments.contents;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvavik.dev.R;

import norveto.main.main.fragments.ActionFragment;
import norveto.main.main.fragments.OUFragment;
import norveto.main.main.fragments.TabFragment;

public class AddUserFragment extends OUFragment {

    public static final String TAG = AddUserFragment.class.getSimpleName();

    /**
     * Index of the action-bar page on show, from 0 to 2. It is reset to 0 on each view creation so
     * that it matches the page-0 icons added below.
     */
    private int page;
    private ActionFragment actionFragment;
    public static AddUserFragment newInstance() {
        AddUserFragment fragment = new AddUserFragment();

        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = 0;
        actionFragment = (ActionFragment) getFragmentManager().findFragmentById(R.id.actionLayout);
        if (actionFragment != null) {
            actionFragment.initActionIcon();
            // Of the three icons, only the next arrow gets a click listener; the other two are
            // added with null listeners.
            actionFragment.addActionIcon(R.drawable.blereaduser, null, null);
            actionFragment.addActionIcon(R.drawable.nfcreaduser, null, null);
            actionFragment.addActionIcon(R.drawable.function_next, nextButton, null);
        } else {
            Log.e(TAG, getString(R.string.error_action_fragment_not_found));
        }

        TabFragment tabFragment = (TabFragment)getFragmentManager().findFragmentById(R.id.tabLayout);
        if(tabFragment != null) {
            tabFragment.changeStatus(TabFragment.STATUS_ADDUSER);
        } else {
            Log.e(TAG, getString(R.string.error_tab_fragment_not_found));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * Wraps after the last page: 0 → 1 → 2 → 0. This listener is only attached to action-bar
     * icons, so it runs only after actionFragment was found.
     */
    View.OnClickListener nextButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            page++;
            if(page == 3) {
                page = 0;
            }
            changeActionFragment(page);
        }
    };

    /**
     * Every page keeps the next button in the last slot, so the cycle can always go on. For a page
     * outside 0 to 2, initActionIcon runs but no icons are added.
     */
    private void changeActionFragment(int page) {
        actionFragment.initActionIcon();
        switch (page) {
            case 0:
                actionFragment.addActionIcon(R.drawable.blereaduser, null, null);
                actionFragment.addActionIcon(R.drawable.nfcreaduser, null, null);
                actionFragment.addActionIcon(R.drawable.function_next, nextButton, null);
                break;
            case 1:
                actionFragment.addActionIcon(R.drawable.camerareaduser, null, null);
                actionFragment.addActionIcon(R.drawable.barcodereaduser, null, null);
                actionFragment.addActionIcon(R.drawable.function_next, nextButton, null);
                break;
            case 2:
                actionFragment.addActionIcon(R.drawable.button_empty, null, null);
                actionFragment.addActionIcon(R.drawable.healthidreaduser, null, null);
                actionFragment.addActionIcon(R.drawable.function_next, nextButton, null);
                break;
        }
    }
}
