/*
 * Maps one row of the ITEM table to a mutable object and resolves the image files behind it. A row
 * is created by insert, which stores only photo and takes the new row id, and update then writes
 * every other field by that id; load fills an object from an existing row instead. insert or load
 * must run before update or delete, since only they set the db handle those use. The static path
 * helpers join photo names onto AppSettings directories, preferring a thumbnail file when one
 * exists.
 */
package com.sysavio.stylicious.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.utils.FileUtils;

import java.io.File;
import java.util.Date;

public class Item  {
    public int id;
    public int type;
    public int season;
    public int style;
    public String tags;
    public boolean favorite;
    public String size;
    public String photo;
    public int wish;

    public Date dateCreated;
    public String extraString1;
    public String extraString2;
    public String extraString3;
    public int extraInt1;
    public int sortOrder;
    public int extraInt3;
    public int category;
    public Date extraDate;
    public boolean marked;

    private Date lastDate;

    /**
     * Null on a freshly constructed Item until insert runs or load finds a row.
     */
    SQLiteDatabase db;
    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date date) {
        lastDate=date;
    }

    public Item() {
        dateCreated=new Date();
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the row id alone, so two objects with the same id are equal whatever their
        // other fields hold.
        return ((Item)obj).id==id;
    }

    public void insert(SQLiteDatabase db_) {
        db=db_;
        ContentValues cv=new ContentValues();
        cv.put("photo",photo);
        // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, and that value
        // becomes the id that update and delete match on.
        id=(int)db.insert("ITEM", null, cv);
    }

    public void update() {
        ContentValues cv=new ContentValues();
        cv.put("photo",photo);
        cv.put("tags",tags);
        cv.put("datecreated",dateCreated.toString());
        cv.put("favorite",favorite?1:0);
        cv.put("wish",wish);
        cv.put("type",type);
        cv.put("style",style);
        cv.put("season",season);
        // A missing extraDate is saved as an empty string, which load turns back into null when
        // parsing fails.
        if (extraDate==null)
            cv.put("xdate1","");
        else
            cv.put("xdate1",extraDate.toString());
        cv.put("xint1",extraInt1);
        cv.put("xstring1",extraString1);
        cv.put("xstring2",extraString2);
        cv.put("xint2",sortOrder);
        cv.put("xstring3",extraString3);
        cv.put("size",size);
        cv.put("xint3",extraInt3);
        // stored as a floating point value
        cv.put("xdate2",(double)category);

        String[] args = new String[]{ Integer.toString( id ) };
        int i=db.update("ITEM", cv, "id=?", args);
        Log.e("DB","updated rows : "+i);
    }

    public void delete(boolean removefile) {
        // Both paths are worked out before the row is deleted; getPhotoPath also replaces a null
        // photo with an empty string on this object.
        String path1=getPhotoPath(this);
        String path2=getThumbnailPath(this);
        int delrows=db.delete("ITEM", "id=?", new String[]{Integer.toString(id)});
        if (removefile) {
            // Files are removed only when the caller asks for it and the delete matched at least
            // one row.
            if (delrows>0) {
                FileUtils.deleteFileIfExternal(path1);
                FileUtils.deleteFileIfExternal(path2);
            }
        }
    }

    /**
     * For example, "a.jpg" looks for "a_thumbnail.jpg" under AppSettings.thumbnailsDir. Any name
     * without ".jpg" after index 0 goes down the png branch. If the thumbnail file is absent, the
     * full photo under AppSettings.imagesDir is returned instead.
     */
    public static String getThumbnailPathForFile(final String photofile) {
        String thumbnail;
        int i=photofile.indexOf(".jpg");
        if(i>0){
            thumbnail=photofile.replaceAll(".jpg", "_thumbnail.jpg");
        }
        else{
            thumbnail=photofile.replaceAll(".png", "_thumbnail.png");
        }
        File f=new File(AppSettings.thumbnailsDir,thumbnail);
        if(!f.exists())
            return AppSettings.imagesDir +photofile;
        else
            return AppSettings.thumbnailsDir+thumbnail;
    }

    /**
     * Same lookup as getThumbnailPathForFile, applied to item.photo, which must be non-null here.
     */
    public static String getThumbnailPath(Item item) {
        String photo=item.photo;
        String thumbnail;
        int i=item.photo.indexOf(".jpg");
        if(i>0){
            thumbnail=item.photo.replaceAll(".jpg", "_thumbnail.jpg");
        }
        else{
            thumbnail=item.photo.replaceAll(".png", "_thumbnail.png");
        }
        File f=new File(AppSettings.thumbnailsDir,thumbnail);
        if(!f.exists())
            return AppSettings.imagesDir +photo;
        else
            return AppSettings.thumbnailsDir+thumbnail;
    }

    public static String getPhotoPath(Item item) {
        if (item.photo==null)
            item.photo="";
        return AppSettings.imagesDir +item.photo;
    }

    public void load(int id_, SQLiteDatabase db_){
        // Columns are read by position, so this select list and the indices below must change
        // together; the id is an int, which is why it can be joined straight into the SQL.
        String sql="SELECT photo,tags,datecreated,favorite,wish,type,style,season,xdate1,xint1,xstring1,xstring2,xint2,xstring3,size,xint3,xdate2,id FROM item where id="+id_;
        Cursor cRes = db_.rawQuery(sql, null);
        // With no matching row, every field, db included, keeps its previous value.
        if (cRes.moveToNext()) {
            photo=cRes.getString(0);
            tags=cRes.getString(1);
            // Dates are stored as Date.toString text; anything that fails to parse becomes the
            // current time.
            try {
                dateCreated=new Date(cRes.getString(2));
            }catch (Exception eb){
                dateCreated=new Date();
            }
            favorite=cRes.getInt(3)==1;
            wish=cRes.getInt(4);
            type=cRes.getInt(5);
            style=cRes.getInt(6);
            season=cRes.getInt(7);
            try {
                // An empty string, as update writes for a null extraDate, lands in the catch and
                // gives null.
                extraDate=new Date(cRes.getString(8));
            }catch (Exception eb){
                extraDate=null;
            }
            extraInt1=cRes.getInt(9);
            extraString1=cRes.getString(10);
            extraString2=cRes.getString(11);
            sortOrder=cRes.getInt(12);
            extraString3=cRes.getString(13);
            size=cRes.getString(14);
            extraInt3=cRes.getInt(15);
            // Read back with getInt from xdate2, where update stores it as a double, so 4.0 comes
            // back as 4.
            category=cRes.getInt(16);
            id=cRes.getInt(17);
            db=db_;
        }
        cRes.close();
    }

    public String getLabel() {
        // Returns the first non-empty value among tags, extraString2 and extraString3, else an
        // empty string; each string that gets checked must be non-null.
        if (tags.length()>0)
            return tags;
        if (extraString2.length()>0)
            return extraString2;
        if (extraString3.length()>0)
            return extraString3;
        return "";
    }

}
