/*
 * Wraps a ZXing Wi-Fi parse result for the scan list. It exposes network name, encryption type and
 * password exactly as the parser gave them, plus the display text used for the clipboard.
 */
package com.eltelin.scanner.model;

import android.support.annotation.Keep;

import com.google.zxing.client.result.WifiParsedResult;
import com.scglab.common.listadapter.FlexAdapter;

@Keep
@FlexAdapter.Item
public class WifiItem extends QRCode {
    private final WifiParsedResult parsedResult;

    public WifiItem(WifiParsedResult parsedResult) {
        this.parsedResult = parsedResult;
    }

    /**
     * Returns the network's SSID.
     */
    public String getName() {
        return parsedResult.getSsid();
    }

    public String getEncryption() {
        return parsedResult.getNetworkEncryption();
    }

    public String getPassword() {
        return parsedResult.getPassword();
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
