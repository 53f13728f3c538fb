// Stand-in for the analytics SDK's send strategies (no analytics service behind it).
package com.tencent.stat;

public enum StatReportStrategy {
    APP_LAUNCH
}
