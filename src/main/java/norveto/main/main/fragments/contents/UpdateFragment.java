/*
 * Content screen for uploading data. When its view is created it calls initActionIcon on the
 * shared action bar without adding icons, and marks the upload tab as pressed. If the action or
 * tab fragment is not found by its container id, that step is skipped and an error is logged. The
 * view itself comes from the superclass.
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

public class UpdateFragment extends OUFragment {
    public static final String TAG = UpdateFragment.class.getSimpleName();

    /**
     * Public no-argument constructor, used by newInstance.
     */
    public UpdateFragment(){}

    public static UpdateFragment newInstance(){
        UpdateFragment fragment = new UpdateFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionFragment actionFragment = (ActionFragment) getFragmentManager().findFragmentById(R.id.actionLayout);
        if (actionFragment != null) {
            actionFragment.initActionIcon();

        } else {
            Log.e(TAG, getString(R.string.error_action_fragment_not_found));
        }

        TabFragment tabFragment = (TabFragment)getFragmentManager().findFragmentById(R.id.tabLayout);
        if(tabFragment != null) {
            tabFragment.changeStatus(TabFragment.STATUS_UPDATEDATA);
        } else {
            Log.e(TAG, getString(R.string.error_tab_fragment_not_found));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
