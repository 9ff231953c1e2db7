package com.google.android.gms.a;

import android.os.Parcel;

import com.google.android.gms.internal.xd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The creators e and g rebuild d and f from Parcels written in the SafeParcel layout. */
@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorsTest {

    /** Writes a header with the size in the next int; returns where the content starts. */
    private static int begin(Parcel p, int id) {
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    private static void end(Parcel p, int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    @Test
    public void creatorsRebuildObjectsFromSafeParcels() {
        // e: ids 1-3 in the short header form (size in the high 16 bits), an unknown id 9 skipped.
        Parcel p = Parcel.obtain();
        int object = begin(p, 20293);
        p.writeInt(4 << 16 | 1);
        p.writeInt(1);
        p.writeInt(4 << 16 | 9);
        p.writeInt(77);
        p.writeInt(8 << 16 | 2);
        p.writeLong(222L);
        p.writeInt(8 << 16 | 3);
        p.writeLong(333L);
        end(p, object);
        p.setDataPosition(0);
        d dd = (d) new e().createFromParcel(p);
        assertTrue(dd.field1);
        assertEquals(222L, dd.field2);
        assertEquals(333L, dd.field3);

        // g: every field in the long header form; id 8 absent, so field8 keeps its default true.
        p = Parcel.obtain();
        object = begin(p, 20293);
        int field = begin(p, 2);
        new xd().writeToParcel(p, 0);
        end(p, field);
        field = begin(p, 3);
        p.writeByteArray(new byte[] {1, 2});
        end(p, field);
        field = begin(p, 4);
        p.writeIntArray(new int[] {4});
        end(p, field);
        field = begin(p, 5);
        p.writeStringArray(new String[] {"five"});
        end(p, field);
        field = begin(p, 6);
        p.writeIntArray(new int[] {6, 6});
        end(p, field);
        field = begin(p, 7);
        p.writeInt(2);
        p.writeByteArray(new byte[] {7});
        p.writeByteArray(new byte[] {8, 9});
        end(p, field);
        field = begin(p, 9);
        p.writeTypedArray(new com.google.android.gms.b.a[] {new com.google.android.gms.b.a()}, 0);
        end(p, field);
        end(p, object);
        p.setDataPosition(0);
        f ff = (f) new g().createFromParcel(p);
        assertNotNull(ff.field2);
        assertArrayEquals(new byte[] {1, 2}, ff.field3);
        assertArrayEquals(new int[] {4}, ff.field4);
        assertArrayEquals(new String[] {"five"}, ff.field5);
        assertArrayEquals(new int[] {6, 6}, ff.field6);
        assertArrayEquals(new byte[][] {{7}, {8, 9}}, ff.field7);
        assertTrue(ff.field8);
        assertEquals(1, ff.field9.length);

        // id 8 present and false is read.
        p = Parcel.obtain();
        object = begin(p, 20293);
        p.writeInt(4 << 16 | 8);
        p.writeInt(0);
        end(p, object);
        p.setDataPosition(0);
        ff = (f) new g().createFromParcel(p);
        assertFalse(ff.field8);
    }
}
