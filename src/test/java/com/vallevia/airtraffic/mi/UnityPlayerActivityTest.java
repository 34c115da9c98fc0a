package com.vallevia.airtraffic.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /**
     * Tests index into this array: the permission request is expected in the order 1, 0, 2.
     * INTERNET is only granted up front where a test passes the whole array.
     */
    private static final String[] NEEDED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET};
    private static final String SHOW_RESULT = "SdkMgr.HandleShowResult(0)";

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    /**
     * Permissions are granted before `setup()` so that the activity's startup check already sees
     * them. With none granted, the activity is expected to ask for the missing ones.
     */
    private void start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the main looper through the ad stand-in's simulated network delay, once per load. */
    private static void waitForLoads(int loads) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(loads * 1100L));
    }

    /**
     * ShadowLog keeps every line since the test began, so tests clear it first when only the lines
     * after startup matter.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The interstitial is expected to be added straight onto the window's decor view rather than
     * into the content view.
     */
    private ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    @Test
    public void startShowsUnityAndStartsAnalyticsOnAnAnonymousAccount() {
        start();
        assertEquals(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        activity.GameCustomEvents("level", Collections.<String, Object>emptyMap());
        assertEquals(Collections.singletonList("app YOUR_TALKINGDATA_APP_ID, channel Mi, account "
                + TalkingDataGA.getDeviceId(activity) + " (ANONYMOUS): level"), logs("TalkingData"));
    }

    @Test
    public void missingPermissionsAreAskedForAndTheGrantStartsAds() {
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        // The expected order is storage, then phone state, then INTERNET, i.e. NEEDED[1],
        // NEEDED[0], NEEDED[2].
        assertEquals(Arrays.asList(NEEDED[1], NEEDED[0], NEEDED[2]), Arrays.asList(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NEEDED[0], NEEDED[1]);
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[3]);
        waitForLoads(1);
        assertEquals(Collections.singletonList("onAdLoaded : 1"), logs("RewardVideo_AD"));
    }

    @Test
    public void deniedPermissionsOpenTheSettingsPageAndFinish() {
        start();
        // -1 is PERMISSION_DENIED for all three permissions. The activity is expected to show a
        // long toast, open this app's details page in Settings, and finish.
        activity.onRequestPermissionsResult(0, NEEDED, new int[] {-1, -1, -1});
        assertEquals("请开启应用必须的【获取手机信息】、【读写手机存储】两个权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.vallevia.airtraffic.mi", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readyRewardVideoPlaysAndTheNextOnePreloads() {
        start(NEEDED);
        // With all permissions granted at startup, a reward video is preloaded. After one load it
        // is ready, and clearing the log drops that startup line.
        waitForLoads(1);
        ShadowLog.clear();
        activity.ShowAd("0");
        assertEquals(Collections.singletonList(SHOW_RESULT), logs("Unity"));
        waitForLoads(1);
        assertEquals(Arrays.asList("播放视频成功回调 : ", "onAdLoaded : 1"), logs("RewardVideo_AD"));
    }

    @Test
    public void rewardVideoNotReadyShowsAnInterstitialAndOtherTypesNothing() {
        // No permissions are granted, so no reward video is ready. Only the "0" call is expected
        // to reach the interstitial, as its fallback. Types "2" and "9" add nothing under the
        // interstitial tag.
        start();
        activity.ShowAd("2");
        activity.ShowAd("9");
        activity.ShowAd("0");
        waitForLoads(1);
        assertEquals(Arrays.asList("onAdLoaded", "onAdPresent"), logs(UnityPlayerActivity.INTERSTITIAL_TAG));
    }

    @Test
    public void failedRewardVideoLoadsAgain() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(NEEDED);
        waitForLoads(2);
        assertEquals(Collections.nCopies(2, "onAdFailed : no network"), logs("RewardVideo_AD"));
    }

    @Test
    public void interstitialShowsOverTheWindowAndReportsItsClose() {
        start();
        activity.ShowAd("1");
        waitForLoads(1);
        View ad = decor().getChildAt(decor().getChildCount() - 1);
        assertEquals("Ad", ((TextView) ad).getText().toString());
        ad.performClick();
        assertNull(ad.getParent());
        assertEquals(SHOW_RESULT, logs("Unity").get(logs("Unity").size() - 1));
    }

    @Test
    public void bannerSitsAlongTheBottomWithAnAd() {
        start();
        activity.ShowBannerAd();
        waitForLoads(1);
        ViewGroup banner = activity.findViewById(R.id.container);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void customEventsCarryTheirParameters() {
        start();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("level", 3);
        parameters.put("score", 120);
        activity.GameCustomEvents("won", parameters);
        // The expected suffix uses the same map instance, so the map's toString gives the same
        // entry order as in the logged line.
        assertTrue(logs("TalkingData").get(0).endsWith(": won " + parameters));
    }

    @Test
    public void textFromUnitysThreadShowsAsALongToast() throws InterruptedException {
        start();
        // PrintText is called from another thread, as Unity would call it. The toast is expected
        // to be posted to the main looper, so the test joins the thread and idles before checking.
        Thread unity = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.PrintText("hello");
            }
        });
        unity.start();
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void backAsksToQuitAndOnlyConfirmingEndsTheProcess() {
        start();
        ShadowLog.clear();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.dispatchKeyEvent(back));
        assertEquals(Collections.singletonList("injectEvent " + back), logs("Unity"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowProcess records a kill of this pid, so the cancel must leave it unrecorded while
        // the later confirm records it.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.dispatchKeyEvent(back);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleAndInputReachUnity() {
        start();
        Intent intent = new Intent("next");
        // The new intent is expected to replace the one the activity returns from getIntent.
        controller.newIntent(intent);
        assertEquals(intent, activity.getIntent());
        ShadowLog.clear();
        controller.pause().stop().start().resume();
        Configuration configuration = new Configuration();
        activity.onConfigurationChanged(configuration);
        activity.onWindowFocusChanged(false);
        activity.onLowMemory();
        // Three low-memory calls are expected to give only two lowMemory lines, so one of the two
        // trim levels is expected not to reach Unity.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        // This constructor makes an ACTION_MULTIPLE event carrying characters, which is expected
        // to pass through dispatchKeyEvent to Unity like other key events.
        KeyEvent multiple = new KeyEvent(0, "é", 0, 0);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.dispatchKeyEvent(multiple) && activity.onKeyUp(KeyEvent.KEYCODE_A, up)
                && activity.onTouchEvent(touch) && activity.onGenericMotionEvent(touch));
        assertEquals(Arrays.asList("pause", "stop", "start", "resume", "configurationChanged " + configuration,
                "windowFocusChanged false", "lowMemory", "lowMemory", "injectEvent " + multiple, "injectEvent " + up,
                "injectEvent " + touch, "injectEvent " + touch), logs("Unity"));
    }

    @Test
    public void destroyQuitsUnityThenRecyclesEveryAd() {
        // All permissions are granted so that a reward video worker exists alongside the banner
        // and the interstitial. Destroy is expected to quit Unity and then recycle each ad.
        start(NEEDED);
        activity.ShowBannerAd();
        activity.ShowAd("1");
        waitForLoads(1);
        ViewGroup banner = activity.findViewById(R.id.container);
        int windowViews = decor().getChildCount();
        ShadowLog.clear();
        controller.destroy();
        assertEquals(Collections.singletonList("quit"), logs("Unity"));
        assertEquals(0, banner.getChildCount());
        assertEquals(windowViews - 1, decor().getChildCount());
    }
}
