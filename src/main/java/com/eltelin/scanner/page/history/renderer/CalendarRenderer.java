/*
 * Fills a history list row for a calendar event from a CalendarItem: the summary as title, a
 * start-to-end time range, and the description. Each is passed through StringUtils.hideIfEmpty.
 * Click listeners go on the delete, copy and calendar buttons on attach and come off on detach.
 */
package com.eltelin.scanner.page.history.renderer;

import android.support.annotation.Keep;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltelin.scanner.model.CalendarItem;
import com.eltelin.scanner.action.StringUtils;
import com.scglab.common.listadapter.ItemRenderer;

@Keep
public class CalendarRenderer extends ItemRenderer<CalendarItem> {

    /**
     * Formats a time with an abbreviated weekday, a numeric date and no year. The same flags are
     * used for both ends of the range so they read alike.
     */
    private static final int FORMATTER_FLAGS_FULL = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY
            | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY
            | DateUtils.FORMAT_NUMERIC_DATE;

    private View divider;
    private View btnClose;
    private TextView txtTime;
    private TextView txtTitle;
    private TextView txtMessage;
    private ImageButton btnCopy, btnDelete, btnCalendar;

    public CalendarRenderer(View view) {
        super(view);
    }

    @Override
    protected void onAttachedRenderer() {
        super.onAttachedRenderer();
        addChildViewClickListener(btnDelete);
        addChildViewClickListener(btnCopy);
        addChildViewClickListener(btnCalendar);
    }

    @Override
    protected void onDetachedRenderer() {
        super.onDetachedRenderer();
        removeChildViewClickListener(btnDelete);
        removeChildViewClickListener(btnCopy);
        removeChildViewClickListener(btnCalendar);
    }

    @Override
    public void onBind(CalendarItem item) {
        divider.setVisibility(item.hasDivider() ? View.VISIBLE : View.GONE);
        txtTitle.setText(item.getSummary());
        StringUtils.hideIfEmpty(txtTitle);
        // Start and end are passed to DateUtils.formatDateTime as epoch milliseconds. They are
        // joined as "start  ~ end", with two spaces before the tilde.
        final String date = DateUtils.formatDateTime(getContext(), item.getStartTime(), FORMATTER_FLAGS_FULL);
        txtTime.setText(date + "  ~ " + DateUtils.formatDateTime(getContext(), item.getEndTime(), FORMATTER_FLAGS_FULL));
        StringUtils.hideIfEmpty(txtTime);
        txtMessage.setText(item.getDescription());
        StringUtils.hideIfEmpty(txtMessage);
    }
}
