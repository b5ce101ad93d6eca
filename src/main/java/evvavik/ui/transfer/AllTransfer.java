/*
 * Shows a top-level list of seven device types and, once one is picked, hands later list setup and
 * clicks to a TransferPage subclass for that device. The chosen page sits in a static field and
 * the mode in ProductRef.screen_type. While screen_type is INIT_SETTING_INSIDE and a page has been
 * chosen, initData and onListItemClick forward to that page; otherwise this class shows its own
 * list. A click on the top list only creates the sub-page and switches the mode, so the sub-page
 * is used from the next initData or click onward.
 */
package evvavik.ui.transfer;

import android.app.ListActivity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class AllTransfer extends TransferPage {
    /**
     * Static, so the chosen sub-page outlives any single AllTransfer instance until another pick
     * replaces it; null until the first pick.
     */
    private static TransferPage transferPage;
    private static final String TAG="AllTransfer";
	
	/**
	 * Constant order is the list order: position 0 is KW and position 4 is KP, whatever order the
	 * switches list their cases in.
	 */
	private enum INIT_ITEM {
        KW, KG, BBT, KB, KP, KI, CBT
    }
	
    @Override
    public void initData(ListActivity listActivity, float scale) {
        // The superclass call runs in both modes, before the delegation check.
        super.initData(listActivity, scale);
        if (isInitSettingInside()) {
            transferPage.initData(listActivity, scale);
        } else {
            // Top-level mode stores the activity and scale in inherited fields and shows the
            // device list.
            curActivity = listActivity;
            this.scale = scale;
            lanAdpter = new ListAdapter(listActivity);
            listActivity.setListAdapter(lanAdpter);
        }
    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (isInitSettingInside()) {
            transferPage.onListItemClick(l, v, position, id);
        } else{
            // Position maps to INIT_ITEM by ordinal, e.g. a click on row 2 picks BBT.
            INIT_ITEM item = INIT_ITEM.values()[position];
            switch (item) {
                case KW:
                    transferPage=new KwTransfer();
                    // Setting this mode while transferPage is non-null makes later initData and
                    // click calls forward to the new page.
                    ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING_INSIDE.ordinal();
                    break;
                case KG:
                    transferPage=new KgTransfer();
                    ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING_INSIDE.ordinal();
                    break;
                case BBT:
                    transferPage=new KdBbtTransfer();
                    ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING_INSIDE.ordinal();
                    break;
                case KB:
                    transferPage=new KbTransfer();
                    ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING_INSIDE.ordinal();
                    break;
                case CBT:
                    transferPage=new KdCbtTransfer();
                    ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING_INSIDE.ordinal();
                    break;
                case KP:
                    // The KP page depends on the KPCID2 string: two specific values select their
                    // own pages and any other value the default KpTransfer; KPCID2 must be
                    // non-null here, because equals is called on it.
                    if(SharedPrefsUtil.KPCID2.equals("dentist")) {
                        transferPage = new KpDentistTransfer();
                    }else if(SharedPrefsUtil.KPCID2.equals("Jiamei")){
                        transferPage = new KpKidenyTransfer();
                    }else {
                        transferPage = new KpTransfer();
                    }
                    ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING_INSIDE.ordinal();
                    break;
                case KI:
                    transferPage=new KiTransfer();
                    ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING_INSIDE.ordinal();
                    break;
            }

        }
    }
    private boolean isInitSettingInside(){
        // Both conditions are needed: with the mode set but no page chosen yet, this class keeps
        // its own list instead of forwarding to null.
        if(ProductRef.screen_type==SCREEN_TYPE.INIT_SETTING_INSIDE.ordinal() && transferPage!=null)
            return true;
        else
            return false;
    }
    private class ListAdapter  extends BaseAdapter       
    {
        private Context mContext;
        private LayoutInflater mInflater;

        /**
         * The context is kept for the label string lookups in getView.
         */
        public ListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext=context;
        }

        /**
         * One row per INIT_ITEM constant, independent of any data list.
         */
        public int getCount() {
            return INIT_ITEM.values().length;
        }

        public Object getItem(int position) {
            return INIT_ITEM.values()[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder holder=null;

            // Only a new row is inflated and sized; a recycled row already carries its holder in
            // the tag.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(
                        R.layout.all_list_item_init_setting, null);
                
                holder.imageView=(ImageView)convertView.findViewById(R.id.imageView1);
                holder.textView=(TextView)convertView.findViewById(R.id.textView1);
                holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkBox1);
                
                // Icons are 1.2 times titleImg, truncated to int, e.g. 41 by 31 becomes 49 by 37.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        (int)(ProductRef.titleImg[0]*1.2f),(int)( ProductRef.titleImg[1]*1.2f));
                holder.imageView.setLayoutParams(lp);
                holder.textView.setTextSize(ProductRef.litTitleSize*1.2f);
                convertView.setTag(holder);
            }else
                holder = (ViewHolder) convertView.getTag();
            // Backgrounds alternate by position and are reapplied on every bind, since a recycled
            // view may come from a row of the other parity.
            if(position%2==0)
                convertView.setBackgroundResource(R.drawable.history_bg1);
            else
                convertView.setBackgroundResource(R.drawable.history_bg2);
            // Each constant gets its own icon and its own label string.
            INIT_ITEM item = INIT_ITEM.values()[position];
            switch (item) {
                case KW:
                    holder.imageView.setImageResource(R.drawable.ouwatch);
                    holder.textView.setText(mContext.getString(R.string.kw));
                    break;
                case KG:
                    holder.imageView.setImageResource(R.drawable.main_kg);
                    holder.textView.setText(mContext.getString(R.string.kg));
                    break;
                case BBT:
                    holder.imageView.setImageResource(R.drawable.main_kd);
                    holder.textView.setText(mContext.getString(R.string.kd_bbt));
                    break;
                case KB:
                    holder.imageView.setImageResource(R.drawable.main_kn);
                    holder.textView.setText(mContext.getString(R.string.kn));
                    break;
                case CBT:
                    holder.imageView.setImageResource(R.drawable.main_kd122);
                    holder.textView.setText(mContext.getString(R.string.kd_cbt));
                    break;
                case KP:
                    holder.imageView.setImageResource(R.drawable.main_kp);
                    holder.textView.setText(mContext.getString(R.string.kp));
                    break;
                case KI:
                    holder.imageView.setImageResource(R.drawable.main_ki);
                    holder.textView.setText(mContext.getString(R.string.ki));
                    break;
            }
            return convertView;
        }
        

    }
    /**
     * getView keeps one of these in each row's tag.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView textView;
        CheckBox checkBox;
    } 
}
