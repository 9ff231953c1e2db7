/*
 * Holds one catalog item's names, prices, sizes and URLs, and derives display text and category
 * codes from them. Each name setter stores an empty string in place of null. setCurrencyCode fills
 * currencySymbol, and the price formatters put that symbol in front of the whole-number part of a
 * price. Every category test goes through matchesCategory, which searches productUrl for a path
 * segment, so productUrl must be set before any of them runs. getCategoryGroup tries tops, then
 * bottoms, then shoes, and each code method returns the code of the first listed segment that
 * matches. getPriceText also reads the static resources, which all instances share, for its label.
 */
package com.sysavio.stylicious.product.model;

import android.content.res.Resources;

import com.sysavio.modman.R;

import java.util.ArrayList;
import java.util.Currency;

/**
 * Plain data holder for one catalog item. Category tests read only productUrl, so the bestImageUrl
 * field plays no part in them.
 */
public class Product
{
    public int        id;

    public int        position;

    private String    brandName;

    private String    productName;

    private String    retailerName;

    private String    description;

    /**
     * Every category method searches this field. It must be non-null before any of them runs,
     * because indexOf on a null String throws NullPointerException.
     */
    public String     productUrl;

    /**
     * hasDiscount and getPriceText compare this exactly with originalPrice, but the formatters
     * show only the truncated whole units.
     */
    public double     salePrice;

    public double     originalPrice;

    private String    currencyCode;

    /**
     * setCurrencyCode fills this field, and it stays null until then. Before that call the
     * formatters print "null" in front of the number, because Java string concatenation writes
     * null that way.
     */
    public String     currencySymbol;

    public String     bestImageUrl;

    public String     clickUrl;

    public boolean    triggersNextPage;

    public int        sortOrder;

    public ArrayList<String> sizes;

    private String    colorName;

    public String     thumbnailUrl;

    public String     imageUrl;

    public int        brandId;

    /**
     * This field is static, so one Resources object serves every Product. getPriceText needs it
     * set before it formats a discounted price, and nothing in this class assigns it.
     */
    public static Resources resources;

    /**
     * triggersNextPage starts false and sizes empty, never null, so getSizesText can iterate
     * without a check.
     */
    public Product(int id, int position)
    {
        this.id = id;
        this.position = position;
        triggersNextPage = false;

        sizes = new ArrayList<String>();
    }

    /**
     * Falls back to productName when brandName is null or empty; null if setProductName was never
     * called.
     */
    public String getDisplayName()
    {
        return brandName == null || brandName.length() == 0 ? productName : brandName;
    }

    public void setBrandName(String v)
    {
        if (v == null)
            brandName = "";
        else
            brandName = v;
    }

    public String getBrandName()
    {
        // brandName stays null until setBrandName runs, so this guard keeps the getter from ever
        // returning null.
        return brandName == null ? "" : brandName;
    }

    public void setProductName(String v)
    {
        // Storing "" for null means getDisplayName returns "" instead of null once this setter has
        // run.
        if (v == null)
            productName = "";
        else
            productName = v;
    }

    public String getProductName()
    {
        // Unlike getBrandName, this returns null if setProductName was never called.
        return productName;
    }

    public void setDescription(String v)
    {
        if (v == null)
            description = "";
        else
            description = v;
    }

    public String getDescription()
    {
        // This is null until setDescription runs, although the setter itself never stores null.
        return description;
    }

    public void setCurrencyCode(String v)
    {
        // The code is stored before the lookup. If Currency.getInstance throws
        // (IllegalArgumentException for an unknown ISO 4217 code, NullPointerException for null),
        // currencyCode has changed but currencySymbol keeps its old value.
        currencyCode = v;
        // getSymbol() uses the default display locale, so the same code can give different symbol
        // text on devices with different locales.
        currencySymbol = Currency.getInstance(v).getSymbol();
    }

    public String formatSalePrice()
    {
        // The int cast drops the fraction toward zero, and no space is added. For example, 19.99
        // with symbol "$" gives "$19".
        return currencySymbol + (int) salePrice;
    }

    public String formatOriginalPrice()
    {
        // This truncates the same way as formatSalePrice, so a 49.95 original shows as 49.
        return currencySymbol + (int) originalPrice;
    }

    public void setRetailerName(String v)
    {
        if (v == null)
            retailerName = "";
        else
            retailerName = v;
    }

    public boolean hasDiscount()
    {
        // The comparison is exact on doubles, so any difference counts, including a sale price
        // above the original. For example, 19.99 against 19.5 is true even though both format as
        // 19.
        return salePrice != originalPrice;
    }

    public String getRetailerName()
    {
        // This returns null if setRetailerName was never called.
        return retailerName;
    }

    public void setColorName(String v)
    {
        if (v == null)
            colorName = "";
        else
            colorName = v;
    }

    public String getColorName()
    {
        // This returns null if setColorName was never called.
        return colorName;
    }

    private boolean matchesCategory(String value)
    {
        // The value must be followed by '/' or '?', so it matches only up to the end of a segment.
        // For "/women/skinny-jeans?page=2", "/skinny-jeans" matches through the '?' form, but
        // "/jeans" does not, because neither "/jeans/" nor "/jeans?" occurs in the URL. A URL that
        // ends with the segment and has no slash or query after it matches nothing.
        return productUrl.indexOf(value + "/") >= 0 || productUrl.indexOf(value + "?") >= 0;
    }

    public boolean isBottoms()
    {
        // This list holds the same segments as getBottomsCode, and none of them maps to 1 there.
        // So a true result here means getBottomsCode returns a listed code rather than its default
        // of 1.
        return matchesCategory("/athletic-pants") 
                || matchesCategory("/athletic-shorts") 
                || matchesCategory("/athletic-skirts")
                || matchesCategory("/jeans") 
                || matchesCategory("/bootcut-jeans") 
                || matchesCategory("/classic-jeans")
                || matchesCategory("/cropped-jeans") 
                || matchesCategory("/distressed-jeans") 
                || matchesCategory("/flare-jeans")
                || matchesCategory("/relaxed-jeans") 
                || matchesCategory("/skinny-jeans") 
                || matchesCategory("/casual-pants")
                || matchesCategory("/cropped-pants") 
                || matchesCategory("/dress-pants") 
                || matchesCategory("/leggings")
                || matchesCategory("/skinny-pants") 
                || matchesCategory("/wide-leg-pants") 
                || matchesCategory("/petite-jeans")
                || matchesCategory("/petite-skirts") 
                || matchesCategory("/shorts") 
                || matchesCategory("/skirts") 
                || matchesCategory("/mini-skirts")
                || matchesCategory("/mid-length-skirts") 
                || matchesCategory("/long-skirts") 
                || matchesCategory("/pajamas")
                || matchesCategory("/plus-size-jeans") 
                || matchesCategory("/plus-size-shorts") 
                || matchesCategory("/plus-size-skirts")
                || matchesCategory("/teen-girls-jeans") 
                || matchesCategory("/teen-girls-skirts") 
                || matchesCategory("/straight-leg-jeans")
                || matchesCategory("/stretch-jeans") 
                || matchesCategory("/maternity-jeans") 
                || matchesCategory("/maternity-skirts")
                || matchesCategory("/maternity-pants-shorts") 
                || matchesCategory("/pants-shorts") 
                || matchesCategory("/petite-pants-shorts")
                || matchesCategory("/plus-size-pants-shorts") 
                || matchesCategory("/teen-girls-pants-shorts") 
                || matchesCategory("/one-piece-swimsuits")
                || matchesCategory("/two-piece-swimsuits") 
                || matchesCategory("/teen-girls-swimsuits") 
                || matchesCategory("/swimsuits")
                || matchesCategory("/petite-swimsuits") 
                || matchesCategory("/maternity-swimsuits") 
                || matchesCategory("/plus-size-swimsuits")
                || matchesCategory("/swimsuit-coverups");
    }

    public int getBottomsCode()
    {
        // 1 is returned when no segment matches. The checks run in order and the first hit wins,
        // so "/leggings/" gives 5, "/pajamas?" gives 9 and "/skinny-jeans/" gives 4.
        int r = 1;
        if (matchesCategory("/athletic-pants"))
            r = 3;
        else if (matchesCategory("/athletic-shorts"))
            r = 3;
        else if (matchesCategory("/athletic-skirts"))
            r = 2;
        else if (matchesCategory("/jeans"))
            r = 4;
        else if (matchesCategory("/bootcut-jeans"))
            r = 4;
        else if (matchesCategory("/classic-jeans"))
            r = 4;
        else if (matchesCategory("/cropped-jeans"))
            r = 4;
        else if (matchesCategory("/distressed-jeans"))
            r = 4;
        else if (matchesCategory("/flare-jeans"))
            r = 4;
        else if (matchesCategory("/relaxed-jeans"))
            r = 4;
        else if (matchesCategory("/skinny-jeans"))
            r = 4;
        else if (matchesCategory("/casual-pants"))
            r = 3;
        else if (matchesCategory("/cropped-pants"))
            r = 3;
        else if (matchesCategory("/dress-pants"))
            r = 3;
        else if (matchesCategory("/leggings"))
            r = 5;
        else if (matchesCategory("/skinny-pants"))
            r = 3;
        else if (matchesCategory("/wide-leg-pants"))
            r = 3;
        else if (matchesCategory("/petite-jeans"))
            r = 4;
        else if (matchesCategory("/petite-skirts"))
            r = 2;
        else if (matchesCategory("/shorts"))
            r = 3;
        else if (matchesCategory("/skirts"))
            r = 2;
        else if (matchesCategory("/mini-skirts"))
            r = 2;
        else if (matchesCategory("/mid-length-skirts"))
            r = 2;
        else if (matchesCategory("/long-skirts"))
            r = 2;
        else if (matchesCategory("/pajamas"))
            r = 9;
        else if (matchesCategory("/plus-size-jeans"))
            r = 4;
        else if (matchesCategory("/plus-size-shorts"))
            r = 3;
        else if (matchesCategory("/plus-size-skirts"))
            r = 2;
        else if (matchesCategory("/teen-girls-jeans"))
            r = 4;
        else if (matchesCategory("/teen-girls-skirts"))
            r = 2;
        else if (matchesCategory("/straight-leg-jeans"))
            r = 4;
        else if (matchesCategory("/stretch-jeans"))
            r = 4;
        else if (matchesCategory("/maternity-jeans"))
            r = 4;
        else if (matchesCategory("/maternity-skirts"))
            r = 2;
        else if (matchesCategory("/maternity-pants-shorts"))
            r = 3;
        else if (matchesCategory("/pants-shorts"))
            r = 3;
        else if (matchesCategory("/petite-pants-shorts"))
            r = 3;
        else if (matchesCategory("/plus-size-pants-shorts"))
            r = 3;
        else if (matchesCategory("/teen-girls-pants-shorts"))
            r = 3;
        else if (matchesCategory("/petite-swimsuits"))
            r = 11;
        else if (matchesCategory("/swimsuits"))
            r = 11;
        else if (matchesCategory("/one-piece-swimsuits"))
            r = 11;
        else if (matchesCategory("/two-piece-swimsuits"))
            r = 11;
        else if (matchesCategory("/swimsuit-coverups"))
            r = 11;
        else if (matchesCategory("/plus-size-swimsuits"))
            r = 11;
        else if (matchesCategory("/teen-girls-swimsuits"))
            r = 11;
        else if (matchesCategory("/maternity-swimsuits"))
            r = 11;
        // The result is one of 1, 2, 3, 4, 5, 9 or 11. Every swimsuit segment shares 11.
        return r;
    }

    public boolean isTops()
    {
        // This list holds the same segments as getTopsCode. Because getCategoryGroup calls this
        // test first, a URL that also contains a bottoms segment is grouped as a top.
        return matchesCategory("/athletic-jackets") 
                || matchesCategory("/athletic-tops")
                || matchesCategory("/wedding-dresses") 
                || matchesCategory("/bridesmaid-dresses")
                || matchesCategory("/dresses") 
                || matchesCategory("/black-dresses") 
                || matchesCategory("/cocktail-dresses")
                || matchesCategory("/day-dresses") 
                || matchesCategory("/evening-dresses") 
                || matchesCategory("/jackets")
                || matchesCategory("/blazers") 
                || matchesCategory("/casual-jackets") 
                || matchesCategory("/hoodies") 
                || matchesCategory("/vests")
                || matchesCategory("/coats") 
                || matchesCategory("/fur-and-shearling-coats") 
                || matchesCategory("/leather-and-suede-coats")
                || matchesCategory("/puffer-coats") 
                || matchesCategory("/raincoats-and-trenchcoats") 
                || matchesCategory("/wool-coats")
                || matchesCategory("/petite-dresses") 
                || matchesCategory("/petite-jackets")
                || matchesCategory("/petite-sweaters") 
                || matchesCategory("/petite-tops") 
                || matchesCategory("/robes")
                || matchesCategory("/womens-suits") 
                || matchesCategory("/sweaters") 
                || matchesCategory("/cardigan-sweaters")
                || matchesCategory("/cashmere-sweaters") 
                || matchesCategory("/crewneck-sweaters") 
                || matchesCategory("/turleneck-sweaters")
                || matchesCategory("/v-neck-sweaters") 
                || matchesCategory("/womens-tops") 
                || matchesCategory("/button-front-tops")
                || matchesCategory("/camisole-tops") 
                || matchesCategory("/cashmere-tops")
                || matchesCategory("/halter-tops") 
                || matchesCategory("/longsleeve-tops")
                || matchesCategory("/shortsleeve-tops") 
                || matchesCategory("/sleeveless-tops")
                || matchesCategory("/tank-tops") 
                || matchesCategory("/tees-and-tshirts")
                || matchesCategory("/plus-size-dresses") 
                || matchesCategory("/plus-size-jackets")
                || matchesCategory("/plus-size-sweaters") 
                || matchesCategory("/plus-size-tops")
                || matchesCategory("/teen-girls-dresses") 
                || matchesCategory("/teen-girls-sweaters")
                || matchesCategory("/teen-girls-tops") 
                || matchesCategory("/maternity-dresses")
                || matchesCategory("/maternity-jackets") 
                || matchesCategory("/maternity-sweaters")
                || matchesCategory("/maternity-tops") 
                || matchesCategory("/teen-girls-jackets");
    }

    public int getTopsCode()
    {
        // 6 is returned when no segment matches, and none of the listed segments maps to 6. For
        // example, "/robes/" gives 16, "/vests?" gives 5 and "/womens-suits/" gives 12.
        int r = 6;
        if (matchesCategory("/athletic-jackets"))
            r = 8;
        else if (matchesCategory("/athletic-tops"))
            r = 4;
        else if (matchesCategory("/wedding-dresses"))
            r = 2;
        else if (matchesCategory("/bridesmaid-dresses"))
            r = 2;
        else if (matchesCategory("/dresses"))
            r = 2;
        else if (matchesCategory("/black-dresses"))
            r = 2;
        else if (matchesCategory("/cocktail-dresses"))
            r = 2;
        else if (matchesCategory("/day-dresses"))
            r = 2;
        else if (matchesCategory("/evening-dresses"))
            r = 2;
        else if (matchesCategory("/jackets"))
            r = 8;
        else if (matchesCategory("/blazers"))
            r = 8;
        else if (matchesCategory("/casual-jackets"))
            r = 8;
        else if (matchesCategory("/hoodies"))
            r = 4;
        else if (matchesCategory("/vests"))
            r = 5;
        else if (matchesCategory("/coats"))
            r = 10;
        else if (matchesCategory("/fur-and-shearling-coats"))
            r = 10;
        else if (matchesCategory("/leather-and-suede-coats"))
            r = 10;
        else if (matchesCategory("/puffer-coats"))
            r = 10;
        else if (matchesCategory("/raincoats-and-trenchcoats"))
            r = 10;
        else if (matchesCategory("/wool-coats"))
            r = 10;
        else if (matchesCategory("/petite-dresses"))
            r = 2;
        else if (matchesCategory("/petite-jackets"))
            r = 8;
        else if (matchesCategory("/petite-sweaters"))
            r = 7;
        else if (matchesCategory("/petite-tops"))
            r = 3;
        else if (matchesCategory("/robes"))
            r = 16;
        else if (matchesCategory("/womens-suits"))
            r = 12;
        else if (matchesCategory("/sweaters"))
            r = 7;
        else if (matchesCategory("/cardigan-sweaters"))
            r = 7;
        else if (matchesCategory("/cashmere-sweaters"))
            r = 7;
        else if (matchesCategory("/crewneck-sweaters"))
            r = 7;
        else if (matchesCategory("/turleneck-sweaters"))
            r = 7;
        else if (matchesCategory("/v-neck-sweaters"))
            r = 7;
        else if (matchesCategory("/womens-tops"))
            r = 3;
        else if (matchesCategory("/button-front-tops"))
            r = 3;
        else if (matchesCategory("/camisole-tops"))
            r = 3;
        else if (matchesCategory("/cashmere-tops"))
            r = 3;
        else if (matchesCategory("/halter-tops"))
            r = 3;
        else if (matchesCategory("/longsleeve-tops"))
            r = 3;
        else if (matchesCategory("/shortsleeve-tops"))
            r = 3;
        else if (matchesCategory("/sleeveless-tops"))
            r = 3;
        else if (matchesCategory("/tank-tops"))
            r = 3;
        else if (matchesCategory("/tees-and-tshirts"))
            r = 3;
        else if (matchesCategory("/plus-size-dresses"))
            r = 2;
        else if (matchesCategory("/plus-size-jackets"))
            r = 8;
        else if (matchesCategory("/plus-size-sweaters"))
            r = 7;
        else if (matchesCategory("/plus-size-tops"))
            r = 3;
        else if (matchesCategory("/teen-girls-dresses"))
            r = 2;
        else if (matchesCategory("/teen-girls-sweaters"))
            r = 7;
        else if (matchesCategory("/teen-girls-tops"))
            r = 3;
        else if (matchesCategory("/maternity-dresses"))
            r = 2;
        else if (matchesCategory("/maternity-jackets"))
            r = 8;
        else if (matchesCategory("/maternity-sweaters"))
            r = 7;
        else if (matchesCategory("/maternity-tops"))
            r = 3;
        else if (matchesCategory("/teen-girls-jackets"))
            r = 8;

        // Dresses share 2, jackets and blazers share 8, coats share 10, sweaters share 7 and most
        // tops share 3.
        return r;
    }

    public boolean isShoes()
    {
        // This list holds the same eleven segments that getShoesCode checks, and none of those
        // maps to 1.
        return matchesCategory("/slippers") 
                || matchesCategory("/womens-shoes") 
                || matchesCategory("/shoes-athletic")
                || matchesCategory("/boots") || matchesCategory("/evening-shoes") 
                || matchesCategory("/flats")
                || matchesCategory("/mules-and-clogs") || matchesCategory("/platforms") 
                || matchesCategory("/pumps")
                || matchesCategory("/sandals") || matchesCategory("/wedges");
    }

    public int getShoesCode()
    {
        // 1 is returned when no segment matches. "/womens-shoes" and "/evening-shoes" both give 3,
        // so that code does not identify a single segment.
        int r = 1;
        if (matchesCategory("/slippers"))
            r = 11;
        else if (matchesCategory("/womens-shoes"))
            r = 3;
        else if (matchesCategory("/shoes-athletic"))
            r = 10;
        else if (matchesCategory("/boots"))
            r = 5;
        else if (matchesCategory("/evening-shoes"))
            r = 3;
        else if (matchesCategory("/flats"))
            r = 2;
        else if (matchesCategory("/mules-and-clogs"))
            r = 7;
        else if (matchesCategory("/platforms"))
            r = 6;
        else if (matchesCategory("/pumps"))
            r = 4;
        else if (matchesCategory("/sandals"))
            r = 8;
        else if (matchesCategory("/wedges"))
            r = 9;
        return r;
    }

    public int getBagCode()
    {
        // No isX test goes with this method, so 1 means both "not one of these keys" and "not a
        // bag or accessory URL at all".
        int r = 1;
        // These keys have no leading slash, so each one matches any segment that ends in it,
        // followed by '/' or '?'. For example, "/mini-handbag/" gives 2. Keys are tried in order,
        // and "shoulder" and "tote" share 7.
        if (matchesCategory("handbag"))
            r = 2;
        else if (matchesCategory("backpack"))
            r = 3;
        else if (matchesCategory("clutch"))
            r = 4;
        else if (matchesCategory("hobo"))
            r = 5;
        else if (matchesCategory("satchel"))
            r = 6;
        else if (matchesCategory("shoulder"))
            r = 7;
        else if (matchesCategory("tote"))
            r = 7;
        else if (matchesCategory("wallet"))
            r = 8;
        else if (matchesCategory("belt"))
            r = 9;
        else if (matchesCategory("hats"))
            r = 10;
        else if (matchesCategory("glasses"))
            r = 11;
        else if (matchesCategory("scarves"))
            r = 12;
        else if (matchesCategory("glove"))
            r = 13;
        else if (matchesCategory("bracelet"))
            r = 14;
        else if (matchesCategory("diamond"))
            r = 15;
        else if (matchesCategory("necklaces"))
            r = 16;
        else if (matchesCategory("charms"))
            r = 18;
        else if (matchesCategory("earring"))
            r = 19;
        else if (matchesCategory("rings"))
            r = 17;
        else if (matchesCategory("watch"))
            r = 20;
        else if (matchesCategory("beauty"))
            r = 21;
        // Code 18 for charms is tested before code 17 for rings, so the numbers do not follow the
        // order of the checks.
        return r;
    }

    public int getCategoryGroup()
    {
        // 4 is returned when none of the three tests pass. Tops are tested first, so a URL holding
        // both "/dresses/" and "/skirts/" yields 1. Each test scans productUrl once for every
        // segment it lists.
        int v = 4;
        if (isTops())
            v = 1;
        else if (isBottoms())
            v = 2;
        else if (isShoes())
            v = 3;

        return v;
    }

    public String getPriceText()
    {
        String v;
        // When the prices are equal, resources is never touched. Otherwise, a sale price of 15.0,
        // an original of 20.0 and symbol "$" give "$15 (" followed by the was string and " $20)".
        // resources must be non-null on that path.
        if (salePrice == originalPrice)
            v = formatOriginalPrice();
        else
            v = formatSalePrice() + " (" + resources.getString(R.string.was) + " "
                    + formatOriginalPrice() + ")";
        return v;
    }

    /**
     * Joins the sizes with one space between them and none at the end, e.g. ["S", "M"]
     * gives "S M". An empty list gives "". Null entries appear as "null".
     */
    public String getSizesText()
    {
        String v = "";
        // i is the 1-based position of the current entry and is compared with sizes.size(), so the
        // trailing space is left out only after the last entry.
        int i = 1;
        for (String k : sizes)
        {
            v = v + k;
            if (i != sizes.size())
                v = v + " ";

            ++i;
        }

        return v;
    }
}
