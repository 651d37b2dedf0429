package com.elrozo.android.kr.service.impl.hwpms;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.huawei.gameassistant.GameAssistant;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceGameAssistant;

import java.util.Hashtable;

/**
 * Shows and hides the game assistant, the floating button of Huawei's game service.
 */
public class KRHwpms implements IKRService, IKRServiceGameAssistant {
    private static final String TAG = "services.KRHwpms";

    private Hashtable<String, String> mServiceParams;
    private Activity mActivity;
    private GameAssistant mGameAssistant;

    @Override
    public boolean initService(Hashtable<String, String> serviceParams, Activity activity) {
        mServiceParams = serviceParams;
        mActivity = activity;
        mGameAssistant = new GameAssistant(activity);
        return true;
    }

    @Override
    public int getServiceStatus() {
        return 1;
    }

    /**
     * The game calls from its own thread; the assistant is a view, so it is shown and hidden on the
     * UI thread.
     */
    @Override
    public void showGameAssistant() {
        Log.d(TAG, "showGameAssistant");
        new Handler(mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mGameAssistant.show();
            }
        });
    }

    @Override
    public void hideGameAssistant() {
        Log.d(TAG, "hideGameAssistant");
        new Handler(mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mGameAssistant.hide();
            }
        });
    }
}
