// Stand-in for a Play services internal (the API client that com.google.android.gms.a.b builds,
// shortened to "wv"). No Play services part served here has it under this name; this client
// connects to nothing.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class wv implements Api.Client {

	public wv(Context context, Looper looper, ClientSettings settings, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
	}
}
