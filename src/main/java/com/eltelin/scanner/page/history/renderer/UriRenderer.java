/*
 * Fills a history list row for a link from a UriItem, showing the item's clipboard data as its
 * text. The delete, copy and link buttons get click listeners on attach and lose them on detach.
 */
package com.eltelin.scanner.page.history.renderer;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltelin.scanner.model.UriItem;
import com.scglab.common.listadapter.ItemRenderer;

@Keep
public class UriRenderer extends ItemRenderer<UriItem> {

    private View divider;
    private View btnClose;
    private TextView txtMessage;
    private ImageButton btnCopy, btnDelete, btnLink;

    public UriRenderer(View view) {
        super(view);
    }

    @Override
    protected void onAttachedRenderer() {
        super.onAttachedRenderer();
        addChildViewClickListener(btnDelete);
        addChildViewClickListener(btnCopy);
        addChildViewClickListener(btnLink);
    }

    @Override
    protected void onDetachedRenderer() {
        super.onDetachedRenderer();
        removeChildViewClickListener(btnDelete);
        removeChildViewClickListener(btnCopy);
        removeChildViewClickListener(btnLink);
    }

    @Override
    public void onBind(UriItem item) {
        divider.setVisibility(item.hasDivider() ? View.VISIBLE : View.GONE);
        // The text is set without a hideIfEmpty check, and the link button's visibility is left as
        // it is, whatever the text holds.
        txtMessage.setText(item.getClipboardData());
    }
}
