/*
 * Maps rows of the FAVBRANDS table to objects. insert writes only the brand id and keeps the
 * database and new row id, which update and delete then use to find the row, so insert or loadAll
 * must come before them. loadAll reads every row in id order into the caller's list.
 */
package com.sysavio.stylicious.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class FavoriteBrand {
    int rowId;
    SQLiteDatabase database;
    public int brandId;
    public String name;

    public void insert(SQLiteDatabase db)
    {
        database = db;
        ContentValues values = new ContentValues();
        values.put("brandid", brandId);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        rowId = (int)db.insert("FAVBRANDS", null, values);
    }

    public void update()
    {
        ContentValues values = new ContentValues();
        values.put("brandId", brandId);
        values.put("name", name);
        database.update("FAVBRANDS", values, "id=?", new String[] {Integer.toString(rowId)});
    }

    public void delete()
    {
        database.delete("FAVBRANDS", "id=?", new String[] {Integer.toString(rowId)});
    }

    public static void loadAll(ArrayList<FavoriteBrand> list, SQLiteDatabase db) {
        String query = "SELECT id, brandId, name FROM FAVBRANDS order by id";
        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            // A row that throws while being read is skipped, and the remaining rows still load.
            try {
                FavoriteBrand b = new FavoriteBrand();
                b.rowId = cursor.getInt(0);
                b.brandId = cursor.getInt(1);
                b.name = cursor.getString(2);
                // Setting database here lets loaded brands be updated or deleted without calling
                // insert.
                b.database = db;
                list.add(b);
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }
        cursor.close();
    }
}
