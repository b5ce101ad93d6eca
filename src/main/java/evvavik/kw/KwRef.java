/*
 * Holds static product settings for the KW screens. It stores the app Context, tracks the current
 * product, and maps products to device PIDs. It also reads and writes the list of selected
 * products, kept as a comma-separated string in private SharedPreferences. init must be called
 * before either preference method, because both use the stored Context.
 */
package evvavik.kw;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import evvavik.PID;

public class KwRef {
    private static final String TAG = "KwRef";
    public static final String SHARED_PREF_NAME = "KwRef";

    /**
     * Set only by init; the preference methods would throw a NullPointerException if it were still
     * null.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static enum PRODUCT {DTT, BBT, CBT, KI, KG, KP, KB}

    /**
     * Starts as null, so getCurPid returns null and logs an error until setCurProduct is called.
     */
    private static PRODUCT curProduct = null;

    public static PRODUCT getCurProduct() {
        return curProduct;
    }

    public static void setCurProduct(PRODUCT product) {
        curProduct = product;
    }

    public static PID getCurPid() {
        return getPid(getCurProduct());
    }

    /**
     * BBT and CBT both map to PID.KD. DTT has no case and falls to default, so it gets a logged
     * error and a null result, just like null input.
     */
    public static PID getPid(PRODUCT product) {
        PID pid = null;
        if (product == null) {
            Log.e(TAG, "Unexpected KW Current Product " + product);
            return pid;
        }
        switch (product) {
            case KG:
                pid = PID.KG;
                break;
            case BBT:
            case CBT:
                pid = PID.KD;
                break;
            case KB:
                pid = PID.KB;
                break;
            case KP:
                pid = PID.KP;
                break;
            case KI:
                pid = PID.KI;
                break;
            default:
                Log.e(TAG, "Unexpected KW Current Product " + product);
        }
        return pid;
    }

    public static final String SELECTED_PRODUCT = "selectedProduct";
    /**
     * Gives the string "KG,BBT,KB,KP,KI,CBT,DTT", which is returned when nothing has been saved
     * yet.
     */
    public static final String SELECTED_PRODUCT_DEFAULT =
            PRODUCT.KG.toString() + ','
                    + PRODUCT.BBT.toString() + ','
                    + PRODUCT.KB.toString() + ','
                    + PRODUCT.KP.toString() + ','
                    + PRODUCT.KI.toString() + ','
                    + PRODUCT.CBT.toString() + ','
                    + PRODUCT.DTT.toString();

    /**
     * Returns the saved string exactly as stored; callers test it for product names by substring.
     */
    public static String getSelectedProduct() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SELECTED_PRODUCT, SELECTED_PRODUCT_DEFAULT);
    }

    public static void setSelectedProduct(String selected) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(SELECTED_PRODUCT, selected);
        // apply writes the change to disk in the background, but later reads in the same process
        // see it straight away.
        editor.apply();
    }

}
