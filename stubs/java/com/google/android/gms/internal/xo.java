// Stand-in for a Play services internal (the SafeParcel reader, shortened to "xo") used by the
// parcel creators in com.google.android.gms.a. Play services is not served here. A SafeParcel
// object is a header int whose low 16 bits are 20293, its size, then fields; each field is a header
// int with the field id in the low 16 bits and the size in the high 16 bits, or 0xFFFF there and
// the size in the next int.
package com.google.android.gms.internal;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class xo {

	private static int size(Parcel parcel, int header) {
		return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
	}

	private static void checkSize(Parcel parcel, int header, int expected) {
		int size = size(parcel, header);
		if (size != expected) {
			throw new BadParcelableException("Expected size " + expected + " got " + size);
		}
	}

	// Reads the object header and returns the position where the object ends.
	public static int a(Parcel parcel) {
		int header = parcel.readInt();
		int size = size(parcel, header);
		int start = parcel.dataPosition();
		if ((header & 0xFFFF) != 20293) {
			throw new BadParcelableException("Expected object header, got 0x" + Integer.toHexString(header));
		}
		int end = start + size;
		if (end < start || end > parcel.dataSize()) {
			throw new BadParcelableException("Size read is invalid start=" + start + " end=" + end);
		}
		return end;
	}

	// Skips a field.
	public static void b(Parcel parcel, int header) {
		int size = size(parcel, header);
		parcel.setDataPosition(parcel.dataPosition() + size);
	}

	public static boolean c(Parcel parcel, int header) {
		checkSize(parcel, header, 4);
		return parcel.readInt() != 0;
	}

	public static long e(Parcel parcel, int header) {
		checkSize(parcel, header, 8);
		return parcel.readLong();
	}

	public static byte[] n(Parcel parcel, int header) {
		int size = size(parcel, header);
		int pos = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		byte[] result = parcel.createByteArray();
		parcel.setDataPosition(pos + size);
		return result;
	}

	public static byte[][] o(Parcel parcel, int header) {
		int size = size(parcel, header);
		int pos = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		byte[][] result = new byte[parcel.readInt()][];
		for (int i = 0; i < result.length; i++) {
			result[i] = parcel.createByteArray();
		}
		parcel.setDataPosition(pos + size);
		return result;
	}

	public static int[] p(Parcel parcel, int header) {
		int size = size(parcel, header);
		int pos = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		int[] result = parcel.createIntArray();
		parcel.setDataPosition(pos + size);
		return result;
	}

	public static String[] r(Parcel parcel, int header) {
		int size = size(parcel, header);
		int pos = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		String[] result = parcel.createStringArray();
		parcel.setDataPosition(pos + size);
		return result;
	}

	public static <T extends Parcelable> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
		int size = size(parcel, header);
		int pos = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		T result = creator.createFromParcel(parcel);
		parcel.setDataPosition(pos + size);
		return result;
	}

	public static <T> T[] b(Parcel parcel, int header, Parcelable.Creator<T> creator) {
		int size = size(parcel, header);
		int pos = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		T[] result = parcel.createTypedArray(creator);
		parcel.setDataPosition(pos + size);
		return result;
	}

	// Checks that the object was read up to its end.
	public static void u(Parcel parcel, int end) {
		if (parcel.dataPosition() != end) {
			throw new BadParcelableException("Overread allowed size end=" + end);
		}
	}
}
