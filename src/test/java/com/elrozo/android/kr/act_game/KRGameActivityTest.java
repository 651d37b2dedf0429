/*
 * Checks how KRGameActivity picks the game path it hands to the engine through the static
 * GameActivity.gamePath: a cached copy of game.love, a file URI in the intent, an OBB, split asset
 * packs chosen by ABI, and an external lovegame folder. It also checks the loggerhead properties
 * and a new intent that arrives before create. Between starts the tests change the shared metadata
 * bundle and Build.SUPPORTED_ABIS, so each start resolves the path again from the new settings.
 * setUp clears gamePath so that a value left over from an earlier start cannot satisfy an
 * assertion.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.love2d.android.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class KRGameActivityTest {
    private Application app;
    private Bundle metaData;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The live mutable metadata bundle of the installed package, so a put here is seen by the
        // next activity start without reinstalling anything.
        metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        GameActivity.gamePath = "";
    }

    private KRGameActivity start(Intent intent) {
        return Robolectric.buildActivity(KRGameActivity.class, intent).setup().get();
    }

    /** Installs a pack as the asset-pack stand-in keeps one: its APK with the given assets. */
    private String installPack(String pack, String... assets) throws Exception {
        // Packs are laid out as assetpacks/<pack>/<pack>.apk under the files dir; the returned
        // path is what the game path is expected to contain.
        File apk = new File(app.getFilesDir(), "assetpacks/" + pack + "/" + pack + ".apk");
        apk.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String asset : assets) {
                zip.putNextEntry(new ZipEntry("assets/" + asset));
                // Each asset's own name is written as its content, so no entry is empty.
                zip.write(asset.getBytes());
            }
        }
        return apk.getPath();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Substring match over every captured log message, regardless of tag.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startCopiesGameLoveOnceAndStartsTheEngineWithIt() {
        // the test assets hold game.love; the manifest's version_code names the cached copy
        KRGameActivity activity = start(new Intent());
        // The cached copy is named after the manifest version code, so a new version gets a new
        // file.
        File cached = new File(activity.getCacheDir(), "1900006126.love");
        assertEquals(cached.getPath(), GameActivity.gamePath);
        assertTrue(cached.length() > 0);
        assertTrue(logged("engine started with game path: " + cached.getPath()));

        cached.setLastModified(1000);
        start(new Intent());
        // The modification time set to 1000 survives the second start, proving an existing copy is
        // not written again.
        assertEquals(1000, cached.lastModified());
    }

    @Test
    public void gamePathBranches() throws Exception {
        // a file handed in wins over everything else
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/my.love")));
        // The path of a file URI is used as it is, ahead of the OBB and pack checks below.
        assertEquals("/sdcard/my.love", GameActivity.gamePath);

        // an obb named by the manifest
        File obbDir = new File(ShadowEnvironment.addExternalDir("sdcard"), "Android/obb/" + app.getPackageName());
        obbDir.mkdirs();
        metaData.putBoolean("obb_provided", true);
        start(new Intent());
        // The OBB must sit in Android/obb/<package> on external storage, named main.<version
        // code>.<package>.obb.
        assertEquals(obbDir + "/main.1900006126.com.elrozo.android.kingdomrush.obb", GameActivity.gamePath);

        // split packs: the base pack and the gc64 pack on a 64-bit ABI
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"arm64-v8a"});
        String base = installPack("base", "all-phone/shaders/p_none.c");
        String gc64 = installPack("arch64", "gc64/main.lua");
        String gc32 = installPack("arch32", "gc32/main.lua");
        metaData.putString("asset_pack", "base");
        metaData.putString("gc64_pack", "arch64");
        metaData.putString("gc32_pack", "arch32");
        start(new Intent());
        // Each mount is written as apk:mount point:root inside the apk, and mounts are joined by
        // ";": the base pack goes to /_assets from /assets, and the 64-bit pack to / from
        // /assets/gc64.
        assertEquals(base + ":/_assets:/assets;" + gc64 + ":/:/assets/gc64", GameActivity.gamePath);

        // a declared gc64 pack that is not installed still starts with the base pack
        metaData.putString("gc64_pack", "missing");
        start(new Intent());
        // Only the prefix is checked: with the gc64 pack missing, the base mount is still there.
        assertTrue(GameActivity.gamePath.startsWith(base + ":/_assets:/assets;"));

        // a 32-bit ABI takes the gc32 pack
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"armeabi-v7a"});
        start(new Intent());
        // The ABI alone decides: armeabi-v7a selects the gc32 pack and its /assets/gc32 root.
        assertEquals(base + ":/_assets:/assets;" + gc32 + ":/:/assets/gc32", GameActivity.gamePath);

        // a joint pack holds the base and the architecture files: mounted once
        String joint = installPack("joint", "all-phone/shaders/p_none.c", "gc32/main.lua");
        metaData.putString("asset_pack", "joint");
        metaData.putString("gc32_pack", "joint");
        start(new Intent());
        // When asset_pack and gc32_pack name the same pack, it is mounted once, at /joint_apk from
        // /assets, with no ";" part.
        assertEquals(joint + ":/joint_apk:/assets", GameActivity.gamePath);
    }

    /** The game activity of an app whose assets cannot be listed. */
    public static class NoAssetsActivity extends KRGameActivity {
        @Override
        public AssetManager getAssets() {
            // Throwing here forces the branch where no game can be found in the assets.
            throw new IllegalStateException("no assets");
        }
    }

    @Test
    public void lovegameFolderServesWhenTheAssetsHoldNoGame() throws Exception {
        File folder = new File(app.getExternalFilesDir("games"), "lovegame");
        folder.mkdirs();
        new File(folder, "main.lua").createNewFile();
        Robolectric.buildActivity(NoAssetsActivity.class).setup();
        // The folder must hold main.lua; its path is handed over with a trailing "/".
        assertEquals(folder.getPath() + "/", GameActivity.gamePath);
    }

    @Test
    public void loggerheadHashesTheArchitecturePack() throws Exception {
        // An x86_64 ABI also selects the gc64 pack, so the loggerhead values come from it.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"x86_64"});
        installPack("base", "all-phone/shaders/p_none.c");
        String gc64 = installPack("arch64", "gc64/main.lua");
        metaData.putString("asset_pack", "base");
        metaData.putString("gc64_pack", "arch64");
        metaData.putBoolean("loggerhead_active", true);
        KRGameActivity activity = start(new Intent());

        assertEquals("64", activity.getSystemProperty("LOGGERHEAD_ARCH"));
        // LOGGERHEAD_ID is the MD5 of the architecture pack apk, the same string getFileMD5
        // returns for it, 32 characters long.
        assertEquals(activity.getFileMD5(gc64), activity.getSystemProperty("LOGGERHEAD_ID"));
        assertEquals(32, activity.getLoggerheadId().length());
        assertTrue(Long.parseLong(activity.getSystemProperty("LOGGERHEAD_TIME")) >= 0);
    }

    @Test
    public void newIntentBeforeCreateResolvesAgainAndRestartsTheEngine() {
        // Without setup() the activity has not been created when newIntent arrives, yet the path
        // is resolved again and the engine is started with it.
        ActivityController<KRGameActivity> controller = Robolectric.buildActivity(KRGameActivity.class);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///data/other.love")));
        assertEquals("/data/other.love", GameActivity.gamePath);
        assertTrue(logged("engine started with game path: /data/other.love"));
    }
}
