/*
 * Wraps a ZXing calendar-event parse result for the scan list and turns it into an Intent that
 * opens the system's new-event screen, pre-filled with title, description, location and times.
 * getIntent reads through the getters, so the end-time fallback in getEndTime applies to the
 * Intent as well.
 */
package com.eltelin.scanner.model;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.annotation.Keep;

import com.google.zxing.client.result.CalendarParsedResult;
import com.scglab.common.listadapter.FlexAdapter;

import java.util.Calendar;

@Keep
@FlexAdapter.Item
public class CalendarItem extends QRCode {
    private final CalendarParsedResult parsedResult;

    public CalendarItem(CalendarParsedResult parsedResult) {
        this.parsedResult = parsedResult;
    }

    public String getSummary() {
        return parsedResult.getSummary();
    }

    public String getLocation() {
        return parsedResult.getLocation();
    }

    public String getDescription() {
        return parsedResult.getDescription();
    }

    /**
     * Start and end are epoch milliseconds, as fed to Calendar.setTimeInMillis below. A code with
     * no end time (-1 from the parser) ends when it starts.
     */
    public long getStartTime() {
        return parsedResult.getStartTimestamp();
    }

    public long getEndTime() {
        return parsedResult.getEndTimestamp() < 0 ? getStartTime() : parsedResult.getEndTimestamp();
    }

    public Intent getIntent() {
        // Each time goes through a Calendar and comes back as the same millisecond value. For a
        // code with start 5000 and end -1, both extras become 5000.
        final Calendar beginTime = Calendar.getInstance();
        beginTime.setTimeInMillis(getStartTime());
        final Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(getEndTime());

        // The events URI is set with setData rather than in the constructor. The extras use
        // CalendarContract keys, which the calendar's insert screen reads to fill its form.
        return new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, getSummary())
                .putExtra(CalendarContract.Events.DESCRIPTION, getDescription())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, getLocation());
    }

    @Override
    public String getClipboardData() {
        return parsedResult.getDisplayResult();
    }

    @Override
    public boolean isSuccess() {
        return parsedResult != null;
    }


    @Override
    public String toString() {
        return parsedResult.toString();
    }
}
