package third.sdk.ysdk.util;

import android.util.Log;

/**
 * Creates the login and payment implementations by class name.
 */
public class YsdkInstanceCreator {
    private static final String TAG = "YsdkInstanceCreator";

    /**
     * A new instance through the class's no-argument constructor, or null (logged) when the class
     * cannot be loaded or created.
     */
    public static Object getInstance(String className) {
        try {
            // Needs a public no-argument constructor: a private one is not made accessible and
            // fails. Every failure gives null.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + className, e);
            return null;
        }
    }
}
