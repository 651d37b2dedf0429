/*
 * Describes one asynchronous service call that callers track by id: a service id (SRV_*), a
 * request type (REQ_TYPE_*), a pending counter and, on failure, an error code (REQ_ERR_*) and a
 * message. The service doing the work finishes a request through setDone, setError or the pending
 * counter. Other code reads the public fields, typically through
 * KRRequestsManager.getRequestStatus. A request counts as pending while mPending is above zero,
 * and a finished request whose mErrorCode is 0 is a success.
 */
package com.elrozo.android.kr.service;

/**
 * Contains all the common info about a request.
 * 
 */
public class KRRequest
{
	/**
	 * Request types are three-digit codes and each feature's error codes are two-digit codes of 10
	 * or more, so an error code returned as a status never equals the 0, 1 or -1 statuses used by
	 * KRRequestsManager.
	 */
	public static final int REQ_TYPE_SAVEGAME_LOAD = 103;
	public static final int REQ_TYPE_SAVEGAME_PUSH = 104;
	public static final int REQ_TYPE_SAVEGAME_DELETE = 109;
	public static final int REQ_ERR_SAVEGAME_LOAD = 10;
	public static final int REQ_ERR_SAVEGAME_READ_SNAPSHOT = 11;
	public static final int REQ_ERR_SAVEGAME_CACHE_SLOT = 12;
	public static final int REQ_ERR_SAVEGAME_DELETE_SLOT = 14;
	public static final int REQ_ERR_SAVEGAME_PUSH_SLOT = 13;
	public static final int REQ_ERR_SAVEGAME_DISABLED = 19;
	
	public static final int REQ_TYPE_IAP_QUERY_SKUS = 110;
	public static final int REQ_ERR_IAP_QUERY_SKUS = 24;
	public static final int REQ_TYPE_IAP_PURCHASE_SKU = 111;
	public static final int REQ_ERR_IAP_PURCHASE_LAUNCH = 20;
	public static final int REQ_ERR_IAP_PURCHASE_UNKNOWN = 21;
	public static final int REQ_ERR_IAP_PURCHASE_PENDING = 22;
	public static final int REQ_ERR_IAP_PURCHASES_UPDATE = 23;
	public static final int REQ_TYPE_IAP_CONSUME_SKU = 112;
	public static final int REQ_ERR_IAP_CONSUME_SKU = 25;
	public static final int REQ_TYPE_IAP_QUERY_PURCHASE_HISTORY = 113;
	public static final int REQ_ERR_IAP_QUERY_PURCHASE_HISTORY = 26;
	public static final int REQ_TYPE_IAP_QUERY_PURCHASES = 114;
	public static final int REQ_ERR_IAP_QUERY_PURCHASES = 27;
	public static final int REQ_TYPE_IAP_CHECK_DRM = 115;
	public static final int REQ_ERR_IAP_CHECK_DRM = 29;
	public static final int REQ_ERR_IAP_SIGNATURE_CHECK = 28;
	public static final int REQ_TYPE_IAP_ACK_SKU = 116;
	public static final int REQ_ERR_IAP_ACK_SKU = 30;
	public static final int REQ_TYPE_IAP_REDEEM_CODE = 117;
	public static final int REQ_ERR_IAP_REDEEM_CODE = 31;
	
	
	public static final int REQ_TYPE_RC_SYNC = 500;
	public static final int REQ_ERR_RC_SYNC = 50;
	
	public static final int REQ_TYPE_PUSH_NOTI_ASK_PERMISSION = 520;
	public static final int REQ_ERR_PUSH_NOTI_ERROR = 52;
	
	public static final int REQ_TYPE_AD_REWARD_SHOW = 300;
	public static final int REQ_ERR_AD_REWARD_SHOW = 40;
	public static final int REQ_ERR_AD_REWARD_CLOSED_EARLY = 41;
	
	public static final int REQ_TYPE_CMP_SYNC = 801;
	public static final int REQ_ERR_CMP_SYNC = 81;
	public static final int REQ_TYPE_CMP_SHOW_FORM = 802;
	public static final int REQ_ERR_CMP_SHOW_FORM = 82;
	public static final int REQ_TYPE_CMP_SHOW_OPTIONS = 803;
	public static final int REQ_ERR_CMP_SHOW_OPTIONS = 83;
	
	public static final int REQ_TYPE_CLOUDFILE_PULL = 901;
	public static final int REQ_ERR_CLOUDFILE_PULL = 91;
	public static final int REQ_TYPE_CLOUDFILE_PUSH = 902;
	public static final int REQ_ERR_CLOUDFILE_PUSH = 92;
	public static final int REQ_TYPE_CLOUDFILE_DELETE = 903;
	public static final int REQ_ERR_CLOUDFILE_DELETE = 93;
	
	public static final int REQ_TYPE_LICENSE_CHECK = 700;
	public static final int REQ_ERR_LICENSE_CHECK = 70;
	
	public static final int REQ_TYPE_SIGNIN = 710;
	public static final int REQ_TYPE_QUIT = 711;
	public static final int REQ_TYPE_AUTH = 712;
	
	public static final int REQ_ERR_SIGNIN = 71;
	public static final int REQ_ERR_QUIT = 72;
	public static final int REQ_ERR_AUTH = 73;
	
	public static final int REQ_TYPE_HTTPS_REQUEST = 600;
	public static final int REQ_ERR_HTTPS = 60;
	
	
	/**
	 * Service ids stored in mSrv; the manager's mark methods compare them so that a service only
	 * finishes its own requests of a given type.
	 */
	public static final int SRV_GPS = 1;
	public static final int SRV_GPIAB = 2;
	
	public static final int SRV_GLVL2 = 3;
	public static final int SRV_GUMP = 4;
	public static final int SRV_HUAWEI_PMS = 61;
	
	public static final int SRV_CHARTBOOST = 10;
	
	public static final int SRV_ADCOLONY = 11;
	public static final int SRV_ADMOB = 12;
	public static final int SRV_YODO1_ADS = 13;
	
	
	public static final int SRV_APPSFLYER = 21;
	public static final int SRV_FIREBASE_A = 51;
	public static final int SRV_FIREBASE_RC = 50;
	public static final int SRV_FIREBASE_M = 52;
	public static final int SRV_FIREBASE_DL = 53;
	public static final int SRV_CRASHLYTICS = 99;
	public static final int SRV_E2W_CLOUD = 32;
	public static final int SRV_E2W = 31;
	
	public static final int SRV_DEEP_LINKS = 90;
	public static final int SRV_YODO1_SDK = 71;
	
	public static final int SRV_HTTPS = 80;
	
	/**
	 * Counter shared by all requests and guarded by lock, so concurrent constructors get distinct
	 * ids; the first id is 1, and ids stay positive until the int wraps.
	 */
	private static int _lastRequestId = 0;
	private static final Object lock = new Object();
	
	public final int mId;
	public final int mSrv;
	public final int mType;
	
	/**
	 * Starts at 1, so a new request is pending at once; a service waiting on several callbacks can
	 * raise it with setPending or incPending.
	 */
	public int mPending = 1;
	/**
	 * Zero means no error; only setError changes it.
	 */
	public int mErrorCode = 0;
	public String mErrorMsg = null;
	public String mExtra;
	
	/**
	 * Package-private, so code outside this package gets requests from
	 * KRRequestsManager.createRequest, which also registers them by id.
	 */
	KRRequest(int srv, int type) {
		
		synchronized (lock) {
			mId = ++_lastRequestId;
		}
		
		mSrv = srv;
		mType = type;
		
	}
	
	/**
	 * Finishes the request as failed in one step; clearing mPending is what lets getRequestStatus
	 * report the code instead of 1.
	 */
	public void setError(int code, String msg) {
		
		mPending = 0;
		mErrorCode = code;
		mErrorMsg = msg;
	}
	
	/**
	 * Leaves mErrorCode untouched, so calling this after setError still reports the error.
	 */
	public void setDone() {
		mPending = 0;
	}
	
	public void setPending(int pending) {
		mPending = pending;
	}
	
	public void incPending() {
		mPending += 1;
	}
	
	/**
	 * Clamps at zero, so extra callbacks can't make the counter negative, which getRequestStatus
	 * would report as -1; for example, starting from 1, two calls give 0 and the request reads as
	 * finished.
	 */
	public void decPending() {
		
		mPending -= 1;
		if (mPending < 0)
			mPending = 0;
	}
}
