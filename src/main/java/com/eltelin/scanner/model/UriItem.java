/*
 * Wraps a ZXing URI parse result for the scan list. It offers only the display text for the
 * clipboard, a success flag that is true whenever a result was given, and the result's own string
 * form.
 */
package com.eltelin.scanner.model;

import android.support.annotation.Keep;

import com.google.zxing.client.result.URIParsedResult;
import com.scglab.common.listadapter.FlexAdapter;

@Keep
@FlexAdapter.Item
public class UriItem extends QRCode {
    private final URIParsedResult parsedResult;

    public UriItem(URIParsedResult parsedResult) {
        this.parsedResult = parsedResult;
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
