/*
 * Checks the row buttons end to end. With the nine sample codes stored and History showing, each
 * click is made on a real row, and its effect is read back from Robolectric's clipboard,
 * started-activity queue, permission record and Wi-Fi manager. Rows run newest first, so CODES[i]
 * sits at position 8 - i, e.g. the MECARD at 0 and the plain text at 8.
 */
package com.eltelin.scanner;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 2000dp-tall screen lays out all nine rows, so every position has a view holder.
 */
@Config(qualifiers = "h2000dp")
public class ButtonsTest extends AppTest {

    @Test
    public void rowButtonsActOnTheirItems() {
        store(HistoryTest.CODES);
        // Granting the camera up front keeps MainActivity's own permission request out of the
        // started-activity queue.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        selectTab(activity, 1);
        ShadowActivity shadow = shadowOf(activity);

        click(activity, 8, R.id.btnCopy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(activity, 4, R.id.btnPhone);
        // Without CALL_PHONE, the click starts only the system's permission request and no call
        // follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        // This is the same request code MainActivity uses for the camera.
        assertEquals(1025, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(activity, 4, R.id.btnPhone);
        assertStarted(shadow.getNextStartedActivity(), Intent.ACTION_CALL, "tel:5550102");

        click(activity, 3, R.id.btnChat);
        Intent intent = shadow.getNextStartedActivity();
        assertStarted(intent, Intent.ACTION_SENDTO, "smsto:5550101");
        // The percent-encoded body of the smsto code arrives decoded.
        assertEquals("Hello there", intent.getStringExtra("sms_body"));

        click(activity, 1, R.id.btnMail);
        intent = shadow.getNextStartedActivity();
        assertStarted(intent, Intent.ACTION_SENDTO, "mailto:bob@example.com");
        assertEquals("Hi", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", intent.getStringExtra(Intent.EXTRA_TEXT));

        click(activity, 5, R.id.btnLink);
        assertStarted(shadow.getNextStartedActivity(), Intent.ACTION_VIEW, "https://example.com/a");
        click(activity, 0, R.id.btnLink);
        // The MECARD row opens its URL field, not its whole text.
        assertStarted(shadow.getNextStartedActivity(), Intent.ACTION_VIEW, "http://example.com");

        click(activity, 0, R.id.btnPlus);
        intent = shadow.getNextStartedActivity();
        assertStarted(intent, Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI.toString());
        assertEquals("5550100", intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        click(activity, 0, R.id.btnLocation);
        // The MECARD's ADR street, with Uri.encode turning each space into %20.
        assertStarted(shadow.getNextStartedActivity(), Intent.ACTION_VIEW, "geo:0,0?q=1%20Main%20St");
        click(activity, 2, R.id.btnLocation);
        // The geo row's query, with its comma and space encoded.
        assertStarted(shadow.getNextStartedActivity(), Intent.ACTION_VIEW, "geo:0,0?q=37.5%2C%20127.0");

        click(activity, 7, R.id.btnCalendar);
        intent = shadow.getNextStartedActivity();
        assertStarted(intent, Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI.toString());
        assertEquals("Meeting", intent.getStringExtra(CalendarContract.Events.TITLE));

        click(activity, 6, R.id.btnWifi);
        ShadowWifiManager wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        // The pair is (network id, disable others); true means joining drops the other networks.
        int networkId = wifi.getLastEnabledNetwork().first;
        assertTrue(wifi.getLastEnabledNetwork().second);
        WifiConfiguration network = wifi.getWifiConfiguration(networkId);
        assertEquals("\"Home\"", network.SSID);
        // T:WPA puts the password in preSharedKey, wrapped in quotes like the SSID.
        assertEquals("\"secret\"", network.preSharedKey);
    }

    private static void click(MainActivity activity, int position, int button) {
        row(activity, position).findViewById(button).performClick();
    }

    private static void assertStarted(Intent intent, String action, String data) {
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }
}
