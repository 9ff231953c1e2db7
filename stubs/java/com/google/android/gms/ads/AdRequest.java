// Stand-in for AdMob's AdRequest (play-services-ads is not served here). With no ad network, the
// targeting the app sets goes nowhere.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder setGender(int gender) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
