/*
 * Mirrors one SUITCASEITEM row that holds only an item id; insert creates the row and binds the db
 * handle that update needs, and deleteAll empties the whole table.
 */
package com.sysavio.stylicious.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class SuitcaseItem {
    int id,itemId;
    SQLiteDatabase db;

    public void insert(SQLiteDatabase db_) {
        db=db_;
        ContentValues cv=new ContentValues();
        cv.put("itemid",itemId);
        id=(int)db.insert("SUITCASEITEM", null, cv);
    }

    public void update() {
        ContentValues cv=new ContentValues();
        cv.put("itemid",itemId);
        String[] args = new String[]{ Integer.toString( id ) };
        db.update("SUITCASEITEM", cv, "id=?", args);
    }

    public static void deleteAll(SQLiteDatabase db) {
        // A null where clause matches every row.
        db.delete("SUITCASEITEM",null,null);
    }
}
