package com.sysavio.stylicious.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sysavio.stylicious.product.model.FilterOption;
import com.sysavio.stylicious.product.model.SearchFilters;

import java.util.ArrayList;
import java.util.Date;

/**
 * All state here is static, so every screen reads and changes the same lists. A filtered or
 * visible list is either its own copy or the very same object as its source list, and that decides
 * when clear() may be called on it.
 */
public class DataStore {

    // Item lists by category, kept once for items with wish == 0 and once
    // for the others (custom*). The filtered* lists are the views left after
    // applying the current TagList filter; with no filter they share the
    // unfiltered lists.
    public static ArrayList<Item> allItems = new ArrayList<Item>();
    public static ArrayList<Item> topItems = new ArrayList<Item>();
    public static ArrayList<Item> bottomItems = new ArrayList<Item>();
    public static ArrayList<Item> shoeItems = new ArrayList<Item>();
    public static ArrayList<Item> accessoryItems = new ArrayList<Item>();
    public static ArrayList<Item> sideItems = new ArrayList<Item>();
    public static ArrayList<Item> extraItems = new ArrayList<Item>();
    public static ArrayList<Item> otherItems = new ArrayList<Item>();

    public static ArrayList<Item> filteredAllItems = allItems;
    public static ArrayList<Item> filteredTops = topItems;
    public static ArrayList<Item> filteredBottoms = bottomItems;
    public static ArrayList<Item> filteredShoes = shoeItems;
    public static ArrayList<Item> filteredAccessories = accessoryItems;
    public static ArrayList<Item> filteredSides = sideItems;
    public static ArrayList<Item> filteredExtras = extraItems;
    public static ArrayList<Item> filteredOthers = otherItems;

    public static ArrayList<Item> customAllItems = new ArrayList<Item>();
    public static ArrayList<Item> customTops = new ArrayList<Item>();
    public static ArrayList<Item> customBottoms = new ArrayList<Item>();
    public static ArrayList<Item> customShoes = new ArrayList<Item>();
    public static ArrayList<Item> customAccessories = new ArrayList<Item>();
    public static ArrayList<Item> customSides = new ArrayList<Item>();
    public static ArrayList<Item> customExtras = new ArrayList<Item>();
    public static ArrayList<Item> customOthers = new ArrayList<Item>();

    public static ArrayList<Item> filteredCustomAll = customAllItems;
    public static ArrayList<Item> filteredCustomTops = customTops;
    public static ArrayList<Item> filteredCustomShoes = customShoes;
    public static ArrayList<Item> filteredCustomBottoms = customBottoms;
    public static ArrayList<Item> filteredCustomAccessories = customAccessories;
    public static ArrayList<Item> filteredCustomSides = customSides;
    public static ArrayList<Item> filteredCustomExtras = customExtras;
    public static ArrayList<Item> filteredCustomOthers = customOthers;

    /**
     * These are the lines picked for the outfit being built. They can be the same OutfitItem
     * objects held by an existing outfit (see editSelectedOutfit).
     */
    public static ArrayList<OutfitItem> editedOutfitItems = new ArrayList<>();

    /**
     * In every TagList used here, a value of 1 means "no constraint" on that field.
     */
    public static TagList mainFilter = null;
    public static TagList customFilter = null;
    public static TagList topFilter = null;
    public static TagList bottomFilter = null;
    public static TagList shoeFilter = null;
    public static TagList accessoryFilter = null;

    public static TagList customTopFilter = null;
    public static TagList customBottomFilter = null;
    public static TagList customShoeFilter = null;
    public static TagList customAccessoryFilter = null;

    public static boolean customMode = false;

    public static Outfit editedOutfit;
    public static Outfit lastOutfit;
    public static Outfit blankOutfit;
    public static Outfit selectedOutfit;

    /**
     * Index into visibleOutfits. It is -1 when there are no visible outfits, and then
     * getCurrentOutfit and saveEditedOutfit must not be called.
     */
    public static int currentOutfitIndex = 0;

    public static ArrayList<Outfit> outfits = new ArrayList<>();
    /**
     * Starts as the same list as outfits. It only becomes a separate list once an outfit filter has
     * been applied.
     */
    public static ArrayList<Outfit> visibleOutfits = outfits;
    /**
     * Starts non-null, so refreshVisibleOutfits filters from the first call.
     */
    public static TagList outfitFilter = new TagList();

    public static boolean editingOutfit = false;
    public static ArrayList<Item> suitcaseItems = new ArrayList<>();

    public static DatabaseHelper databaseHelper;

    public static ArrayList<Object> scratchA = new ArrayList<>();
    public static ArrayList<Object> scratchB = new ArrayList<>();
    public static ArrayList<Object> scratchC = new ArrayList<>();
    public static ArrayList<Object> scratchD = new ArrayList<>();
    public static ArrayList<Object> scratchE = new ArrayList<>();
    public static ArrayList<Object> scratchF = new ArrayList<>();
    public static ArrayList<Object> scratchG = new ArrayList<>();
    public static ArrayList<Object> scratchH = new ArrayList<>();

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static SearchFilters currentSearch;
    public static SQLiteDatabase database;
    public static Date currentDate;
    public static Item selectedItem = null;

    /**
     * Stays null until getFavoriteBrands() first loads it from the database. Methods that use the
     * field directly expect it to be loaded already.
     */
    private static ArrayList<FavoriteBrand> favoriteBrands = null;

    /**
     * Always returns a new list and never changes the input. A null filter gives a full copy. An
     * item is kept only if it passes every active condition.
     */
    public static ArrayList<Item> filterItems(ArrayList<Item> items, TagList filter)
    {
        ArrayList<Item> newList = new ArrayList<>();
        for (int j = 0; j < items.size(); j++)
        {
            Item item = items.get(j);
            boolean add = true;
            if (filter != null)
            {
                // Here 1 means "any". Any other value needs an exact match on the item, so an item
                // whose own value is 1 does not pass it.
                if (filter.style != 1)
                {
                    if (item.style != filter.style) add = false;
                }
                if (filter.season != 1)
                {
                    if (item.season != filter.season) add = false;
                }
                if (filter.category != 1)
                {
                    if (item.category != filter.category) add = false;
                }
                // The tokens are ANDed: each one must appear somewhere in the item. For example,
                // with the text "red wool", both "red" and "wool" must be found, though not always
                // in the same field.
                if (filter.getText() != null && filter.getText().length() > 0)
                {
                    for (String value : filter.getTokens())
                    {
                        boolean found = false;
                        value = value.toLowerCase();
                        // Only tags is lowercased before the search. The other two fields are
                        // searched as stored.
                        if (item.tags.toLowerCase().indexOf(value) >= 0) found = true;
                        if (!found)
                        {
                            // extraString2 is read without a null check, so it must be set on
                            // every item that reaches a text filter. extraString3 may be null.
                            if (item.extraString2.indexOf(value) >= 0)
                            {
                                found = true;
                            }
                        }
                        if (!found)
                        {
                            if (item.extraString3 != null)
                            {
                               if(item.extraString3.indexOf(value) >= 0)
                               {
                                   found = true;
                               }
                            }
                        }
                        if (!found)
                        {
                            add = false;
                            break;
                        }
                    }
                }
                // This only narrows the list when true, keeping favourites alone. When false,
                // favourites and non-favourites both pass.
                if (filter.favoritesOnly)
                {
                    if (item.favorite != filter.favoritesOnly) add = false;
                }
            }
            if (add) newList.add(item);
        }
        return newList;
    }

    /**
     * Rebuilds the filtered lists that hold this item after an add or delete, picking the lists by
     * which category list parent is.
     */
    public static void refreshFilteredItems(Item item, ArrayList<Item> parent) {
        if (item == null || parent == null) return;
        // With no filter for the item's store, its filtered lists are the same objects as the
        // unfiltered ones, so they already reflect the change and need no rebuild.
        if (mainFilter == null && item.wish == 0) return;
        else if (customFilter == null && item.wish != 0) return;

        if (item.wish == 0) {
            filteredAllItems = filterItems(allItems, mainFilter);
            if (parent == topItems) {
                // This clears the old filtered copy before it is replaced. It does not touch
                // topItems, because with a main filter set, the filtered lists are separate
                // lists.
                filteredTops.clear();
                filteredTops = filterItems(topItems, mainFilter);
            }
            if (parent == bottomItems) {
                filteredBottoms.clear();
                filteredBottoms = filterItems(bottomItems, mainFilter);
            }
            if (parent == shoeItems) {
                filteredShoes.clear();
                filteredShoes = filterItems(shoeItems, mainFilter);
            }
            if (parent == accessoryItems) {
                filteredAccessories.clear();
                filteredAccessories = filterItems(accessoryItems, mainFilter);
            }
            if (parent == sideItems) {
                if (filteredSides != sideItems) filteredSides.clear();
                filteredSides = filterItems(sideItems, mainFilter);
            }
            if (parent == extraItems) {
                if (filteredExtras != extraItems) filteredExtras.clear();
                filteredExtras = filterItems(extraItems, mainFilter);
            }
            if (parent == otherItems) {
                if (filteredOthers != otherItems) filteredOthers.clear();
                filteredOthers = filterItems(otherItems, mainFilter);
            }
        }
        else
        {
            filteredCustomAll = filterItems(customAllItems, customFilter);
            if (parent == topItems) {
                filteredCustomTops.clear();
                filteredCustomTops = filterItems(customTops, customFilter);
            }
            if (parent == bottomItems) {
                filteredCustomBottoms.clear();
                filteredCustomBottoms = filterItems(customBottoms, customFilter);
            }
            if (parent == shoeItems) {
                filteredCustomShoes.clear();
                filteredCustomShoes = filterItems(customShoes, customFilter);
            }
            if (parent == accessoryItems) {
                filteredCustomAccessories.clear();
                filteredCustomAccessories = filterItems(customAccessories, customFilter);
            }
            if (parent == sideItems) {
                if (filteredCustomSides != customSides) filteredCustomSides.clear();
                filteredCustomSides = filterItems(customSides, customFilter);
            }
            if (parent == extraItems) {
                if (filteredCustomExtras != customExtras) filteredCustomExtras.clear();
                filteredCustomExtras = filterItems(customExtras, customFilter);
            }
            if (parent == otherItems) {
                if (filteredCustomOthers != customOthers) filteredCustomOthers.clear();
                filteredCustomOthers = filterItems(customOthers, customFilter);
            }
        }
    }

    public static void deleteCalendarEntry(CalendarEntry entry)
    {
        entry.database = database;
        entry.delete();
    }

    public static void saveDateLog(CalendarEntry entry)
    {
        entry.insert(database);
        entry.update();
    }

    public static void removeFavoriteBrand(FavoriteBrand f)
    {
        favoriteBrands.remove(f);
        f.delete();
    }

    public static ArrayList<FavoriteBrand> getFavoriteBrands()
    {
        if (favoriteBrands != null) return favoriteBrands;
        favoriteBrands = new ArrayList<FavoriteBrand>();
        FavoriteBrand.loadAll(favoriteBrands, database);
        return favoriteBrands;
    }

    public static void addFavoriteBrand(FavoriteBrand f)
    {
        f.insert(database);
        favoriteBrands.add(f);
        f.update();
    }

    private static boolean hasFavoriteBrand(int id)
    {
        for (FavoriteBrand f : getFavoriteBrands())
        {
            if (f.brandId == id) return true;
        }
        return false;
    }

    private static boolean containsBrandId(SearchFilters filters, int id)
    {
        for (FilterOption f : filters.brandFilters)
        {
            if (f.filterId == id) return true;
        }
        return false;
    }

    public static void syncFavoriteBrands(SearchFilters filters)
    {
        // favoriteBrands must already be loaded through getFavoriteBrands(). Afterwards, the
        // stored brands match filters.brandFilters exactly.
        for (int j = 0; j < favoriteBrands.size(); j++)
        {
            FavoriteBrand f = favoriteBrands.get(j);
            if (!containsBrandId(filters, f.brandId))
            {
                removeFavoriteBrand(f);
                // This step back makes up for the removal, so the brand that moved into slot j is
                // not skipped.
                j--;
            }
        }
        // Runs after the removals, so only brands not yet stored are inserted.
        for (FilterOption f : filters.brandFilters)
        {
            if (!hasFavoriteBrand(f.filterId)) {
                FavoriteBrand fb = new FavoriteBrand();
                fb.name = f.label;
                fb.brandId = f.filterId;
                addFavoriteBrand(fb);
            }
        }
    }

    /**
     * Matches on item id, not on object identity, so a different Item object with the same id also
     * removes the line.
     */
    public static void removeEditedItem(Item item)
    {
        OutfitItem oi = null;
        for (OutfitItem i : editedOutfitItems)
        {
            if (i.item.id == item.id){
                oi = i;
                break;
            }}
        // The removal waits until after the loop so the list is not changed while it is being
        // iterated.
        if(oi != null) editedOutfitItems.remove(oi);
    }

    public static void removeItemFromOutfit(Outfit outfit, Item item)
    {
        outfit.removeItem(item);
    }

    public static void removeItemFromOutfits(Item item)
    {
        // remove the item from every outfit, then drop the outfits left empty
        for (int j = 0; j < outfits.size(); j++)
        {
            removeItemFromOutfit(outfits.get(j), item);
        }

        // Second pass: an outfit whose last line was the deleted item is deleted from the database
        // and dropped from the list. The j-- keeps the next outfit from being skipped.
        for (int j = 0; j < outfits.size(); j++)
        {
            Outfit o = outfits.get(j);
            if (o.outfitItems.size() == 0)
            {
                o.delete();
                outfits.remove(o);
                j--;
            }
        }
        refreshVisibleOutfits();
    }

    public static void removeFromSuitcase(Item item)
    {
        suitcaseItems.remove(item);
    }

    public static void clearSuitcase()
    {
        SuitcaseItem.deleteAll(database);
        suitcaseItems.clear();
    }

    /**
     * The item is detached from the selection, from every outfit and from the suitcase
     * before its own row goes. Its category lists are then refreshed both before and after it
     * leaves the in-memory lists.
     */
    public static void deleteTop(Item top, boolean dirty)
    {
        removeEditedItem(top);
        removeItemFromOutfits(top);
        removeFromSuitcase(top);
        refreshFilteredItems(top, topItems);
        top.delete(dirty);
        if (top.wish != 0)
        {
            customTops.remove(top);
            filteredCustomTops.remove(top);
        }
        else
        {
            topItems.remove(top);
            filteredTops.remove(top);
        }
        refreshFilteredItems(top, topItems);
    }

    public static void addTop(Item top)
    {
        top.insert(DataStore.database);
        if (top.wish != 0) {
            customTops.add(0, top);
            customAllItems.add(0, top);
        }
        else {
            topItems.add(0, top);
            allItems.add(0, top);
        }
        top.update();
        refreshFilteredItems(top, topItems);
    }

    public static ArrayList<Item> getTopList()
    {
        return customMode? filteredCustomTops : filteredTops;
    }

    public static ArrayList<Item> getAllItems()
    {
        return customMode? filteredCustomAll : filteredAllItems;
    }

    /**
     * Rereads the item lists from ITEM. They are cleared in place, so filtered lists that alias them
     * stay in step; outfits and the suitcase are left alone.
     */
    public static void loadItems()
    {
        clearItems();
        DatabaseHelper.loadItems(database);
    }

    public static void clearItems()
    {
        allItems.clear(); topItems.clear(); bottomItems.clear(); shoeItems.clear();
        accessoryItems.clear(); sideItems.clear(); extraItems.clear(); otherItems.clear();
        customAllItems.clear(); customTops.clear(); customBottoms.clear(); customShoes.clear();
        customAccessories.clear(); customSides.clear(); customExtras.clear(); customOthers.clear();
    }

    public static void deleteItem(Item item, boolean dirty)
    {
        removeEditedItem(item);
        removeItemFromOutfits(item);
        removeFromSuitcase(item);
        item.delete(dirty);
        if (item.wish != 0)
        {
            filteredCustomAll.remove(item);
            customAllItems.remove(item);
        }
        else
        {
            filteredAllItems.remove(item);
            allItems.remove(item);
        }
        refreshFilteredLists();
    }

    public static void addSide(Item side)
    {
        side.insert(DataStore.database);
        if (side.wish != 0) {
            customSides.add(0, side);
            customAllItems.add(0, side);
        }
        else {
            sideItems.add(0, side);
            allItems.add(0, side);
        }
        side.update();
        refreshFilteredItems(side, sideItems);
    }

    public static ArrayList<Item> getSideList()
    {
        return customMode? filteredCustomSides : filteredSides;
    }

    public static void deleteBottom(Item bottom, boolean dirty)
    {
        removeEditedItem(bottom);
        removeItemFromOutfits(bottom);
        removeFromSuitcase(bottom);
        refreshFilteredItems(bottom, bottomItems);
        bottom.delete(dirty);
        if (bottom.wish != 0)
        {
            customBottoms.remove(bottom);
            filteredCustomBottoms.remove(bottom);
        }
        else
        {
            bottomItems.remove(bottom);
            filteredBottoms.remove(bottom);
        }
        refreshFilteredItems(bottom, bottomItems);
    }

    public static void addBottom(Item bottom)
    {
        bottom.insert(DataStore.database);
        if (bottom.wish != 0) {
            customBottoms.add(0, bottom);
            customAllItems.add(0, bottom);
        }
        else {
            bottomItems.add(0, bottom);
            allItems.add(0, bottom);
        }
        bottom.update();
        refreshFilteredItems(bottom, bottomItems);
    }

    public static ArrayList<Item> getBottomList()
    {
        return customMode? filteredCustomBottoms : filteredBottoms;
    }

    public static void addExtra(Item extra)
    {
        extra.insert(DataStore.database);
        if (extra.wish != 0) {
            customExtras.add(0, extra);
        }
        else {
            extraItems.add(0, extra);
        }
        extra.update();
        refreshFilteredItems(extra, extraItems);
    }

    public static ArrayList<Item> getExtraList()
    {
        return customMode? filteredCustomExtras : filteredExtras;
    }

    public static void deleteShoe(Item shoe, boolean dirty)
    {
        removeEditedItem(shoe);
        removeItemFromOutfits(shoe);
        removeFromSuitcase(shoe);
        refreshFilteredItems(shoe, shoeItems);
        shoe.delete(dirty);
        if (shoe.wish != 0)
        {
            customShoes.remove(shoe);
            filteredCustomShoes.remove(shoe);
        }
        else
        {
            shoeItems.remove(shoe);
            filteredShoes.remove(shoe);
        }
        refreshFilteredItems(shoe, shoeItems);
    }

    public static void addShoe(Item shoe)
    {
        shoe.insert(DataStore.database);
        if (shoe.wish != 0) {
            customShoes.add(0, shoe);
            customAllItems.add(0, shoe);
        }
        else {
            shoeItems.add(0, shoe);
            allItems.add(0, shoe);
        }
        shoe.update();
        refreshFilteredItems(shoe, shoeItems);
    }

    public static ArrayList<Item> getShoeList()
    {
        return customMode? filteredCustomShoes : filteredShoes;
    }

    public static void deleteAccessory(Item accessory, boolean dirty)
    {
        removeEditedItem(accessory);
        removeItemFromOutfits(accessory);
        removeFromSuitcase(accessory);
        refreshFilteredItems(accessory, accessoryItems);
        accessory.delete(dirty);
        if (accessory.wish != 0)
        {
            customAccessories.remove(accessory);
            filteredCustomAccessories.remove(accessory);
        }
        else
        {
            accessoryItems.remove(accessory);
            filteredAccessories.remove(accessory);
        }
        refreshFilteredItems(accessory, accessoryItems);
    }

    public static void addAccessory(Item accessory)
    {
        accessory.insert(DataStore.database);
        if (accessory.wish != 0) {
            customAccessories.add(0, accessory);
            customAllItems.add(0, accessory);
        }
        else {
            accessoryItems.add(0, accessory);
            allItems.add(0, accessory);
        }
        accessory.update();
        refreshFilteredItems(accessory, accessoryItems);
    }

    public static ArrayList<Item> getAccessoryList()
    {
        return customMode? filteredCustomAccessories : filteredAccessories;
    }

    public static void addOther(Item other)
    {
        other.insert(DataStore.database);
        if (other.wish != 0)
        {
            customOthers.add(0, other);
        }
        else
        {
            otherItems.add(0, other);
        }
        other.update();
        refreshFilteredItems(other, otherItems);
    }

    public static ArrayList<Item> getOtherList()
    {
        return customMode? filteredCustomOthers : filteredOthers;
    }

    public static void refreshFilteredLists()
    {
        // With no main filter the lists go back to being the unfiltered ones, not stale copies.
        if (mainFilter == null) { clearMainFilter(); return; }
        filteredAllItems = filterItems(allItems, mainFilter);
        filteredTops = filterItems(topItems, mainFilter);
        filteredBottoms = filterItems(bottomItems, mainFilter);
        filteredShoes = filterItems(shoeItems, mainFilter);
        filteredAccessories = filterItems(accessoryItems, mainFilter);
    }

    /**
     * The old filter is cleared first, so its lists are emptied and the aliases restored before
     * the new filtered lists are built.
     */
    public static void setMainFilter(TagList filter)
    {
        clearMainFilter();
        mainFilter = filter;
        refreshFilteredLists();
    }

    /**
     * The combined all-items list is filtered with the tops filter.
     */
    public static void setMainFilters(TagList tops, TagList bottom, TagList shoes, TagList accessories)
    {
        clearMainFilter();
        topFilter = tops;
        bottomFilter = bottom;
        shoeFilter = shoes;
        accessoryFilter = accessories;

        filteredAllItems = filterItems(allItems, topFilter);
        filteredTops = filterItems(topItems, topFilter);
        filteredBottoms = filterItems(bottomItems, bottomFilter);
        filteredShoes = filterItems(shoeItems, shoeFilter);
        filteredAccessories = filterItems(accessoryItems, accessoryFilter);

        // This is set last, so clearMainFilter and refreshFilteredItems treat the tops filter as
        // the active one.
        mainFilter = tops;
    }

    /**
     * Returns the five main filtered lists to being the same objects as their sources.
     */
    public static void clearMainFilter()
    {
        // The lists are cleared only while a filter is set, because only then are they separate
        // copies. Clearing an aliased list would empty the real item list.
        if (mainFilter != null)
        {
            filteredAllItems.clear();
            filteredTops.clear();
            filteredBottoms.clear();
            filteredShoes.clear();
            filteredAccessories.clear();

            mainFilter = null;
            topFilter = null;
            bottomFilter = null;
            shoeFilter = null;
            accessoryFilter = null;
        }

        filteredAllItems = allItems;
        filteredTops = topItems;
        filteredBottoms = bottomItems;
        filteredShoes = shoeItems;
        filteredAccessories = accessoryItems;
    }

    public static void refreshCustomFilteredLists()
    {
        filteredCustomAll = filterItems(customAllItems, customFilter);
        filteredCustomTops = filterItems(customTops, customFilter);
        filteredCustomBottoms = filterItems(customBottoms, customFilter);
        filteredCustomShoes = filterItems(customShoes, customFilter);
        filteredCustomAccessories = filterItems(customAccessories, customFilter);
    }

    public static void setCustomFilter(TagList filter)
    {
        clearCustomFilter();
        customFilter = filter;
        refreshCustomFilteredLists();
    }

    public static void setCustomFilters(TagList tops, TagList bottom, TagList shoes, TagList accessories)
    {
        clearCustomFilter();

        customTopFilter = tops;
        customBottomFilter = bottom;
        customShoeFilter = shoes;
        customAccessoryFilter = accessories;

        filteredCustomAll = filterItems(customAllItems, tops);
        filteredCustomTops = filterItems(customTops, tops);
        filteredCustomBottoms = filterItems(customBottoms, bottom);
        filteredCustomShoes = filterItems(customShoes, shoes);
        filteredCustomAccessories = filterItems(customAccessories, accessories);

        customFilter = tops;
    }

    public static void clearCustomFilter()
    {
        if (customFilter != null)
        {
            filteredCustomAll.clear();
            filteredCustomTops.clear();
            filteredCustomBottoms.clear();
            filteredCustomShoes.clear();
            filteredCustomAccessories.clear();
            if (filteredCustomSides != customSides) filteredCustomSides.clear();
            if (filteredCustomExtras != customExtras) filteredCustomExtras.clear();
            if (filteredCustomOthers != customOthers) filteredCustomOthers.clear();

            customFilter = null;
            customTopFilter = null;
            customBottomFilter = null;
            customShoeFilter = null;
            customAccessoryFilter = null;
        }

        filteredCustomAll = customAllItems;
        filteredCustomTops = customTops;
        filteredCustomBottoms = customBottoms;
        filteredCustomShoes = customShoes;
        filteredCustomAccessories = customAccessories;
        filteredCustomSides = customSides;
        filteredCustomExtras = customExtras;
        filteredCustomOthers = customOthers;
    }

    public static void deleteOutfit(Outfit outfit)
    {
        outfit.delete();
        outfits.remove(outfit);
        refreshVisibleOutfits();
    }

    /**
     * The new outfit copies the header fields of editedOutfit and takes every selected line. It goes
     * to the front of outfits.
     */
    public static Outfit createOutfit()
    {
        Outfit outfit = new Outfit();
        outfit.copyFrom(editedOutfit, database);
        outfits.add(0, outfit);

        for (OutfitItem oi : editedOutfitItems)
        {
            outfit.addItem(oi);
        }

        lastOutfit = outfit;
        outfit.update();
        outfit.deleteCacheFile();
        // This must come after the lines are added, because resetting clears editedOutfitItems.
        resetEditedOutfit();
        refreshVisibleOutfits();

        return outfit;
    }

    /**
     * blankOutfit is created once and reused (id -1). Its fields are reset on every call because
     * the same object keeps serving as editedOutfit.
     */
    public static void resetEditedOutfit()
    {
        if (blankOutfit == null)
        {
            blankOutfit = new Outfit();
            blankOutfit.id = -1;
        }
        editedOutfit = blankOutfit;
        // Here 1 means "not set", the same meaning the filters give it.
        editedOutfit.style = 1;
        editedOutfit.season = 1;
        editedOutfit.tags = "";
        editedOutfit.dateCreated = null;

        editedOutfitItems.clear();
        editingOutfit = false;
    }

    /**
     * currentOutfitIndex must be a valid index into visibleOutfits. The outfit's lines are replaced by the
     * current selection before the working state is reset.
     */
    public static Outfit saveEditedOutfit()
    {
        Outfit outfit = visibleOutfits.get(currentOutfitIndex);
        outfit.clearItems();
        for (OutfitItem oi : DataStore.editedOutfitItems)
        {
            outfit.addItem(oi);
        }
        outfit.update();
        outfit.sortAndReset();
        selectedOutfit = outfit;

        // reset our live outift to a blank
        resetEditedOutfit();

        return outfit;
    }

    // returns the selected line holding this item, adding a new one at the top if there is none
    public static OutfitItem getOrAddEditedItem(Item item)
    {
        for (OutfitItem oi : editedOutfitItems)
        {
            // Matches by object identity, unlike removeEditedItem, which matches by id.
            if (oi.item == item) return oi;
        }
        OutfitItem oi = new OutfitItem();
        oi.item = item;
        // OutfitItem.equals compares item ids, so removeEditedItem takes out this line only.
        oi.itemId = item.id;
        editedOutfitItems.add(0, oi);
        return oi;
    }

    public static void deselectItem(Item item)
    {
        removeEditedItem(item);
    }

    /**
     * When an existing outfit is being edited, its lines (shared with the editor) get back their
     * stored places and editedOutfit lets go of it, so clearSelection leaves its header alone.
     */
    public static void discardOutfitChanges()
    {
        if (!editingOutfit) return;
        for (OutfitItem oi : editedOutfit.outfitItems)
        {
            Cursor c = database.rawQuery("SELECT x,y,w,h,z FROM outfititem WHERE id=?", new String[]{Integer.toString(oi.id)});
            if (c.moveToFirst())
            {
                oi.posX = c.getInt(0);
                oi.posY = c.getInt(1);
                oi.width = c.getInt(2);
                oi.height = c.getInt(3);
                oi.zOrder = c.getInt(4);
            }
            c.close();
        }
        editedOutfit = null;
    }

    /**
     * With no edited outfit, only the lines are cleared. Otherwise the header fields also go back
     * to 1 and to empty tags.
     */
    public static void clearSelection()
    {
        if (editedOutfit == null)
        {
            if (editedOutfitItems != null)
            {
                editedOutfitItems.clear();
            }
        }
        else
        {
            editedOutfit.style = 1;
            editedOutfit.season = 1;
            editedOutfit.occasion = 1;
            editedOutfit.tags = "";
            editedOutfitItems.clear();
            // The field gets a fresh list, so any holder of the old reference keeps an empty list
            // that no longer updates.
            editedOutfitItems = new ArrayList<>();
        }
    }

    /**
     * selectedOutfit must be set. Each line is relinked to the matching Item object found among the
     * outfit's items before the lines are copied.
     */
    public static void editSelectedOutfit()
    {
        editedOutfitItems.clear();
        editingOutfit = true;
        editedOutfit = selectedOutfit;
        ArrayList<Item> items = editedOutfit.getItems();
        for (OutfitItem li : editedOutfit.outfitItems)
        {
            Item item = editedOutfit.findItemIn(li, items);
            if (item != null) li.item = item;
        }
        // The lines are shared, not copied, so editing a selected line also changes selectedOutfit.
        editedOutfitItems.addAll(selectedOutfit.outfitItems);
    }

    public static void linkOutfitItems(Outfit outfit)
    {
        outfit.linkItems(topItems, bottomItems, shoeItems, accessoryItems);
        outfit.linkItems(customTops, customBottoms, customShoes, customAccessories);
    }

    public static void setSelectedOutfit(Outfit outfit)
    {
        DataStore.selectedOutfit = outfit;
        linkOutfitItems(outfit);
    }

    public static int getOutfitCount()
    {
        return visibleOutfits.size();
    }

    /**
     * Sets -1 when the visible list is empty, so the selected outfit is left unchanged in that case.
     */
    public static void selectFirstOutfit()
    {
        if (getOutfitCount() <= 0)
        {
            currentOutfitIndex = -1;
        }
        else
        {
            currentOutfitIndex = 0;
            setSelectedOutfit(visibleOutfits.get(0));
        }
    }

    /**
     * Appends to output without clearing it first. filter and its text must both be non-null.
     */
    public static void filterOutfits(ArrayList<Outfit> output, TagList filter)
    {
        for (int i = 0; i < outfits.size(); i++)
        {
            Outfit outfit = outfits.get(i);
            boolean add = true;
            if (filter.style != 1)
            {
                // An outfit whose value is 1 matches any filter value, so an outfit with no style
                // still shows under a style filter.
                if (!((outfit.style == filter.style) || (outfit.style == 1))) add = false;
            }

            if (filter.season != 1)
            {
                if (!((outfit.season == filter.season) || (outfit.season == 1))) add = false;
            }

            if (filter.occasion != 1)
            {
                if (!((outfit.occasion == filter.occasion) || (outfit.occasion == 1))) add = false;
            }

            if (filter.getText().length() > 0)
            {
                for (String value : filter.getTokens())
                {
                    if (outfit.tags.toLowerCase().indexOf(value.toLowerCase()) < 0)
                    {
                        add = false;
                        break;
                    }
                }
            }

            // While an item filter is active, only outfits that contain that item are kept.
            if (selectedItem != null)
            {
                if (outfit.findOutfitItem(selectedItem) == null) add = false;
            }
            if (add) output.add(outfit);
        }
    }

    /**
     * Does nothing when outfitFilter is null, so visibleOutfits keeps whatever it held.
     */
    public static void refreshVisibleOutfits()
    {
        if (outfitFilter != null)
        {
            // The old list is cleared only when it is separate from outfits, because clearing the
            // alias would empty outfits itself.
            if (visibleOutfits != outfits) visibleOutfits.clear();
            visibleOutfits = new ArrayList<>();
            filterOutfits(visibleOutfits, outfitFilter);
        }
    }

    public static void clearOutfitFilter()
    {
        if (outfitFilter != null)
        {
            if (visibleOutfits != outfits) visibleOutfits.clear();
            outfitFilter = null;
        }
    }

    public static void setOutfitFilter(TagList filter)
    {
        clearOutfitFilter();
        outfitFilter = filter;
        visibleOutfits = new ArrayList<>();
        filterOutfits(visibleOutfits, outfitFilter);
        selectFirstOutfit();
    }

    /**
     * With an item selected, the other fields go back to "any" but the item restriction stays.
     * outfitFilter must be non-null on that path.
     */
    public static void resetOutfitFilter()
    {
        if (selectedItem != null)
        {
            outfitFilter.season = 1;
            outfitFilter.style = 1;
            outfitFilter.occasion = 1;
            outfitFilter.setText("");
            outfitFilter.favoritesOnly = false;
            visibleOutfits = new ArrayList<>();
            filterOutfits(visibleOutfits, outfitFilter);
            selectFirstOutfit();
        }
        else
        {
            // clearItemFilter nulls selectedItem before calling this method, so that call always
            // takes this branch.
            clearOutfitFilter();
            visibleOutfits = outfits;
            selectFirstOutfit();
        }
    }

    /**
     * The filter is neutral, so the only constraint left is the selectedItem check inside
     * filterOutfits.
     */
    public static void setItemFilter(Item item)
    {
        clearItemFilter();
        selectedItem = item;
        TagList filter = new TagList();
        filter.season = 1;
        filter.style = 1;
        filter.occasion = 1;
        filter.setText("");
        filter.favoritesOnly = false;
        setOutfitFilter(filter);
    }

    public static void clearItemFilter()
    {
        if (selectedItem != null)
        {
            selectedItem = null;
            resetOutfitFilter();
        }
    }

    /**
     * Items with wish == 0 go into the suitcase. The result is true if the outfit holds at least
     * one item with a different wish value.
     */
    public static boolean addOutfitToSuitcase()
    {
        boolean hasItems = false;
        ArrayList<Item> items = selectedOutfit.getItems();
        for (Item i : items)
        {
            if (i.wish == 0)
            {
                DataStore.addToSuitcase(i);
            } else {
                hasItems = true;
            }
        }
        return hasItems;
    }

    /**
     * currentDate must be set before this is called.
     */
    public static void stampOutfitItemsNow()
    {
        CalendarEntry entry = new CalendarEntry();
        ArrayList<Item> items = selectedOutfit.getItems();
        for (Item i : items)
        {
            // One entry object is reused for every item, with itemId and date overwritten before
            // each save.
            entry.itemId = i.id;
            entry.date = currentDate;
            i.extraDate = currentDate;
            i.update();
            saveDateLog(entry);
        }
    }

    public static void stampOutfitItems(Date date)
    {
        CalendarEntry entry = new CalendarEntry();
        ArrayList<Item> items = selectedOutfit.getItems();
        for (Item i : items)
        {
            entry.itemId = i.id;
            entry.date = date;
            i.extraDate = date;
            i.update();
            saveDateLog(entry);
        }
    }

    public static void addToSuitcase(Item item)
    {
        // This check keeps an item from being packed twice, so it gets no second suitcase row.
        if (!suitcaseItems.contains(item)) {
            DataStore.suitcaseItems.add(item);
            SuitcaseItem i = new SuitcaseItem();
            i.itemId = item.id;
            i.insert(DataStore.database);
            i.update();
        }
    }

    /**
     * Throws if currentOutfitIndex is -1 or out of range for visibleOutfits.
     */
    public static Outfit getCurrentOutfit()
    {
        return visibleOutfits.get(currentOutfitIndex);
    }

    public static void loadItemsForDate(Date date, ArrayList<Item> items)
    {
        CalendarEntry.loadItemsForDate(date, items, database);
    }

    public static void deleteDateLog(Date date)
    {
        CalendarEntry.deleteByDate(date, database);
    }

    public static void loadDates(int itemId, ArrayList<Date> list)
    {
        CalendarEntry.loadDatesForItem(itemId, list, database);
    }

    public static ArrayList<Date> getDatesInMonth(Date date)
    {
        return CalendarEntry.getDatesInMonth(date, database);
    }
}
