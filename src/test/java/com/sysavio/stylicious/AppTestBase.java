package com.sysavio.stylicious;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ShareActionProvider;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.ClosetImageView;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.activities.WalktroughActivity;
import com.sysavio.stylicious.adapters.MainPagerAdapter;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.model.Outfit;
import com.sysavio.stylicious.model.OutfitItem;
import com.sysavio.stylicious.model.TagList;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps the app's static state between tests while it gives every test a new
 * Application and database: this puts DataStore and the AppSettings flags back to their start.
 */
public abstract class AppTestBase {

    /** The shopping screens of every test talk to the stand-in product API, never to outside hosts. */
    private static productapi.ProductApiServer productApi;

    @Before
    public void resetStaticState() throws Exception {
        if (productApi == null) {
            productApi = productapi.ProductApiServer.start(0, "stubs/server/catalog.tsv");
        }
        System.setProperty("api.host", "127.0.0.1:" + productApi.port());
        for (Field f : DataStore.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            Object v = f.get(null);
            if (v instanceof ArrayList) ((ArrayList<?>) v).clear();
        }
        DataStore.filteredAllItems = DataStore.allItems;
        DataStore.filteredTops = DataStore.topItems;
        DataStore.filteredBottoms = DataStore.bottomItems;
        DataStore.filteredShoes = DataStore.shoeItems;
        DataStore.filteredAccessories = DataStore.accessoryItems;
        DataStore.filteredSides = DataStore.sideItems;
        DataStore.filteredExtras = DataStore.extraItems;
        DataStore.filteredOthers = DataStore.otherItems;
        DataStore.filteredCustomAll = DataStore.customAllItems;
        DataStore.filteredCustomTops = DataStore.customTops;
        DataStore.filteredCustomBottoms = DataStore.customBottoms;
        DataStore.filteredCustomShoes = DataStore.customShoes;
        DataStore.filteredCustomAccessories = DataStore.customAccessories;
        DataStore.filteredCustomSides = DataStore.customSides;
        DataStore.filteredCustomExtras = DataStore.customExtras;
        DataStore.filteredCustomOthers = DataStore.customOthers;
        DataStore.visibleOutfits = DataStore.outfits;
        DataStore.mainFilter = DataStore.customFilter = null;
        DataStore.topFilter = DataStore.bottomFilter = DataStore.shoeFilter = DataStore.accessoryFilter = null;
        DataStore.customTopFilter = DataStore.customBottomFilter = DataStore.customShoeFilter = DataStore.customAccessoryFilter = null;
        DataStore.outfitFilter = new TagList();
        DataStore.customMode = DataStore.editingOutfit = false;
        DataStore.editedOutfit = DataStore.lastOutfit = DataStore.blankOutfit = DataStore.selectedOutfit = null;
        DataStore.currentOutfitIndex = 0;
        DataStore.currentSearch = null;
        DataStore.currentDate = null;
        DataStore.selectedItem = null;
        Field brands = DataStore.class.getDeclaredField("favoriteBrands");
        brands.setAccessible(true);
        brands.set(null, null);
        AppSettings.holidayEnabled = AppSettings.topFashionMode = AppSettings.topFashionLoadStarted = AppSettings.saleToggleLocked = AppSettings.reuseCurrentSearch = false;
        AppSettings.outfitImagePath = null;
        // Each test's Application opened a new, empty database: the cleared lists match it.
    }

    /** A new process: the database closes, the statics are forgotten, Application.onCreate runs again. */
    protected void restartApp() throws Exception {
        DataStore.databaseHelper.close();
        resetStaticState();
        RuntimeEnvironment.getApplication().onCreate();
    }

    protected ActivityController<MainScreenActivity> mainController;
    protected MainScreenActivity main;

    /** The app's own start: the launcher, with the walkthrough already seen, hands on to the main screen. */
    protected MainScreenActivity startMainScreen() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences(WalktroughActivity.class.getName(), Context.MODE_PRIVATE).edit()
                .putBoolean("preferences_walktrough_shown", true).commit();
        Activity launcher = Robolectric.buildActivity(WalktroughActivity.class).setup().get();
        mainController = Robolectric.buildActivity(MainScreenActivity.class, started(launcher, MainScreenActivity.class)).setup();
        idle();
        return main = mainController.get();
    }

    /** Back on the main screen after another screen. */
    protected void backToMain() {
        mainController.pause().resume();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The page of the main screen at position (0 home, 1 closet, 2 lookbook, 3 calendar, 4 shopping). */
    protected static Fragment page(MainScreenActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        return ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(pager, position);
    }

    /** Taps the main screen's tab and returns its page. */
    protected static Fragment openTab(MainScreenActivity main, int position) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_pager_indicator_main_view)).getChildAt(0)).getChildAt(position).performClick();
        idle();
        return page(main, position);
    }

    /** The next screen the activity started, of the given class. */
    protected static Intent started(Activity from, Class<?> screen) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    /** Starts that screen with its intent, the way Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        T started = Robolectric.buildActivity(screen, started(from, screen)).setup().get();
        idle();
        return started;
    }

    /** A tap on the grid's cell opens the item viewer, as the screen that owns the grid starts it. */
    protected static ClosetImageView tap(Activity from, GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ClosetImageView viewer = next(from, ClosetImageView.class);
        viewer.onWindowFocusChanged(true);
        return viewer;
    }

    /** The intent the share action providers share. */
    protected static Intent shared(Context context) throws Exception {
        Object model = Class.forName("android.widget.ActivityChooserModel").getMethod("get", Context.class, String.class)
                .invoke(null, context, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        return (Intent) model.getClass().getMethod("getIntent").invoke(model);
    }

    /** Answers the dialog on screen with its positive button. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static File writeJpeg(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** An item of the kind (1 top, 2 bottom) with a small JPEG photo, added the way the closet adds one. */
    protected static Item addItem(int type, String photo, int wish) throws Exception {
        writeJpeg(new File(AppSettings.imagesDir, photo), 8, 8);
        Item item = new Item();
        item.photo = item.tags = photo;
        item.extraString2 = item.size = "";
        item.type = type;
        item.wish = wish;
        if (type == 1) DataStore.addTop(item); else DataStore.addBottom(item);
        return item;
    }

    /** An outfit saved the way the details screen saves a new one. */
    protected static Outfit addOutfit(int season, String tags, Item... items) {
        DataStore.resetEditedOutfit();
        DataStore.clearSelection();
        DataStore.editedOutfit.season = season;
        DataStore.editedOutfit.tags = tags;
        for (Item item : items) {
            OutfitItem line = DataStore.getOrAddEditedItem(item);
            line.width = line.height = 40;  // the size the editors give a placed item
        }
        return DataStore.createOutfit();
    }
}
