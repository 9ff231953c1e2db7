// Stand-in for AdMob's AdRequest (play-services-ads is not served here). It only carries the
// targeting the app sets.
package com.google.android.gms.ads;

public class AdRequest {

	private final int gender;

	private AdRequest(Builder builder) {
		gender = builder.gender;
	}

	public static class Builder {

		private int gender;

		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
