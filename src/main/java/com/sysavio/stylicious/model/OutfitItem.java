/*
 * Holds one placement of an item on an outfit collage, mirrored in an OUTFITITEM row. insert
 * creates the row with only itemid and binds db, and update then writes the rest by row id.
 */
package com.sysavio.stylicious.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class OutfitItem implements Comparable {

    public int outfitId,itemId,zOrder;
    public int width,height,posX,posY;
    int id;

    public Item item;
    SQLiteDatabase db;

    /**
     * Shared by every instance: the next free cell on a 3x3 grid of default positions.
     */
    public static int slotColumn=0,slotRow=0;

    @Override
    public int compareTo(Object oi) {
        return compareZOrder((OutfitItem)oi);
    }

    @Override
    public boolean equals(Object obj) {
        OutfitItem oi = ((OutfitItem)obj);
        // Equality ignores row id and geometry; it compares only outfit and item.
        return (oi.outfitId==outfitId) && (oi.itemId==itemId);
    }

    public OutfitItem() {
        // place new items on a 3x3 grid of slots
        posX=1+(DataStore.screenWidth/3)*slotColumn;
        posY=1+(DataStore.screenHeight/3)*slotRow;
        slotColumn++;
        if (slotColumn>=3) {
            slotColumn=0;
            slotRow++;
            if (slotRow>=3)
                slotRow=0;
        }
    }

    public void insert(SQLiteDatabase db_) {
        db=db_;
        ContentValues cv=new ContentValues();
        cv.put("itemid",itemId);
        id=(int)db.insert("OUTFITITEM", null, cv);
    }

    public void update() {
        ContentValues cv=new ContentValues();
        cv.put("outfitid",outfitId);
        cv.put("itemid",itemId);
        cv.put("x",posX);
        cv.put("y",posY);
        cv.put("w",width);
        cv.put("h",height);
        cv.put("z",zOrder);
        String[] args = new String[]{ Integer.toString( id ) };
        db.update("OUTFITITEM", cv, "id=?", args);
    }

    public void delete() {
        String[] args = new String[]{ Integer.toString( id ) };
        db.delete("OUTFITITEM", "id=?", args);
    }

    public int compareZOrder(OutfitItem oi) {
        // Subtraction yields ascending zOrder when sorted.
        return zOrder-oi.zOrder;
    }

}
