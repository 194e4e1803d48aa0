/*
 * Pins down edge cases of the parsing and button rules. It checks which first entry emptyToNull
 * keeps, a vCard with a geo position but no street, and a calendar event with no end time. It also
 * checks a code whose ZXing type gets no typed item, which must come back as a plain QRCode with
 * its text unchanged.
 */
package com.eltelin.scanner;

import android.Manifest;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import com.eltelin.scanner.action.StringUtils;
import com.eltelin.scanner.model.QRCode;

import org.junit.Test;

import java.time.Instant;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTest {

    @Test
    public void emptyToNullTakesOnlyANonEmptyFirstEntry() {
        assertNull(StringUtils.emptyToNull(null));
        assertNull(StringUtils.emptyToNull(new String[0]));
        assertNull(StringUtils.emptyToNull(new String[]{"", "second"}));
        assertEquals("first", StringUtils.emptyToNull(new String[]{"first", ""}));
    }

    @Test
    public void addressWithoutStreetShowsAndOpensItsGeoLocation() {
        // No ADR or EMAIL, only GEO, so the address field must fall back to the position.
        store("BEGIN:VCARD\nFN:Ann Lee\nGEO:37.5;127.0\nEND:VCARD");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        selectTab(activity, 1);
        View row = row(activity, 0);

        assertEquals("37.5,127.0", HistoryTest.text(row, R.id.txtAddress));
        assertEquals(View.GONE, row.findViewById(R.id.txtEmail).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btnMail).getVisibility());
        row.findViewById(R.id.btnLocation).performClick();
        // This vCard's position has no space, so only the comma is encoded, unlike the geo row in
        // ButtonsTest.
        assertEquals("geo:0,0?q=37.5%2C127.0", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void calendarCodeWithoutEndTimeEndsWhenItBegins() {
        store("BEGIN:VEVENT\nSUMMARY:Call\nDTSTART:20261218T090000Z\nEND:VEVENT");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        selectTab(activity, 1);

        row(activity, 0).findViewById(R.id.btnCalendar).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        long begin = intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        assertEquals(Instant.parse("2026-12-18T09:00:00Z").toEpochMilli(), begin);
        // With no DTEND, the end extra equals the begin time.
        assertEquals(begin, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void codeThatNoParserOfItsTypeReadsComesBackAsStored() {
        // ZXing reads a BIZCARD as an address book entry, yet the stored row is not turned into an
        // AddressItem.
        String bizcard = "BIZCARD:N:Sean;X:Owen;C:Example;B:+12125551212;;";
        store(bizcard);

        List<QRCode> list = stored();
        assertSame(QRCode.class, list.get(0).getClass());
        assertEquals("ADDRESSBOOK", list.get(0).getType());
        assertEquals(bizcard, list.get(0).getData());
    }
}
