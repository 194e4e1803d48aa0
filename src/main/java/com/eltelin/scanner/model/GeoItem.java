/*
 * Wraps a ZXing geo-location parse result for the scan list, offering only its display text for
 * the clipboard and a success flag.
 */
package com.eltelin.scanner.model;

import android.support.annotation.Keep;

import com.google.zxing.client.result.GeoParsedResult;
import com.scglab.common.listadapter.FlexAdapter;

@Keep
@FlexAdapter.Item
public class GeoItem extends QRCode {
    /**
     * Not final, but only the constructor assigns it.
     */
    private GeoParsedResult parsedResult;

    public GeoItem(GeoParsedResult parsedResult) {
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
