/*
 * Feeds the scanner tab a decoded Wi-Fi QR result and checks what follows. The camera is released,
 * a result dialog shows the parsed network name and password, one typed entry is saved, Copy puts
 * the entry's clipboard text on the system clipboard, and closing the dialog brings the camera
 * back. The second test seeds three raw strings before start. It checks that they load in reverse
 * of the seeding order, each as its typed model, and that an analytics log entry mentions
 * unknown_type.
 */
package com.eltelin.scanner;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eltelin.scanner.model.AddressItem;
import com.eltelin.scanner.model.QRCode;
import com.eltelin.scanner.model.UriItem;
import com.eltelin.scanner.model.WifiItem;
import com.eltelin.scanner.page.scanner.ScannerFragment;
import com.eltelin.scanner.widget.ResultDialog;
import com.eltelin.scanner.widget.ScannerViewfinderView;
import com.eltelin.scanner.widget.bottomnavigation.BottomNavigation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ScanTest extends AppTest {

    @Test
    public void scannedCodeIsStoredAndShownInResultDialog() {
        MainActivity activity = start();
        BottomNavigation bar = activity.findViewById(R.id.bottomNavigation);
        ScannerFragment scanner = (ScannerFragment) bar.getCurrentFragment();
        CompoundBarcodeView camera = activity.findViewById(R.id.scanner);
        // The viewfinder must be the app's own ScannerViewfinderView, so the custom scanner layout
        // is in place before anything is scanned.
        assertTrue(camera.getViewFinder() instanceof ScannerViewfinderView);

        // Calls the fragment's decode callback directly instead of waiting for a camera frame. In
        // the Wi-Fi string, S: carries the network name and P: the password, so Home and secret
        // are what the dialog must show.
        scanner.barcodeResult(new BarcodeResult(new Result("WIFI:S:Home;T:WPA;P:secret;;", null, null, BarcodeFormat.QR_CODE), null));
        // The dialog does not appear at once, so this waits until the latest dialog is a
        // ResultDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
        // A null camera instance means the camera was released while the result is on screen.
        assertNull(camera.getBarcodeView().getCameraInstance());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Home", ((TextView) dialog.findViewById(R.id.txtName)).getText().toString());
        assertEquals("secret", ((TextView) dialog.findViewById(R.id.txtPassword)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnClose).getVisibility());
        // A freshly scanned code offers Close but not Delete.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnDelete).getVisibility());
        List<QRCode> stored = stored();
        assertEquals(1, stored.size());
        assertEquals("Home", ((WifiItem) stored.get(0)).getName());
        dialog.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the text the stored model reports as its clipboard data.
        assertEquals(stored.get(0).getClipboardData(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.btnClose).performClick();
        await(() -> !dialog.isShowing());
        // Closing the dialog must reopen the camera, seen as a non-null camera instance again.
        assertNotNull(camera.getBarcodeView().getCameraInstance());
    }

    @Test
    public void storedCodesComeBackTypedNewestFirst() {
        // Seeded in the order vCard, plain text, URL; the FN field gives the name Ann Lee.
        store("BEGIN:VCARD\nFN:Ann Lee\nTEL:+15550100\nEND:VCARD",
                "hello world",
                "https://example.com/a");
        // Clearing the log drops anything written during seeding, so the analytics check below
        // only sees entries from start.
        ShadowLog.clear();

        start();

        List<QRCode> list = loaded;
        assertEquals(3, list.size());
        // The last seeded string comes back first, so index 0 is the URL and index 2 the vCard.
        assertEquals("https://example.com/a", ((UriItem) list.get(0)).getClipboardData());
        // assertSame on the class, not instanceof, proves the plain text stays a base QRCode
        // rather than a subclass.
        assertSame(QRCode.class, list.get(1).getClass());
        assertEquals("hello world", list.get(1).getData());
        assertEquals("Ann Lee", ((AddressItem) list.get(2)).getName());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("unknown_type")));
    }
}
