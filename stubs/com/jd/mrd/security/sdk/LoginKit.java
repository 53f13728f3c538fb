// Stand-in for the security SDK's login record (no security service behind it): records nothing.
package com.jd.mrd.security.sdk;

public class LoginKit {
    public static void setLastLoginUserId(String userId) {
    }
}
