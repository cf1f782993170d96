// Plain stand-in for the Crashlytics SDK (com.crashlytics.android.Crashlytics), for local runs
// and tests. It is a kit passed to Fabric.with and reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
