/*
 * Content screen for reading a user. When its view is created it calls initActionIcon on the
 * shared action bar, adds three icons to it, and marks the read-user tab as pressed. Each fragment
 * is looked up by container id. If a lookup returns null, that step is skipped and an error is
 * logged instead of throwing. The view itself comes from the superclass.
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

public class ReadUserFragment extends OUFragment {
    public static final String TAG = ReadUserFragment.class.getSimpleName();
    public ReadUserFragment() {
        // Required empty public constructor
    }


    public static ReadUserFragment newInstance() {
        ReadUserFragment fragment = new ReadUserFragment();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionFragment actionFragment = (ActionFragment) getFragmentManager().findFragmentById(R.id.actionLayout);
        if (actionFragment != null) {
            actionFragment.initActionIcon();
            // All three icons are added with null click and long-click listeners, so none of them
            // responds to a press on this screen.
            actionFragment.addActionIcon(R.drawable.blereaduser, null, null);
            actionFragment.addActionIcon(R.drawable.nfcreaduser, null, null);
            actionFragment.addActionIcon(R.drawable.healthidreaduser, null, null);
        } else {
            Log.e(TAG, getString(R.string.error_action_fragment_not_found));
        }

        TabFragment tabFragment = (TabFragment)getFragmentManager().findFragmentById(R.id.tabLayout);
        if(tabFragment != null) {
            // Resets the tab strip and darkens only the read-user icon.
            tabFragment.changeStatus(TabFragment.STATUS_READUSER);
        } else {
            Log.e(TAG, getString(R.string.error_tab_fragment_not_found));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
