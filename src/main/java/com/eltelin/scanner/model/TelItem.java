/*
 * Wraps a ZXing telephone parse result for the scan list. It exposes the number and an Intent that
 * opens the insert-contact screen with that number filled in.
 */
package com.eltelin.scanner.model;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.annotation.Keep;

import com.google.zxing.client.result.TelParsedResult;
import com.scglab.common.listadapter.FlexAdapter;

@Keep
@FlexAdapter.Item
public class TelItem extends QRCode {
    private final TelParsedResult parsedResult;

    public TelItem(TelParsedResult parsedResult) {
        this.parsedResult = parsedResult;
    }

    public String getPhoneNumber() {
        // Returned exactly as the parser gave it, with no emptyToNull step as in the SMS and
        // contact items.
        return parsedResult.getNumber();
    }

    public Intent getIntent() {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, getPhoneNumber());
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
