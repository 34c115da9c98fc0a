/*
 * Shows a full-screen splash ad before the game. It initializes the Mimo SDK, loads and shows an
 * ad into splash_ad_container, and on dismissal, failure or exception moves on to
 * UnityPlayerActivity through toNextActivity. While the container is visible, the back key is
 * swallowed so the splash cannot be skipped that way.
 */
package com.vallevia.airtraffic.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class VerticalSplashAdActivity extends Activity {

	private static final String APP_ID = "YOUR_MI_APP_ID";
	private static final String APP_KEY = "YOUR_MI_APP_KEY";
	private static final String APP_TOKEN = "fake_app_token";

	private static final String POSITION_ID = "YOUR_SPLASH_POSITION_ID";
	private static final String TAG = "VerticalSplash"; //log标签

	private ViewGroup mContainer;
	private IAdWorker mWorker;
	public boolean canJump = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashad);

		mContainer = findViewById(R.id.splash_ad_container);
		// 初始化 MimoSdk 广告库，成功后创建开屏广告
		MimoSdk.init(this, APP_ID, APP_KEY, APP_TOKEN, new IMimoSdkListener() {
			@Override
			public void onSdkInitSuccess() {
				PrintText("广告SDK初始化成功");
				// The splash ad is created only after SDK init succeeds. On failure the game opens
				// without it.
				CreateSplashAd();
			}
			@Override
			public void onSdkInitFailed() {
				PrintText("广告SDK初始化失败");
				toNextActivity();
			}
		});
	}

	public void CreateSplashAd(){
		try {
			// The worker draws into mContainer, which the splash layout supplies and onCreate has
			// already looked up.
			mWorker = AdWorkerFactory.getAdWorker(this, mContainer, new MimoAdListener() {
				@Override
				public void onAdDismissed() {
					// 广告被关闭
					PrintText("onAdDismissed");
					Log.d(TAG, "onAdDismissed");
					toNextActivity();
				}
				@Override
				public void onAdFailed(String errorInfo) {
					// 广告显示失败
					PrintText("onAdFailed:"+errorInfo);
					Log.e(TAG, "ad fail message : " + errorInfo);
					toNextActivity();
				}
				@Override
				public void onAdLoaded(int i) {
				}
				@Override
				public void onAdPresent() {
					// 广告显示成功
					Log.d(TAG, "onAdPresent");
				}
				@Override
				public void onAdClick() {
					Log.d(TAG, "onAdClick");
				}
				@Override
				public void onStimulateSuccess() {

				}
			}, AdType.AD_SPLASH);
			// Loads and shows in one call, so onAdLoaded needs no work. Leaving the splash is
			// driven only by onAdDismissed and onAdFailed.
			mWorker.loadAndShow(POSITION_ID);
		} catch (Exception e) {
			e.printStackTrace();
			// Hiding the container before leaving also re-enables the back key, because
			// dispatchKeyEvent blocks it only while the container is visible.
			mContainer.setVisibility(View.GONE);
			toNextActivity();
		}
	}

	/**
	 * Shows the toast directly, so callers must already be on the main thread.
	 */
	public void PrintText(final String text){
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	private void next() {
		if (canJump) {
			toNextActivity();
		} else {
			canJump = true;
		}
	}

	private void toNextActivity() {
		Toast.makeText(this, "去往UnityPlayerActivity", Toast.LENGTH_SHORT).show();
		// Finishing removes the splash from the back stack, so pressing back in the game does not
		// return here.
		startActivity(new Intent(this, UnityPlayerActivity.class));
		this.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mContainer.getVisibility() == View.VISIBLE) {
			// 开屏显示期间，屏蔽BACK键
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// mWorker stays null if SDK init failed. The resulting exception is caught and
			// ignored.
			mWorker.recycle();
		} catch (Exception e) {

		}
	}
}
