// Stand-in for Firebase Performance's AppStartTrace (firebase-perf is not served here). The app
// reports each activity's start times; with no performance backend there is nothing to record.
package com.google.firebase.perf.metrics;

public class AppStartTrace {

	public static void setLauncherActivityOnCreateTime(String activity) {
	}

	public static void setLauncherActivityOnStartTime(String activity) {
	}

	public static void setLauncherActivityOnResumeTime(String activity) {
	}
}
