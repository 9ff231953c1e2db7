// Stand-in for Play services' GoogleApiClient: its connection callbacks and connection-failed
// listener, which the client builder in com.google.android.gms.a.b passes on. play-services-base has
// them under these names, but it brings play-services-tasks, whose Task would clash with the Task
// stand-in.
package com.google.android.gms.common.api;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
	}

	public interface OnConnectionFailedListener {
	}
}
