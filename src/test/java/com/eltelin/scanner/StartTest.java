/*
 * Covers the launched main screen. It checks the two-tab bottom bar with the first tab selected,
 * the camera permission request and what granting it does, and the light button's icon. It also
 * checks how tab switches and lifecycle changes open and release the camera, and how nested
 * scrolling of the history list moves the bar. Camera state is read throughout as whether the
 * barcode view holds a camera instance: non-null means open, null means released. The scroll
 * helper at the end pushes a synthetic nested scroll into the RecyclerView. It then idles the main
 * looper for one second so the bar's movement settles before its position is read.
 */
package com.eltelin.scanner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;

import com.eltelin.scanner.page.history.HistoryFragment;
import com.eltelin.scanner.page.scanner.ScannerFragment;
import com.eltelin.scanner.widget.bottomnavigation.BottomNavigation;
import com.eltelin.scanner.widget.bottomnavigation.BottomNavigationItem;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void startShowsScannerTabAndAsksForCamera() {
        MainActivity activity = start();
        BottomNavigation bar = activity.findViewById(R.id.bottomNavigation);

        // Two tabs at start; index 0 is the scanner tab and index 1 shows the history.
        assertEquals(2, bar.getChildCount());
        assertTrue(bar.getChildAt(0).isSelected());
        assertTrue(bar.getCurrentFragment() instanceof ScannerFragment);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission result below must be sent with this same request code, 1025, for the
        // activity to act on it.
        assertEquals(1025, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        ScannerFragment scanner = (ScannerFragment) bar.getCurrentFragment();
        // Closing the camera first makes the later non-null check meaningful: it can only be open
        // again if the granted result reopened it.
        scanner.closeCamera();
        activity.onRequestPermissionsResult(1025, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(((CompoundBarcodeView) activity.findViewById(R.id.scanner)).getBarcodeView().getCameraInstance());
    }

    @Test
    public void iconOnlyTabIsAddedToTheBar() {
        MainActivity activity = start();
        BottomNavigation bar = activity.findViewById(R.id.bottomNavigation);

        // A builder given only an icon and no title still yields a tab view, taking the count from
        // two to three.
        bar.addItem(new BottomNavigationItem.ItemBuilder().setIconRes(activity, R.drawable.ic_history));
        assertEquals(3, bar.getChildCount());
    }

    @Test
    public void lightSwitchesItsIconAndClosingTheCameraTurnsItOff() {
        MainActivity activity = start();
        ImageButton btnLight = activity.findViewById(R.id.btnLight);

        // Each click toggles the light. Robolectric records which drawable resource the icon was
        // created from, so on then off is read after two clicks.
        btnLight.performClick();
        assertEquals(R.drawable.ic_light_on, shadowOf(btnLight.getDrawable()).getCreatedFromResId());
        btnLight.performClick();
        assertEquals(R.drawable.ic_light_off, shadowOf(btnLight.getDrawable()).getCreatedFromResId());

        // The light is switched on again, then the camera is closed. The icon must fall back to
        // off without any click.
        btnLight.performClick();
        ((ScannerFragment) ((BottomNavigation) activity.findViewById(R.id.bottomNavigation)).getCurrentFragment()).closeCamera();
        assertEquals(R.drawable.ic_light_off, shadowOf(btnLight.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tabsShowTheirFragmentsAndMoveTheCamera() {
        MainActivity activity = start();
        BottomNavigation bar = activity.findViewById(R.id.bottomNavigation);
        CompoundBarcodeView camera = activity.findViewById(R.id.scanner);
        ScannerFragment scanner = (ScannerFragment) bar.getCurrentFragment();
        assertNotNull(camera.getBarcodeView().getCameraInstance());

        // Switching to history hides the scanner fragment rather than removing it, since the same
        // instance comes back later, and the camera is released.
        selectTab(activity, 1);
        assertTrue(bar.getCurrentFragment() instanceof HistoryFragment);
        assertTrue(scanner.isHidden());
        assertFalse(bar.getCurrentFragment().isHidden());
        assertNull(camera.getBarcodeView().getCameraInstance());

        // A full lifecycle round trip while history is showing must not reopen the camera, because
        // the scanner tab is still hidden.
        controller.pause().stop().restart().start().resume();
        assertNull(camera.getBarcodeView().getCameraInstance());

        selectTab(activity, 0);
        // Returning to tab 0 reuses the original fragment instance and reopens the camera.
        assertSame(scanner, bar.getCurrentFragment());
        assertFalse(scanner.isHidden());
        assertNotNull(camera.getBarcodeView().getCameraInstance());

        // With the scanner visible, stopping releases the camera and resuming opens it again.
        controller.pause().stop();
        assertNull(camera.getBarcodeView().getCameraInstance());
        controller.restart().start().resume();
        assertNotNull(camera.getBarcodeView().getCameraInstance());
    }

    @Test
    public void scrollingTheHistoryHidesAndShowsTheBar() {
        MainActivity activity = start();
        selectTab(activity, 1);
        BottomNavigation bar = activity.findViewById(R.id.bottomNavigation);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Baseline Y of the bar while shown; the checks below allow half a pixel of error.
        float shownY = bar.getY();

        // Scrolling content down by 40 pixels moves the bar down by its full height, out of view,
        // and scrolling back up by 40 restores it.
        scroll(list, 40);
        assertEquals(shownY + bar.getHeight(), bar.getY(), 0.5f);
        scroll(list, -40);
        assertEquals(shownY, bar.getY(), 0.5f);

        // The bar is hidden again, then switching to the scanner tab must bring it back after the
        // looper has idled.
        scroll(list, 40);
        selectTab(activity, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shownY, bar.getY(), 0.5f);
    }

    /**
     * Simulates one touch-type nested scroll of dy pixels, with positive values scrolling content
     * down. It starts, dispatches one pre-scroll, stops, then runs one second of main looper time.
     */
    private static void scroll(RecyclerView list, int dy) {
        list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        // Only the pre-scroll is dispatched. The list itself does not scroll; its nested-scrolling
        // parents are offered the dy, and the consumed array is a fresh two-slot buffer the call
        // may fill.
        list.dispatchNestedPreScroll(0, dy, new int[2], null, ViewCompat.TYPE_TOUCH);
        list.stopNestedScroll(ViewCompat.TYPE_TOUCH);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
