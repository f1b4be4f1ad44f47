/* Stand-in for the Getui push SDK (com.igexin.sdk), which is not served here: see GTIntentService. */
package com.igexin.sdk;

import android.content.Context;

public class GTServiceManager {
    /** The application context, set when the push service starts. */
    public static Context context;
}
