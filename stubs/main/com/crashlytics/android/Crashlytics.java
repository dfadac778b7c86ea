// Stand-in for Crashlytics (com.crashlytics.android, not served by any registry): crash reporting
// is not rebuilt; the kit handed to Fabric.with does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
