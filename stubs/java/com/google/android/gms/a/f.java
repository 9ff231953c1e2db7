// Stand-in for a Play services internal (shortened to "f") that the parcel creator g rebuilds from
// a SafeParcel, with fields 2 to 9. No Play services part served here has it under this name.
package com.google.android.gms.a;

import com.google.android.gms.internal.xd;

final class f {

	final xd field2;
	final byte[] field3;
	final int[] field4;
	final String[] field5;
	final int[] field6;
	final byte[][] field7;
	final boolean field8;
	final com.google.android.gms.b.a[] field9;

	f(xd field2, byte[] field3, int[] field4, String[] field5, int[] field6, byte[][] field7, boolean field8, com.google.android.gms.b.a[] field9) {
		this.field2 = field2;
		this.field3 = field3;
		this.field4 = field4;
		this.field5 = field5;
		this.field6 = field6;
		this.field7 = field7;
		this.field8 = field8;
		this.field9 = field9;
	}
}
