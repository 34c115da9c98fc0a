// Stand-in for the Mimo ad SDK's ad workers (an ad service, not rebuilt here). A load answers after a
// simulated network delay: failed without an active network connection, else ready. Shown, a banner,
// interstitial or splash puts a placeholder ad view into its container; a reward video plays through
// at once.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

class AdWorker implements IAdWorker, IRewardVideoAdWorker {

    private static final long NETWORK_DELAY_MS = 1000;
    private static final long SPLASH_MS = 3000;
    /** The placeholder's colour for each type, in AdType's order; a reward video shows none. */
    private static final int[] COLOURS = {0xFF2E7D32, 0xFF6A1B9A, 0xFFEF6C00, 0};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ViewGroup container;
    private final AdType type;
    private MimoAdListener listener;
    private View adView;
    private boolean ready;
    private boolean showWhenLoaded;

    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            container.removeView(adView);
            listener.onAdDismissed();
        }
    };

    AdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void setListener(MimoRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(String positionId) {
        load();
    }

    @Override
    public void load() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    listener.onAdFailed("no network");
                    return;
                }
                ready = true;
                listener.onAdLoaded(1);
                if (showWhenLoaded) {
                    show();
                }
            }
        }, NETWORK_DELAY_MS);
    }

    @Override
    public void loadAndShow(String positionId) {
        showWhenLoaded = true;
        load();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        if (type == AdType.AD_REWARDED_VIDEO) {
            MimoRewardVideoListener video = (MimoRewardVideoListener) listener;
            video.onAdPresent();
            video.onVideoStart();
            video.onVideoComplete();
            video.onStimulateSuccess();
            video.onAdDismissed();
            return;
        }
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(COLOURS[type.ordinal()]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                listener.onAdClick();
                if (type != AdType.AD_BANNER) {
                    close.run();
                }
            }
        });
        adView = view;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                type == AdType.AD_BANNER ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdPresent();
        if (type == AdType.AD_SPLASH) {
            handler.postDelayed(close, SPLASH_MS);
        }
    }

    @Override
    public void recycle() {
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            container.removeView(adView);
        }
    }
}
