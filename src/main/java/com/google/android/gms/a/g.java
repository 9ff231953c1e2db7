package com.google.android.gms.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.xd;
import com.google.android.gms.internal.xo;

public final class g
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    com.google.android.gms.b.a[] field9 = null;
    int end = xo.a(parcel);
    // field8 defaults to true when id 8 is absent; all other fields default to null.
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
      // Ids 2 to 9 are taken from the low 16 bits of the header; id 1 and any other id go to xo.b.
      switch (0xFFFF & header)
      {
      default: 
        xo.b(parcel, header);
        break;
      case 2: 
        field2 = xo.a(parcel, header, xd.CREATOR);
        break;
      case 3: 
        field3 = xo.n(parcel, header);
        break;
      case 4: 
        field4 = xo.p(parcel, header);
        break;
      case 5: 
        field5 = xo.r(parcel, header);
        break;
      case 6: 
        // Ids 4 and 6 are both read as int arrays.
        field6 = xo.p(parcel, header);
        break;
      case 7: 
        field7 = xo.o(parcel, header);
        break;
      case 8: 
        field8 = xo.c(parcel, header);
        break;
      case 9: 
        field9 = xo.b(parcel, header, com.google.android.gms.b.a.CREATOR);
      }
    }
    xo.u(parcel, end);
    // The arguments follow ids 2 through 9 in order.
    return new f(field2, field3, field4, field5, field6, field7, field8, field9);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new f[size];
  }
}
