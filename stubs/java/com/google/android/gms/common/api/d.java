// Stand-in for a Play services internal (common.api.GoogleApiClient, shortened to "d"): its
// connection callbacks (b) and connection-failed listener (c), which the client builder in
// com.google.android.gms.a.b passes on. play-services-base has them, but it brings
// play-services-tasks, whose Task would clash with the Task stand-in.
package com.google.android.gms.common.api;

public class d {

	public interface b {
	}

	public interface c {
	}
}
