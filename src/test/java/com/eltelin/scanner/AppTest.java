/*
 * Shared Robolectric base for the app tests. Its helpers fill the database through QRCodeStore,
 * start MainActivity from the real launcher intent and wait for the first history list, then
 * switch tabs and reach list rows. Each wait pumps the main looper until the awaited result shows
 * up. After each test, the database singleton is closed, its file deleted and the static field
 * cleared, so no rows carry over into the next test.
 */
package com.eltelin.scanner;

import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.persistence.room.RoomDatabase;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eltelin.scanner.model.QRCode;
import com.eltelin.scanner.page.history.HistoryViewModel;
import com.eltelin.scanner.store.QRCodeStore;
import com.eltelin.scanner.widget.bottomnavigation.BottomNavigation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, with a camera present; each test gets an empty database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    /** The history list as the started app's HistoryViewModel first published it. */
    protected List<QRCode> loaded;
    /** Moves the started app through its lifecycle. */
    protected ActivityController<MainActivity> controller;

    @Before
    public void addCamera() {
        // Robolectric starts with no cameras; this one entry gives the scanner a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @After
    public void deleteDatabase() throws Exception {
        // The database singleton is private, so it is reached by reflection.
        Field field = Class.forName("com.eltelin.scanner.store.LocalDB").getDeclaredField("localDB");
        field.setAccessible(true);
        RoomDatabase database = (RoomDatabase) field.get(null);
        if (database != null) {
            // The path is read while the database is still open, before close.
            File file = new File(database.getOpenHelper().getWritableDatabase().getPath());
            database.close();
            SQLiteDatabase.deleteDatabase(file);
        }
        field.set(null, null);
    }

    /** Runs the main looper until the store's worker threads have delivered what is awaited. */
    protected static void await(BooleanSupplier done) {
        // Ten seconds of real time, because the store's worker threads run outside Robolectric's
        // paused clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores each text as a scanned QR code, the later ones newer. */
    protected void store(String... texts) {
        List<QRCode> added = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            // Timestamps 1000, 1001 and so on make each later text newer, which fixes the
            // newest-first order the list tests count on.
            Result result = new Result(texts[i], null, null, BarcodeFormat.QR_CODE, 1000 + i);
            QRCodeStore.getInstance().add(app, result, added::add);
            int count = i + 1;
            // Waiting after each add keeps the inserts in order instead of racing each other.
            await(() -> added.size() == count);
        }
    }

    protected List<QRCode> stored() {
        AtomicReference<List<QRCode>> list = new AtomicReference<>();
        QRCodeStore.getInstance().get(app, list::set);
        await(() -> list.get() != null);
        return list.get();
    }

    protected MainActivity start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup runs create, start, resume and makes the activity visible, so onResume's camera
        // check has already run.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        // Only the first list published is kept; later updates from deletes or scans leave loaded
        // unchanged.
        ViewModelProviders.of(activity).get(HistoryViewModel.class).observeList(activity, list -> {
            if (loaded == null) {
                loaded = new ArrayList<>(list);
            }
        });
        await(() -> loaded != null);
        return activity;
    }

    protected static void selectTab(MainActivity activity, int index) {
        BottomNavigation bar = activity.findViewById(R.id.bottomNavigation);
        // Assumes the bar's children are its items in the order they were added: Scanner at 0 and
        // History at 1.
        bar.getChildAt(index).performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static View row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the tests
        // use a tall screen to keep every row present.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
