// Stand-in for a Play services internal (the API client that com.google.android.gms.a.b builds,
// shortened to "wv"). No Play services part served here has it under this name; this client
// connects to nothing.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.d;
import com.google.android.gms.common.internal.bk;

public class wv implements a.f {

	public wv(Context context, Looper looper, bk settings, d.b callbacks, d.c listener) {
	}
}
