// Stand-in for the security SDK's crash reporter (no security service behind it): reports nothing.
package com.jd.mrd.security.sdk;

import android.app.Activity;

public class ExceptionKit {
    public static void setActivity(Activity activity, boolean enabled) {
    }
}
