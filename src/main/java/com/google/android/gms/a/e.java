package com.google.android.gms.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class e
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    long field2 = 0L;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    boolean field1 = false;
    long field3 = 0L;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // The field id is the low 16 bits of each header, and ids other than 1 to 3 go to skipUnknownField.
      // Absent fields stay false or 0.
      switch (SafeParcelReader.getFieldId(header))
      {
      default: 
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        field1 = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 2: 
        field2 = SafeParcelReader.readLong(parcel, header);
        break;
      case 3: 
        field3 = SafeParcelReader.readLong(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // d takes field3 before field2, so this order does not follow the ids.
    return new d(field1, field3, field2);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new d[size];
  }
}
