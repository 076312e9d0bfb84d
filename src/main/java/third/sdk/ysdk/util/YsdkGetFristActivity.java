package third.sdk.ysdk.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Finds the app's launcher activity, which YSDK wants its lifecycle calls and intents from.
 */
public class YsdkGetFristActivity {

    /**
     * The class name of the activity that launches this app, or "" when there is none.
     */
    public static String getLauncherAct(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        String packageName = activity.getPackageName();
        // The launch intent usually names the activity. Without a component, the LAUNCHER query
        // below decides.
        Intent launch = pm.getLaunchIntentForPackage(packageName);
        if (launch != null) {
            ComponentName component = launch.getComponent();
            if (component != null) {
                return component.getClassName();
            }
        }
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.setPackage(packageName);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        // With several launcher activities the first one returned is taken.
        if (infos != null && !infos.isEmpty() && infos.get(0).activityInfo != null) {
            return infos.get(0).activityInfo.name;
        }
        return "";
    }

    /**
     * The live activity of class name: the given activity or one of its parents; null when none
     * of them is of that class (or name is empty).
     */
    public static Activity getFristActivity(Activity activity, String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        // Walks the parent chain of embedded activities. The full class name must match exactly,
        // so a subclass does not count.
        for (Activity act = activity; act != null; act = act.getParent()) {
            if (act.getClass().getName().equals(name)) {
                return act;
            }
        }
        return null;
    }
}
