// Stand-in for Play services' Api: the client builder that com.google.android.gms.a.b extends, and
// the client type it returns. play-services-base has them under these names, but it brings
// play-services-tasks, whose Task would clash with the Task stand-in.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public class Api {

	public interface Client {
	}

	public static abstract class AbstractClientBuilder {

		public abstract Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener);
	}
}
