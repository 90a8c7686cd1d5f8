// Stand-in for Crashlytics, the crash reporting kit: nothing is reported from here.
package com.a.a;

public class a_2 {
}
