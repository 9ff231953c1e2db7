/*
 * Holds static catalog data for the shop: drawable ID arrays for each clothing group, country
 * flags and display metrics, plus lookups that turn a main category index into string arrays read
 * from app resources. The three getSubCategory methods and getWishBagItems all switch on the same
 * index range, 0 to 5. Judging by the resource names each case reads, 0 is shoes, 1 accessories, 2
 * suits and ties, 3 tops, 4 bottoms and 5 outerwear. Any other index yields null. Where a category
 * draws on several resource arrays, concatArrays joins whole arrays and single picked entries in
 * the order listed. All fields are public static, so every screen sees and can change the same
 * values.
 */
package com.sysavio.stylicious.globals;

import android.content.Context;

import com.sysavio.modman.R;

public class ItemCatalog 
{
	//Display size in pixels and density, set by MainScreenActivity
	public static int displayHeight = 0;
	/**
	 * wishItemExtraInt1 is the extraInt1 stored with every wish bag item added from the shop.
	 */
	public static int displayWidth = 0;
	public static int displayDensityDpi = 0;
	public static int wishItemExtraInt1 = 1;
	/**
	 * Like the display fields above, this stays 0 until something outside this class assigns it,
	 * so code reading it earlier sees zero.
	 */
	public static int smallestDisplaySide = 0;
	
	/**
	 * Six shoe tile drawables in a fixed order; any code that picks an image by position relies on
	 * this order.
	 */
	public static Integer[] shoeImages = {
			R.drawable.mmsh_shoes_dress_shoes,
			R.drawable.mmsh_shoes_casual_shoes,
			R.drawable.mmsh_shoes_boots,
			R.drawable.mmsh_shoes_athletic_shoes,
			R.drawable.mmsh_shoes_sandals,
			R.drawable.mmsh_shoes_sneakers};
	
	/**
	 * Eleven accessory tile drawables, kept in this order for lookups by position.
	 */
	public static Integer[] accessoryImages = {
		R.drawable.mmsh_acc_bags,
		R.drawable.mmsh_acc_wallets,
		R.drawable.mmsh_acc_sunglasses,
		R.drawable.mmsh_acc_scarves_gloves,
		R.drawable.mmsh_acc_hats,
		R.drawable.mmsh_acc_umbrella,
		R.drawable.mmsh_acc_belts,
		R.drawable.mmsh_acc_tech_acc,
		R.drawable.mmsh_acc_watches,
		R.drawable.mmsh_acc_jewelry,
		R.drawable.mmsh_acc_grooming
	};
	
	public static Integer[] topImages = {
			R.drawable.mmsh_tops_long_sleeves,
			R.drawable.mmsh_tops_short_sleeves,
			R.drawable.mmsh_tops_tees,
			R.drawable.mmsh_tops_polos,
			R.drawable.mmsh_tops_sweaters,
			R.drawable.mmsh_tops_undershirts,
			R.drawable.mmsh_tops_athletic_shirt,
	};
	
	public static Integer[] bottomImages = {
			R.drawable.mmsh_bottom_casual,
			R.drawable.mmsh_bottom_jeans,
			R.drawable.mmsh_bottom_chino_khaki,
			R.drawable.mmsh_bottom_shorts,
			R.drawable.mmsh_bottom_athl_shorts,
			R.drawable.mmsh_bottom_athl_pants,
			R.drawable.mmsh_bottom_swimwear,
			R.drawable.mmsh_bottom_boxers,
			R.drawable.mmsh_bottom_briefs,
			R.drawable.mmsh_bottom_socks
	};
	
	/**
	 * Zero-length array: its length reads 0 and any index into it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Integer[] sharedEmptyImages = new Integer[] {};
	
	//Items in all suits categories
	public static Integer[] suitImages = {
		R.drawable.mmsh_suittie_ties,
		R.drawable.mmsh_suittie_suits,
		R.drawable.mmsh_suittie_sportcoats,
		R.drawable.mmsh_suittie_cufflinks,
		R.drawable.mmsh_suittie_dress_shirts,
		R.drawable.mmsh_suittie_dress_pants
	};
	
	public static Integer[] outerwearImages = {
		R.drawable.mmsh_outwear_leather_jackets,
		R.drawable.mmsh_outwear_denimjacket,
		R.drawable.mmsh_outwear_jackets,
		R.drawable.mmsh_outwear_coats,
		R.drawable.mmsh_outwear_athl_jackets
	};
	
	public static Integer[] emptyImagesB = new Integer[] {};
	
	/**
	 * Fifteen flag drawables in a fixed order, so a position in this array stands for one flag.
	 */
	public static Integer[] countryFlags = {
		R.drawable.us,R.drawable.gb,R.drawable.aus,R.drawable.de,R.drawable.fr,
		R.drawable.jp,R.drawable.ca,R.drawable.nl,
		R.drawable.br,R.drawable.es,R.drawable.cn,R.drawable.mx,R.drawable.rs,R.drawable.swe,
		R.drawable.ch
	};
	
	/**
	 * Builds the link list for one main category. Each getStringArray call loads the whole
	 * resource array again, so every single picked entry costs a full array load. An index past
	 * the end of a resource array throws ArrayIndexOutOfBoundsException at that point.
	 */
	public static String[] getSubCategoryLinks(Context ctx, int mainCategoryIndex)
	{
		String[] retval = null;
		switch(mainCategoryIndex)
		{
		case 0:
			retval = ctx.getResources().getStringArray(R.array.ssSubShoesLinks);
			break;
		case 1:
			// Accessories links come first, then one gift link, jewelry links 0 and 2, then all
			// grooming links. The result length is the sum of these parts.
			retval = concatArrays(
					ctx.getResources().getStringArray(R.array.ssSubAccessoriesLinks),
					new String[] {ctx.getResources().getStringArray(R.array.ssSubGiftsLinks)[0]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubJewelryLinks)[0]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubJewelryLinks)[2]},
					ctx.getResources().getStringArray(R.array.ssSubGroomingLinks));
			break;
		case 2: // suits&ties
			retval = concatArrays(
					ctx.getResources().getStringArray(R.array.ssSubTiesLinks),
					ctx.getResources().getStringArray(R.array.ssSubSuitsLinks),
					ctx.getResources().getStringArray(R.array.ssSubSportcoastLinks),
					new String[] {ctx.getResources().getStringArray(R.array.ssSubJewelryLinks)[1]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubShirtsLinks)[0]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubPantsLinks)[2]});
			break;
		case 3: //Tops
			retval = concatArrays(
					ctx.getResources().getStringArray(R.array.ssSubShirtsLinks),
					ctx.getResources().getStringArray(R.array.ssSubSweatersLinks),
					new String[] {ctx.getResources().getStringArray(R.array.ssSubUnderwearLinks)[0]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubSportswearLinks)[1]});
			break;
		case 4: // bottoms
			// Pants links are picked one at a time in the order 1, 0, 4, 3, 5, 6 rather than in
			// resource order. Then come all swimwear links and underwear links 1 to 3. The order
			// here sets each entry's position in the result.
			retval = concatArrays(
					new String[] {ctx.getResources().getStringArray(R.array.ssSubPantsLinks)[1]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubPantsLinks)[0]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubPantsLinks)[4]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubPantsLinks)[3]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubPantsLinks)[5]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubPantsLinks)[6]},
					ctx.getResources().getStringArray(R.array.ssSubSwimwearLinks),
					new String[] {ctx.getResources().getStringArray(R.array.ssSubUnderwearLinks)[1]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubUnderwearLinks)[2]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubUnderwearLinks)[3]});
			break;
		case 5:
			retval = concatArrays(
					ctx.getResources().getStringArray(R.array.ssSubOuterwearLinks),
					new String[] {ctx.getResources().getStringArray(R.array.ssSubSportswearLinks)[0]});
			break;
		}
		
		// Null when the index is outside 0 to 5, so callers must check before using the result.
		return retval;
	}
	
	/**
	 * Unlike the link and item lookups, each case here returns one resource array whole, with no
	 * joining.
	 */
	public static String[] getSubCategoryNames(Context ctx, int mainCategoryIndex)
	{
		String[] retval = null;
		switch(mainCategoryIndex)
		{
		case 0:
			retval = ctx.getResources().getStringArray(R.array.ssSubShoesCategory);
			break;
		case 1:
			retval = ctx.getResources().getStringArray(R.array.ssSubAccessoriesCategory);
			break;
		case 2:
			retval = ctx.getResources().getStringArray(R.array.ssSubSuitsTiesCategory);
			break;
		case 3:
			retval = ctx.getResources().getStringArray(R.array.ssSubTopsCategory);
			break;
		case 4:
			retval = ctx.getResources().getStringArray(R.array.ssSubBottomsCategory);
			break;
		case 5:
			retval = ctx.getResources().getStringArray(R.array.ssSubOuterwearCategory);
			break;
		}
		
		return retval;
	}
	
	/**
	 * Item names for a main category, assembled the same way as getSubCategoryLinks. Suits and
	 * bottoms take some entries from categoryBottoms instead of the pants arrays.
	 */
	public static String[] getSubCategoryItems(Context ctx, int mainCategoryIndex)
	{
		String[] retval = null;
		switch(mainCategoryIndex)
		{
		case 0:
			retval = ctx.getResources().getStringArray(R.array.ssSubShoes);
			break;
		case 1:
			retval = concatArrays(
					ctx.getResources().getStringArray(R.array.ssSubAccessories),
					new String[] {ctx.getResources().getStringArray(R.array.ssSubJewelry)[0]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubJewelry)[2]},
					ctx.getResources().getStringArray(R.array.ssSubGrooming));
			break;
		case 2: // suits&ties
			retval = concatArrays(
					ctx.getResources().getStringArray(R.array.ssSubTies),
					ctx.getResources().getStringArray(R.array.ssSubSuits),
					ctx.getResources().getStringArray(R.array.ssSubSportcoast),
					new String[] {ctx.getResources().getStringArray(R.array.ssSubJewelry)[1]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubShirts)[0]},
					new String[] {ctx.getResources().getStringArray(R.array.categoryBottoms)[1]});
			break;
		case 3: //Tops
			retval = concatArrays(
					ctx.getResources().getStringArray(R.array.ssSubShirts),
					ctx.getResources().getStringArray(R.array.ssSubSweaters),
					new String[] {ctx.getResources().getStringArray(R.array.ssSubUnderwear)[0]},
					new String[] {ctx.getResources().getStringArray(R.array.ssSubSportswear)[1]});
			break;
		case 4: // bottoms
			// Bottoms start with ssSubPants[1], then take categoryBottoms entries 2, 8, 3, 9, 10,
			// 7, 6, 5 and 4 in that order.
			retval = concatArrays(
					new String[] {ctx.getResources().getStringArray(R.array.ssSubPants)[1]},
					new String[] {ctx.getResources().getStringArray(R.array.categoryBottoms)[2]},
					new String[] {ctx.getResources().getStringArray(R.array.categoryBottoms)[8]},
					new String[] {ctx.getResources().getStringArray(R.array.categoryBottoms)[3]},
					new String[] {ctx.getResources().getStringArray(R.array.categoryBottoms)[9]},
					new String[] {ctx.getResources().getStringArray(R.array.categoryBottoms)[10]},
					new String[] {ctx.getResources().getStringArray(R.array.categoryBottoms)[7]},
					new String[] {ctx.getResources().getStringArray(R.array.categoryBottoms)[6]},
					new String[] {ctx.getResources().getStringArray(R.array.categoryBottoms)[5]},
					new String[] {ctx.getResources().getStringArray(R.array.categoryBottoms)[4]});
			break;
		case 5:
			retval = concatArrays(
					ctx.getResources().getStringArray(R.array.ssSubOuterwear),
					new String[] {ctx.getResources().getStringArray(R.array.ssSubSportswear)[0]});
			break;
		}
		
		return retval;
	}
	
	/**
	 * Joins the given arrays in argument order into one new array. The first pass sums the lengths
	 * and the second copies the elements. For example, lengths 2, 0 and 3 give a 5-slot result
	 * filled at indexes 0 to 1, then 2 to 4. A null argument array throws NullPointerException,
	 * while null elements are copied as they are.
	 */
	public static String[] concatArrays(String[]... arrays)
	{
		int totalLen = 0;
		for(String[] arr : arrays)
			totalLen += arr.length;
		
		String[] arrRet = new String[totalLen];
		int index = 0;
		for(String[] arr : arrays)
		{
			for(String str : arr)
				arrRet[index++] = str;
		}
		return arrRet;
	}
	
	/**
	 * Wish bag item names for category index 0 to 5, each taken as one whole resource array; any
	 * other index returns null.
	 */
	public static String[] getWishBagItems(Context ctx, int categoryIndex)
    {
    	String[] retval = null;
    	switch(categoryIndex)
    	{
    	case 0:
    		retval = ctx.getResources().getStringArray(R.array.wishBagShoes);
    		break;
    	case 1:
    		retval = ctx.getResources().getStringArray(R.array.wishBagAccessories);
    		break;
    	case 2:
    		retval = ctx.getResources().getStringArray(R.array.wishBagSuitsTies);
    		break;
    	case 3:
    		retval = ctx.getResources().getStringArray(R.array.wishBagTops);
    		break;    			
    	case 4:
    		retval = ctx.getResources().getStringArray(R.array.wishBagBottoms);
    		break;
    	case 5:
    		retval = ctx.getResources().getStringArray(R.array.wishBagOuterwear);
    		break;
    	}
    	
    	return retval;
    }

}
