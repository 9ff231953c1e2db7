/*
 * Parcelable creator that rebuilds an f from a safe-parcel stream. It reads the object header to
 * find where the object ends, fills eight locals from the field records in whatever order they
 * arrive, checks that the stream stopped exactly at the end, then calls the f constructor.
 * newArray supplies the typed array that the Parcelable machinery needs.
 */
package com.google.android.gms.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.xd;

public final class g
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    com.google.android.gms.b.a[] field9 = null;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Field 8 defaults to true when it is absent, unlike the other fields, which default to null.
    boolean field8 = true;
    byte[][] field7 = null;
    int[] field6 = null;
    String[] field5 = null;
    int[] field4 = null;
    byte[] field3 = null;
    xd field2 = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // Ids 2 to 9 are taken from the low 16 bits of the header; id 1 and any other id go to skipUnknownField.
      switch (SafeParcelReader.getFieldId(header))
      {
      default: 
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 2: 
        field2 = SafeParcelReader.createParcelable(parcel, header, xd.CREATOR);
        break;
      case 3: 
        field3 = SafeParcelReader.createByteArray(parcel, header);
        break;
      case 4: 
        field4 = SafeParcelReader.createIntArray(parcel, header);
        break;
      case 5: 
        field5 = SafeParcelReader.createStringArray(parcel, header);
        break;
      case 6: 
        field6 = SafeParcelReader.createIntArray(parcel, header);
        break;
      case 7: 
        field7 = SafeParcelReader.createByteArrayArray(parcel, header);
        break;
      case 8: 
        field8 = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 9: 
        field9 = SafeParcelReader.createTypedArray(parcel, header, com.google.android.gms.b.a.CREATOR);
      }
    }
    // Throws if the read position is not exactly at the end offset, so a record with a wrong
    // length fails here instead of being accepted.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // The argument order follows field ids 2 to 9.
    return new f(field2, field3, field4, field5, field6, field7, field8, field9);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new f[size];
  }
}
