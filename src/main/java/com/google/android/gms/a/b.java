package com.google.android.gms.a;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.bk;
import com.google.android.gms.internal.wv;

final class b extends com.google.android.gms.common.api.a.b
{
  @Override
  public final com.google.android.gms.common.api.a.f a(Context context, Looper looper, bk settings, Object options, com.google.android.gms.common.api.d.b callbacks, com.google.android.gms.common.api.d.c listener)
  {
    // options is not passed on; only context, looper, settings and the two callbacks reach wv.
    return new wv(context, looper, settings, callbacks, listener);
  }
}
