// Stand-in for a Play services internal (common.api.Api, shortened to "a"): the client builder that
// com.google.android.gms.a.b extends, and the client type it returns. play-services-base has them,
// but it brings play-services-tasks, whose Task would clash with the Task stand-in.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.bk;

public class a {

	public interface f {
	}

	public static abstract class b {

		public abstract f a(Context context, Looper looper, bk settings, Object options, d.b callbacks, d.c listener);
	}
}
