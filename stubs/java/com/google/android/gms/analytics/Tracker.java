// Plain stand-in for the Google Analytics tracker (com.google.android.gms.analytics.Tracker), for
// local runs and tests. send() writes each hit to android.util.Log with the tag "Analytics"
// instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public static final String LOG_TAG = "Analytics";

    private final String trackingId;
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        this.advertisingIdCollection = enabled;
    }

    /**
     * Logs one line per hit: its type, the current screen name, then the hit's fields as built by
     * HitBuilders (category, action, label, value, custom dimensions), e.g.
     * "event tid=UA-1 screen=Bonuses category=Bonus action=Select label=X value=0 cd2=de_DE".
     */
    public void send(Map<String, String> params) {
        StringBuilder line = new StringBuilder();
        line.append(params.get(HitBuilders.HIT_TYPE));
        line.append(" tid=").append(trackingId);
        line.append(" screen=").append(screenName);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!HitBuilders.HIT_TYPE.equals(entry.getKey())) {
                line.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }

        Log.i(LOG_TAG, line.toString());
    }
}
