/*
 * Builder that the API client framework calls to create the client object: buildClient passes the
 * context, looper, settings and both connection callbacks to a new wv and drops the options
 * argument.
 */
package com.google.android.gms.a;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.wv;

final class b extends com.google.android.gms.common.api.Api.AbstractClientBuilder
{
  @Override
  public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks callbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener listener)
  {
    return new wv(context, looper, settings, callbacks, listener);
  }
}
