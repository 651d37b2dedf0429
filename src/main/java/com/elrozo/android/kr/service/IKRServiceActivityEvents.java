/*
 * Declares callbacks matching Activity lifecycle events, plus result, new-intent and back-press
 * hooks; only onBackPressed returns a value.
 */
package com.elrozo.android.kr.service;

import android.content.Intent;

public interface IKRServiceActivityEvents {
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    boolean onBackPressed();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
