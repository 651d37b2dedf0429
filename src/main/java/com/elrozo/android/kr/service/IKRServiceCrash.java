/*
 * Declares crash reporting controls: test crashes taking an Activity, a collection toggle and
 * string custom keys.
 */
package com.elrozo.android.kr.service;

import android.app.Activity;

public interface IKRServiceCrash {
    void crashTest(Activity activity);

    void crashWithLog(Activity activity, String message);

    void setCrashCollection(boolean enabled);

    void setCrashCustomKey(String key, String value);
}
