/*
 * Wraps a ZXing email parse result for the scan list, exposing recipient, subject, body and the
 * display text used for copying.
 */
package com.eltelin.scanner.model;

import android.support.annotation.Keep;

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.eltelin.scanner.action.StringUtils;
import com.scglab.common.listadapter.FlexAdapter;

@Keep
@FlexAdapter.Item
public class EmailItem extends QRCode {
    private final EmailAddressParsedResult parsedResult;

    public EmailItem(EmailAddressParsedResult parsedResult) {
        this.parsedResult = parsedResult;
    }

    public String getMail() {
        // StringUtils.emptyToNull reduces the recipient array to one string. Subject and body are
        // returned exactly as the parser gave them.
        return StringUtils.emptyToNull(parsedResult.getTos());
    }

    public String getSubject() {
        return parsedResult.getSubject();
    }

    public String getMessage() {
        return parsedResult.getBody();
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
