package com.sysavio.stylicious;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.activities.WalktroughActivity;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.TagList;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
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
        DataStore.filteredDrinks = DataStore.drinkItems;
        DataStore.filteredFood = DataStore.foodItems;
        DataStore.filteredSnacks = DataStore.snackItems;
        DataStore.filteredDesserts = DataStore.dessertItems;
        DataStore.filteredSides = DataStore.sideItems;
        DataStore.filteredExtras = DataStore.extraItems;
        DataStore.filteredOthers = DataStore.otherItems;
        DataStore.filteredCustomAll = DataStore.customAllItems;
        DataStore.filteredCustomDrinks = DataStore.customDrinks;
        DataStore.filteredCustomFood = DataStore.customFood;
        DataStore.filteredCustomSnacks = DataStore.customSnacks;
        DataStore.filteredCustomDesserts = DataStore.customDesserts;
        DataStore.filteredCustomSides = DataStore.customSides;
        DataStore.filteredCustomExtras = DataStore.customExtras;
        DataStore.filteredCustomOthers = DataStore.customOthers;
        DataStore.visibleOrders = DataStore.orders;
        DataStore.mainFilter = DataStore.customFilter = null;
        DataStore.drinkFilter = DataStore.foodFilter = DataStore.snackFilter = DataStore.dessertFilter = null;
        DataStore.customDrinkFilter = DataStore.customFoodFilter = DataStore.customSnackFilter = DataStore.customDessertFilter = null;
        DataStore.orderFilter = new TagList();
        DataStore.customMode = DataStore.editingOrder = false;
        DataStore.activeOrder = DataStore.lastOrder = DataStore.blankOrder = DataStore.selectedOrder = null;
        DataStore.orderIndex = 0;
        DataStore.dailyRecord = null;
        DataStore.currentDate = null;
        DataStore.selectedItem = null;
        Field brands = DataStore.class.getDeclaredField("favoriteBrands");
        brands.setAccessible(true);
        brands.set(null, null);
        AppSettings.holidayEnabled = AppSettings.flagC = AppSettings.flagD = AppSettings.flagE = AppSettings.flagF = false;
        AppSettings.pendingMessage = null;
        // Each test's Application opened a new, empty database: the cleared lists match it.
    }

    /** A new process: the database closes, the statics are forgotten, Application.onCreate runs again. */
    protected void restartApp() throws Exception {
        DataStore.category.close();
        resetStaticState();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The app's own start: the launcher, with the walkthrough already seen, hands on to the main screen. */
    protected ActivityController<MainScreenActivity> startMainScreen() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences(WalktroughActivity.class.getName(), Context.MODE_PRIVATE).edit()
                .putBoolean("preferences_walktrough_shown", true).commit();
        Activity launcher = Robolectric.buildActivity(WalktroughActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainScreenActivity.class, next).setup();
    }
}
