/*
 * Creates the SQLite schema the first time and fills the static DataStore lists from it each time
 * the database is opened. onOpen runs loadItems before loadOutfits, because suitcase rows are
 * matched against the item lists that loadItems has just filled. Items are split into owned and
 * custom lists and by type. Outfits are read with their OUTFITITEM rows, and an outfit with no
 * such rows is not kept.
 */
package com.sysavio.stylicious.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {


	public DatabaseHelper(Context context) {
		// onCreate runs only when the file has no schema yet.
		super(context, "db.sql", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ADATE is declared NUMERIC, but CalendarEntry stores Date.toString text, which SQLite's
		// type affinity keeps as text.
		db.execSQL("CREATE TABLE CALENDAR (ADATE NUMERIC, ID INTEGER PRIMARY KEY, ITEMID NUMERIC);");
		// loadItems maps the generic extra columns to named fields. For example, xint2 becomes
		// sortOrder and xdate2 becomes category.
		db.execSQL("CREATE TABLE ITEM (ID INTEGER PRIMARY KEY, PHOTO Varchar, TAGS VarChar, DATECREATED VarChar, FAVORITE Integer, WISH Integer, TYPE SmallInt, STYLE SmallInt, SEASON SmallInt, XINT1 Integer, XINT2 Integer, XINT3 Integer, XSTRING1 Varchar, XSTRING2 VarChar, XSTRING3 VarChar, XDATE1 VarChar, XDATE2 VarChar, XDATE3 VarChar, XBOOL1 Integer, XBOOL2 Integer, XBOOL3 Integer, SIZE VarChar default '');");
		db.execSQL("CREATE TABLE NOTES (ID INTEGER PRIMARY KEY, NOTE TEXT);");
		db.execSQL("CREATE TABLE OUTFIT (ID INTEGER PRIMARY KEY, FAVORITE Boolean, STYLE Integer, SEASON Integer, TAGS VarChar, XSTRING1 VarChar, XSTRING2 VarChar, XINT1 Integer, XINT2 Integer, XBOOL1 Boolean, XBOOL2 Boolean, DATECREATED Date);");
		// Position, size and z layer of one item inside an outfit, each defaulting to 0.
		db.execSQL("CREATE TABLE OUTFITITEM (ID INTEGER PRIMARY KEY, OUTFITID Integer, ITEMID Integer, X Integer default 0, Y Integer default 0, W Integer default 0, H Integer default 0, Z Integer default 0);");
		db.execSQL("CREATE TABLE SUITCASEITEM (ID INTEGER PRIMARY KEY, ITEMID Integer);");
		db.execSQL("CREATE TABLE FAVBRANDS (ID integer primary key, BRANDID numeric, NAME string)");
		db.execSQL("CREATE TABLE ASSETS (IMGPATH string, ID integer primary key)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Linear search that returns the first item with the id, or null.
	 */
	private Item findItemById(ArrayList<Item> items,int id) {
		for (Item item : items) {
			if (item.id == id) { return item; }
		}
		
		return null;
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		loadItems(db);
		loadOutfits(db);
	}

	/**
	 * Appends every ITEM row to the DataStore item lists (not cleared here).
	 */
	static void loadItems(SQLiteDatabase db) {
		
		// Items
		Cursor c = db.rawQuery("SELECT photo,tags,datecreated,favorite,wish,type,style,season,xdate1,xint1,xstring1,xstring2,xint2,xstring3,size,xint3,xdate2,id FROM item order by xint2 desc, id desc", null);
		while (c.moveToNext()) {
			Item item = new Item();
			
			item.photo = c.getString(0);
			// Loaded items therefore never carry a null photo.
			if (item.photo == null) { item.photo = ""; }
			item.tags = c.getString(1);
			
			try {
				// Date(String) parses Date.toString-style text. Null or unparseable text falls
				// back to the current time.
				item.dateCreated = new Date(c.getString(2));
			} catch (Exception e) {
				item.dateCreated = new Date();
			}
			
			// Only the value 1 counts as favorite.
			item.favorite = c.getInt(3) == 1;
			item.wish = c.getInt(4);
			item.type = c.getInt(5);
			item.style = c.getInt(6);
			item.season = c.getInt(7);
			
			try {
				// Non-empty xdate1 is parsed, as Item.load does. Empty or null (through the caught
				// exception) yields null.
				if (!c.getString(8).isEmpty()) {
					item.extraDate = new Date(c.getString(8));
				} else {
					item.extraDate = null;
				}
			} catch (Exception e) {
				item.extraDate = null;
			}
			
			item.extraInt1 = c.getInt(9);
			item.extraString1 = c.getString(10);
			item.extraString2 = c.getString(11);
			item.sortOrder = c.getInt(12);
			item.extraString3 = c.getString(13);
			item.size = c.getString(14);
			item.extraInt3 = c.getInt(15);
			// xdate2 is read with getInt into category.
			item.category = c.getInt(16);
			item.id = c.getInt(17);
			item.db = db;
			
			// A wish value of 0 puts the item in the owned lists, and any other value in the
			// custom lists. Types 1 to 7 also add the item to one per-type list, while other types
			// appear only in the all-items list.
			if (item.wish == 0) {
				DataStore.allItems.add(item);
		
				switch (item.type) {
					case 1:
						DataStore.topItems.add(item);
						break;
					case 2:
						DataStore.bottomItems.add(item);
						break;
					case 3:
						DataStore.shoeItems.add(item);
						break;
					case 4:
						DataStore.accessoryItems.add(item);
						break;
					case 5:
						DataStore.sideItems.add(item);
						break;
					case 6:
						DataStore.extraItems.add(item);
						break;
					case 7:
						DataStore.otherItems.add(item);
						break;
				}
			} else {
				DataStore.customAllItems.add(item);
				
				switch (item.type) {
				case 1:
					DataStore.customTops.add(item);
					break;
				case 2:
					DataStore.customBottoms.add(item);
					break;
				case 3:
					DataStore.customShoes.add(item);
					break;
				case 4:
					DataStore.customAccessories.add(item);
					break;
				case 5:
					DataStore.customSides.add(item);
					break;
				case 6:
					DataStore.customExtras.add(item);
					break;
				case 7:
					DataStore.customOthers.add(item);
					break;
				}
			}
		}
		
		c.close();
	}

	private void loadOutfits(SQLiteDatabase db) {
		Cursor c;
		
		// Outfits
		c = db.rawQuery("SELECT tags,datecreated,favorite,style,season,xstring1,xint1,id FROM outfit order by id desc", null);
		while (c.moveToNext()) {
			Outfit outfit = new Outfit();
			outfit.tags = c.getString(0);
			try {
				outfit.dateCreated = new Date(c.getString(1));
			} catch (Exception e) {
				outfit.dateCreated = new Date();
			}
			outfit.favorite = c.getInt(2) == 1;
			
			outfit.style = c.getInt(3); 
			// style, season and occasion are raised to at least 1.
			if (outfit.style <= 0) { outfit.style = 1; }
			
			outfit.season = c.getInt(4);
			if (outfit.season <= 0) { outfit.season = 1; }
			
			// occasion comes from xint1 at index 6, while xstring1 at index 5 is parsed as
			// extraDate below. Both style and season use at least 1 in the same way.
			outfit.occasion = c.getInt(6); 
			if (outfit.occasion < 1) { outfit.occasion = 1; }
			
			try {
				// Null or unparseable xstring1 leaves extraDate null.
				outfit.extraDate = new Date(c.getString(5));
			} catch (Exception e) {
				outfit.extraDate = null;
			}
			outfit.id = c.getInt(7);
			outfit.db = db;
			
			// Each outfit's items are read in ascending z.
			Cursor outfitItemCursor = db.rawQuery("SELECT outfitid,itemid,x,y,w,h,z,id FROM outfititem WHERE outfitid=" + outfit.id + " order by z asc", null);
			while (outfitItemCursor.moveToNext()) {
				OutfitItem o = new OutfitItem();
				o.outfitId = outfitItemCursor.getInt(0);
				o.itemId = outfitItemCursor.getInt(1);
				o.posX = outfitItemCursor.getInt(2);
				o.posY = outfitItemCursor.getInt(3);
				o.width = outfitItemCursor.getInt(4);
				o.height = outfitItemCursor.getInt(5);
				o.zOrder = outfitItemCursor.getInt(6);
				o.id = outfitItemCursor.getInt(7);
				o.db = db;
				
				outfit.outfitItems.add(o);
			}
			outfitItemCursor.close();
			
			// outfits without items are removed
			if (outfit.outfitItems.size() > 0) {
				DataStore.outfits.add(outfit);
			} else {
				outfit.delete();
			}
		}
		
		c.close();
		
		// Suitcase items
		c = db.rawQuery("SELECT id, itemid FROM suitcaseitem", null);
		// All suitcase rows are read before matching, and only the matched Item objects are kept.
		ArrayList<SuitcaseItem> remItems = new ArrayList<SuitcaseItem>();
		while (c.moveToNext()) {
			SuitcaseItem suitcaseItem = new SuitcaseItem();
			suitcaseItem.id = c.getInt(0);
			suitcaseItem.itemId = c.getInt(1);
			suitcaseItem.db = db;
			
			remItems.add(suitcaseItem);
		}
		
	
		// Only the tops, bottoms, shoes and accessories lists are searched. Suitcase rows pointing to
		// other types or to wish items add nothing to suitcaseItems.
		for (SuitcaseItem suitcaseItem : remItems) {
			Item item = findItemById(DataStore.topItems, suitcaseItem.itemId);
			if (item == null) {
				item = findItemById(DataStore.bottomItems, suitcaseItem.itemId);
			}
			if (item == null) {
				item = findItemById(DataStore.shoeItems, suitcaseItem.itemId);
			}
			if (item == null) {
				item = findItemById(DataStore.accessoryItems, suitcaseItem.itemId);
			}
			
			// A row whose item is in none of the four lists is dropped.
			if (item != null) {
				item.db = db;
				DataStore.suitcaseItems.add(item);
			}
		}
		
		c.close();
		
		remItems.clear();
		
	}
}
