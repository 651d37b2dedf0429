/*
 * Wraps InterstitialAdController behind a small API. The constructor builds the controller only
 * when appId is not empty; loadAd, setAdListener and showAd then pass through to it, and isReady
 * reports its state. When the controller was not built, every call does nothing and isReady
 * returns false.
 */
package com.meltavex.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.sdk.service.InterstitialAdController;

/**
 * interstitial广告的封装类
 */
public class AderInterstitialAd
{

    /**
     * 广告服务控制器
     */
    private InterstitialAdController adService;

    /**
     * 构造方法
     *
     * @param activity 展示广告的Activity
     * @param appId    广告appId
     * @param isTest   是否是测试模式
     */
    public AderInterstitialAd(Activity activity, String appId, Boolean isTest)
    {
        // A null or empty appId only logs an error, which leaves adService null.
        if (TextUtils.isEmpty(appId))
        {
            Log.e("com.ader.sdk", "初始化失败，请检查传入参数是否正确！");
        }
        else
        {
            String devMode = "false";
            // isTest is unboxed here, so passing null throws NullPointerException. The flag
            // reaches the controller as the string "true" or "false".
            if (isTest)
            {
                devMode = "true";
            }
            this.adService = new InterstitialAdController(activity, appId, devMode);
        }
    }

    /**
     * 检查ad可用状态
     */
    public boolean isReady()
    {
        boolean bReady = false;
        if (this.adService != null)
        {
            bReady = this.adService.isReady();
        }

        return bReady;
    }

    /**
     * 拉取广告数据
     */
    public void loadAd()
    {
        if (this.adService != null)
        {
            this.adService.load();
        }
    }

    public void setAdListener(AderInterstitialAdListener listener)
    {
        if (this.adService != null)
        {
            this.adService.setListener(listener);
        }
    }

    /**
     * 展示广告页面
     *
     * @param activity 展示广告的Activity
     */
    public void showAd(Activity activity)
    {
        if (this.adService != null)
        {
            this.adService.show(activity);
        }
    }
}
