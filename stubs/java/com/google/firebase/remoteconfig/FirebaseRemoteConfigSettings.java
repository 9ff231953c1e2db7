// Stand-in for Firebase Remote Config's settings (firebase-config is not served here). The app
// builds them with no options.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

	public static class Builder {

		public FirebaseRemoteConfigSettings build() {
			return new FirebaseRemoteConfigSettings();
		}
	}
}
