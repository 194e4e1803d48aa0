/*
 * Fills a history list row for an email entry from an EmailItem: address, subject and message,
 * each passed through StringUtils.hideIfEmpty. Click listeners go on the delete, copy and mail
 * buttons while attached and come off on detach.
 */
package com.eltelin.scanner.page.history.renderer;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltelin.scanner.model.EmailItem;
import com.eltelin.scanner.action.StringUtils;
import com.scglab.common.listadapter.ItemRenderer;

@Keep
public class EmailRenderer extends ItemRenderer<EmailItem> {

    private View divider;
    private View btnClose;
    private TextView txtMail;
    private TextView txtSubject;
    private TextView txtMessage;
    private ImageButton btnCopy, btnDelete, btnMail;

    public EmailRenderer(View view) {
        super(view);
    }

    /**
     * The three buttons registered here mirror the three removed in onDetachedRenderer, and both
     * lists must stay the same.
     */
    @Override
    protected void onAttachedRenderer() {
        super.onAttachedRenderer();
        addChildViewClickListener(btnDelete);
        addChildViewClickListener(btnCopy);
        addChildViewClickListener(btnMail);
    }

    @Override
    protected void onDetachedRenderer() {
        super.onDetachedRenderer();
        removeChildViewClickListener(btnDelete);
        removeChildViewClickListener(btnCopy);
        removeChildViewClickListener(btnMail);
    }

    /**
     * Fills the address, subject and message views first, then runs hideIfEmpty on each view after
     * its own text is set.
     */
    @Override
    public void onBind(EmailItem item) {
        divider.setVisibility(item.hasDivider() ? View.VISIBLE : View.GONE);
        txtMail.setText(item.getMail());
        txtSubject.setText(item.getSubject());
        txtMessage.setText(item.getMessage());
        StringUtils.hideIfEmpty(txtMail);
        StringUtils.hideIfEmpty(txtSubject);
        StringUtils.hideIfEmpty(txtMessage);
    }
}
