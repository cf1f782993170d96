// Plain stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GoogleCloudMessaging), for
// local runs and tests. There are no Play services here, so registering always fails with an
// IOException, which the app handles as a failed GCM registration.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("GCM is unavailable: no Google Play services in this stand-in");
    }
}
