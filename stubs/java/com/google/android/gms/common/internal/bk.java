// Stand-in for a Play services internal (the client settings, shortened to "bk") that the client
// builder in com.google.android.gms.a.b passes on. play-services-base has it, but it brings
// play-services-tasks, whose Task would clash with the Task stand-in.
package com.google.android.gms.common.internal;

public class bk {
}
