// Stand-in for Crashlytics, the crash reporting kit: nothing is reported from here.
package com.crashlytics.android;

/**
 * Empty here, while the real Crashlytics is a Fabric kit that reports crashes.
 */
public class Crashlytics {
}
