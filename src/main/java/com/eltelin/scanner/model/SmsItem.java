/*
 * Wraps a ZXing SMS parse result for the scan list. It provides the number, a merged message text,
 * and an Intent that adds the number as a new contact.
 */
package com.eltelin.scanner.model;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.annotation.Keep;

import com.google.zxing.client.result.SMSParsedResult;
import com.eltelin.scanner.action.StringUtils;
import com.scglab.common.listadapter.FlexAdapter;

@Keep
@FlexAdapter.Item
public class SmsItem extends QRCode {
    private final SMSParsedResult parsedResult;

    public SmsItem(SMSParsedResult parsedResult) {
        this.parsedResult = parsedResult;
    }

    public String getPhoneNumber() {
        return StringUtils.emptyToNull(parsedResult.getNumbers());
    }

    public String getMessage() {
        // Subject and body are each trimmed and joined with no separator, so subject " Hi " and
        // body "there" become "Hithere". If both are null, an empty string reaches decodeText.
        StringBuilder stringBuilder = new StringBuilder();
        if (parsedResult.getSubject() != null) {
            stringBuilder.append(parsedResult.getSubject().trim());
        }
        if (parsedResult.getBody() != null) {
            stringBuilder.append(parsedResult.getBody().trim());
        }
        return StringUtils.decodeText(stringBuilder.toString());
    }

    public Intent getIntent() {
        // Only the phone extra is set, so the contact form opens with just the number.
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
