// Stand-in for the Mimo ad SDK's ad types (an ad service, not rebuilt here).
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_SPLASH, AD_INTERSTITIAL, AD_BANNER, AD_REWARDED_VIDEO
}
