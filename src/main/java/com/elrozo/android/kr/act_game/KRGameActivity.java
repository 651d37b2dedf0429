/*
 * Runs a LÖVE-based game activity that decides where the game content lives, manages optional
 * platform services and exposes device information. At startup it reads the launch intent and the
 * app's manifest meta-data to set the inherited gamePath. It checks, in this order, a file URI,
 * Play asset packs, an obb file, a bundled game.love, and external lovegame folders. Services are
 * created lazily by reflection from integer ids and kept in a table, and each lifecycle callback
 * is forwarded to the stored services that implement the event interfaces. Most public methods
 * look a service up by id, cast it to a capability interface and delegate, so initService must
 * succeed for an id before any of them is used with it.
 */
package com.elrozo.android.kr.act_game;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceActivityEventsExtra;
import com.elrozo.android.kr.service.IKRServiceAd;
import com.elrozo.android.kr.service.IKRServiceAnalytics;
import com.elrozo.android.kr.service.IKRServiceAuth;
import com.elrozo.android.kr.service.IKRServiceCMP;
import com.elrozo.android.kr.service.IKRServiceChannel;
import com.elrozo.android.kr.service.IKRServiceCloudFile;
import com.elrozo.android.kr.service.IKRServiceCrash;
import com.elrozo.android.kr.service.IKRServiceDeepLinks;
import com.elrozo.android.kr.service.IKRServiceDynamicLinks;
import com.elrozo.android.kr.service.IKRServiceGameAssistant;
import com.elrozo.android.kr.service.IKRServiceHttps;
import com.elrozo.android.kr.service.IKRServiceIAP;
import com.elrozo.android.kr.service.IKRServiceLicense;
import com.elrozo.android.kr.service.IKRServicePush;
import com.elrozo.android.kr.service.IKRServiceRemoteConfig;
import com.elrozo.android.kr.service.IKRServiceSavegame;
import com.elrozo.android.kr.service.IKRServiceSignin;
import com.elrozo.android.kr.service.IKRServiceStats;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TimeZone;

import org.love2d.android.GameActivity;

public class KRGameActivity extends GameActivity {
	private static final String TAG = "KRGameActivity";


	/**
	 * Shared request tracker from KRRequestsManager.getInstance(); the generic request methods
	 * pass request ids straight to it.
	 */
	private KRRequestsManager mReqMgr;
	/**
	 * Holds only services whose initService returned true, keyed by service id; every lifecycle
	 * loop iterates its values in no defined order, and it is created in onCreate.
	 */
	private Hashtable<Integer, IKRService> mServices;
	/**
	 * Name/value pairs collected by setServiceParam; the same table instance is handed to every
	 * service's initService.
	 */
	private Hashtable<String, String> mServiceParams;
	/**
	 * Service id to fully qualified class name, filled by initServiceClasses; an id missing here
	 * can never be initialized.
	 */
	private HashMap<Integer, String> mServiceClasses;

	/**
	 * Shown code only ever sets this to true, so onNewIntent takes its re-resolve branch only when
	 * it runs before onCreate has finished.
	 */
	private boolean mCreated; // set to true in onCreate
	/**
	 * Kept so a service created long after launch still gets the launch bundle through
	 * setSavedInstanceState.
	 */
	private Bundle mSavedInstanceState;

	/**
	 * Stay empty strings unless solveGamePath picks an architecture asset pack with
	 * loggerhead_active set; read back through getSystemProperty.
	 */
	private String loggerheadArch = "";
	private String loggerheadId = "";
	private String loggerheadTime = "";

	/**
	 * super.onCreate runs first, then the service tables are built, and only then is the game path
	 * resolved.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// Lets the window extend into the display cutout on the short edges, but only for API 28
		// through 34; API 35 and later keep the default mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.VERSION.SDK_INT < 35) {
			getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}

		// keep for later usage
		mSavedInstanceState = savedInstanceState;

		// Must run before any initService or crash helper call, because getServiceClass reads
		// mServiceClasses.
		initServiceClasses();

		mServices = new Hashtable<Integer, IKRService>();
		mServiceParams = new Hashtable<String, String>();

		mReqMgr = KRRequestsManager.getInstance();

		mCreated = true;

		// Sets the inherited gamePath from the launch intent; this can also push loggerhead crash
		// keys, which works before any service is initialized.
		solveGamePath(getIntent());
	}


	/**
	 * Services are told first, while the activity still exists, and only then super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		// call service lifecycle events
		for (Object s : mServices.values()) {
			if (s instanceof IKRServiceActivityEvents) {
				((IKRServiceActivityEvents)s).onDestroy();
			}
		}

		super.onDestroy();

		// Ends the whole process, so singletons such as the request manager and all service
		// instances start fresh on the next launch.
		System.exit(0);
	}

	/**
	 * Unlike onDestroy, the start/resume/pause/stop handlers call super first and then notify each
	 * service that implements IKRServiceActivityEvents.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// call service lifecycle events
		for (Object s : mServices.values()) {
			if (s instanceof IKRServiceActivityEvents) {
				((IKRServiceActivityEvents)s).onStart();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// call service lifecycle events
		for (Object s : mServices.values()) {
			if (s instanceof IKRServiceActivityEvents) {
				((IKRServiceActivityEvents)s).onResume();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// call service lifecycle events
		for (Object s : mServices.values()) {
			if (s instanceof IKRServiceActivityEvents) {
				((IKRServiceActivityEvents)s).onPause();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// call service lifecycle events
		for (Object s : mServices.values()) {
			if (s instanceof IKRServiceActivityEvents) {
				((IKRServiceActivityEvents)s).onStop();
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Back handling goes to super only when no service returns true.
		boolean needSuper = false;

		// call service lifecycle events
		for (Object s : mServices.values()) {
			if (s instanceof IKRServiceActivityEvents) {
				needSuper |= ((IKRServiceActivityEvents)s).onBackPressed();
			}
		}

		if (!needSuper) {
			super.onBackPressed();
		}
	}

	/**
	 * Results are broadcast to every event-aware service; each service must check requestCode
	 * itself to ignore results that are not its own.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "onActivityResult req:" + requestCode + " res:" + resultCode);

		// call service lifecycle events
		for (Object s : mServices.values()) {
			if (s instanceof IKRServiceActivityEvents) {
				((IKRServiceActivityEvents)s).onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent() with " + intent);

		// Once created, the intent only goes to services; the else branch re-resolves gamePath
		// from the new intent and restarts the native engine through the inherited resetNative and
		// startNative.
		if (mCreated) {
			for (Object s : mServices.values()) {
				if (s instanceof IKRServiceActivityEvents) {
					((IKRServiceActivityEvents)s).onNewIntent(intent);
				}
			}
		}
		else {
			solveGamePath(intent);

			resetNative();
			startNative();
		}
	}

	/**
	 * Services implementing only IKRServiceActivityEvents are not told about restarts; only the
	 * Extra interface has onRestart.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		for (Object s : mServices.values()) {
			if (s instanceof IKRServiceActivityEventsExtra) {
				((IKRServiceActivityEventsExtra)s).onRestart();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult()");

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		for (Object s : mServices.values()) {
			if (s instanceof IKRServiceActivityEventsExtra) {
				((IKRServiceActivityEventsExtra)s).onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * Forwards the two-argument save variant, with its persistent bundle, to services implementing
	 * IKRServiceActivityEventsExtra.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		Log.d(TAG, "onSaveInstanceState()");

		super.onSaveInstanceState(outState, outPersistentState);

		for (Object s : mServices.values()) {
			if (s instanceof IKRServiceActivityEventsExtra) {
				((IKRServiceActivityEventsExtra)s).onSaveInstanceState(outState, outPersistentState);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged()");

		super.onConfigurationChanged(newConfig);

		for (Object s : mServices.values()) {
			if (s instanceof IKRServiceActivityEventsExtra) {
				((IKRServiceActivityEventsExtra)s).onConfigurationChanged(newConfig);
			}
		}
	}

	/**
	 * With the platform separator '/', this is "/Android/obb/".
	 */
	public final static String EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator;
	/**
	 * Builds the standard expansion file name; for example main=true, versionCode 42 and package
	 * com.example.game give "main.42.com.example.game.obb".
	 */
	private static String getExpansionAPKFileName(Context c, boolean main, int versionCode) {
		return (main ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/**
	 * Asks Play Asset Delivery where a file inside a pack lives. For packs kept inside an APK the
	 * reported path is that APK's, so two files from one APK yield equal strings. Returns null
	 * when the pack or file cannot be located.
	 */
	private String getAssetPackPath(String pack, String path) {
		AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(getContext());

		AssetLocation flagFile = assetPackManager.getAssetLocation(pack,path);

		if (flagFile != null) {
			return flagFile.path();
		}
		else {
			Log.d(TAG, "asset pack flag file could not be found:"+pack+" "+path);
		}

		return null;
	}

	/**
	 * Joins the app's obb directory and the given name, e.g.
	 * "<obbDir>/main.42.com.example.game.obb".
	 */
	public static String generateSaveFileName(Context c, String filename) {
		return getSaveFilePath(c) + File.separator + filename;
	}

	private static String getSaveFilePath(Context c) {
		return c.getObbDir().toString();
	}




	protected void solveGamePath(Intent intent) {
		// first check if game has been attached as a file in the process of "open in..."
		Uri data = intent.getData();

		String arm32_pack = null;
		String arm64_pack = null;
		String query_pack = null;

		boolean obb_provided = false;
		int version_code = 0;

		boolean loggerhead = false;


		// Missing meta-data (a null bundle) raises NullPointerException, which is caught; the
		// defaults then stay, with no packs, no obb, version 0 and loggerhead off, so resolution
		// falls through to the later branches.
		try {
			ApplicationInfo ai =
					getPackageManager().getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);

			Bundle aBundle = ai.metaData;


			if(aBundle.containsKey("asset_pack")) {
				query_pack = aBundle.getString("asset_pack");
				arm32_pack = null;
				arm64_pack = null;
			}

			if(aBundle.containsKey("gc32_pack")) {
				arm32_pack = aBundle.getString("gc32_pack");
			}
			else {
				arm32_pack = null;
			}

			if(aBundle.containsKey("gc64_pack")) {
				arm64_pack = aBundle.getString("gc64_pack");
			}
			else {
				arm64_pack = null;
			}

			// Zero stands for "not declared"; the obb branch needs a non-zero value, and the
			// game.love branch uses it to name the cached copy.
			if(aBundle.containsKey("version_code")) {
				version_code = aBundle.getInt("version_code");
			}

			if(aBundle.containsKey("obb_provided")) {
				obb_provided = aBundle.getBoolean("obb_provided");
			}

			if(aBundle.containsKey("loggerhead_active")) {
				loggerhead = aBundle.getBoolean("loggerhead_active");
			}


		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}

		// An explicit file URI from "open in..." wins over every manifest setting; its raw path is
		// used as is.
		if (data != null && data.getScheme().equals("file")) {
			String filePath = data.getPath();

			Log.d(TAG, "Received intent with path: " + filePath);

			gamePath = filePath;
		}
		//for downloading game via google play
		else if (query_pack != null){

			// The first supported ABI is the device's preferred one; "64" matches names such as
			// arm64-v8a and x86_64.
			String abi = Build.SUPPORTED_ABIS[0];
			StringBuffer buf = new StringBuffer();
			StringBuffer bufJoint = new StringBuffer();

			//get query assets
			String base_path = getAssetPackPath(query_pack, "all-phone/shaders/p_none.c"); //check for any random file
			buf.append(base_path);
			// buf collects the base entry plus an optional architecture entry added after a ';'
			// separator; bufJoint holds the single alternative entry used when both resolve to one
			// root.
			buf.append(":/_assets:/assets");

			bufJoint.append(base_path);
			bufJoint.append(":/joint_apk:/assets");

			//add arch specific expansions
			String arm64_path="", arm32_path = "";

			// A 64-bit device without a gc64 pack falls to the gc32 branch when one is declared;
			// with neither declared, only the base entry is mounted and both paths stay "".
			if (abi.contains("64") && arm64_pack != null){
				Log.d(TAG, "using gc64 asset pack");
				arm64_path = getAssetPackPath(arm64_pack, "gc64/main.lua");
				buf.append(";");
				buf.append(arm64_path);
				buf.append(":/:/assets/gc64");

				//loggerhead stuff
				if (loggerhead)
				{
					// Records the architecture, the MD5 of the whole file the pack path points to
					// (an APK when stored in one), and how many milliseconds that hashing took. A
					// null path hashes to "".
					long startTime = System.currentTimeMillis();
					setLoggerheadArch("64");
					setLoggerheadId(getFileMD5(arm64_path));
					setLoggerheadTime(System.currentTimeMillis() - startTime);
				}
			}
			else if (arm32_pack != null){
				Log.d(TAG, "using gc32 asset pack");
				arm32_path = getAssetPackPath(arm32_pack, "gc32/main.lua");
				buf.append(";");
				buf.append(arm32_path);
				buf.append(":/:/assets/gc32");

				//loggerhead stuff
				if (loggerhead)
				{
					long startTime = System.currentTimeMillis();
					setLoggerheadArch("32");
					setLoggerheadId(getFileMD5(arm32_path));
					setLoggerheadTime(System.currentTimeMillis() - startTime);
				}
			}

			// A joint pack is detected when the architecture pack resolves to the same root as the
			// base pack. In that case only the single joint mount string is used, so the same root
			// is not mounted twice under different prefixes. A declared architecture pack that is not
			// installed leaves its path null and is never joint.
			if ((arm64_path != null && !arm64_path.equals("") && arm64_path.equals(base_path)) || (arm32_path != null && !arm32_path.equals("") && arm32_path.equals(base_path))){
				//we have one apk expansion under gc64 and gc32, which implicitly means it's a joint apk
				//or we are using a 32bit device that only has the gc32 apk, thus making it effectively a joint apk
				Log.d(TAG, "mounting single apk under /joint_apk");
				gamePath = bufJoint.toString();
			}
			else{
				//we have separate apk expansions under arm64 and arm32
				gamePath = buf.toString();
			}
			Log.d(TAG, "using asset packs specified in manifest: " + gamePath);
		}
		else if (obb_provided && version_code != 0) {
			gamePath = generateSaveFileName(this, getExpansionAPKFileName(this, true, version_code));

			Log.d(TAG, "using obb file specified in manifest:" + gamePath);
		}
		else {
			// first check if game.love is packed inside the app, and unpack that
			boolean hasLoveFile = false;
			try {
				// Exceptions from listing the assets are logged and treated as "no game.love".
				hasLoveFile = Arrays.asList(getAssets().list("")).contains("game.love");
			}
			catch (Exception e) {
				Log.d(TAG, "could not list application assets:" + e.getMessage());
			}

			if (hasLoveFile) {
				// avoid unpacking every time
				// by giving all versions of game.love different filenames

				String loveFilename = "game";

				// With version_code 7 the copy is "<cacheDir>/7.love". With 0 it is
				// "<cacheDir>/game.love", and an existing file of that name is reused without
				// comparing contents.
				if (version_code != 0) {
					loveFilename = String.valueOf(version_code);
				}

				String loveFilePath = getCacheDir().getPath() + "/" + loveFilename + ".love";

				File fileLoveFile = new File(loveFilePath);

				if (!fileLoveFile.exists()) {
					// not existoid, so extract
					if (!copyAssetFile("game.love", loveFilePath)) {
						// if extraction failed just set gamePath to "game.love" so it loads directly from assets
						loveFilePath = "game.love";
					}
				}

				gamePath = loveFilePath;
			}
			else {
				// check if there's a lovegame folder in the app's private external folder
				File appGamesPath = getExternalFilesDir("games");

				File fileLoveFile = new File(appGamesPath, "/lovegame/main.lua");

				if (fileLoveFile.exists()) {
					gamePath = appGamesPath.getPath() + "/lovegame/";
				}
				else {
					// on API level 28 and below, also check for /sdcard/lovegame
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
						File sdcardPath = Environment.getExternalStorageDirectory();

						fileLoveFile = new File(sdcardPath, "/lovegame/main.lua");

						if (fileLoveFile.exists()) {
							gamePath = sdcardPath.getPath() + "/lovegame/";
						}
					}
				}
			}
		}

		Log.d(TAG, "new gamePath: " + gamePath);
	}








	/**
	 * Only names are stored; classes are loaded by reflection when a service is first used, so a
	 * build without some implementation just logs ClassNotFoundException for that id. A repeated
	 * id would keep the last put.
	 */
	private void initServiceClasses() {
		final String BASE_CLASS_NAME = "com.elrozo.android.kr.service.impl.";
		mServiceClasses = new HashMap<>();

		mServiceClasses.put(KRRequest.SRV_GPS, BASE_CLASS_NAME + "gps.KRGps");
		mServiceClasses.put(KRRequest.SRV_GPIAB, BASE_CLASS_NAME + "gpiab.KRGpiab");
		mServiceClasses.put(KRRequest.SRV_GLVL2, BASE_CLASS_NAME + "glvl2.KRGlvl2");
		mServiceClasses.put(KRRequest.SRV_FIREBASE_A, BASE_CLASS_NAME + "firebase_a.KRFirebaseAnalytics");

		mServiceClasses.put(KRRequest.SRV_GUMP, BASE_CLASS_NAME + "gump.KRGump");
		mServiceClasses.put(KRRequest.SRV_DEEP_LINKS, BASE_CLASS_NAME + "deep_links.KRDeepLinks");

		// firebase services
		mServiceClasses.put(KRRequest.SRV_FIREBASE_DL, BASE_CLASS_NAME + "firebase_dl.KRFirebaseDynamicLinks");
		mServiceClasses.put(KRRequest.SRV_FIREBASE_RC, BASE_CLASS_NAME + "firebase_rc.KRFirebaseRemoteConfig");
		mServiceClasses.put(KRRequest.SRV_FIREBASE_M, BASE_CLASS_NAME + "firebase_m.KRFirebaseMessaging");

		mServiceClasses.put(KRRequest.SRV_CRASHLYTICS, BASE_CLASS_NAME + "crashlytics.KRCrashlytics");

		// ads
		mServiceClasses.put(KRRequest.SRV_ADMOB, BASE_CLASS_NAME + "admob.KRAdMob");
		mServiceClasses.put(KRRequest.SRV_CHARTBOOST, BASE_CLASS_NAME + "chartboost.KRChartboost");
		mServiceClasses.put(KRRequest.SRV_ADCOLONY, BASE_CLASS_NAME + "adcolony.KRAdColony");

		// channel sdks
		mServiceClasses.put(KRRequest.SRV_HUAWEI_PMS, BASE_CLASS_NAME + "hwpms.KRHwpms");
		mServiceClasses.put(KRRequest.SRV_E2W, BASE_CLASS_NAME + "e2w.KRE2WSdk");
		mServiceClasses.put(KRRequest.SRV_YODO1_SDK, BASE_CLASS_NAME + "yodo1_sdk.KRYodo1Sdk");

		// https
		mServiceClasses.put(KRRequest.SRV_HTTPS, BASE_CLASS_NAME + "https.KRHttps");

		// appsflyer
		mServiceClasses.put(KRRequest.SRV_APPSFLYER, BASE_CLASS_NAME + "appsflyer.KRAppsflyer");
	}

	/**
	 * Returns null in two cases: the id is not configured (debug log) or the named class cannot be
	 * loaded (error log).
	 */
	private Class getServiceClass(int serviceId) {
		String className = mServiceClasses.get(serviceId);

		Class serviceClass = null;

		if (className != null) {
			try {
				serviceClass = Class.forName(className);
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "Service class not found for service id:" + serviceId);
			}
		}
		else {
			Log.d(TAG, "Service class not configured for service id:" + serviceId);
		}

		return serviceClass;
	}

	/**
	 * Every capability method goes through here, so calling one before a successful initService
	 * for that id throws RuntimeException. A service not implementing the expected interface fails
	 * on the caller's cast with ClassCastException.
	 */
	private IKRService getService(int serviceId) {
		IKRService service = mServices.get(serviceId);

		if (service == null) {
			throw new RuntimeException("Service should be initialized before using it:" + serviceId);
		}

		return service;
	}

    // generic

    public String getSystemProperty(String key) {
        if (key == null) {
            return "";
        }

        if (key.equals("API_LEVEL")) {
            return Integer.toString(android.os.Build.VERSION.SDK_INT);
        }
        else if (key.equals("HAS_PERMANENT_MENU_KEY")) {
            return Boolean.toString(ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey());
        }
        else if (key.equals("PHONE_TYPE")) {
            TelephonyManager telephonyManager = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            return Integer.toString(telephonyManager.getPhoneType());
        }
        else if (key.equals("DENSITY_DPI")) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            return Integer.toString(dm.densityDpi);
        }
        else if (key.equals("Y_DPI")) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            return Float.toString(dm.ydpi);
        }
        else if (key.equals("X_DPI")) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            return Float.toString(dm.xdpi);
        }
        else if (key.equals("X_PIXELS")) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // widthPixels is an int widened to float, so 1080 becomes "1080.0"; Y_PIXELS behaves
            // the same.
            return Float.toString(dm.widthPixels);
        }
        else if (key.equals("Y_PIXELS")) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            return Float.toString(dm.heightPixels);
        }
        else if (key.equals("DIAGONAL_SIZE_INCHES")) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Uses densityDpi rather than xdpi/ydpi; 1080x2400 at 420 dpi gives 2.571 and 5.714
            // inches, so sqrt(6.61 + 32.65) ≈ 6.27.
            float widthInches = (float) dm.widthPixels / dm.densityDpi;
            float heightInches = (float) dm.heightPixels / dm.densityDpi;
            return Double.toString(Math.sqrt(widthInches * widthInches + heightInches * heightInches));
        }
        else if (key.equals("CURRENT_LOCALE")) {
			LocaleListCompat locales = ConfigurationCompat.getLocales(getResources().getConfiguration());
			// Only the first configured locale is reported, in Locale.toString form such as
			// "en_US".
			return locales.get(0).toString();
        }
        else if (key.equals("SAFE_AREA")) {
            // Format is right,top,left,bottom in pixels; "0,0,0,0" is returned below API 28 or
            // when the window has no cutout. For example, a 90 px top notch gives "0,90,0,0".
            String ret = "0,0,0,0";

            // handle default safe area of non-notched devices for sdk < 28
            if (Build.VERSION.SDK_INT >= 28) {
                // get the current display cutout (returns null on devices with no notch)
                DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();

                if (displayCutout != null) {
                    int top = displayCutout.getSafeInsetTop();
                    int left = displayCutout.getSafeInsetLeft();
                    int bottom = displayCutout.getSafeInsetBottom();
                    int right = displayCutout.getSafeInsetRight();

                    ret = String.valueOf(right) + "," + String.valueOf(top) + "," + String.valueOf(left) + "," + String.valueOf(bottom);
                }
            }

            return ret;
        }
        else if (key.equals("GMT_OFFSET")) {
            // getRawOffset is in milliseconds and ignores daylight saving. The int division runs
            // before widening, so +5:30 gives 19800000 / 1000 = 19800 s, then 5 hours and (19800 -
            // 18000) / 60 = 30 minutes, which prints "GMT+05:30". A zero offset takes the "-" sign
            // and prints "GMT-00:00".
            double tzOffsetSeconds = TimeZone.getDefault().getRawOffset() / 1000;

            String dir = "-";
            if (tzOffsetSeconds > 0) {
                dir = "+";
            }

            int tzHours = (int)Math.floor(Math.abs(tzOffsetSeconds) / 3600);
            int tzMinutes = (int)((Math.abs(tzOffsetSeconds) - tzHours * 3600) / 60);

            return String.format("GMT%s%02d:%02d", dir, tzHours, tzMinutes);
        }
        else if (key.equals("OS_VERSION")) {
            return android.os.Build.VERSION.RELEASE;
        }
        else if (key.equals("DEVICE_RAM")) {
			ActivityManager s = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			s.getMemoryInfo(mi);
        	// totalMem is in bytes; the long division to MiB truncates first, so 4000000000 bytes
        	// gives 3814, and Math.floor then returns the double 3814.0, printed as "3814.0".
        	return String.valueOf(Math.floor(mi.totalMem / (1024*1024)));
        }
        else if (key.equals("DEVICE_CPU_CORES")) {
        	return String.valueOf(Runtime.getRuntime().availableProcessors());
        }
        else if (key.equals("DEVICE_MODEL")) {
        	// Joins manufacturer and model with one space.
        	return (Build.MANUFACTURER + " " + Build.MODEL);
        }
        else if (key.equals("LOGGERHEAD_ID")) {
        	// The three loggerhead keys return the values recorded while resolving the game path,
        	// or "" if none were recorded.
        	return getLoggerheadId();
        }
        else if (key.equals("LOGGERHEAD_ARCH")) {
        	return getLoggerheadArch();
        }
        else if (key.equals("LOGGERHEAD_TIME")) {
        	return getLoggerheadTime();
        }

        return "";
    }

	/**
	 * "%02x" on a byte prints its unsigned value as two lowercase digits: 0x0f gives "0f" and -1
	 * gives "ff". A 16-byte MD5 therefore becomes 32 characters.
	 */
	private String getHexStringFromBytes(byte[] bytes) {
		StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            hexString.append(String.format("%02x", b));
        }

        return hexString.toString();
	}

    /**
     * The bytes come from the platform default charset. A null input throws inside the try and,
     * like any other failure, yields "".
     */
    public String getStringMD5(String str) {
    	try {
    		MessageDigest md = MessageDigest.getInstance("MD5");
    		md.update(str.getBytes());
    		return getHexStringFromBytes(md.digest());
    	}
    	catch (Exception e) {
    		// do nothing
    	}
    	return "";
    }

	/**
	 * Reads in 1 KiB chunks, so large pack files are hashed without being loaded whole. A missing
	 * or unreadable file, or a null name, returns "".
	 */
	public String getFileMD5(String filename) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			try (FileInputStream fis = new FileInputStream(filename)) {
				byte[] buffer = new byte[1024];
				int bytesRead;
				while ((bytesRead = fis.read(buffer)) != -1) {
					md.update(buffer, 0, bytesRead);
				}
			}
			return getHexStringFromBytes(md.digest());
		} catch (Exception e) {
			// do nothing
		}
		return "";
	}

    public String getLoggerheadArch() {
    	return loggerheadArch;
    }

    public String getLoggerheadId() {
    	return loggerheadId;
    }

    public String getLoggerheadTime() {
    	return loggerheadTime;
    }

    /**
     * Each setter also mirrors its value to the crash reporter as a custom key through
     * setCrashCustomKey.
     */
    private void setLoggerheadArch(String loggerheadArch) {
    	this.loggerheadArch = loggerheadArch;
    	setCrashCustomKey("loggerhead_arch", loggerheadArch);
    }

    private void setLoggerheadId(String loggerheadId) {
    	this.loggerheadId = loggerheadId;
    	setCrashCustomKey("loggerhead_id", loggerheadId);
    }

    /**
     * Stored as a decimal string of milliseconds, e.g. 37 becomes "37".
     */
    private void setLoggerheadTime(long loggerheadTime) {
    	this.loggerheadTime = String.valueOf(loggerheadTime);
    	setCrashCustomKey("loggerhead_time", this.loggerheadTime);
    }





    // generic requests

    public int getRequestStatus(int requestId) {
    	return mReqMgr.getRequestStatus(requestId);
    }

    public String getRequestErrorMessage(int requestId) {
    	return mReqMgr.getRequestErrorMessage(requestId);
    }

    public void deleteRequest(int requestId) {
    	mReqMgr.deleteRequest(requestId);
    }

    // generic services

    public void setServiceParam(String name, String value) {
    	Log.d(TAG, "Set service param:" + name + " = " + value);

    	mServiceParams.put(name, value);
    }

    /**
     * Calling it again for an id returns true without creating anything. Creation needs an
     * accessible no-argument constructor. The saved state is handed over before init, and the
     * instance is stored only if its init succeeds, so a failed id can be retried later with a
     * fresh instance.
     */
    public boolean initService(int serviceId) {
    	// check if service instance already created
    	IKRService service = mServices.get(serviceId);

    	if (service != null) {
    		Log.d(TAG, "Service already initialized: " + serviceId);
    		return true;
    	}

    	// otherwise create one
    	Class serviceClass = getServiceClass(serviceId);

    	// now that we have the class create an instance
    	if (serviceClass == null) {
    		Log.e(TAG, "Error getting class for service: " + serviceId);
    		return false;
    	}

    	try {
    		service = (IKRService)serviceClass.newInstance();
    	}
    	catch (Exception e) {
    		Log.e(TAG, "Error constructing service: " + serviceId);
    		return false;
    	}

    	if (service instanceof IKRServiceActivityEventsExtra) {
    		((IKRServiceActivityEventsExtra)service).setSavedInstanceState(mSavedInstanceState);
    	}

    	// pass on params and ask to init
    	if (service.initService(mServiceParams, this)) {
    		mServices.put(serviceId, service);

    		return true;
    	}

		Log.e(TAG, "Error initializing service: " + serviceId);
    	return false;
    }

    /**
     * Like every method below, this throws if the id has not been initialized.
     */
    public int getServiceStatus(int service) {
    	return getService(service).getServiceStatus();
    }

    // auth

    public boolean isAuth(int s) {
    	return ((IKRServiceAuth)getService(s)).isAuth();
    }

    public void doDeauth(int s) {
    	((IKRServiceAuth)getService(s)).doDeauth();
    }

    public int createRequestDoAuth(int s) {
    	IKRServiceAuth o = ((IKRServiceAuth)getService(s));
        Log.d(TAG, "IKRserviceAuth: " + o);
    	return	o.createRequestDoAuth();
    }

    // signin

    public void doServiceSignIn(int s) {
    	((IKRServiceSignin)getService(s)).doServiceSignIn();
    }

    public void doServiceSignOut(int s) {
    	((IKRServiceSignin)getService(s)).doServiceSignOut();
    }

    public int createRequestDoSignIn(int s) {
    	IKRServiceSignin o = ((IKRServiceSignin)getService(s));
        Log.d(TAG, "IKRserviceSignin: " + o);
    	return o.createRequestDoSignIn();
    }

    // stats

    public void unlockAchievement(int s, String id) {
    	((IKRServiceStats)getService(s)).unlockAchievement(id);
    }

    public void showAchievements(int s) {
    	((IKRServiceStats)getService(s)).showAchievements(this);
    }

    public void submitScore(int s, String id, int score) {
    	((IKRServiceStats)getService(s)).submitScore(id, score);
    }

    public void showLeaderboard(int s, String id) {
    	((IKRServiceStats)getService(s)).showLeaderboard(this, id);
    }

    // saves

    public String getCachedSlot(int s, int slot) {
    	return ((IKRServiceSavegame)getService(s)).getCachedSlot(slot);
    }

    public int createRequestSyncSlots(int s, int[] progress) {
    	return ((IKRServiceSavegame)getService(s)).createRequestSyncSlots(progress);
    }

    public int createRequestPushSlot(int s, int slot, String name, int progress, String data, boolean overwrite) {
    	return ((IKRServiceSavegame)getService(s)).createRequestPushSlot(slot, name, progress, data, overwrite);
    }

    public int createRequestDeleteSlot(int s, int slot) {
    	return ((IKRServiceSavegame)getService(s)).createRequestDeleteSlot(slot);
    }

    public String getCloudIdentity(int s) {
    	return ((IKRServiceSavegame)getService(s)).getCloudIdentity();
    }

    // general purpose cloud files

    public String getCachedCloudFile(int s, String fileName) {
    	return ((IKRServiceCloudFile)getService(s)).getCachedCloudFile(fileName);
    }

    public int createRequestPullCloudFile(int s, String fileName) {
    	return ((IKRServiceCloudFile)getService(s)).createRequestPullCloudFile(fileName);
    }

    public int createRequestPushCloudFile(int s, String fileName, String data, boolean force) {
    	return ((IKRServiceCloudFile)getService(s)).createRequestPushCloudFile(fileName, data, force);
    }

    public int createRequestDeleteCloudFile(int s, String fileName) {
    	return ((IKRServiceCloudFile)getService(s)).createRequestDeleteCloudFile(fileName);
    }

    // products

    public String getFormattedCurrency(double priceMicros, String priceCurrencyCode) {
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(priceCurrencyCode));
            return format.format(priceMicros / 1000000);
        }
        catch (Exception e) {
            Log.e(TAG, "Error formatting currency for " + priceCurrencyCode);
            return null;
        }
    }

    public String getCachedProducts(int s) {
    	return ((IKRServiceIAP)getService(s)).getCachedProducts();
    }

    public String getCachedPurchases(int s) {
    	return ((IKRServiceIAP)getService(s)).getCachedPurchases();
    }

    public String getCachedPurchaseHistory(int s) {
    	return ((IKRServiceIAP)getService(s)).getCachedPurchaseHistory();
    }

    public String getDRMStatus(int s) {
    	return ((IKRServiceIAP)getService(s)).getDRMStatus();
    }

    public String queryPurchases(int s) {
    	return ((IKRServiceIAP)getService(s)).queryPurchases();
    }

    public int createRequestQueryPurchases(int s) {
    	return ((IKRServiceIAP)getService(s)).createRequestQueryPurchases();
    }

    public int createRequestQueryPurchaseHistory(int s) {
    	return ((IKRServiceIAP)getService(s)).createRequestQueryPurchaseHistory();
    }

    /**
     * A null list returns -1 before the service is looked up, so this case does not throw even
     * when the id was never initialized.
     */
    public int createRequestSyncProducts(int s, String skuList) {
    	if (skuList == null) {
    		Log.e(TAG, "createRequestSyncProducts: list of skus to check is null");
    		return -1;
    	}

    	return ((IKRServiceIAP)getService(s)).createRequestSyncProducts(skuList);
    }

    public int createRequestPurchaseProduct(int s, String sku) {
    	return ((IKRServiceIAP)getService(s)).createRequestPurchaseProduct(sku);
    }

    public int createRequestConsumeProduct(int s, String token) {
    	return ((IKRServiceIAP)getService(s)).createRequestConsumeProduct(token);
    }

    public int createRequestAcknowledgeProduct(int s, String token) {
    	return ((IKRServiceIAP)getService(s)).createRequestAcknowledgeProduct(token);
    }

    public int createRequestCheckDRM(int s) {
    	return ((IKRServiceIAP)getService(s)).createRequestCheckDRM();
    }

    public int createRequestRedeemCode(int s, String code) {
    	return ((IKRServiceIAP)getService(s)).createRequestRedeemCode(code);
    }

    public int createRequestShowRedeemDialog(int s) {
    	return ((IKRServiceIAP)getService(s)).createRequestShowRedeemDialog();
    }

    // ads

    public boolean hasVideoAd(int s, String zoneId) {
    	return ((IKRServiceAd)getService(s)).hasVideoAd(zoneId);
    }

    public void cacheVideoAd(int s, String zoneId) {
    	((IKRServiceAd)getService(s)).cacheVideoAd(zoneId);
    }

    public int createRequestShowVideoAd(int s, String zoneId) {
    	return ((IKRServiceAd)getService(s)).createRequestShowVideoAd(zoneId);
    }

    public void launchMediationTest(int s) {
    	((IKRServiceAd)getService(s)).launchMediationTest();
    }

    // analytics

    public void logAnalyticsEvent(int s, String eventName, String paramName, String paramValue) {
    	((IKRServiceAnalytics)getService(s)).logAnalyticsEvent(eventName, paramName, paramValue);
    }

    public void logAnalyticsEventMultiparam(int s, String eventName, String params) {
    	((IKRServiceAnalytics)getService(s)).logAnalyticsEventMultiparam(eventName, params);
    }

    public String getAnalyticsUID(int s) {
    	return ((IKRServiceAnalytics)getService(s)).getAnalyticsUID();
    }

    // push notifications

    public String getMessagingToken(int s) {
    	return ((IKRServicePush)getService(s)).getMessagingToken();
    }

    public String getMessagingIds(int s) {
    	return ((IKRServicePush)getService(s)).getMessagingIds();
    }

    public int createRequestMessagingAskPermission(int s) {
    	return ((IKRServicePush)getService(s)).createRequestMessagingAskPermission();
    }

    public boolean getMessagingShouldRequestPermission(int s) {
    	return ((IKRServicePush)getService(s)).getMessagingShouldRequestPermission();
    }

    public boolean getMessagingShouldShowRationale(int s) {
    	return ((IKRServicePush)getService(s)).getMessagingShouldShowRationale();
    }

    public boolean getMessagingPermissionGranted(int s) {
    	return ((IKRServicePush)getService(s)).getMessagingPermissionGranted();
    }

    // deep links

    public String getDeepLink(int s) {
    	return ((IKRServiceDeepLinks)getService(s)).getDeepLink();
    }

    public int getDeepLinkEpoch(int s) {
    	return ((IKRServiceDeepLinks)getService(s)).getDeepLinkEpoch();
    }

    // dynamic links

    public String getDynamicLink(int s) {
    	return ((IKRServiceDynamicLinks)getService(s)).getDynamicLink();
    }

    // firebase remote config

    public String getRemoteConfigString(int s, String key) {
    	return ((IKRServiceRemoteConfig)getService(s)).getRemoteConfigString(key);
    }

    public String getRemoteConfigKeys(int s) {
    	return ((IKRServiceRemoteConfig)getService(s)).getRemoteConfigKeys();
    }

    public int createRequestSyncRemoteConfig(int s) {
    	return ((IKRServiceRemoteConfig)getService(s)).createRequestSyncRemoteConfig();
    }

    // hwpms game assistant

    public void showGameAssistant(int s) {
    	((IKRServiceGameAssistant)getService(s)).showGameAssistant();
    }

    public void hideGameAssistant(int s) {
    	((IKRServiceGameAssistant)getService(s)).hideGameAssistant();
    }

    // generic channel stuff

    public void launchMarket() {
    	Uri uri = Uri.parse("market://details?id=" + getPackageName());
    	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try {
			startActivity(goToMarket);
		}
		catch (ActivityNotFoundException e) {
			Log.e(TAG, "unable to find market app");
		}
    }

    // crash and debugging

    public void crashTest() {
    	Class serviceClass = getServiceClass(KRRequest.SRV_CRASHLYTICS);

    	if (serviceClass != null) {
    		try {
    			((IKRServiceCrash)serviceClass.newInstance()).crashTest(this);
    		}
    		catch (Exception e) {
    			Log.e(TAG, "error creating crash service instance. " + e.toString());
    		}
    	}
    }

    public void crashWithLog(String msg) {
    	Class serviceClass = getServiceClass(KRRequest.SRV_CRASHLYTICS);

    	if (serviceClass != null) {
    		try {
    			((IKRServiceCrash)serviceClass.newInstance()).crashWithLog(this, msg);
    		}
    		catch (Exception e) {
    			Log.e(TAG, "error creating crash service instance. " + e.toString());
    		}
    	}
    }

    public void setCrashCollection(boolean enable) {
    	Class serviceClass = getServiceClass(KRRequest.SRV_CRASHLYTICS);

    	if (serviceClass != null) {
    		try {
    			((IKRServiceCrash)serviceClass.newInstance()).setCrashCollection(enable);
    		}
    		catch (Exception e) {
    			Log.e(TAG, "error creating crash service instance. " + e.toString());
    		}
    	}
    }

    /**
     * Used by the loggerhead setters during onCreate, before any service has been initialized;
     * that works because this builds its own instance.
     */
    public void setCrashCustomKey(String name, String value) {
    	Class serviceClass = getServiceClass(KRRequest.SRV_CRASHLYTICS);

    	if (serviceClass != null) {
    		try {
    			((IKRServiceCrash)serviceClass.newInstance()).setCrashCustomKey(name, value);
    		}
    		catch (Exception e) {
    			Log.e(TAG, "error creating crash service instance. " + e.toString());
    		}
    	}
    }

    // https

    public int createRequestHttps(int s, String verb, String url, String headers, String body) {
    	return ((IKRServiceHttps)getService(s)).createRequestHttps(verb, url, headers, body);
    }

    public int getHttpsResponseCode(int s, int request) {
    	return ((IKRServiceHttps)getService(s)).getHttpsResponseCode(request);
    }

    public String getHttpsResponseHeaders(int s, int request) {
    	return ((IKRServiceHttps)getService(s)).getHttpsResponseHeaders(request);
    }

    public byte[] getHttpsResponseData(int s, int request) {
    	return ((IKRServiceHttps)getService(s)).getHttpsResponseData(request);
    }

    public void deleteHttpsResponse(int s, int request) {
    	((IKRServiceHttps)getService(s)).deleteHttpsResponse(request);
    }

    // licensing

    public void enforceLicense(int s) {
    	((IKRServiceLicense)getService(s)).enforceLicense();
    }

    public int createRequestCheckLicense(int s) {
    	return ((IKRServiceLicense)getService(s)).createRequestCheckLicense();
    }

    public int getLicenseStatus(int s) {
    	return ((IKRServiceLicense)getService(s)).getLicenseStatus();
    }

    public String getLicensePayload(int s) {
    	return ((IKRServiceLicense)getService(s)).getLicensePayload();
    }

    public String getLicenseData(int s) {
    	return ((IKRServiceLicense)getService(s)).getLicenseData();
    }

    // gdpr

    public int getConsentStatus(int s) {
    	return ((IKRServiceCMP)getService(s)).getConsentStatus();
    }

    public int createRequestSyncConsentStatus(int s) {
    	return ((IKRServiceCMP)getService(s)).createRequestSyncConsentStatus();
    }

    public int createRequestShowConsentForm(int s) {
    	return ((IKRServiceCMP)getService(s)).createRequestShowConsentForm();
    }

    public int createRequestShowConsentOptions(int s) {
    	return ((IKRServiceCMP)getService(s)).createRequestShowConsentOptions();
    }

    public void resetConsentStatus(int s) {
    	((IKRServiceCMP)getService(s)).resetConsentStatus();
    }

    public void addConsentTestDevice(int s, String deviceId) {
    	((IKRServiceCMP)getService(s)).addConsentTestDevice(deviceId);
    }

    public void addConsentTestGeography(int s, String geography) {
    	((IKRServiceCMP)getService(s)).addConsentTestGeography(geography);
    }

    // methods
    public boolean hasMoreGames(int s) {
    	return ((IKRServiceChannel)getService(s)).hasMoreGames();
    }

    public void showMoreGames(int s) {
    	((IKRServiceChannel)getService(s)).showMoreGames();
    }

    public void openChannelUrl(int s, String id) {
    	((IKRServiceChannel)getService(s)).openChannelUrl(id);
    }

    public String getChannelUrl(int s, String id) {
    	return ((IKRServiceChannel)getService(s)).getChannelUrl(id);
    }

    public String checkQuitGameStatus(int s) {
    	return ((IKRServiceChannel)getService(s)).checkQuitGameStatus();
    }

    public int createRequestQuitGame(int s) {
    	return ((IKRServiceChannel)getService(s)).createRequestQuitGame();
    }

    public boolean shouldHideQuitPrompt(int s) {
    	return ((IKRServiceChannel)getService(s)).shouldHideQuitPrompt();
    }

    // properties
    public String getChannelName(int s) {
    	return ((IKRServiceChannel)getService(s)).getChannelName();
    }

    public String getChannelUserID(int s) {
    	return ((IKRServiceChannel)getService(s)).getChannelUserID();
    }

    /**
     * Passes the status string straight to the channel service, which then overrides what
     * checkQuitGameStatus reports.
     */
    public void debugSetQuitGameStatus(int s, String status) {
    	((IKRServiceChannel)getService(s)).debugSetQuitGameStatus(status);
    }
}
