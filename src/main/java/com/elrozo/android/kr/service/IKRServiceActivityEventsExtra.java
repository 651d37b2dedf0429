/*
 * Declares further Activity hooks: configuration change, permission results, restart, and saving
 * or receiving instance state.
 */
package com.elrozo.android.kr.service;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

public interface IKRServiceActivityEventsExtra {
    void onConfigurationChanged(Configuration configuration);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    /**
     * Receives both bundle kinds, unlike setSavedInstanceState, which takes only a Bundle.
     */
    void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle);

    void setSavedInstanceState(Bundle bundle);
}
