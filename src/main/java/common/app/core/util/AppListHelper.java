/*
 * One shared instance returns the packages the PackageManager reports as installed, asked with
 * flags 0 for no extra details.
 */
package common.app.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class AppListHelper {

    private static final AppListHelper INSTANCE = new AppListHelper();

    public static AppListHelper getInstance() {
        return INSTANCE;
    }

    public List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }
}
