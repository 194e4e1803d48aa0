/*
 * Wraps a ZXing contact-card parse result for the scan list. It turns the result's array fields
 * into single display strings and builds a contacts-insert Intent from them. Each getter reads the
 * wrapped result on every call and caches nothing. getIntent reuses those getters, so a change to
 * a getter also changes what the Intent carries.
 */
package com.eltelin.scanner.model;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.annotation.Keep;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.eltelin.scanner.action.StringUtils;
import com.scglab.common.listadapter.FlexAdapter;

@Keep
@FlexAdapter.Item
public class AddressItem extends QRCode {
    private final AddressBookParsedResult parsedResult;

    public AddressItem(AddressBookParsedResult parsedResult) {
        this.parsedResult = parsedResult;
    }

    public String getName() {
        return StringUtils.emptyToNull(parsedResult.getNames());
    }

    public String getPhoneNumber() {
        return StringUtils.emptyToNull(parsedResult.getPhoneNumbers());
    }

    public String getEmail() {
        return StringUtils.emptyToNull(parsedResult.getEmails());
    }

    public String getAddress() {
        String address = StringUtils.emptyToNull(parsedResult.getAddresses());
        // An empty or null address returns null before decodeText runs, so callers only need to
        // test for null.
        if (address == null || address.isEmpty()) return null;
        return StringUtils.decodeText(address);
    }

    public String getWebsite() {
        return StringUtils.emptyToNull(parsedResult.getURLs());
    }

    public String getGeoLocation() {
        if (parsedResult.getGeo() == null || parsedResult.getGeo().length == 0) return null;
        // Joins the first two geo values with a comma and no space, so "37.5" and "127.0" give
        // "37.5,127.0".
        return parsedResult.getGeo()[0] + "," + parsedResult.getGeo()[1];
    }

    public String getBirthday() {
        return parsedResult.getBirthday();
    }

    public String getCompany() {
        return parsedResult.getOrg();
    }

    public String getJobTitle() {
        return parsedResult.getTitle();
    }

    public String getNote() {
        return parsedResult.getNote();
    }

    public Intent getIntent() {
        // Only name, phone, email, company, job title and note go into the insert extras. Address,
        // website, geo and birthday are not passed.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, getName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, getPhoneNumber());
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, getEmail());
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, getCompany());
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, getJobTitle());
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, getNote());
        return intent;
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
