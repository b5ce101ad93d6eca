/*
 * Reports whether a package with the given name is installed, using the Context's PackageManager.
 */
package evvavik.misc;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckAPP {
    Context context;

    public CheckAPP(Context context) {
        this.context = context;
    }

    public boolean isInstalled(String packageName){
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Only whether this lookup throws matters; the returned info is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
