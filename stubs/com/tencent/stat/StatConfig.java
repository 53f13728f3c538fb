// Stand-in for the analytics SDK's settings (no analytics service behind it): the settings change nothing.
package com.tencent.stat;

public class StatConfig {
    public static void setEnableStatService(boolean enabled) {
    }

    public static void setDebugEnable(boolean enabled) {
    }

    public static void setAutoExceptionCaught(boolean enabled) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }
}
