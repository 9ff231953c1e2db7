/*
 * Models an outfit row in OUTFIT, the OutfitItem rows in OUTFITITEM that place wardrobe items on
 * it, and a cached collage image drawn from them. insert creates the row and binds the db handle
 * that update, delete and the item methods use. Each OutfitItem carries an item id plus position,
 * size and z order. The matching Item objects are looked up by id in the DataStore lists and
 * cached in items, which sortAndReset drops before each render. Collages are drawn in z order onto
 * a white bitmap and saved under an id-based file, which later calls reuse until removeItem or
 * deleteCacheFile removes it.
 */
package com.sysavio.stylicious.model;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.globals.ItemCatalog;
import com.sysavio.stylicious.utils.BitmapUtils;
import com.sysavio.stylicious.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class Outfit {
    /**
     * Filled by loadStringArrays from resources; getDescription indexes these arrays, so that call
     * must come first.
     */
    public static String[] seasonNames;
    public static String[] styleNames;
    public static String[] occasionNames;

    public int id;
    public String tags;
    public Date dateCreated,extraDate;
    public int style;
    public int season;
    public boolean favorite;
    public int occasion;

    /**
     * Lazy cache built by getItems from outfitItems; null means it has not been built yet.
     */
    public ArrayList<Item> items;

    /**
     * Placement records; once sortAndReset has sorted them by zOrder, their order is the drawing
     * order.
     */
    public ArrayList<OutfitItem> outfitItems=new ArrayList<OutfitItem>();

    SQLiteDatabase db;

    public static void loadStringArrays(Resources resources) {
        seasonNames=resources.getStringArray(R.array.seasons);
        styleNames=resources.getStringArray(R.array.styles);
        occasionNames=resources.getStringArray(R.array.occassions);
    }

	public Outfit() {
		dateCreated=new Date();
	}
	
    public void insert(SQLiteDatabase db_) {
        db=db_;
        ContentValues cv=new ContentValues();
        cv.put("tags",tags);
        // Only tags is written here; update must follow to store the remaining fields under the
        // returned id.
        id=(int)db.insert("OUTFIT", null, cv);
    }

    public void update() {
        ContentValues cv=new ContentValues();
        cv.put("tags",tags);
        cv.put("datecreated",dateCreated.toString());
        cv.put("favorite",favorite?1:0);
        cv.put("style",style);
        cv.put("season",season);
        // occasion and extraDate reuse the generic xint1 and xstring1 columns, and a null
        // extraDate is saved as an empty string.
        cv.put("xint1",occasion);
        if (extraDate==null)
            cv.put("xstring1","");
        else
            cv.put("xstring1",extraDate.toString());
        String[] args = new String[]{ Integer.toString( id ) };
        db.update("OUTFIT", cv, "id=?", args);
    }

    public void deleteCacheFile() {
        String filename =  AppSettings.imagesDir +"outfit_cache_"+id+".jpg";
        File file=new File(filename);
        if(file.exists())
            file.delete();
    }

    public void clearItems() {
        // Removes every placement row for this outfit in one statement, then empties both
        // in-memory lists.
        db.delete("OUTFITITEM", "outfitid=?", new String[]{Integer.toString(id)});
        outfitItems.clear();
        if (items!=null)
            items.clear();
    }

    public void delete() {
        String[] args = new String[]{ Integer.toString( id ) };
        db.delete("OUTFIT", "id=?", args);
        // The outfit row goes first, then its placement rows and the cached collage, all keyed by
        // the same id.
        clearItems();
        deleteCacheFile();
    }

    public OutfitItem findOutfitItem(Item it) {
        for (int i=0;i<outfitItems.size();i++) {
            OutfitItem oi=outfitItems.get(i);
            if (oi.itemId==it.id)
                return oi;
        }
        return null;
    }

    public void removeItem(Item item) {
        OutfitItem oit=findOutfitItem(item);
        if (oit!=null) {
            oit.delete();
            outfitItems.remove(oit);
            // If items was null, getItems builds it here from outfitItems, which no longer hold
            // the removed placement.
            getItems().remove(item);
            // Deleting the collage forces the next render to redraw without this item.
            deleteCacheFile();
        }
    }

    public void addItem(OutfitItem oi) {
        // Adding an item that already has a placement in this outfit does nothing.
        OutfitItem oit1=findOutfitItem(oi.item);
        if (oit1==null) {
            // The constructor also advances the shared slot counter, but the copied values below
            // replace the position it picks.
            OutfitItem oit=new OutfitItem();
            oit.itemId=oi.item.id;
            oit.outfitId=this.id;
            oit.posX=oi.posX;
            oit.posY=oi.posY;
            oit.width=oi.width;
            oit.height=oi.height;
            oit.zOrder=oi.zOrder;
            oit.item=oi.item;

            // insert stores only itemid, so the update right after writes outfitid, position, size
            // and z order to the new row.
            oit.insert(db);
            // getItems is called before the new placement joins outfitItems, so a lazy rebuild
            // here cannot add the item twice.
            getItems().add(oi.item);
            outfitItems.add(oit);
            oit.update();
        }
    }

    /**
     * Linear search that returns the first Item in arr whose id equals the placement's itemId, or
     * null.
     */
    public Item findItemIn(OutfitItem oit,ArrayList<Item> arr) {
        for (int i=0;i<arr.size();i++) {
            Item it=arr.get(i);
            if (it.id==oit.itemId)
                return it;
        }
        return null;
    }

    /**
     * Only placements still lacking an Item are filled, searching tops, bottom, shoes and then
     * accessories; placements found in none of them stay null.
     */
    public void linkItems(ArrayList<Item> tops,ArrayList<Item> bottom,ArrayList<Item> shoes,ArrayList<Item> accessories) {
        for (OutfitItem oi:outfitItems) {
            if (oi.item==null) {
                Item it=findItemIn(oi,tops);
                if (it==null) {
                    it=findItemIn(oi,bottom);
                    if (it==null) {
                        it=findItemIn(oi,shoes);
                        if (it==null) {
                            it=findItemIn(oi,accessories);
                        }
                    }
                }
                if (it!=null)
                    oi.item=it;
            }
        }
    }

    /**
     * Appends at most one match per placement, taken from the first list that holds its id;
     * placements with no match are skipped, so indices in list need not line up with outfitItems.
     */
    public void fillItems(ArrayList<Item> list,
                          ArrayList<Item> tops,ArrayList<Item> bottom,ArrayList<Item> shoes,ArrayList<Item> accessories) {
        for (int i=0;i<outfitItems.size();i++) {
            OutfitItem oi=outfitItems.get(i);
            Item it=findItemIn(oi,tops);
            if (it==null) {
                it=findItemIn(oi,bottom);
                if (it==null) {
                    it=findItemIn(oi,shoes);
                    if (it==null) {
                        it=findItemIn(oi,accessories);
                    }
                }
            }
            if (it!=null)
                list.add(it);
        }
    }

    public ArrayList<Item> getItems() {
        if (items==null) {
            items=new ArrayList<Item>();
            // Both the standard and the custom DataStore lists are searched, so one placement can
            // add an Item from each set.
            fillItems(items,DataStore.topItems,DataStore.bottomItems,DataStore.shoeItems,DataStore.accessoryItems);
            fillItems(items,DataStore.customTops,DataStore.customBottoms,DataStore.customShoes,DataStore.customAccessories);
        }
        return items;
    }

    public void releaseItems() {
        if (items!=null)
            items.clear();
        // Setting the field to null, not just clearing the list, makes the next getItems rebuild
        // from the current outfitItems.
        items=null;
    }

    public void copyFrom(Outfit fromOutfit,SQLiteDatabase db) {
        tags=fromOutfit.tags;
        style=fromOutfit.style;
        occasion=fromOutfit.occasion;
        favorite=false;
        season=fromOutfit.season;
        dateCreated=new Date();
        extraDate=null;
        // The same OutfitItem instances are shared with the source outfit and keep its outfitId
        // and row ids; insert then gives this copy its own id and writes only tags.
        outfitItems.addAll(fromOutfit.outfitItems);
        insert(db);
    }

    /**
     * Keyed only by outfit id; for example, id 7 gives imagesDir followed by outfit_cache_7.jpg.
     */
    private String getCacheFilePath() {
        return AppSettings.imagesDir +"outfit_cache_"+id+".jpg";
    }

    /**
     * Overwrites this outfit's cache file with file.length() bytes from the file at path; open,
     * copy and close errors are printed and not rethrown.
     */
    public void copyFileToCache(String path) {
        FileInputStream istr=null;
        FileOutputStream ostr=null;
        File file=null;
        String cacheFile=getCacheFilePath();
        if (cacheFile.equals("") || cacheFile==null)
            cacheFile ="";
        try {
            ostr=new FileOutputStream(new File(cacheFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            file=new File(path);
            istr=new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            FileUtils.copyStreamBytes(istr,ostr,file.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            ostr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String renderCollage( Application application,Activity activity ) {
        String filename=getCacheFilePath();
        // A storage status of 0 skips rendering and returns null, so callers must handle null.
        if(application.getStorageStatus() == 0)
            return null;

        File file=new File(filename);
        // An existing cache file is returned as it is, so changes show only after that file has
        // been deleted.
        if(!file.exists()) {
            Bitmap background;

            // The screen capture only supplies a screen-sized bitmap, which is painted white
            // before any item is drawn.
            background=BitmapUtils.captureScreen(activity);

            Canvas canvas = new Canvas(background);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            // Sorting by zOrder draws items from low to high, so the highest zOrder ends up on
            // top; releasing items makes getItems rebuild against the sorted list.
            sortAndReset();
            Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG );

            BitmapFactory.Options bmfo = new BitmapFactory.Options();
            bmfo.inDither = true;//optional
            bmfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Sets device density as target density of source image.
            DisplayMetrics metrics=new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int scaleFactor = metrics.densityDpi;
            bmfo.inTargetDensity = scaleFactor;

            for (int i=0;i<outfitItems.size();i++) {
                OutfitItem oi = outfitItems.get(i);

                Bitmap topicon=BitmapFactory.decodeFile(Item.getThumbnailPath(findItemIn(oi,getItems())),bmfo);
                if (topicon!=null) {
                    int width=topicon.getWidth();
                    int height=topicon.getHeight();
                    // The scale factors stretch the decoded thumbnail to the stored box: a 200x400
                    // bitmap drawn into a 100x100 box scales by 0.5 and 0.25, and is then moved to
                    // posX, posY.
                    float scaleWidth = ((float) oi.width)/width;
                    float scaleHeight = ((float) oi.height)/height;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    matrix.postTranslate(oi.posX, oi.posY);
                    canvas.drawBitmap(topicon,matrix,backgroundPaint);
                    // Each decoded bitmap is recycled right after drawing, so only one thumbnail
                    // is held at a time besides the canvas.
                    topicon.recycle();
                }
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(new File(filename));
            } catch (FileNotFoundException e) {
            }
            // The collage is encoded as PNG, even though the cache name ends in .jpg.
            background.compress(Bitmap.CompressFormat.PNG, BitmapUtils.fullQuality, fos);
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            background.recycle();

            System.gc(); // Force Garbage Collection
        }

        return filename;
    }

    /**
     * Same drawing as renderCollage, but on a new background bitmap, with target density taken
     * from ItemCatalog.displayDensityDpi and no storage check.
     */
    private String ensureCollageRendered() {
        String filename=getCacheFilePath();
        File file=new File(filename);
        if(!file.exists()) {

            Bitmap background;

            background = BitmapUtils.createEmptyBitmap();

            Canvas canvas = new Canvas(background);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            sortAndReset();
            Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG );

            BitmapFactory.Options bmfo = new BitmapFactory.Options();
            bmfo.inDither = true;//optional
            bmfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int scaleFactor = ItemCatalog.displayDensityDpi;
            bmfo.inTargetDensity = scaleFactor;

            for (int i=0;i<outfitItems.size();i++) {
                OutfitItem oi = outfitItems.get(i);

                Bitmap topicon=BitmapFactory.decodeFile(Item.getThumbnailPath(findItemIn(oi,getItems())),bmfo);
                if (topicon!=null) {
                    int width1=topicon.getWidth();
                    int height1=topicon.getHeight();
                    float scaleWidth = ((float) oi.width)/width1;
                    float scaleHeight = ((float) oi.height)/height1;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    matrix.postTranslate(oi.posX, oi.posY);
                    canvas.drawBitmap(topicon,matrix,backgroundPaint);
                    topicon.recycle();
                }
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(new File(filename));
            } catch (FileNotFoundException e) {
            }
            background.compress(Bitmap.CompressFormat.PNG, BitmapUtils.fullQuality, fos);
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            background.recycle();

            System.gc(); // Force Garbage Collection
        }
        return filename;
    }

    public String getCollagePath() {
        return ensureCollageRendered();
    }

    /**
     * Must run before drawing; Collections.sort uses compareTo, which orders placements by
     * ascending zOrder.
     */
    public void sortAndReset() {
        Collections.sort(outfitItems);
        releaseItems();
    }

    /**
     * With season 3, style 2, occasion 1 and empty tags, this gives seasonNames[2] + "/" +
     * styleNames[1]. Values of 1 or less add nothing, and tags go first as " [tags]" only when
     * longer than one character.
     */
    public String getDescription() {
        int seas=0;
        String res="";
        if (tags.length()>1)
            res+=" ["+tags+"]";
        if (season>1) {
            res+=seasonNames[season-1];
            seas=1;
        }
        if (style>1) {
            // seas records whether a name is already present, so the slash goes only between
            // names.
            res+=((seas==1)?"/":"")+ styleNames[style-1];
            seas=1;
        }
        if (occasion>1)
            res+=((seas==1)?"/":"")+occasionNames[occasion-1];
        return res;
    }
}
