// Stand-in for a Play services internal Parcelable (shortened to "xd") that
// com.google.android.gms.a.g reads as a field of f. No Play services part served here has it under
// this name, and no field of it is used, so it is a SafeParcel object whose fields are all skipped.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class xd implements Parcelable {

	public static final Parcelable.Creator<xd> CREATOR = new Parcelable.Creator<xd>() {
		@Override
		public xd createFromParcel(Parcel parcel) {
			int end = SafeParcelReader.validateObjectHeader(parcel);
			while (parcel.dataPosition() < end) {
				SafeParcelReader.skipUnknownField(parcel, parcel.readInt());
			}
			SafeParcelReader.ensureAtEnd(parcel, end);
			return new xd();
		}

		@Override
		public xd[] newArray(int size) {
			return new xd[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	// An object header with size 0: no fields.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
	}
}
