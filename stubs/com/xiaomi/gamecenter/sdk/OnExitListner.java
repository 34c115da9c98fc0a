// Stand-in for the Mi game center SDK's exit listener (a sign-in service, not rebuilt here).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
