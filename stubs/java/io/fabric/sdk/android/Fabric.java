// Plain stand-in for the Fabric SDK (io.fabric.sdk.android.Fabric), for local runs and tests.
// It only takes the kits the app starts; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric instance;

    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    /**
     * Takes the kits (e.g. Crashlytics) and writes one log line naming them, so a run can see that
     * crash reporting was started.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        instance = new Fabric(kits);

        StringBuilder names = new StringBuilder();
        for (Object kit : kits) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(kit.getClass().getSimpleName());
        }
        Log.i("Fabric", "Initializing Fabric with kits: " + names);

        return instance;
    }
}
