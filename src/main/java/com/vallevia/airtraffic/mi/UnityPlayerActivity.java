/*
 * Runs a Unity player as the whole window and connects it to the Mi game platform, TalkingData
 * analytics and the Mimo ad SDK. onCreate starts Unity, registers the app with MiCommplatform and
 * starts TalkingData under an anonymous device-id account. It then initializes Mimo once the
 * runtime permissions are held, and retries every three seconds on failure. Reward video is built
 * after init succeeds, while interstitial and banner workers are built on demand through the
 * shared handler. A reward video that is not ready falls back to an interstitial, and closing
 * either one sends "0" to Unity's SdkMgr.HandleShowResult. Lifecycle, input and memory callbacks
 * are forwarded to the UnityPlayer.
 */
package com.vallevia.airtraffic.mi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;

import java.util.Map;

public class UnityPlayerActivity extends Activity {

    private static final String APP_ID = "YOUR_MI_APP_ID";
    private static final String APP_KEY = "YOUR_MI_APP_KEY";
    private static final String APP_TOKEN = "fake_app_token";
    private static final String VIDEO_PORTRAIT_POS_ID = "YOUR_VIDEO_PORTRAIT_POS_ID";
    private static final String INTERSTITIAL_POSITION_ID = "YOUR_INTERSTITIAL_POSITION_ID";
    private static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";
    /**
     * Values of Message.what that the handler switches on; the two must stay distinct or one ad
     * kind would be built for both requests.
     */
    private static final int SHOWINTERSTITIAL = 0;
    private static final int SHOWBANNER = 1;
    private String[] mChannelID = {"360Assistant","360Guard","TapTap","MasterLu","Vivo","Mi","Oppo"};
    protected UnityPlayer mUnityPlayer;
    private String mTalkingDara_appID = "YOUR_TALKINGDATA_APP_ID";
    /**
     * Index 5 of mChannelID picks the channel name passed to TalkingDataGA.init, so reordering
     * that array changes the reported channel.
     */
    private String mTalkingDara_channelID = mChannelID[5];

    private IRewardVideoAdWorker mPortraitVideoAdWorker;
    private IAdWorker mIntersitialAdWorker;
    private IAdWorker mBannerAd;
    private int intersitialAndVideoCount = 0;
    public static final String INTERSTITIAL_TAG = "VerticalInterstitial";
    @Override
    protected void onCreate(Bundle bundle)
    {
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // The UnityPlayer view is the entire content, and it takes focus so that key events reach
        // it before any ad view is added.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(APP_ID);
        appInfo.setAppKey(APP_KEY);
        appInfo.setAppType( MiAppType.offline);

        //初始化小米
        MiCommplatform.Init(this, appInfo);

        //TalkingData打点
        TalkingDataGA.init(this,mTalkingDara_appID,mTalkingDara_channelID);
        // The TalkingData device id doubles as the account id, so events from one device group
        // under one anonymous account.
        String account = TalkingDataGA.getDeviceId(this);
        TDGAAccount tda = TDGAAccount.setAccount(account);
        tda.setAccountType(TDGAAccount.AccountType.ANONYMOUS);

        // Runtime permission prompts exist only from API 23 (M); below that, permissions are
        // granted at install, so the SDK is initialized at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //先判断有没有权限
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    &&ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED){
                InitMimoSdk();
            }else{
                // Request code 0 must match the case in onRequestPermissionsResult, or the grant
                // result would be ignored and the ad SDK never initialized.
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.INTERNET},0);
            }
        } else {
            InitMimoSdk();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode , @NonNull String[] permissions,@NonNull int[] grantResults) {
        switch (requestCode){
            case 0:
                // This reads the current grant state rather than grantResults, so only the
                // phone-state and storage permissions decide whether init proceeds.
                if(hasNecessaryPMSGranted()){
                    InitMimoSdk();
                } else {
                    Toast.makeText(this, "请开启应用必须的【获取手机信息】、【读写手机存储】两个权限！",
                            Toast.LENGTH_LONG).show();
                    // Opens this app's system settings page so the user can grant the permissions,
                    // then finishes the activity, which ends this run without ads.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    private boolean hasNecessaryPMSGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    //全局初始化广告库，失败时重试
    public void InitMimoSdk(){
        // Only the reward video worker is created on success. Interstitial and banner workers are
        // made later, when requested, and need init to have succeeded first.
        MimoSdk.init(this,APP_ID,APP_KEY,APP_TOKEN,new IMimoSdkListener(){
            @Override
            public void onSdkInitSuccess(){
               CreateRewardVideoAd();
            }
            @Override
            public void onSdkInitFailed(){
                // Retried after a pause, so a failing SDK is not called again at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InitMimoSdk();
                    }
                }, 3000);
            }
        });
    }

    /**
     * The toast is posted to the UI thread, so this can be called from any thread.
     */
    public void PrintText(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayerActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * eventParamaters must not be null. An empty map sends the bare event id, for example
     * onEvent("level_end") instead of onEvent("level_end", {}).
     */
    public void GameCustomEvents(String eventId,Map<String, Object> eventParamaters) {
        if(eventParamaters.size() != 0){
            TalkingDataGA.onEvent(eventId,eventParamaters);
        }else{
            TalkingDataGA.onEvent(eventId);
        }

    }

    public void ShowAd(String adType){
        ShowAdsByType(adType);
    }

    /**
     * adType is a string code: "0" plays a reward video, "1" an interstitial, and "2" or any other
     * value does nothing. A null adType throws NullPointerException in the switch.
     */
    public void ShowAdsByType(String adType){
        switch (adType){
            case "0":
                PlayRewardVideo();//播放激励视频广告
                break;
            case "1":
                ShowInterstitialAd();//播放插屏广告
                break;
            case "2":
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so ad workers and views are built there whatever thread sent the
     * message.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == SHOWINTERSTITIAL){
                CreateInterstitialAd();
            }
            else if(msg.what == SHOWBANNER){
                CreateBannerAd();
            }
        }
    };

    /**
     * Only posts a request. The ad is built later in handleMessage, and this method returns before
     * anything loads.
     */
    public void ShowInterstitialAd(){
        Message message = new Message();
        message.what = SHOWINTERSTITIAL;
        handler.sendMessage(message);
    }
    //插屏ad
    public void CreateInterstitialAd(){
        try {
            // The decor view is the window's root, so the interstitial is laid over everything,
            // including the Unity view.
            final ViewGroup interstitialContainer=(ViewGroup)this.getWindow().getDecorView();
            // Each call releases the previous worker and builds a new one. The ad is shown as soon
            // as it loads.
            if(mIntersitialAdWorker != null)
                mIntersitialAdWorker.recycle();
            mIntersitialAdWorker = AdWorkerFactory.getAdWorker(this,interstitialContainer,new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.e(INTERSTITIAL_TAG , "onAdPresent");
                }
                @Override
                public void onAdClick() {
                    Log.e(INTERSTITIAL_TAG , "onAdClick");
                }
                @Override
                public void onAdDismissed() {
                    Log.e(INTERSTITIAL_TAG ,  "onAdDismissed!");
                    // The same "0" is sent when a reward video closes, so Unity receives no
                    // indication of which ad kind closed.
                    UnityPlayer.UnitySendMessage("SdkMgr", "HandleShowResult", "0");
                    try {
                        mIntersitialAdWorker.recycle();
                    } catch (Exception e) {
                        Log.e(INTERSTITIAL_TAG , "onClick e" + " : ", e);
                    }
                }
                @Override
                public void onAdFailed(String s) {
                    Log.e(INTERSTITIAL_TAG , "onAdFailed");
                }
                @Override
                public void onAdLoaded(int i) {
                    Log.e(INTERSTITIAL_TAG , "onAdLoaded");
                    // Showing is chained to loading, so the ad appears as soon as it arrives and
                    // needs no call from the game.
                    PlayInterstitialAd();
                }
                @Override
                public void onStimulateSuccess() {

                }
            }, AdType.AD_INTERSTITIAL);
            mIntersitialAdWorker.load(INTERSTITIAL_POSITION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void PlayInterstitialAd(){
        try {
            // When the worker is not ready, another load is started, and its onAdLoaded calls this
            // method again. Exceptions here are discarded without logging.
            if (!mIntersitialAdWorker.isReady()) {
                mIntersitialAdWorker.load(INTERSTITIAL_POSITION_ID);
            } else {
                mIntersitialAdWorker.show();
            }
        } catch (Exception e) {

        }
    }

    //视频ad
    //竖屏播放广告
    public void CreateRewardVideoAd() {
        try{
            // The worker is built with the application context instead of the activity, and it is
            // replaced whenever CreateRewardVideoAd runs again.
            mPortraitVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(this.getApplicationContext(), VIDEO_PORTRAIT_POS_ID, AdType.AD_REWARDED_VIDEO);
            mPortraitVideoAdWorker.setListener(new MimoRewardVideoListener() {
                @Override
                public void onAdPresent() {
                }
                @Override
                public void onAdLoaded(int i) {
                    Log.i("RewardVideo_AD" , "onAdLoaded" + " : " + i);
                }
                @Override
                public void onAdFailed(String message) {
                    Log.e("RewardVideo_AD" , "onAdFailed" + " : " + message);
                    // A failed load starts another load straight away, with no delay between
                    // attempts.
                    LoadRewardVideo();
                }
                @Override
                public void onStimulateSuccess() {

                }
                @Override
                public void onAdDismissed() {
                    // After the video closes, Unity is told and the next video is preloaded, so a
                    // later PlayRewardVideo can find one ready.
                    UnityPlayer.UnitySendMessage("SdkMgr", "HandleShowResult", "0");
                    Log.e("RewardVideo_AD" , "播放视频成功回调" + " : ");
                    LoadRewardVideo();
                }
                @Override
                public void onAdClick() {

                }
                @Override
                public void onVideoStart() {

                }
                @Override
                public void onVideoPause() {

                }
                @Override
                public void onVideoComplete() {

                }
            });
            // The first preload happens here, so a video can be ready before the game first asks
            // for one.
            LoadRewardVideo();
        }catch (Exception e) {
            Log.e("RewardVideo_AD" ,  "Video Ad Worker" + " : ", e);
        }
    }

    //加载视频广告
    public void LoadRewardVideo(){
        try{
            // Loads only when nothing is ready, which keeps an already loaded ad. If the worker
            // was never created, the NullPointerException is caught and logged.
            if (!mPortraitVideoAdWorker.isReady()) {
                mPortraitVideoAdWorker.load();
            }
        }catch (Exception e) {
            Log.e("RewardVideo_AD" ,  "onClick e" + " : ", e);
        }
    }

    public void PlayRewardVideo(){//播放竖版视频广告，未就绪时改播插屏
        try{
            // The null check covers calls made before SDK init succeeds. In that case, or while
            // loading, an interstitial is requested instead.
            if(mPortraitVideoAdWorker != null && mPortraitVideoAdWorker.isReady()) {
                mPortraitVideoAdWorker.show();
            }else{
                ShowInterstitialAd();
            }
        }catch (Exception e) {
            Log.e("RewardVideo_AD" ,  "onClick e" + " : ", e);
        }
    }


    public void CreateBannerAd(){
        // A fresh banner layout is inflated on each call and added above the Unity view, anchored
        // to the bottom edge at full width.
        final View  bannerAdContainer = LayoutInflater.from(this).inflate(R.layout.layout__banner, null);
        FrameLayout.LayoutParams mBannerlayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);//宽高
        mBannerlayoutParams.bottomMargin = 0;//距离底部
        mBannerlayoutParams.gravity = Gravity.BOTTOM;//靠近底部
        addContentView(bannerAdContainer, mBannerlayoutParams);
        // The lookup works only after addContentView, because only then is the inflated container
        // part of the window's view hierarchy.
        final ViewGroup bannerContainer = findViewById(R.id.container);
        try {
            mBannerAd = AdWorkerFactory.getAdWorker(this, bannerContainer, new MimoAdListener() {
                @Override
                public void onAdDismissed() {
                }
                @Override
                public void onAdFailed(String s) {
                }
                @Override
                public void onAdLoaded(int i) {
                }
                @Override
                public void onAdPresent() {
                    Log.e("Banner_AD" , "onAdPresent");
                }
                @Override
                public void onAdClick() {
                    Log.e("Banner_AD" , "onAdClick");
                }
                @Override
                public void onStimulateSuccess() {

                }
            }, AdType.AD_BANNER);
            // Loads and shows in one step, so the banner needs no readiness check or onAdLoaded
            // handling.
            mBannerAd.loadAndShow(BANNER_POS_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowBannerAd(){
        Message message = new Message();
        message.what = SHOWBANNER;
        handler.sendMessage(message);
    }

    // Keep the latest intent available through getIntent().
    @Override protected void onNewIntent(Intent intent)
    {
        setIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        try{
            // Unity quits before the ad workers are released. The null checks skip ads that were
            // never created, and any exception stops the remaining steps without being reported.
            mUnityPlayer.quit();
            super.onDestroy();
            if(mIntersitialAdWorker != null)
                mIntersitialAdWorker.recycle();
            if(mPortraitVideoAdWorker != null)
                mPortraitVideoAdWorker.recycle();
            if(mBannerAd != null)
                mBannerAd.recycle();
        }catch (Exception e){

        }
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    // Start Unity
    @Override protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
    }

    // Stop Unity
    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }

    // Notify Unity of the configuration change.
    @Override public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        mUnityPlayer.configurationChanged(configuration);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Inject ACTION_MULTIPLE key events straight into Unity.
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        if ( event.getAction() == KeyEvent.ACTION_MULTIPLE )
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   {
        // Back opens the platform's exit dialog, and the same key event is still injected into
        // Unity afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            MiCommplatform.getInstance().miAppExit(this, new OnExitListner() {
                @Override
                public void onExit(int code) {
                    // 10001: 用户确认退出
                    if (code == 10001) {
                        // Killing the process ends it at once, without the activity's onDestroy
                        // running.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
        }
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * These override Activity's touch and generic-motion handlers without the annotation, and pass
     * every event to Unity.
     */
    public boolean onTouchEvent(MotionEvent event)                    { return mUnityPlayer.injectEvent(event); }
    public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

    public void onLowMemory(){
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }
    public void onTrimMemory(int level){
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL is passed to Unity as low memory. Other levels reach
        // only the superclass.
        if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) { mUnityPlayer.lowMemory(); }
    }
}
