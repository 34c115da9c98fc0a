// Stand-in for the Mi game center SDK's app types (a sign-in service, not rebuilt here).
package com.xiaomi.gamecenter.sdk.entry;

public enum MiAppType {
    offline
}
