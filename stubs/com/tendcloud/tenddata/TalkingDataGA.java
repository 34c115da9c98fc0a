// A small replacement for TalkingData's game analytics, whose server can't be had: it keeps the app
// id and channel, makes a device id once, and logs each event under tag "TalkingData".
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class TalkingDataGA {

    private static final String DEVICE_ID = "deviceId";
    private static String appId;
    private static String channelId;

    public static void init(Context context, String appId, String channelId) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channelId = channelId;
    }

    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TalkingData", Context.MODE_PRIVATE);
        String deviceId = preferences.getString(DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public static void onEvent(String eventId) {
        log(eventId);
    }

    public static void onEvent(String eventId, Map<String, Object> parameters) {
        log(eventId + " " + parameters);
    }

    private static void log(String event) {
        Log.i("TalkingData", "app " + appId + ", channel " + channelId + ", account " + TDGAAccount.current
                + ": " + event);
    }
}
