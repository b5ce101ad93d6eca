/*
 * Stacks one trend chart per selected product in a scrolling vertical list, each a third of the
 * given height. Tapping a chart shows it alone at full height. getView builds the list, the click
 * listener switches to single mode, and restoreMutiTrend switches back. views and isMuti are
 * shared by all three, so restoreMutiTrend only works after getView has run.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.mikephil.charting.charts.LineChart;
import com.evvavik.dev.R;

import java.util.ArrayList;

import evvavik.PID;
import evvavik.TRENDMODE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.kw.KwRef;

public class KwTrend extends TrendPage {
    private LinearLayout.LayoutParams mutiTrendParams, singleTrendParams;

    /**
     * Holds the child charts in the order they were added; the click listener uses a chart's index
     * to tell which one was tapped.
     */
    ArrayList<View> views;
    private boolean isMuti = true;
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any tap enters single mode. The tapped chart takes the full height, and the others
            // are removed from the layout with GONE.
            isMuti = false;
            int selectIndex = views.indexOf(v);
            for (int i = 0; i < views.size(); i++) {
                View trendView = views.get(i);
                if (i == selectIndex) {
                    trendView.setVisibility(View.VISIBLE);
                    trendView.setLayoutParams(singleTrendParams);
                } else {
                    trendView.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public View getView(Context context, int width, int height) {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);
        mutiTrendParams = new LinearLayout.LayoutParams(width, height / 3);
        singleTrendParams = new LinearLayout.LayoutParams(width, height);
        isMuti = true;
        // These static settings are reset before any child is built, so every chart starts on
        // chart type 0, day mode and body type, whatever was chosen earlier.
        ProductRef.iChatType = 0;
        ProductRef.modeShow = TRENDMODE.DAY.ordinal();
        KdRef.setType(KdRef.TYPE.BODY);
        int childHeight = height / 3;

        views = new ArrayList<>();

        // Products are checked in a fixed order, which sets the order of charts on screen; an
        // unselected product adds nothing.
        if (KwRef.getSelectedProduct().contains(KdRef.PRODUCT.BBT.toString())) {
            KdBbtTrendWithMpa bbtTrendWithMpa = new KdBbtTrendWithMpa();
            views.add(bbtTrendWithMpa.getView(context, width, childHeight));
        }

        if (KwRef.getSelectedProduct().contains(PID.KG.toString())) {
            KgTrendWithMpa kgTrendWithMpa = new KgTrendWithMpa();
            views.add(kgTrendWithMpa.getView(context, width, childHeight));
        }
        if (KwRef.getSelectedProduct().contains(PID.KB.toString())) {
            KbTrendWithMpa kbTrendWithMpa = new KbTrendWithMpa();
            views.add(kbTrendWithMpa.getView(context, width, childHeight));
        }
        if (KwRef.getSelectedProduct().contains(PID.KP.toString())) {
            KpTrendWithMpa kpTrendWithMpa = new KpTrendWithMpa();
            views.add(kpTrendWithMpa.getView(context, width, childHeight));
        }
        if (KwRef.getSelectedProduct().contains(PID.KI.toString())) {
            KiTrendWithMpa kiTrendWithMpa = new KiTrendWithMpa();
            views.add(kiTrendWithMpa.getView(context, width, childHeight));
        }
        if (KwRef.getSelectedProduct().contains(KdRef.PRODUCT.CBT.toString())) {
            // KdRef's product is switched to CBT just before the CBT chart is built.
            KdRef.setProduct(KdRef.PRODUCT.CBT);
            KdCbtTrendWithMpa kiCbtWithMpa = new KdCbtTrendWithMpa();
            views.add(kiCbtWithMpa.getView(context, width, childHeight));
        }
        for (int i = 0; i < views.size(); ++i) {
            View trendView = views.get(i);
            linearLayout.addView(trendView, mutiTrendParams);
            trendView.setOnClickListener(ocl);
            // Backgrounds alternate by position. LineChart children also get a matching grid
            // colour: light green for even rows and white for odd rows.
            int bg = (i % 2) == 0 ? R.drawable.history_bg1 : R.drawable.history_bg2;
            trendView.setBackgroundResource(bg);
            if (trendView instanceof LineChart) {
                int bgColor = (i % 2) == 0 ? Color.argb(255, 214, 237, 219) : Color.WHITE;
                ((LineChart) trendView).setGridBackgroundColor(bgColor);
            }
        }


        return scrollView;
    }

    /**
     * Returns false when all charts already show, so the caller can tell whether the call changed
     * anything. Otherwise every chart is shown again at a third of the height.
     */
    public boolean restoreMutiTrend() {
        if (isMuti) {
            return false;
        }

        for (View trendView : views) {
            trendView.setVisibility(View.VISIBLE);
            trendView.setLayoutParams(mutiTrendParams);
        }
        isMuti = true;
        return true;
    }


}
