// Stand-in for the Mimo ad SDK's worker of a banner, interstitial or splash ad (an ad service, not
// rebuilt here).
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void load(String positionId);

    void loadAndShow(String positionId);

    boolean isReady();

    void show();

    void recycle();
}
