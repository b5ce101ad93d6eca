/*
 * Builds a settings view with two check boxes, AC and PC, kept mutually exclusive, and stores the
 * choice both in shared preferences under "acpc_set" and in KgFunc.acpc, where true means AC.
 * setView must run before any toggle, since the shared listener uses the static activity and check
 * box fields that setView fills in.
 */
package evvavik.kg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evvavik.dev.R;

import evvavik.ou21010518.SharedPrefsUtil;

public class KG_ACPC {
    private static CheckBox acCheckBox,pcCheckBox;
    private static Activity curActivity;
    /**
     * Each toggle forces the other box to the opposite state; the cascade stops because setChecked
     * only notifies when the state really changes, e.g. checking AC unchecks PC, whose callback
     * tries to re-check AC, which is already checked. Both branches write the same value, so the
     * stored flag follows the AC box's state.
     */
    static CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
            case R.id.checkBoxAC:
                if (isChecked) pcCheckBox.setChecked(false);
                else pcCheckBox.setChecked(true);
                SharedPrefsUtil.putValue(curActivity,"acpc_set", isChecked);
                KgFunc.acpc = isChecked;
                break;
            case R.id.checkBoxPC:
                if (isChecked) acCheckBox.setChecked(false);
                else acCheckBox.setChecked(true);                
                SharedPrefsUtil.putValue(curActivity,"acpc_set", !isChecked);
                KgFunc.acpc  = !isChecked;
                break;
            }
        }
    };
 
    public static View  setView(Activity activity,int widght,int height,int[] xy) {
        curActivity = activity;
        AbsoluteLayout.LayoutParams _LayoutParams = new AbsoluteLayout.LayoutParams(widght, 
        		                                                                    height, 
        		                                                                    xy[0], 
        		                                                                    xy[1]);
        LayoutInflater _LayoutInflater = LayoutInflater.from(activity);
        View view = _LayoutInflater.inflate(R.layout.acpc_setting,null);
        view.setLayoutParams(_LayoutParams);
        acCheckBox = view.findViewById(R.id.checkBoxAC);
        pcCheckBox = view.findViewById(R.id.checkBoxPC);
        acCheckBox.setOnCheckedChangeListener(myOnCheckedChangeListener);
        pcCheckBox.setOnCheckedChangeListener(myOnCheckedChangeListener);
        // Read before the setChecked calls below, since those can fire the listener, which
        // rewrites both KgFunc.acpc and the preference.
        KgFunc.acpc = SharedPrefsUtil.getValue(activity,"acpc_set", true);
        pcCheckBox.setChecked(false);
        acCheckBox.setChecked(false);        
        if (KgFunc.acpc ) {
            acCheckBox.setChecked(true);
            pcCheckBox.setChecked(false);
        }
        else {
            acCheckBox.setChecked(false);        
            pcCheckBox.setChecked(true);
        }
        return view;
    }   
}
