/*
 * Supplies wheel items that each show a flag image and, when a names array is given, a text label.
 * The superclass builds each item from the layout passed to it, and getItem then fills in the
 * image and label found at the same index. The item count comes from flags, so any names array
 * must be at least that long.
 */
package evvavik.com.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavik.dev.R;

/**
 * Flags adapter
 */
public class ProductAdapter extends AbstractWheelTextAdapter {
    // Flag icons
    private int flags[];
    /**
     * Labels shown next to each flag at the same index. They are set only by the three-argument
     * constructor, which also picks the layout that has a text view for them.
     */
    private String[] countries = null;

    /**
     * Constructor
     */
    public ProductAdapter(Context context) {
        super(context, R.layout.country_layout, NO_RESOURCE);
    }

    /**
     * Constructor
     */
    public ProductAdapter(Context context, int flags[]) {
        super(context, R.layout.country_layout, NO_RESOURCE);
        this.flags = flags;
    }

    /**
     * The arrays are matched by index: item i shows flags[i] and country[i].
     */
    public ProductAdapter(Context context, int flags[],String[] country) {
        super(context, R.layout.country_layout_1, NO_RESOURCE);
        this.countries =country;
        this.flags = flags;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        ImageView img = (ImageView) view.findViewById(R.id.flag);
        // flags holds drawable resource ids, one per wheel item.
        img.setImageResource(flags[index]);
        if(countries != null){
            TextView country = (TextView) view.findViewById(R.id.textViewCountry);
            country.setText(countries[index]);
        }
        return view;
    }

    @Override
    public int getItemsCount() {
        return flags.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return countries[index];
    }
}
