/*
 * Checks third-party SDK startup, the crash-collection switch and the share intents. Each SDK test
 * first clears the static fields that the Adjust, AppsFlyer and AIHelp classes expose, so any
 * value seen afterwards comes from the init under test. Init reads its settings from the init data
 * held by DataManager. A full game start fills that data from the server, while an empty InitData
 * leaves nothing to configure. The share test creates real files under the files and cache
 * directories and expects content URIs built from the provider authority plus a directory root.
 */
package com.misavo.game.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jallatro.game.GameHarness;
import com.misavo.game.activity.DMAOptionActivity;
import com.misavo.game.http.bean.InitData;

import net.aihelp.init.AIHelpSupport;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.manager.DataManager;

@RunWith(RobolectricTestRunner.class)
public class SdkInitShareCrashTest {

    /**
     * Without this reset, values left by an earlier game start would decide the assertions
     * regardless of the init being tested.
     */
    private static void clearSdks() {
        Adjust.config = null;
        AppsFlyerLib.getInstance().devKey = null;
        AIHelpSupport.appKey = null;
    }

    /** A returning player's start: AppsFlyer, AIHelp and Adjust start from the server's evtTool. */
    @Test
    public void startInitsAttributionAndSupportFromInitData() {
        clearSdks();
        AppActivity activity = GameHarness.startGame();
        // Lets the start's queued work run so the inits driven by init data have finished before
        // their results are read.
        GameHarness.settle();

        AppsFlyerLib af = AppsFlyerLib.getInstance();
        assertEquals("standin-af-devkey", af.devKey);
        assertTrue(af.started);
        assertTrue("environment false runs AppsFlyer in debug", af.debugLog);
        assertEquals("standin-aihelp-appkey", AIHelpSupport.appKey);
        assertEquals("aihelp.example", AIHelpSupport.domain);
        // Adjust's config is compared through its string form: app token, sandbox environment and
        // no log level.
        assertEquals("appToken=standin-adjust-token environment=sandbox logLevel=null", String.valueOf(Adjust.config));
        // Drains every intent the start launched; none may be the DMA option screen on this start.
        for (Intent i = GameHarness.nextStarted(activity); i != null; i = GameHarness.nextStarted(activity)) {
            assertFalse(DMAOptionActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void initDataWithoutEvtToolStartsNothing() {
        clearSdks();
        // An InitData without an evtTool section: after both init calls, none of the three SDKs,
        // AIHelp included, may have a key or config.
        DataManager.setInitData(new InitData());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ThirdPartySdkInit.INSTANCE.initAppsFlyer(activity);
        ThirdPartySdkInit.INSTANCE.initAdjust(activity);

        assertNull(AppsFlyerLib.getInstance().devKey);
        assertNull(AIHelpSupport.appKey);
        assertNull(Adjust.config);
    }

    @Test
    public void crashCollectionFollowsTheFlag() {
        // Each setting is read back from FirebaseCrashlytics straight away, off and then on, so
        // the controller must pass the flag through each time.
        CrashCollectionController.INSTANCE.setCrashCollectionEnabled(false);
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        CrashCollectionController.INSTANCE.setCrashCollectionEnabled(true);
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
    }

    @Test
    public void sharesSendContentUrisFromTheFileProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(activity.getFilesDir(), "clip.mp4");
        File a = new File(activity.getCacheDir(), "a.png");
        File b = new File(activity.getCacheDir(), "b.png");
        for (File f : Arrays.asList(video, a, b)) assertTrue(f.createNewFile());
        // Each expected URI is this authority followed by a root for the directory (files or
        // cache) and the file name, for example files/clip.mp4.
        String authority = "content://com.talritro.and.animaladventure.qgFileProvider/";

        ShareHelper.INSTANCE.shareVideo(activity, video.getPath());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/*", sent.getType());
        assertEquals(Uri.parse(authority + "files/clip.mp4"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The receiving app needs read permission on the content URI, so the grant flag must be
        // set.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        ShareHelper.INSTANCE.shareImageFile(activity, a.getPath());
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.parse(authority + "cache/a.png"), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Several images leave as one ACTION_SEND_MULTIPLE intent, with the URIs in input order.
        ShareHelper.INSTANCE.shareImages(activity, new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())));
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(Arrays.asList(Uri.parse(authority + "cache/a.png"), Uri.parse(authority + "cache/b.png")),
                sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }
}
