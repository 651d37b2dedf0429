package com.elrozo.android.kr.service.impl.e2w;

import android.app.Activity;
import android.util.Log;

import com.e2w.sdk.E2WAccount;
import com.e2w.sdk.E2WChannel;
import com.e2w.sdk.E2WCloud;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceAuth;
import com.elrozo.android.kr.service.IKRServiceChannel;
import com.elrozo.android.kr.service.IKRServiceCloudFile;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * The E2W channel sdk: its sign-in, the signed-in user's cloud files, its channel pages and its
 * quit prompt. Service params: "e2w_more_games_url" and "e2w_url_<key>" for getChannelUrl(key).
 */
public class KRE2WSdk implements IKRService, IKRServiceAuth, IKRServiceCloudFile, IKRServiceChannel {
    private static final String TAG = "services.KRE2WSdk";

    private Hashtable<String, String> mServiceParams;
    private Activity mActivity;
    private E2WAccount mAccount;
    private E2WCloud mCloud;
    private E2WChannel mChannel;
    /**
     * Files by name as last pulled or pushed; a name is absent (null) before that, after a delete
     * and after a pull that found no file.
     */
    private final HashMap<String, String> mCachedFiles = new HashMap<>();
    /**
     * "" until the quit prompt is answered, then "quit" or "cancel"; a new prompt clears it.
     */
    private String mQuitGameStatus = "";

    @Override
    public boolean initService(Hashtable<String, String> serviceParams, Activity activity) {
        mServiceParams = serviceParams;
        mActivity = activity;
        mAccount = new E2WAccount(activity);
        mCloud = new E2WCloud(activity);
        mChannel = new E2WChannel(activity);
        return true;
    }

    @Override
    public int getServiceStatus() {
        return 1;
    }

    //----------------------------------------------------------------------
    // IKRServiceAuth implementation
    //----------------------------------------------------------------------

    @Override
    public boolean isAuth() {
        return mAccount.getUserId() != null;
    }

    @Override
    public void doDeauth() {
        Log.d(TAG, "doDeauth");
        mAccount.signOut();
        // The cached files were the signed-out user's.
        mCachedFiles.clear();
    }

    /**
     * A signed-in user finishes the request at once; otherwise the channel asks the player, and a
     * refusal fails it with REQ_ERR_AUTH.
     */
    @Override
    public int createRequestDoAuth() {
        final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_E2W, KRRequest.REQ_TYPE_AUTH);
        mAccount.signIn(new E2WAccount.SignInListener() {
            @Override
            public void onSignIn(String userId) {
                if (userId != null) {
                    Log.d(TAG, "createRequestDoAuth: signed in as " + userId);
                    req.setDone();
                } else {
                    req.setError(KRRequest.REQ_ERR_AUTH, "createRequestDoAuth: sign-in refused");
                    Log.e(TAG, req.mErrorMsg);
                }
            }
        });
        return req.mId;
    }

    //----------------------------------------------------------------------
    // IKRServiceCloudFile implementation
    //----------------------------------------------------------------------

    @Override
    public String getCachedCloudFile(String fileName) {
        return mCachedFiles.get(fileName);
    }

    @Override
    public int createRequestPullCloudFile(final String fileName) {
        final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_E2W_CLOUD, KRRequest.REQ_TYPE_CLOUDFILE_PULL);
        String userId = mAccount.getUserId();
        if (userId == null) {
            req.setError(KRRequest.REQ_ERR_CLOUDFILE_PULL, "createRequestPullCloudFile: not signed in");
            Log.e(TAG, req.mErrorMsg);
            return req.mId;
        }
        mCloud.read(userId, fileName, new E2WCloud.Callback() {
            @Override
            public void onSuccess(String data) {
                // A file the cloud does not hold leaves null in the cache.
                mCachedFiles.put(fileName, data);
                req.setDone();
            }

            @Override
            public void onFailure(String message) {
                req.setError(KRRequest.REQ_ERR_CLOUDFILE_PULL, "createRequestPullCloudFile(" + fileName + "): " + message);
                Log.e(TAG, req.mErrorMsg);
            }
        });
        return req.mId;
    }

    /**
     * The channel's cloud keeps one copy per name and has no conflict check, so every push replaces
     * it and force changes nothing.
     */
    @Override
    public int createRequestPushCloudFile(final String fileName, final String data, boolean force) {
        final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_E2W_CLOUD, KRRequest.REQ_TYPE_CLOUDFILE_PUSH);
        String userId = mAccount.getUserId();
        if (userId == null) {
            req.setError(KRRequest.REQ_ERR_CLOUDFILE_PUSH, "createRequestPushCloudFile: not signed in");
            Log.e(TAG, req.mErrorMsg);
            return req.mId;
        }
        mCloud.write(userId, fileName, data, new E2WCloud.Callback() {
            @Override
            public void onSuccess(String ignored) {
                mCachedFiles.put(fileName, data);
                req.setDone();
            }

            @Override
            public void onFailure(String message) {
                req.setError(KRRequest.REQ_ERR_CLOUDFILE_PUSH, "createRequestPushCloudFile(" + fileName + "): " + message);
                Log.e(TAG, req.mErrorMsg);
            }
        });
        return req.mId;
    }

    @Override
    public int createRequestDeleteCloudFile(final String fileName) {
        final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_E2W_CLOUD, KRRequest.REQ_TYPE_CLOUDFILE_DELETE);
        String userId = mAccount.getUserId();
        if (userId == null) {
            req.setError(KRRequest.REQ_ERR_CLOUDFILE_DELETE, "createRequestDeleteCloudFile: not signed in");
            Log.e(TAG, req.mErrorMsg);
            return req.mId;
        }
        mCloud.delete(userId, fileName, new E2WCloud.Callback() {
            @Override
            public void onSuccess(String ignored) {
                mCachedFiles.remove(fileName);
                req.setDone();
            }

            @Override
            public void onFailure(String message) {
                req.setError(KRRequest.REQ_ERR_CLOUDFILE_DELETE, "createRequestDeleteCloudFile(" + fileName + "): " + message);
                Log.e(TAG, req.mErrorMsg);
            }
        });
        return req.mId;
    }

    //----------------------------------------------------------------------
    // IKRServiceChannel implementation
    //----------------------------------------------------------------------

    @Override
    public boolean hasMoreGames() {
        return mServiceParams.get("e2w_more_games_url") != null;
    }

    @Override
    public void showMoreGames() {
        String url = mServiceParams.get("e2w_more_games_url");
        if (url == null) {
            Log.w(TAG, "showMoreGames: no more games page");
            return;
        }
        mChannel.openPage(url);
    }

    @Override
    public void openChannelUrl(String url) {
        Log.d(TAG, "openChannelUrl " + url);
        mChannel.openPage(url);
    }

    /**
     * "" for a key the service params do not name.
     */
    @Override
    public String getChannelUrl(String key) {
        String url = mServiceParams.get("e2w_url_" + key);
        return url != null ? url : "";
    }

    @Override
    public String getChannelName() {
        return mChannel.getName();
    }

    /**
     * "" while signed out.
     */
    @Override
    public String getChannelUserID() {
        String userId = mAccount.getUserId();
        return userId != null ? userId : "";
    }

    /**
     * The channel asks the player itself through createRequestQuitGame, so the game hides its own
     * prompt.
     */
    @Override
    public boolean shouldHideQuitPrompt() {
        return true;
    }

    @Override
    public String checkQuitGameStatus() {
        return mQuitGameStatus;
    }

    /**
     * Finishes when the player answers the channel's quit prompt: done for "quit", REQ_ERR_QUIT for
     * "cancel".
     */
    @Override
    public int createRequestQuitGame() {
        final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_E2W, KRRequest.REQ_TYPE_QUIT);
        mQuitGameStatus = "";
        mChannel.showQuitPrompt(new E2WChannel.QuitListener() {
            @Override
            public void onQuitAnswer(boolean quit) {
                if (quit) {
                    mQuitGameStatus = "quit";
                    req.setDone();
                } else {
                    mQuitGameStatus = "cancel";
                    req.setError(KRRequest.REQ_ERR_QUIT, "createRequestQuitGame: the player stays");
                }
            }
        });
        return req.mId;
    }

    @Override
    public void debugSetQuitGameStatus(String status) {
        Log.d(TAG, "debugSetQuitGameStatus " + status);
        mQuitGameStatus = status;
    }
}
