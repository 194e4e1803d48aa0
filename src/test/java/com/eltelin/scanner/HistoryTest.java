/*
 * Checks the history list against the store. There must be one row per stored code, each drawn by
 * the renderer of its parsed type, newest first with dividers between rows. A scan made on the
 * Scanner tab must show up at the top, and the delete and delete-all buttons must update both the
 * list and the database. The database side is checked through stored() inside await, since it may
 * lag behind the list.
 */
package com.eltelin.scanner;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eltelin.scanner.page.history.renderer.AddressRenderer;
import com.eltelin.scanner.page.history.renderer.CalendarRenderer;
import com.eltelin.scanner.page.history.renderer.EmailRenderer;
import com.eltelin.scanner.page.history.renderer.GeoRenderer;
import com.eltelin.scanner.page.history.renderer.QRCodeRenderer;
import com.eltelin.scanner.page.history.renderer.SmsRenderer;
import com.eltelin.scanner.page.history.renderer.TelRenderer;
import com.eltelin.scanner.page.history.renderer.UriRenderer;
import com.eltelin.scanner.page.history.renderer.WifiRenderer;
import com.eltelin.scanner.page.scanner.ScannerFragment;
import com.eltelin.scanner.widget.bottomnavigation.BottomNavigation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class HistoryTest extends AppTest {
    /**
     * One code of each type the history renders, oldest first; ButtonsTest reuses them, and this
     * order fixes each row's position.
     */
    static final String[] CODES = {
            "hello world",
            "BEGIN:VEVENT\nSUMMARY:Meeting\nDTSTART:20261218T090000Z\nDTEND:20261218T100000Z\nEND:VEVENT",
            "WIFI:S:Home;T:WPA;P:secret;;",
            "https://example.com/a",
            "tel:5550102",
            "smsto:5550101:Hello%20there",
            "geo:37.5,127.0",
            "mailto:bob@example.com?subject=Hi&body=Hello",
            "MECARD:N:Lee,Ann;TEL:5550100;EMAIL:ann@example.com;ADR:1 Main St;URL:http://example.com;;"};

    @Test
    public void listShowsEveryCodeByItsRendererNewestFirst() {
        store(CODES);
        MainActivity activity = start();
        selectTab(activity, 1);

        // The expected renderer at each position: CODES reversed, so the MECARD address card comes
        // first and the plain text last.
        Class<?>[] renderers = {AddressRenderer.class, EmailRenderer.class, GeoRenderer.class, SmsRenderer.class,
                TelRenderer.class, UriRenderer.class, WifiRenderer.class, CalendarRenderer.class, QRCodeRenderer.class};
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(renderers.length, list.getAdapter().getItemCount());
        for (int i = 0; i < renderers.length; i++) {
            // Renderers are the view holders themselves, so the holder's class names the renderer
            // used.
            assertSame(renderers[i], list.findViewHolderForAdapterPosition(i).getClass());
            // Every row but the last shows a divider.
            int divider = i < renderers.length - 1 ? View.VISIBLE : View.GONE;
            assertEquals(divider, row(activity, i).findViewById(R.id.divider).getVisibility());
        }
        assertEquals("hello world", text(row(activity, 8), R.id.txtMessage));
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoHistory).getVisibility());

        selectTab(activity, 0);
        ScannerFragment scanner = (ScannerFragment) ((BottomNavigation) activity.findViewById(R.id.bottomNavigation)).getCurrentFragment();
        // Hands a decode straight to the fragment, as the camera would. The store adds it, and the
        // list grows to ten while Scanner is showing.
        scanner.barcodeResult(new BarcodeResult(new Result("tel:5550199", null, null, BarcodeFormat.QR_CODE), null));
        await(() -> list.getAdapter().getItemCount() == 10);
        // The scan leaves a dialog open, which is closed before going back to History.
        ShadowDialog.getLatestDialog().dismiss();
        selectTab(activity, 1);
        // Lets pending layout and animation work settle before the new top row is read.
        layout();
        // The new tel code is the newest, so it takes position 0.
        assertEquals("5550199", text(row(activity, 0), R.id.txtPhoneNumber));
    }

    @Test
    public void deleteRemovesTheRowAndTheStoredCode() {
        store("first", "second", "third");
        MainActivity activity = start();
        selectTab(activity, 1);
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Position 2 holds "first", the oldest of the three.
        row(activity, 2).findViewById(R.id.btnDelete).performClick();
        layout();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("third", text(row(activity, 0), R.id.txtMessage));
        // "second" is now the last row, so its divider is hidden.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.divider).getVisibility());
        // The database is updated apart from the list, so it is polled until only two rows remain.
        await(() -> stored().size() == 2);
        // The store also lists newest first, so index 1 is "second".
        assertEquals("second", stored().get(1).getData());
    }

    @Test
    public void deleteAllAsksThenEmptiesTheListAndTheDatabase() {
        store("first", "second");
        MainActivity activity = start();
        selectTab(activity, 1);
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        activity.findViewById(R.id.btnDeleteAll).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.remove_all), text(dialog, android.R.id.message));
        // Cancelling must leave both rows in place.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());

        // The second tap is confirmed, which empties the list at once and shows the no-history
        // text.
        activity.findViewById(R.id.btnDeleteAll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoHistory).getVisibility());
        await(() -> stored().isEmpty());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void layout() {
        // Advances the paused looper clock by 500 ms, running delayed tasks that a plain idle
        // would leave queued.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
