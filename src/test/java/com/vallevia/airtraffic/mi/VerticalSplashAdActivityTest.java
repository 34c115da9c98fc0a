package com.vallevia.airtraffic.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VerticalSplashAdActivityTest {

    private ActivityController<VerticalSplashAdActivity> controller;
    private VerticalSplashAdActivity activity;
    private ViewGroup container;

    @Before
    public void setUp() {
        // The activity is rebuilt before each test. The SDK init answer is only posted at this
        // point, so nothing has been delivered until the looper runs.
        controller = Robolectric.buildActivity(VerticalSplashAdActivity.class).setup();
        activity = controller.get();
        container = activity.findViewById(R.id.splash_ad_container);
    }

    private static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void assertGameOpens() {
        assertEquals("去往UnityPlayerActivity", ShadowToast.getTextOfLatestToast());
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashAdShowsThenTheGameOpens() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广告SDK初始化成功", ShadowToast.getTextOfLatestToast());
        // The splash load answers after 1000 ms and puts one placeholder into the container. The
        // game must not have started yet.
        waitSeconds(1);
        assertEquals(1, container.getChildCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitSeconds(3);
        assertEquals(0, container.getChildCount());
        assertGameOpens();
    }

    @Test
    public void failedSplashAdOpensTheGame() {
        // With no network, the load fails after its one-second delay and the game is expected to
        // open without any ad view.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitSeconds(1);
        assertEquals(0, container.getChildCount());
        assertGameOpens();
    }

    @Test
    public void backIsSwallowedWhileTheAdContainerShows() {
        // Back is expected to be ignored while the ad container is visible. Once it is gone, back
        // finishes the activity.
        pressBack();
        assertFalse(activity.isFinishing());
        container.setVisibility(View.GONE);
        pressBack();
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        // Both down and up are sent because a standard Activity only acts on back when the tracked
        // key is released.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void destroyRecyclesTheSplashAd() {
        waitSeconds(1);
        controller.destroy();
        assertEquals(0, container.getChildCount());
        waitSeconds(3);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
