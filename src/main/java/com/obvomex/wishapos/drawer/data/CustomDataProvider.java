/*
 * Builds the entry lists for a navigation drawer from a category tree stored in the Room database
 * and from store settings held in SharedPreference. getInitialItems produces the top level:
 * categories, then pages, blogs, email, login, call and share entries. getSubItems, getSubData and
 * getSpecificSubcategory expand a category into its children, and the two listing methods convert
 * a category list the caller supplies. Database reads run on a worker thread that the caller
 * joins, so each loader blocks until the read ends, and the result passes through the static
 * drawerItems field. appsettings and sub_categoriesArray are also static and are overwritten by
 * later calls, and copyObject and setField copy Data fields by reflection.
 */
package com.obvomex.wishapos.drawer.data;

import android.content.Context;
import android.text.Html;

import androidx.core.text.HtmlCompat;

import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data;
import com.obvomex.wishapos.ModelClasses.GenericDrawer.DrawerItems;
import com.obvomex.wishapos.ModelClasses.PagesData;
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings;
import com.obvomex.wishapos.R;
import com.obvomex.wishapos.RoomDatabase.AppDataBase;
import com.obvomex.wishapos.Utils.SharedPreference;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CustomDataProvider {
    /**
     * Holds the selected store's theme app settings once getInitialItems has loaded them, and
     * keeps its previous value when no store or theme is selected. Its menu type, enable flags and
     * login switch decide which top-level entries appear.
     */
    public static AppSettings appsettings = new AppSettings();
    /**
     * Shared result of the database reads: written on the worker thread and read by the caller
     * only after join returns.
     */
    public static DrawerItems drawerItems;
    /**
     * getSubItems returns null for a group whose level is this value or higher.
     */
    private static final int MAX_LEVELS = 3;
    private static final int LEVEL_1 = 1;
    private static final int LEVEL_2 = 2;
    private static final int LEVEL_3 = 3;
    private static List<BaseItem> mMenu = new ArrayList<>();
    /**
     * Overwritten on each iteration of the listing methods, so afterwards it holds the sub-list of
     * the last category they visited.
     */
    public static ArrayList<Data> sub_categoriesArray=new ArrayList();


    public static List<BaseItem> getInitialItems(Context context) {
        // Settings are refreshed only when both a store and its theme exist; otherwise the
        // defaults or the last loaded settings are used.
        if(SharedPreference.Companion.getInstance().getSelectedStore()!=null && SharedPreference.Companion.getInstance().getSelectedStore().getTheme()!=null){
            appsettings= Objects.requireNonNull(SharedPreference.Companion.getInstance().getSelectedStore()).getTheme().getApp_settings();

        }

        List<BaseItem> mInitialItems = new ArrayList<>();
        Context ctx = context;
        // The read runs on its own thread and is then joined, because Room rejects queries on the
        // main thread unless configured otherwise; joining makes drawerItems ready before it is
        // read below. A failed read sets it to null and sends control to the fallback branch.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    drawerItems = AppDataBase.Companion.getAppDatabase(ctx)
                            .drawerItemsDao().getDrawer();
                }catch (Exception e){
                    drawerItems=null;
                }


            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        if (drawerItems != null) {
            Data[] cat = drawerItems.getData();
            // The array index i becomes the item position, so skipped categories leave gaps: if
            // cat[1] is "uncategorized", the items keep positions 0 and 2.
            for (int i = 0; i < cat.length; i++) {
                Data itemcategorys = cat[i];
                // Any exception while classifying one category drops only that category; the loop
                // goes on with the next one.
                try {
                    ArrayList<Data> subcatlist = itemcategorys.getSub_categories();
                        // With a custom menu, categories appear only when custom categories are
                        // enabled and the service type is at most 3. A category with children
                        // becomes a GroupItem and one without becomes an Item, and the slug
                        // "uncategorized" is always left out.
                        if (appsettings.getMenu().getMenu_type().equals("custom")) {
                            if (appsettings.getMenu().getCustom_menu_categories().getEnable()) {
                                if (SharedPreference.Companion.getInstance().getSelectedStore().getService_type() <= 3) {
                                    if (subcatlist.size() > 0) {
                                        if (!itemcategorys.getSlug().equals("uncategorized")) {
                                            mInitialItems.add(
                                                    new GroupItem(Html.fromHtml(itemcategorys.getTitle(), 0).toString(), i, 0, itemcategorys));
                                        }
                                    } else {
                                        if (!itemcategorys.getSlug().equals("uncategorized")) {
                                            mInitialItems.add(
                                                    new Item(Html.fromHtml(itemcategorys.getTitle(), 0).toString(), i, 0, itemcategorys));
                                        }

                                    }
                                }
                            }
                        } else {
                            // With any other menu type, service types 4 and 5 hide categories
                            // whose object is "product" or "product_cat", while all other service
                            // types show every category except "uncategorized".
                            if (subcatlist.size() > 0) {
                                if (!itemcategorys.getSlug().equals("uncategorized")) {
                                    if (SharedPreference.Companion.getInstance().getSelectedStore().getService_type() > 3 && SharedPreference.Companion.getInstance().getSelectedStore().getService_type() < 6) {
                                        if (!itemcategorys.getObject().equals("product") && !itemcategorys.getObject().equals("product_cat")) {
                                            mInitialItems.add(
                                                    new GroupItem(Html.fromHtml(itemcategorys.getTitle(), 0).toString(), i, 0, itemcategorys));
                                        }
                                    } else {
                                        mInitialItems.add(
                                                new GroupItem(Html.fromHtml(itemcategorys.getTitle(), 0).toString(), i, 0, itemcategorys));
                                    }
                                }
                            } else {
                                if (!itemcategorys.getSlug().equals("uncategorized")) {
                                    if (SharedPreference.Companion.getInstance().getSelectedStore().getService_type() > 3 && SharedPreference.Companion.getInstance().getSelectedStore().getService_type() < 6) {
                                        if (!itemcategorys.getObject().equals("product") && !itemcategorys.getObject().equals("product_cat")) {
                                            mInitialItems.add(
                                                    new Item(Html.fromHtml(itemcategorys.getTitle(), 0).toString(), i, 0, itemcategorys));
                                        }
                                    } else {
                                        mInitialItems.add(
                                                new Item(Html.fromHtml(itemcategorys.getTitle(), 0).toString(), i, 0, itemcategorys));
                                    }
                                }
                            }
                        }
                } catch (Exception e) {

                }
            }
            // Page entries are numbered from 15, so page 0 gets position 15 and page 1 gets 16.
            // Pages with a null title are skipped, and each entry carries an empty Data.
            if (SharedPreference.Companion.getInstance().getPagesdataArrayList().size() > 0 && appsettings.getMenu().getCustom_menu_pages().getEnable()) {
                for (int j = 0; j < SharedPreference.Companion.getInstance().getPagesdataArrayList().size(); j++) {
                    if (SharedPreference.Companion.getInstance().getPagesdataArrayList().get(j).getTitle() != null) {
                        mInitialItems.add(
                                new Item(Html.fromHtml(SharedPreference.Companion.getInstance().getPagesdataArrayList().get(j).getTitle().getRendered(), 0).toString(), j + 15, 0, new Data()));
                    }
                }
            }

            // The blogs entry has position 14 and is left out for service type 5.
            if(SharedPreference.Companion.getInstance().getSelectedStore()!=null && SharedPreference.Companion.getInstance().getSelectedStore().getService_type()!=5 && appsettings.getMenu().getCustom_menu_blogs().getEnable()){
                mInitialItems.add(
                        new Item(context.getResources().getString(R.string.Blogs), 14, 0, new Data()));
            }

            // The list always ends with email (9), the optional login entry (12), call (8) and
            // share (11), in that order.
            mInitialItems.add(
                    new Item(context.getResources().getString(R.string.userEmail), 9, 0, new Data()));
            // Login appears only when the disable flag is exactly 0; any other value hides it.
            if (appsettings.getGeneral_settings().getDisable_login_signup_module() == 0) {
                mInitialItems.add(
                        new Item(context.getResources().getString(R.string.Login), 12, 0, new Data()));

            }
            mInitialItems.add(
                    new Item(context.getResources().getString(R.string.call), 8, 0, new Data()));
            mInitialItems.add(
                    new Item(context.getResources().getString(R.string.share), 11, 0, new Data()));





        }else {

            // This fallback is wrapped in one try block: an exception stops any further entries
            // from being added, but entries already added are kept and returned.
            try {
                if (SharedPreference.Companion.getInstance().getPagesdataArrayList().size() > 0 && appsettings.getMenu().getCustom_menu_pages().getEnable()) {
                    for (int j = 0; j < SharedPreference.Companion.getInstance().getPagesdataArrayList().size(); j++) {
                        if (SharedPreference.Companion.getInstance().getPagesdataArrayList().get(j).getTitle() != null) {

                            // A page whose rendered title is null still gets an entry, with empty
                            // text.
                            if (SharedPreference.Companion.getInstance().getPagesdataArrayList().get(j).getTitle().getRendered() != null) {
                                mInitialItems.add(
                                        new Item(Html.fromHtml(SharedPreference.Companion.getInstance().getPagesdataArrayList().get(j).getTitle().getRendered(), 0).toString(), j + 15, 0, new Data()));
                            } else {
                                mInitialItems.add(
                                        new Item(HtmlCompat.fromHtml("",0).toString(), j + 15, 0, new Data()));

                            }
                        }
                    }
                }
                // In this branch the blogs and email entries require a selected store, while
                // login, call and share do not.
                if(SharedPreference.Companion.getInstance().getSelectedStore()!=null) {
                   if( SharedPreference.Companion.getInstance().getSelectedStore().getService_type() !=5 && appsettings.getMenu().getCustom_menu_blogs().getEnable()){
                       mInitialItems.add(
                               new Item(context.getResources().getString(R.string.Blogs), 14, 0, new Data()));

                   }

                    mInitialItems.add(
                            new Item(context.getResources().getString(R.string.userEmail), 9, 0, new Data()));
                }

                if (appsettings.getGeneral_settings().getDisable_login_signup_module() == 0) {
                    mInitialItems.add(
                            new Item(context.getResources().getString(R.string.Login), 12, 0, new Data()));

                }
                mInitialItems.add(
                        new Item(context.getResources().getString(R.string.call), 8, 0, new Data()));
                mInitialItems.add(
                        new Item(context.getResources().getString(R.string.share), 11, 0, new Data()));

            }catch (Exception e){

            }



        }
        return mInitialItems;
    }
    /**
     * Converts the given categories into entries, using each one's index in the list as its
     * position and level 0. A null list gives an empty result.
     */
    public static List<BaseItem> getSubcategoriesForListing(Context context,ArrayList<Data> sub_categoriesArrayList) {
        List<BaseItem> mInitialItems = new ArrayList<>();

            if (sub_categoriesArrayList != null) {
                for (int i = 0; i < sub_categoriesArrayList.size(); i++) {
                    Data itemcategorys = sub_categoriesArrayList.get(i);

                    sub_categoriesArray = itemcategorys.getSub_categories();
                    // A category with children becomes an expandable GroupItem, and one without
                    // children becomes a plain Item.
                    if (sub_categoriesArray.size() > 0) {

                        // The comparison ignores case, so "Uncategorized" is skipped as well.
                        if (!itemcategorys.getSlug().equalsIgnoreCase("uncategorized")) {
                            mInitialItems.add(
                                    new GroupItem(Html.fromHtml(itemcategorys.getTitle(), 0).toString(), i, 0, itemcategorys));
                        }

                    } else {

                        if (!itemcategorys.getSlug().equalsIgnoreCase("uncategorized")) {
                            mInitialItems.add(
                                    new Item(Html.fromHtml(itemcategorys.getTitle(), 0).toString(), i, 0, itemcategorys));
                        }

                    }

                }
        }
        return mInitialItems;
    }

    /**
     * Applies the same rules as getSubcategoriesForListing to blog categories: the index becomes
     * the position, categories with children become groups, "uncategorized" in any case is
     * skipped, and a null list gives an empty result.
     */
    public static List<BaseItem> getBlogSubcategoriesForListing(Context context,ArrayList<Data> sub_categoriesArrayList) {
        List<BaseItem> mInitialItems = new ArrayList<>();

            if (sub_categoriesArrayList != null) {
                for (int i = 0; i < sub_categoriesArrayList.size(); i++) {
                    Data itemcategorys = sub_categoriesArrayList.get(i);

                    sub_categoriesArray = itemcategorys.getSub_categories();
                    if (sub_categoriesArray.size() > 0) {

                        if (!itemcategorys.getSlug().equalsIgnoreCase("uncategorized")) {
                            mInitialItems.add(
                                    new GroupItem(Html.fromHtml(itemcategorys.getTitle(), 0).toString(), i, 0, itemcategorys));
                        }

                    } else {

                        if (!itemcategorys.getSlug().equalsIgnoreCase("uncategorized")) {
                            mInitialItems.add(
                                    new Item(Html.fromHtml(itemcategorys.getTitle(), 0).toString(), i, 0, itemcategorys));
                        }

                    }

                }
            }
        return mInitialItems;
    }

    /**
     * Returns the children of the first top-level category whose raw title exactly equals title
     * and which has children. The result is empty when no category matches or drawerItems is null.
     */
    public static List<BaseItem> getSpecificSubcategory(String title,Context context) {
        List<BaseItem> mInitialItems = new ArrayList<>();
        Context ctx = context;
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                drawerItems = AppDataBase.Companion.getAppDatabase(ctx)
                        .drawerItemsDao().getDrawer();

            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        if (drawerItems != null) {
            Data[] cat = drawerItems.getData();

            for (int i = 0; i < cat.length; i++) {
                Data itemcategorys = cat[i];
                ArrayList<Data> subcatlist = itemcategorys.getSub_categories();
                // The title is compared before HTML decoding, so title must match the stored
                // markup text.
                if (subcatlist.size() > 0 && itemcategorys.getTitle().equals(title)) {

                    // Children are numbered from 0. Those with their own children become groups at
                    // level 1, and leaf children become items at level 0.
                    int count = 0;
                    for (Data data : subcatlist) {

                        Data newData = new Data();
                        try {
                            // If the copy throws, the error is printed and newData keeps whatever
                            // fields were set before the failure; the entry is still added.
                            copyObject(data, newData);
                        } catch (IllegalAccessException | NoSuchFieldException e) {
                            e.printStackTrace();
                        }

                        if (newData.getSub_categories().size()>0) {
                            mInitialItems.add(
                                    new GroupItem(Html.fromHtml(data.getTitle(), 0).toString(), count, 1, newData));
                        } else {

                            mInitialItems.add(
                                    new Item(Html.fromHtml(data.getTitle(), 0).toString(), count, 0, newData));

                        }

                        count++;

                    }

                    // Only the first matching category is used.
                    break;
                }

            }



        }
        return mInitialItems;
    }

    /**
     * Works out the child level from the group's level. A level-0 group expands to its children
     * only if its name is non-empty, and a level-1 group always expands. A level-2 group falls
     * through the switch and gets an empty list, while level 3 or more gets null.
     */
    public static List<BaseItem> getSubItems(BaseItem item) {
        List<BaseItem> mItems = new ArrayList<>();
        int level = ((GroupItem) item).getLevel() + 1;

        String position = item.getName();

        if (!(item instanceof GroupItem)) {
            throw new IllegalArgumentException("GroupItem required");
        }

        if (((GroupItem) item).getLevel() >= MAX_LEVELS) {
            return null;
        }

        switch (level) {
            case LEVEL_1:
                // Only items with a non-empty name are expanded
                if (!position.equals("")) {
                    mItems = getSubData(item.getData());
                }
                break;
            case LEVEL_2:
                // Expanding a level-1 group lists its sub-categories.
                mItems = getSubData(item.getData());
                break;
        }

        return mItems;
    }


    /**
     * Only GroupItem entries can be expanded; a plain Item never can.
     */
    public static boolean isExpandable(BaseItem item) {
        return (item instanceof GroupItem);
    }

    /**
     * Lists the direct children of itemData, each at position 0 and level LEVEL_1. A null itemData
     * gives an empty list.
     */
    private static List<BaseItem> getSubData(Data itemData) {
        List<BaseItem> mDataItems = new ArrayList<>();
        if (itemData != null) {
            ArrayList<Data> sub_categoriesArray = itemData.getSub_categories();
            for (int i = 0; i < sub_categoriesArray.size(); i++) {
                Data subcatdata = sub_categoriesArray.get(i);
                Data newData = new Data();
                try {
                    copyObject(subcatdata, newData);
                } catch (IllegalAccessException | NoSuchFieldException e) {
                    e.printStackTrace();
                }
                // The child becomes a group only when it has children of its own, so it can be
                // expanded again through getSubItems.
                if (subcatdata.getSub_categories().size()>0) {

                    mDataItems.add(
                            new GroupItem(Html.fromHtml(subcatdata.getTitle(), 0).toString(), 0, LEVEL_1, subcatdata));
                } else {

                    mDataItems.add(
                            new Item(Html.fromHtml(subcatdata.getTitle(), 0).toString(), 0, LEVEL_1, subcatdata));
                }

            }



        }
        return mDataItems;
    }

    /**
     * For each field declared directly on orig's class, finds the same-named field on copy's
     * class, reads the value from orig and hands it to setField. Fields inherited by orig are not
     * visited. Values are assigned by reference, so lists such as sub_categories end up shared
     * between the two objects. The lookup on copy throws NoSuchFieldException when a name is
     * absent.
     */
    public static void copyObject(Object orig, Object copy) throws IllegalArgumentException, IllegalAccessException,

            NoSuchFieldException, SecurityException {
        Field[] fields = orig.getClass().getDeclaredFields();
        Object value;
        Field copyFields;
        for (Field field : fields) {
            copyFields = copy.getClass().getDeclaredField(field.getName());
            copyFields.setAccessible(true);
            value = field.get(orig);

            setField(copy,field.getName(),value);
        }

    }
    /**
     * Looks up the field on the target's own class first, then walks up the superclasses until it
     * finds it. Returns false when no class declares the field or the write is refused, and true
     * once the value is set. A value of the wrong type throws IllegalArgumentException, which is
     * not caught here.
     */
    public static boolean setField(Object targetObject, String fieldName, Object fieldValue) {
        Field field;
        try {
            field = targetObject.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            field = null;
        }
        Class superClass = targetObject.getClass().getSuperclass();
        while (field == null && superClass != null) {
            try {
                field = superClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                superClass = superClass.getSuperclass();
            }
        }
        if (field == null) {
            return false;
        }
        field.setAccessible(true);
        try {
            field.set(targetObject, fieldValue);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }



}
