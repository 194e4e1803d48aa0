/*
 * Fills a history list row for a contact card from an AddressItem. onBind copies each field into
 * its text view and passes it through StringUtils.hideIfEmpty. Each action button then takes the
 * visibility of the text it acts on, so a button shows only when its field does. The address line
 * falls back to the geo location when the address view ends up GONE.
 */
package com.eltelin.scanner.page.history.renderer;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltelin.scanner.model.AddressItem;
import com.eltelin.scanner.action.StringUtils;
import com.scglab.common.listadapter.ItemRenderer;

@Keep
public class AddressRenderer extends ItemRenderer<AddressItem> {

    private View divider;
    private View btnClose;
    private TextView txtName;
    private TextView txtJobTitle;
    private TextView txtPhoneNumber;
    private TextView txtEmail;
    private TextView txtAddress;
    private TextView txtWebsite;
    private TextView txtCompany;
    private TextView txtNote;
    private ImageButton btnCopy, btnDelete, btnPhone, btnMail, btnLink, btnPlus, btnLocation;

    public AddressRenderer(View view) {
        super(view);
    }

    /**
     * Registers click listeners on the seven action buttons after the base attach step.
     * onDetachedRenderer removes the same seven, so a button added here must be added there too.
     */
    @Override
    protected void onAttachedRenderer() {
        super.onAttachedRenderer();
        addChildViewClickListener(btnDelete);
        addChildViewClickListener(btnCopy);
        addChildViewClickListener(btnPhone);
        addChildViewClickListener(btnMail);
        addChildViewClickListener(btnLocation);
        addChildViewClickListener(btnLink);
        addChildViewClickListener(btnPlus);
    }

    @Override
    protected void onDetachedRenderer() {
        super.onDetachedRenderer();
        removeChildViewClickListener(btnDelete);
        removeChildViewClickListener(btnCopy);
        removeChildViewClickListener(btnPhone);
        removeChildViewClickListener(btnMail);
        removeChildViewClickListener(btnLocation);
        removeChildViewClickListener(btnLink);
        removeChildViewClickListener(btnPlus);
    }

    @Override
    public void onBind(AddressItem item) {
        // GONE rather than INVISIBLE, so a row without a divider leaves no gap for it.
        divider.setVisibility(item.hasDivider() ? View.VISIBLE : View.GONE);

        txtName.setText(item.getName());
        StringUtils.hideIfEmpty(txtName);
        txtJobTitle.setText(item.getJobTitle());
        StringUtils.hideIfEmpty(txtJobTitle);
        txtPhoneNumber.setText(item.getPhoneNumber());
        StringUtils.hideIfEmpty(txtPhoneNumber);
        // This read comes after hideIfEmpty, so the call button matches the phone text's final
        // visibility.
        btnPhone.setVisibility(txtPhoneNumber.getVisibility());
        txtEmail.setText(item.getEmail());
        StringUtils.hideIfEmpty(txtEmail);
        btnMail.setVisibility(txtEmail.getVisibility());
        txtAddress.setText(item.getAddress());
        StringUtils.hideIfEmpty(txtAddress);
        // An address view that ended up GONE is refilled with the geo location and checked again.
        // If that is empty as well, the view stays hidden, and the copy below hides the location
        // button too. Example: an empty address with a non-empty geo location shows the location
        // and its button.
        if (txtAddress.getVisibility() == View.GONE) {
            txtAddress.setText(item.getGeoLocation());
            StringUtils.hideIfEmpty(txtAddress);
        }
        btnLocation.setVisibility(txtAddress.getVisibility());
        txtWebsite.setText(item.getWebsite());
        StringUtils.hideIfEmpty(txtWebsite);
        btnLink.setVisibility(txtWebsite.getVisibility());
        txtCompany.setText(item.getCompany());
        StringUtils.hideIfEmpty(txtCompany);
        txtNote.setText(item.getNote());
        StringUtils.hideIfEmpty(txtNote);
    }

}
