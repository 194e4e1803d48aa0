/*
 * Fills a history list row for a plain code entry from a QRCode, showing its raw data as the
 * message. Only the delete and copy buttons are wired, with listeners added on attach and removed
 * on detach.
 */
package com.eltelin.scanner.page.history.renderer;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltelin.scanner.model.QRCode;
import com.scglab.common.listadapter.ItemRenderer;

@Keep
public class QRCodeRenderer extends ItemRenderer<QRCode> {

    private View divider;
    private View btnClose;
    private TextView txtMessage;
    private ImageButton btnCopy, btnDelete;

    public QRCodeRenderer(View view) {
        super(view);
    }

    @Override
    protected void onAttachedRenderer() {
        super.onAttachedRenderer();
        addChildViewClickListener(btnDelete);
        addChildViewClickListener(btnCopy);
    }

    @Override
    protected void onDetachedRenderer() {
        super.onDetachedRenderer();
        removeChildViewClickListener(btnDelete);
        removeChildViewClickListener(btnCopy);
    }

    @Override
    public void onBind(QRCode item) {
        divider.setVisibility(item.hasDivider() ? View.VISIBLE : View.GONE);
        // The raw data is set without a hideIfEmpty check, so an empty value leaves the message
        // view at its current visibility.
        txtMessage.setText(item.getData());
    }
}
