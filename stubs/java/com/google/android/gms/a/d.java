// Stand-in for a Play services internal (shortened to "d") that the parcel creator e rebuilds from
// a SafeParcel: field 1 a boolean, fields 2 and 3 longs. No Play services part served here has it
// under this name.
package com.google.android.gms.a;

final class d {

	final boolean field1;
	final long field3;
	final long field2;

	d(boolean field1, long field3, long field2) {
		this.field1 = field1;
		this.field3 = field3;
		this.field2 = field2;
	}
}
