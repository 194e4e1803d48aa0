package com.eltelin.scanner.action;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class StringUtils {
    private StringUtils() {
    }

    /**
     * The first entry, or null where the array is null or empty or that entry is empty.
     */
    public static String emptyToNull(String[] values) {
        if (values == null || values.length == 0 || TextUtils.isEmpty(values[0])) {
            return null;
        }
        return values[0];
    }

    /**
     * Percent-decodes text taken from a URI-like code, e.g. "Hello%20there" gives "Hello there".
     */
    public static String decodeText(String text) {
        return Uri.decode(text);
    }

    public static void hideIfEmpty(TextView textView) {
        textView.setVisibility(TextUtils.isEmpty(textView.getText()) ? View.GONE : View.VISIBLE);
    }
}
