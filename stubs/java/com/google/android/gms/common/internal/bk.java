// Stand-in for a Play services internal (the client settings, shortened to "bk") that the client
// builder in com.google.android.gms.a.b passes on. Play services is not served here.
package com.google.android.gms.common.internal;

public class bk {
}
