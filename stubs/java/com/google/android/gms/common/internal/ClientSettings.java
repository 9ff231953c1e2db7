// Stand-in for Play services' ClientSettings, which the client builder in com.google.android.gms.a.b
// passes on. play-services-base has it under this name, but it brings play-services-tasks, whose
// Task would clash with the Task stand-in.
package com.google.android.gms.common.internal;

public class ClientSettings {
}
