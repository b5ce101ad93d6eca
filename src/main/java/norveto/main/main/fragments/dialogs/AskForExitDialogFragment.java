/*
 * Shows a small confirmation dialog with an exit icon plus OK and Cancel buttons, sized by the
 * shared OUFragment scale. OK forwards to the host activity's exitApp through
 * OnFragmentInteractionListener and then dismisses, while Cancel only dismisses. The host activity
 * must implement the interface, which onAttach enforces. onDetach drops the reference, so a later
 * OK click cannot reach a detached activity.
 */
package norveto.main.main.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.evvavik.dev.R;

import norveto.main.main.fragments.OUFragment;
import norveto.main.main.ui.DialogView;

public class AskForExitDialogFragment extends DialogFragment {
    public static final String TAG = AskForExitDialogFragment.class.getSimpleName();
    private OnFragmentInteractionListener mListener;

    public static AskForExitDialogFragment newInstance() {
        return new AskForExitDialogFragment();
    }

    public AskForExitDialogFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The title is removed here, before the returned view becomes the dialog content, because
        // window features cannot be requested once content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        float minPct = OUFragment.minPercentage;

        // Prepare dialog view
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.ic_exit);
        imageView.setAdjustViewBounds(true);
        // All sizes scale with minPercentage. If it were 5, the padding would be 60 px top and
        // bottom and the icon box below would be 360 by 250 px.
        imageView.setPadding(0, (int)(12 * minPct), 0, (int)(12 * minPct));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int)(72*minPct),(int)(50*minPct));

        imageView.setLayoutParams(layoutParams);

        DialogView dialogView = new DialogView.Builder(getActivity())
                .setBodyView(imageView)
                .setButtonTextSize(OUFragment.largeTextSize)
                .setButtonTypeface(OUFragment.ouFont)
                .setPositiveButtonText(R.string.ok, positiveBtnOcl)
                .setCancelButtonTextId(R.string.cancel, cancelBtnOcl)
                .build();

        return dialogView;
    }

    /**
     * Field initialisers run when the fragment is constructed, so both listeners already exist
     * when onCreateView passes them to the builder.
     */
    private View.OnClickListener positiveBtnOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitApp();
            dismiss();
        }
    };

    private View.OnClickListener cancelBtnOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private void exitApp() {
        // The listener is null after onDetach, and the click then only dismisses.
        if (mListener != null) {
            mListener.exitApp();
        }
    }

    public interface OnFragmentInteractionListener {
        public void exitApp();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // The exception is rethrown with the activity's name, so a host without the interface
            // fails at attach time rather than on the first OK click.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
