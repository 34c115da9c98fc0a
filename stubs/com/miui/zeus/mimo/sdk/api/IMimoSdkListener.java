// Stand-in for the Mimo ad SDK's start listener (an ad service, not rebuilt here).
package com.miui.zeus.mimo.sdk.api;

public interface IMimoSdkListener {
    void onSdkInitSuccess();

    void onSdkInitFailed();
}
