/*
 * Fills a history list row for a Wi-Fi network from a WifiItem: name, password and encryption
 * type, each passed through StringUtils.hideIfEmpty. The delete, copy and Wi-Fi buttons get click
 * listeners on attach and lose them on detach.
 */
package com.eltelin.scanner.page.history.renderer;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltelin.scanner.model.WifiItem;
import com.eltelin.scanner.action.StringUtils;
import com.scglab.common.listadapter.ItemRenderer;

@Keep
public class WifiRenderer extends ItemRenderer<WifiItem> {

    private View divider;
    private View btnClose;
    private TextView txtName;
    private TextView txtPassword;
    private TextView txtType;
    private ImageButton btnCopy, btnDelete, btnWifi;

    public WifiRenderer(View view) {
        super(view);
    }

    @Override
    protected void onAttachedRenderer() {
        super.onAttachedRenderer();
        addChildViewClickListener(btnDelete);
        addChildViewClickListener(btnCopy);
        addChildViewClickListener(btnWifi);
    }

    @Override
    protected void onDetachedRenderer() {
        super.onDetachedRenderer();
        removeChildViewClickListener(btnDelete);
        removeChildViewClickListener(btnCopy);
        removeChildViewClickListener(btnWifi);
    }

    @Override
    public void onBind(WifiItem item) {
        divider.setVisibility(item.hasDivider() ? View.VISIBLE : View.GONE);
        txtName.setText(item.getName());
        StringUtils.hideIfEmpty(txtName);
        txtPassword.setText(item.getPassword());
        StringUtils.hideIfEmpty(txtPassword);
        // The type view shows the item's encryption value. Each field is set and then checked on
        // its own, so hiding the password affects only that line while the name and type stay.
        txtType.setText(item.getEncryption());
        StringUtils.hideIfEmpty(txtType);
    }
}
