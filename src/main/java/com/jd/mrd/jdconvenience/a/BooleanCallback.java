package com.jd.mrd.jdconvenience.a;

/**
 * Told when a yes/no value changes, such as whether unread messages exist.
 */
public interface BooleanCallback {
    /**
     * Gets the value after the change.
     */
    void onValueChanged(boolean value);
}
