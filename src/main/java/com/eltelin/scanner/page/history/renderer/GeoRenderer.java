/*
 * Fills a history list row for a geographic location from a GeoItem, showing the item's toString
 * form as the message. The delete, copy and location buttons get click listeners on attach and
 * lose them on detach.
 */
package com.eltelin.scanner.page.history.renderer;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltelin.scanner.model.GeoItem;
import com.scglab.common.listadapter.ItemRenderer;

@Keep
public class GeoRenderer extends ItemRenderer<GeoItem> {

    private View divider;
    private View btnClose;
    private TextView txtMessage;
    private ImageButton btnCopy, btnDelete, btnLocation;

    public GeoRenderer(View view) {
        super(view);
    }

    @Override
    protected void onAttachedRenderer() {
        super.onAttachedRenderer();
        addChildViewClickListener(btnDelete);
        addChildViewClickListener(btnCopy);
        addChildViewClickListener(btnLocation);
    }

    @Override
    protected void onDetachedRenderer() {
        super.onDetachedRenderer();
        removeChildViewClickListener(btnDelete);
        removeChildViewClickListener(btnCopy);
        removeChildViewClickListener(btnLocation);
    }

    @Override
    public void onBind(GeoItem item) {
        divider.setVisibility(item.hasDivider() ? View.VISIBLE : View.GONE);
        // The text comes from toString rather than a field getter. It is not passed through
        // hideIfEmpty, so the message view keeps whatever visibility it already has.
        txtMessage.setText(item.toString());
    }
}
