/*
 * Checks one DrawerItems row against a real Room database. The row is built with nested Data, a
 * Banners list and a null field, then inserted and read back on a worker thread. It is compared
 * field by field, then deleted so that the next read finds no row.
 */
package com.obvomex.wishapos.RoomDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvomex.wishapos.ModelClasses.GenericDrawer.Banners;
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data;
import com.obvomex.wishapos.ModelClasses.GenericDrawer.DrawerItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Opens the app's database the way the app does and keeps the drawer row through insert, read and
 * delete; the list and array fields go through DataConverter on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataBaseTest {

    // Room refuses queries on the main thread, which is the test's thread under Robolectric.
    private static <T> T offMain(Callable<T> work) throws Exception {
        // A new single-thread executor per call: get() blocks the test until the work ends and
        // rethrows its failure wrapped in ExecutionException. shutdown in finally lets the thread
        // end even when the work throws.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } finally {
            executor.shutdown();
        }
    }

    @Test
    public void drawerItemsRoundTrip() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DrawerItemsDao dao = AppDataBase.Companion.getAppDatabase(context).drawerItemsDao();

        DrawerItems items = new DrawerItems();
        items.setMsg("menu");
        items.setImagesAttached(true);
        Data home = new Data();
        home.setTitle("Home");
        home.setId(7);
        items.setData(new Data[] {home});
        Banners banner = new Banners();
        banner.setImg_src("banner.png");
        ArrayList<Banners> banners = new ArrayList<>();
        banners.add(banner);
        items.setBanners(banners);
        items.setShareAppData(null);

        // Insert and read run in one task, so the read sees the row just written.
        DrawerItems read = offMain(() -> {
            dao.insert(items);
            return dao.getDrawer();
        });

        assertEquals("menu", read.getMsg());
        assertTrue(read.isImagesAttached());
        // DATABASE_ID is never set on items, yet it reads back as 1.
        assertEquals(1, read.getDATABASE_ID());
        assertEquals(1, read.getData().length);
        assertEquals("Home", read.getData()[0].getTitle());
        assertEquals(Integer.valueOf(7), read.getData()[0].getId());
        assertEquals("banner.png", read.getBanners().get(0).getImg_src());
        // mainCategory is never set, yet it reads back as an empty list rather than null.
        assertTrue(read.getMainCategory().isEmpty());
        assertNull(read.getShareAppData());

        // The row passed to delete is the one read back, which carries its id; once it is gone,
        // getDrawer returns null.
        DrawerItems afterDelete = offMain(() -> {
            dao.delete(read);
            return dao.getDrawer();
        });
        assertNull(afterDelete);
    }
}
