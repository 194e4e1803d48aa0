/*
 * Fills a history list row for a phone number entry from a TelItem, showing the number through
 * StringUtils.hideIfEmpty. The call, chat and add buttons follow the number view's visibility, so
 * none of them shows when the number is hidden. Listeners on the five buttons are added on attach
 * and removed on detach.
 */
package com.eltelin.scanner.page.history.renderer;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltelin.scanner.action.StringUtils;
import com.eltelin.scanner.model.TelItem;
import com.scglab.common.listadapter.ItemRenderer;

@Keep
public class TelRenderer extends ItemRenderer<TelItem> {

    private View divider;
    private View btnClose;
    private TextView txtPhoneNumber;
    private TextView txtMessage;
    private ImageButton btnCopy, btnDelete, btnPhone, btnChat, btnPlus;

    public TelRenderer(View view) {
        super(view);
    }

    /**
     * The five buttons registered here match the five removed in onDetachedRenderer, including the
     * three whose visibility onBind may turn off.
     */
    @Override
    protected void onAttachedRenderer() {
        super.onAttachedRenderer();
        addChildViewClickListener(btnDelete);
        addChildViewClickListener(btnCopy);
        addChildViewClickListener(btnPhone);
        addChildViewClickListener(btnChat);
        addChildViewClickListener(btnPlus);
    }

    @Override
    protected void onDetachedRenderer() {
        super.onDetachedRenderer();
        removeChildViewClickListener(btnDelete);
        removeChildViewClickListener(btnCopy);
        removeChildViewClickListener(btnPhone);
        removeChildViewClickListener(btnChat);
        removeChildViewClickListener(btnPlus);
    }

    @Override
    public void onBind(TelItem item) {
        // GONE rather than INVISIBLE, so a row without a divider leaves no gap.
        divider.setVisibility(item.hasDivider() ? View.VISIBLE : View.GONE);
        txtPhoneNumber.setText(item.getPhoneNumber());
        StringUtils.hideIfEmpty(txtPhoneNumber);
        // Must follow hideIfEmpty. The three buttons take the phone number view's final
        // visibility, so they always match each other.
        btnPhone.setVisibility(txtPhoneNumber.getVisibility());
        btnChat.setVisibility(txtPhoneNumber.getVisibility());
        btnPlus.setVisibility(txtPhoneNumber.getVisibility());
    }
}
