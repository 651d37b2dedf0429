/*
 * Declares an int status query and initialization from string pairs plus an Activity.
 */
package com.elrozo.android.kr.service;

import android.app.Activity;

import java.util.Hashtable;

public interface IKRService {
    int getServiceStatus();

    boolean initService(Hashtable<String, String> hashtable, Activity activity);
}
