/*
 * Builds request URLs for a filter-histogram endpoint on a host chosen from the app locale, and
 * scans free text for known color and material words. getHistogramUrl joins the scheme, the host
 * from getSiteHost, the format and the pid. The size, brand and color builders then append the
 * category and the selections held by a SearchFilters, each leaving out the parameters of the
 * dimension it asks about. The word list is static, shared by every caller and filled lazily on
 * the first loadColorNames call; addMatchingColors triggers that load itself, so callers need no
 * separate setup call. All members are static and the class keeps no per-instance state.
 */
package com.sysavio.stylicious.product.model;

import java.util.ArrayList;

import com.sysavio.stylicious.globals.AppSettings;

public class HistogramUrls {
	/**
	 * Stays null until loadColorNames fills it. Because it is public and mutable, reassigning it
	 * to null makes the next load rebuild the whole list, and any name added to it from outside is
	 * also searched by addMatchingColors.
	 */
	public static ArrayList<String> colorNames = null;
    /**
     * Sent as the format query value of every histogram URL; since each URL is built on demand,
     * changing this affects all URLs built afterwards.
     */
    public static String responseFormat = "json2";
    /**
     * Sent as the pid query value exactly as stored, with no URL encoding, so it has to consist of
     * characters that are legal in a query string.
     */
    public static String apiPid = "YOUR_SHOPSTYLE_PID";
	
	/**
	 * Fills the shared list only once, so later calls cost just the null check. Entry order
	 * matters because addMatchingColors reports matches in list order and stops at its cap.
	 */
	public static void loadColorNames() {
		// Null is the only "not loaded" marker, so an empty list assigned from outside counts as
		// loaded and is never refilled.
		if (colorNames == null) {
			colorNames = new ArrayList<String>();
			
			// The first nine entries are length, height and material words rather than colors.
			// They are scanned before every color name, so a text that mentions them can reach the
			// match cap before any color is checked.
			colorNames.add("Ankle");
			colorNames.add("Knee");
			// Matching is case-sensitive, so this entry is found in "Low-Top" but not in "low" or
			// "Yellow".
			colorNames.add("Low");
			colorNames.add("High");
			colorNames.add("Knit");
			colorNames.add("Wool");
			colorNames.add("Silk");
			colorNames.add("Leather");
			colorNames.add("Cotton");
			// From here the names run in mostly alphabetical order, and that is the order in which
			// matches are reported, not the order in which the words appear in the text.
			colorNames.add("Absinthe");
			colorNames.add("Acajou");
			colorNames.add("Adelaide");
			colorNames.add("Adriatic");
			colorNames.add("Aetherial");
			colorNames.add("Airedale");
			colorNames.add("Alabaster");
			colorNames.add("Alesan");
			colorNames.add("Alice");
			colorNames.add("Alma");
			colorNames.add("Almond");
			colorNames.add("Aloma");
			colorNames.add("Amaranth");
			colorNames.add("Amber");
			colorNames.add("Amelie");
			colorNames.add("Amethyst");
			colorNames.add("Anbussan");
			colorNames.add("Antwerp");
			colorNames.add("Apollo");
			colorNames.add("Apricot");
			colorNames.add("Aquamarine");
			colorNames.add("Ardoise");
			colorNames.add("Argent");
			colorNames.add("Argentine");
			colorNames.add("Army");
			colorNames.add("Ascanio");
			colorNames.add("Ash");
			colorNames.add("Aspargus");
			colorNames.add("Athenia");
			colorNames.add("Atmosphere");
			colorNames.add("Aubergine");
			colorNames.add("Auburn");
			colorNames.add("Aureate");
			colorNames.add("Auricomous");
			colorNames.add("Aurora");
			colorNames.add("Aurulent");
			colorNames.add("Autumn");
			colorNames.add("Aventurine");
			colorNames.add("Azoff");
			colorNames.add("Azure");
			colorNames.add("Azurine");
			colorNames.add("Bagdad");
			colorNames.add("Baltic");
			colorNames.add("Bamboo");
			colorNames.add("Barbel");
			colorNames.add("Bean-Blue");
			colorNames.add("Beaver");
			colorNames.add("Beetroot");
			colorNames.add("Bege");
			colorNames.add("Begonia");
			colorNames.add("Beige");
			colorNames.add("Bengale");
			colorNames.add("Biscuit");
			colorNames.add("Bismarck");
			colorNames.add("Black");
			colorNames.add("Blanche");
			colorNames.add("Blonde");
			// Same text as the entry above. addMatchingColors skips names already in matches, so
			// the repeat never yields a second copy in the result.
			colorNames.add("Blonde");
			// The test is a plain substring search, so this entry is found inside "Bluebell" or
			// "Navy-Blue" but not in lowercase "blue".
			colorNames.add("Blue");
			colorNames.add("Blueing");
			colorNames.add("Bluing");
			colorNames.add("Blush");
			colorNames.add("Boilfast");
			colorNames.add("Bois");
			colorNames.add("Bordeaux");
			colorNames.add("Bosphore");
			colorNames.add("Bouffon");
			colorNames.add("Brasell");
			colorNames.add("Brass");
			colorNames.add("Bread");
			colorNames.add("Briar");
			colorNames.add("Brick");
			colorNames.add("Brickdust");
			colorNames.add("Bristol");
			colorNames.add("Bronze");
			colorNames.add("Brown");
			colorNames.add("Brunette");
			colorNames.add("Brunswick");
			colorNames.add("Buff");
			colorNames.add("Bure");
			colorNames.add("Burgundy");
			colorNames.add("Burnet");
			colorNames.add("Burnt");
			colorNames.add("Butter");
			colorNames.add("Buttercup-Yellow");
			colorNames.add("Cadet");
			colorNames.add("Cafeine");
			colorNames.add("Caldron");
			colorNames.add("Caledonian");
			colorNames.add("Camel");
			colorNames.add("Camelite");
			colorNames.add("Camelopard");
			colorNames.add("Campanule");
			colorNames.add("Canard");
			colorNames.add("Canary");
			colorNames.add("Cane");
			colorNames.add("Canna");
			colorNames.add("Capri");
			colorNames.add("Capucine");
			colorNames.add("Caramel");
			colorNames.add("Cardinal");
			colorNames.add("Carmine");
			colorNames.add("Carnation");
			colorNames.add("Carnelian");
			colorNames.add("Caroubier");
			colorNames.add("Carrot");
			colorNames.add("Castilian");
			colorNames.add("Castor");
			colorNames.add("Cauldron");
			colorNames.add("Celeste");
			colorNames.add("Celestial");
			colorNames.add("Cendre");
			colorNames.add("Cerise");
			colorNames.add("Cerulean");
			colorNames.add("Chaldera");
			colorNames.add("Chalk");
			colorNames.add("Chameleon");
			colorNames.add("Chamois");
			colorNames.add("Champagne");
			colorNames.add("Chanel");
			colorNames.add("Chartreuse");
			colorNames.add("Chaudron");
			colorNames.add("Cherry");
			colorNames.add("Chestnut");
			colorNames.add("Chevreuse");
			colorNames.add("Chocolate");
			colorNames.add("Chrome");
			colorNames.add("Chrysanthemum");
			colorNames.add("Chrysoprase");
			colorNames.add("Chtmiienne");
			colorNames.add("Ciel");
			colorNames.add("Cigar");
			colorNames.add("Cinnamon");
			colorNames.add("Citrine");
			colorNames.add("Citron");
			colorNames.add("Clarence");
			colorNames.add("Claret");
			colorNames.add("Clay");
			colorNames.add("Cleopata");
			colorNames.add("Coach");
			colorNames.add("Cobalt");
			colorNames.add("Cochineal");
			colorNames.add("Cocoa");
			colorNames.add("Coffee");
			colorNames.add("Colbalt");
			colorNames.add("Congo");
			colorNames.add("Copen");
			colorNames.add("Copenhagen");
			colorNames.add("Copper");
			colorNames.add("Copperleaf");
			colorNames.add("Coquelicot");
			colorNames.add("Corail");
			colorNames.add("Coral");
			colorNames.add("Corbeau");
			colorNames.add("Cordovan");
			colorNames.add("Corinth");
			colorNames.add("Corinthe");
			colorNames.add("Corn");
			colorNames.add("Cornflower");
			colorNames.add("Cornflower-Blue");
			colorNames.add("Coronation");
			colorNames.add("Coventry");
			colorNames.add("Crab");
			colorNames.add("Cranberry");
			colorNames.add("Crane");
			colorNames.add("Cream");
			colorNames.add("Cremnitz");
			colorNames.add("Cremorne");
			colorNames.add("Cresson");
			colorNames.add("Crevette");
			colorNames.add("Crimson");
			colorNames.add("Cristalline");
			colorNames.add("Cuivre");
			colorNames.add("Currant");
			// Repeats the previous entry, with the same effect as the repeated "Blonde" above: at
			// most one "Currant" reaches matches.
			colorNames.add("Currant");
			colorNames.add("Cycas");
			colorNames.add("Cyclamen");
			colorNames.add("Dahila");
			colorNames.add("Dawn");
			colorNames.add("Deer");
			colorNames.add("Delf");
			colorNames.add("Delft");
			colorNames.add("Della");
			colorNames.add("Delph");
			colorNames.add("Devonshire");
			colorNames.add("Dorado");
			colorNames.add("Dove");
			colorNames.add("Drab");
			colorNames.add("Dracaena");
			colorNames.add("Drake");
			colorNames.add("Dust");
			colorNames.add("Ebenier");
			colorNames.add("Ebon");
			colorNames.add("Ebony");
			colorNames.add("Ecru");
			colorNames.add("Ecrue");
			colorNames.add("Eggplant");
			colorNames.add("Eggshell");
			colorNames.add("Egyptian");
			colorNames.add("Emerald");
			colorNames.add("Emeraude");
			colorNames.add("Eminence");
			colorNames.add("Empire");
			colorNames.add("Empress");
			colorNames.add("English");
			colorNames.add("Esterhazy");
			colorNames.add("Eugenie");
			colorNames.add("Evenglow");
			colorNames.add("Fading");
			colorNames.add("Fairy");
			colorNames.add("Fawn");
			colorNames.add("Ficelle");
			colorNames.add("Filbert");
			colorNames.add("Fire");
			colorNames.add("Firefly");
			colorNames.add("Flake");
			colorNames.add("Flame");
			colorNames.add("Flesh");
			colorNames.add("Flexine");
			colorNames.add("Florentine");
			colorNames.add("Florin");
			colorNames.add("Flower");
			colorNames.add("Flybert");
			colorNames.add("Forest");
			colorNames.add("Fougere");
			colorNames.add("French");
			colorNames.add("Fuchsia");
			colorNames.add("Gallant");
			colorNames.add("Gamboge");
			colorNames.add("Garnet");
			colorNames.add("Gas");
			colorNames.add("Gendarme");
			colorNames.add("Geranium");
			colorNames.add("Gilt");
			colorNames.add("Ginger");
			colorNames.add("Gingerline");
			colorNames.add("Glaneuse");
			colorNames.add("Glory");
			colorNames.add("Gold");
			colorNames.add("Golden");
			colorNames.add("Golf");
			colorNames.add("Gooseberry");
			colorNames.add("Gosling");
			colorNames.add("Goya");
			colorNames.add("Gracklehead");
			colorNames.add("Grain");
			colorNames.add("Grass");
			colorNames.add("Gray");
			// For the text "Gray-Blue", "Blue" and "Gray" come earlier in the list and match
			// first, and only then does this entry match. With a cap of 2, the hyphenated name is
			// therefore never reported.
			colorNames.add("Gray-Blue");
			colorNames.add("Gray-Pearl");
			colorNames.add("Green");
			colorNames.add("Green-Blue");
			colorNames.add("Grege");
			colorNames.add("Grenat");
			colorNames.add("Grey");
			colorNames.add("Gris");
			colorNames.add("Grizzle");
			colorNames.add("Gull");
			colorNames.add("Gun-Metal");
			colorNames.add("Gunmetal");
			colorNames.add("Gypsy");
			colorNames.add("Hair");
			colorNames.add("Ham");
			colorNames.add("Harlequin");
			colorNames.add("Havana");
			colorNames.add("Havannah");
			colorNames.add("Heather");
			colorNames.add("Heliotrope");
			colorNames.add("Henna");
			colorNames.add("Hilda");
			colorNames.add("Holland");
			colorNames.add("Holly");
			colorNames.add("Honey");
			colorNames.add("Honeydew");
			colorNames.add("Horizon");
			colorNames.add("Horseflesh");
			colorNames.add("Hunter");
			colorNames.add("Hyacinth");
			colorNames.add("Hydrangea");
			colorNames.add("Imperial");
			colorNames.add("Incarnate");
			colorNames.add("India");
			colorNames.add("Indian");
			colorNames.add("Indigo");
			colorNames.add("Infra-Red");
			colorNames.add("Ingenue");
			colorNames.add("Iridescent");
			colorNames.add("Iris");
			colorNames.add("Iron");
			colorNames.add("Isabella");
			colorNames.add("Ivory");
			// The only entry containing a space, so it matches only when the text has "Ivy Green"
			// with exactly one space; "Ivy-Green" does not match it.
			colorNames.add("Ivy Green");
			colorNames.add("Jade");
			colorNames.add("Japanese");
			colorNames.add("Jaquemar");
			colorNames.add("Jaspe");
			colorNames.add("Jasper");
			colorNames.add("Jaune");
			colorNames.add("Java");
			colorNames.add("Jet");
			colorNames.add("Jockey");
			colorNames.add("Jonquil");
			colorNames.add("Josie");
			colorNames.add("Jungle");
			colorNames.add("Kendal");
			colorNames.add("Khaki");
			colorNames.add("Krimmer");
			colorNames.add("Lait");
			colorNames.add("Lampblack");
			colorNames.add("Lapis");
			colorNames.add("Lark");
			colorNames.add("Larkspur");
			colorNames.add("Laurel");
			colorNames.add("Laurier");
			colorNames.add("Lavender");
			colorNames.add("Lavinia");
			colorNames.add("Laylock");
			colorNames.add("Lazuli");
			colorNames.add("Leaf");
			// Also appears among the first nine entries. The earlier copy is found first, so this
			// one then adds nothing.
			colorNames.add("Leather");
			colorNames.add("Lemon");
			colorNames.add("Leopard");
			colorNames.add("Lettuce");
			colorNames.add("Libellude");
			colorNames.add("Lichen");
			colorNames.add("Lilac");
			colorNames.add("Lime");
			colorNames.add("Lincoln");
			colorNames.add("Linen");
			colorNames.add("Lipstick");
			colorNames.add("Liver");
			colorNames.add("Lizard");
			colorNames.add("Logwood");
			colorNames.add("London");
			colorNames.add("Louise-Blue");
			colorNames.add("Lucifer");
			colorNames.add("Luminere");
			colorNames.add("Lustie");
			colorNames.add("Madeline");
			colorNames.add("Magenta");
			colorNames.add("Magnolia");
			colorNames.add("Mahogany");
			colorNames.add("Maiden");
			colorNames.add("Mais");
			colorNames.add("Maize");
			colorNames.add("Malmaison");
			colorNames.add("Mandarin");
			colorNames.add("Marcotte");
			colorNames.add("Marigold");
			colorNames.add("Marine");
			colorNames.add("Maroon");
			colorNames.add("Marron");
			colorNames.add("Marsh");
			colorNames.add("Maryland");
			colorNames.add("Massereen");
			colorNames.add("Mastic");
			colorNames.add("Matelot");
			colorNames.add("Mauve");
			colorNames.add("Mazarine");
			colorNames.add("Meal");
			colorNames.add("Megilp");
			colorNames.add("Melilla");
			colorNames.add("Mellow");
			colorNames.add("Memphis");
			colorNames.add("Metternich");
			colorNames.add("Midnight");
			colorNames.add("Mignonette");
			colorNames.add("Milk");
			colorNames.add("Mink");
			colorNames.add("Mocha");
			colorNames.add("Modena");
			colorNames.add("Modore");
			colorNames.add("Monarchial");
			colorNames.add("Montebello");
			colorNames.add("Morning");
			colorNames.add("Morone");
			colorNames.add("Mosiac");
			colorNames.add("Moss");
			colorNames.add("Mousse");
			colorNames.add("Mud");
			colorNames.add("Mulberry");
			colorNames.add("Murrey");
			colorNames.add("Mushroom");
			colorNames.add("Mustard");
			colorNames.add("Myosotiis");
			colorNames.add("Myrtle");
			colorNames.add("Nacarat");
			colorNames.add("Naccarat");
			colorNames.add("Nacre");
			colorNames.add("Nankeen");
			colorNames.add("Naples");
			colorNames.add("Napoleon");
			colorNames.add("Nattier");
			colorNames.add("Navajo");
			colorNames.add("Navarino");
			colorNames.add("Navy");
			colorNames.add("Nell");
			colorNames.add("Niagara");
			colorNames.add("Nickel");
			colorNames.add("Nile");
			colorNames.add("Noir");
			colorNames.add("Nude");
			colorNames.add("Nut");
			colorNames.add("Nutria");
			colorNames.add("Oak");
			colorNames.add("Ocher");
			colorNames.add("Ochre");
			colorNames.add("Oiseau");
			colorNames.add("Olive");
			colorNames.add("Olympia");
			colorNames.add("Ombre");
			colorNames.add("Onyx");
			colorNames.add("Opal");
			colorNames.add("Opera");
			colorNames.add("Ophelia");
			colorNames.add("Orange");
			colorNames.add("Orchid");
			colorNames.add("Oriental");
			colorNames.add("Orphelian");
			colorNames.add("Orris");
			colorNames.add("Oxford");
			colorNames.add("Oyster");
			colorNames.add("Paille");
			colorNames.add("Pale");
			colorNames.add("Palestine");
			colorNames.add("Palisandre");
			colorNames.add("Palme");
			colorNames.add("Palmetto");
			colorNames.add("Palmier");
			colorNames.add("Pansy");
			colorNames.add("Parchment");
			colorNames.add("Parma");
			colorNames.add("Parrot");
			colorNames.add("Partridge");
			colorNames.add("Pastel");
			colorNames.add("Pea");
			colorNames.add("Peach");
			colorNames.add("Peachblow");
			colorNames.add("Peacock");
			colorNames.add("Pearl");
			colorNames.add("Peche");
			colorNames.add("Pekin");
			colorNames.add("Pencil");
			colorNames.add("Pensee");
			colorNames.add("Periwinkle");
			colorNames.add("Persian");
			colorNames.add("Petunia");
			colorNames.add("Pheasant");
			colorNames.add("Phlox");
			colorNames.add("Pied");
			colorNames.add("Pigeon");
			colorNames.add("Pine");
			colorNames.add("Pink");
			colorNames.add("Pirate");
			colorNames.add("Pistache");
			colorNames.add("Pistachio");
			colorNames.add("Platine");
			colorNames.add("Platinum");
			colorNames.add("Plum");
			colorNames.add("Plunket");
			colorNames.add("Poly-Colored");
			colorNames.add("Polychrome");
			colorNames.add("Pomana");
			colorNames.add("Pomegranate");
			colorNames.add("Pompadour");
			colorNames.add("Pongee");
			colorNames.add("Popcorn");
			colorNames.add("Popinjay");
			colorNames.add("Poppy");
			colorNames.add("Porcelain");
			colorNames.add("Porcelaine");
			colorNames.add("Powder");
			colorNames.add("Prelat");
			colorNames.add("Primrose");
			colorNames.add("Prune");
			colorNames.add("Prussian");
			colorNames.add("Puce");
			colorNames.add("Pumpkin");
			colorNames.add("Punch");
			colorNames.add("Pure-dye");
			colorNames.add("Purple");
			colorNames.add("Putty");
			colorNames.add("Pygmalion");
			colorNames.add("Quaker");
			colorNames.add("Rachel");
			colorNames.add("Raisin");
			colorNames.add("Ramoneur");
			colorNames.add("Raspberry");
			colorNames.add("Rat");
			colorNames.add("Raven");
			colorNames.add("Raymond");
			// Being short, this entry is also found inside longer words such as "Redwood" or
			// "Infra-Red", adding "Red" next to any longer match.
			colorNames.add("Red");
			colorNames.add("Reindeer");
			colorNames.add("Reseda");
			colorNames.add("Rich");
			colorNames.add("Rosaniline");
			colorNames.add("Rose");
			colorNames.add("Roseau");
			colorNames.add("Rosewood");
			colorNames.add("Rouge");
			colorNames.add("Royal");
			colorNames.add("Ruby");
			colorNames.add("Russe");
			colorNames.add("Russet");
			colorNames.add("Russian");
			colorNames.add("Rust");
			colorNames.add("Rust-Red");
			colorNames.add("Rustic");
			colorNames.add("Rye");
			colorNames.add("Sable");
			colorNames.add("Safari");
			colorNames.add("Saffron");
			colorNames.add("Sage");
			colorNames.add("Sailor");
			colorNames.add("Salmon");
			colorNames.add("Samson");
			colorNames.add("Sand");
			colorNames.add("Sangyn");
			colorNames.add("Santigo");
			colorNames.add("Sap");
			colorNames.add("Sapphire");
			colorNames.add("Sarah");
			colorNames.add("Sauterne");
			colorNames.add("Scarlet");
			colorNames.add("Scarlett");
			colorNames.add("Sea-green");
			colorNames.add("Seal");
			colorNames.add("Sedge");
			colorNames.add("Sedum");
			colorNames.add("Sepia");
			colorNames.add("Serpentine");
			colorNames.add("Shamrock");
			colorNames.add("Sharon");
			colorNames.add("Shell");
			colorNames.add("Shrimp");
			colorNames.add("Siam");
			colorNames.add("Sienna");
			colorNames.add("Silver");
			colorNames.add("Sky");
			colorNames.add("Slate");
			colorNames.add("Smoke");
			colorNames.add("Smoked");
			colorNames.add("Snow");
			colorNames.add("Sober");
			// A text containing "Soft-White" also matches "White", which comes later and is added
			// too if the cap allows.
			colorNames.add("Soft-White");
			colorNames.add("Solat");
			colorNames.add("Solferino");
			colorNames.add("Spanish");
			colorNames.add("Steel");
			colorNames.add("Stone");
			colorNames.add("Strammel");
			colorNames.add("Straw");
			colorNames.add("Strawberry");
			// "Stripe" is a prefix of the next entry, so the text "Stripes" matches both entries,
			// one after the other.
			colorNames.add("Stripe");
			colorNames.add("Stripes");
			colorNames.add("Suede");
			colorNames.add("Sugar");
			colorNames.add("Sulphur");
			colorNames.add("Sultan");
			colorNames.add("Sumatra");
			colorNames.add("Sunrise");
			colorNames.add("Sweetpea");
			colorNames.add("Syamon");
			colorNames.add("Tabac");
			colorNames.add("Tamarack");
			colorNames.add("Tan");
			colorNames.add("Tan-Yellow");
			colorNames.add("Tangerine");
			colorNames.add("Taupe");
			colorNames.add("Tawney");
			colorNames.add("Thrush");
			colorNames.add("Tilleul");
			colorNames.add("Titian");
			colorNames.add("Tobacco");
			colorNames.add("Toga");
			colorNames.add("Tomato");
			colorNames.add("Topaz");
			colorNames.add("Tortoise");
			colorNames.add("Tourterelle");
			colorNames.add("Trappiste");
			colorNames.add("Tristami");
			colorNames.add("Trocadero");
			colorNames.add("Turc");
			colorNames.add("Turquoise");
			colorNames.add("Turtle");
			colorNames.add("Tyrian");
			colorNames.add("Ultramarine");
			colorNames.add("Umber");
			colorNames.add("Union");
			colorNames.add("Van-Dyck");
			colorNames.add("Vandyke");
			colorNames.add("Variegated");
			colorNames.add("Velvet");
			colorNames.add("Venetian");
			colorNames.add("Verdant");
			colorNames.add("Verdigris");
			colorNames.add("Vermillion");
			colorNames.add("Vert");
			colorNames.add("Verveine");
			colorNames.add("Violet");
			colorNames.add("Violetta");
			colorNames.add("Violine");
			colorNames.add("Walkyrie");
			colorNames.add("Walnut");
			colorNames.add("Watchet");
			colorNames.add("Watermelon");
			colorNames.add("Whey");
			colorNames.add("White");
			colorNames.add("Willow");
			colorNames.add("Wine");
			colorNames.add("Wisteria");
			colorNames.add("Wood");
			colorNames.add("Yale");
			colorNames.add("Yellow");
			colorNames.add("Zenith");
			colorNames.add("Zinc");
		}
	}

	/**
	 * Appends to matches each listed name that occurs anywhere in text, in list order, skipping
	 * names already in matches, and returns as soon as matches reaches maxCount. Example: the text
	 * "Black Leather Ankle Boot" with an empty list and maxCount 2 adds "Ankle", then the early
	 * "Leather", hits the cap and returns, so "Black" is never reached. The cap is checked only
	 * right after an add, so a list already at or over maxCount, or a maxCount of zero or less,
	 * still gets one more match. A null text throws NullPointerException at indexOf.
	 */
	static public void addMatchingColors(String text, ArrayList<String> matches, int maxCount) {
		// Ensures the list exists, so the method works without any earlier load call.
		loadColorNames();
		for (String color : colorNames) {
			if(text.indexOf(color) >= 0) {
				// Keeps matches free of repeats, whether a repeat comes from the word list or from
				// names the caller put in beforehand. This is a linear scan of matches for each
				// hit.
				if (matches.indexOf(color) < 0) {
					matches.add(color);
					if (matches.size() >= maxCount) {
						return;
					}
				}
			}
		}
		
	}

	/**
	 * Picks a host by testing the locale code for substrings in a fixed order: ca, jp, de, fr, au,
	 * gb, zh. The first hit wins, and with no hit the default host stays. The test is
	 * case-sensitive and looks anywhere in the code, so a code containing both "de" and "fr" gets
	 * the de host, while "fr_CA" with an uppercase region gets the fr host.
	 */
	public static String getSiteHost() {
		String host = "www.shopstyle.com";
		if (AppSettings.localeCode.contains("ca")) {
			host = "www.shopstyle.ca";
		} else if (AppSettings.localeCode.contains("jp")) {
			host = "www.shopstyle.co.jp";
		} else if (AppSettings.localeCode.contains("de")) {
			host = "www.shopstyle.de";
		} else if (AppSettings.localeCode.contains("fr")) {
			host = "www.shopstyle.fr";
		} else if (AppSettings.localeCode.contains("au")) {
			host = "www.shopstyle.com.au";
		} else if (AppSettings.localeCode.contains("gb")) {
			host = "www.shopstyle.co.uk";
		} else if (AppSettings.localeCode.contains("zh")) {
			host = "www.shopstyle.cn";
		}
		// A JVM system property named api.host, when set, replaces whichever host was chosen
		// above, including the locale-specific ones.
		return System.getProperty("api.host", host);
	}
	
	public static String getHistogramUrl() {
		// Always uses plain http. Values are concatenated without URL encoding, and the callers
		// below append further "&" parameters directly onto this string.
		return "http://" + getSiteHost() + "/action/apiGetFilterHistogram?" + "format=" + responseFormat + "&pid=" + apiPid;
	}
	
	/**
	 * Leaves out the size selections and carries brand, color, discount and price, so the request
	 * reflects every other active filter. Example: category "womens-clothes", one brand with id
	 * 12, discount on and the default price range give the base URL plus
	 * "&cat=womens-clothes&fl=b12&fl=d0&filterType=Size".
	 */
	public static String sizeHistogramUrl(SearchFilters filters) {
		return getHistogramUrl() + "&cat=" + filters.category + filters.getBrandParams() + filters.getColorParams() + filters.discountParam() + filters.priceBucketParams() + "&filterType=Size";
	}
	
	public static String brandHistogramUrl(SearchFilters filters) {
		// Only an empty category is replaced by "men". A null category makes the equals test false
		// and yields "&cat=null". The size and color builders apply no such default.
		String categoryStr = "".equals(filters.category) ? "&cat=men" : "&cat=" + filters.category;
		return getHistogramUrl() + categoryStr + filters.getSizeParams() + filters.getColorParams() + filters.discountParam() + filters.priceBucketParams() + "&filterType=Brand";
	}
	
	/**
	 * Leaves out the color selections, sending size and then brand ahead of the discount and price
	 * parts.
	 */
	public static String colorHistogramUrl(SearchFilters filters) {
		return getHistogramUrl() + "&cat=" + filters.category + filters.getSizeParams() + filters.getBrandParams() + filters.discountParam() + filters.priceBucketParams() + "&filterType=Color";
	}
}
