/*
 * Singleton entry point from the UI to the stored QR code history. Each public method runs its
 * database work on a background thread from BaseStore, and get and add then hand their result to
 * the callback on the main thread. Before delivery, parseItem turns each record into a typed item
 * such as an email, Wi-Fi or calendar entry, chosen by the stored type string and parsed with the
 * matching zxing parser. remove and truncate report nothing back.
 */
package com.eltelin.scanner.store;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookDoCoMoResultParser;
import com.google.zxing.client.result.EmailAddressResultParser;
import com.google.zxing.client.result.GeoResultParser;
import com.google.zxing.client.result.SMSTOMMSTOResultParser;
import com.google.zxing.client.result.TelResultParser;
import com.google.zxing.client.result.URIResultParser;
import com.google.zxing.client.result.VCardResultParser;
import com.google.zxing.client.result.VEventResultParser;
import com.google.zxing.client.result.WifiResultParser;
import com.eltelin.scanner.action.Callback;
import com.eltelin.scanner.model.AddressItem;
import com.eltelin.scanner.model.CalendarItem;
import com.eltelin.scanner.model.EmailItem;
import com.eltelin.scanner.model.GeoItem;
import com.eltelin.scanner.model.QRCode;
import com.eltelin.scanner.model.SmsItem;
import com.eltelin.scanner.model.TelItem;
import com.eltelin.scanner.model.UriItem;
import com.eltelin.scanner.model.WifiItem;

import java.util.ArrayList;
import java.util.List;

@Keep
public class QRCodeStore extends BaseStore {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final QRCodeStore ourInstance = new QRCodeStore();
    /**
     * One parser per supported type, shared by every call to parseItem.
     */
    private static final URIResultParser URI_RESULT_PARSER = new URIResultParser();
    private static final VCardResultParser CARD_RESULT_PARSER = new VCardResultParser();
    private static final AddressBookDoCoMoResultParser ADDRESS_BOOK_DO_CO_MO_RESULT_PARSER = new AddressBookDoCoMoResultParser();
    private static final TelResultParser TEL_RESULT_PARSER = new TelResultParser();
    private static final GeoResultParser GEO_RESULT_PARSER = new GeoResultParser();
    private static final EmailAddressResultParser EMAIL_ADDRESS_RESULT_PARSER = new EmailAddressResultParser();
    private static final SMSTOMMSTOResultParser SMSTOMMSTO_RESULT_PARSER = new SMSTOMMSTOResultParser();
    private static final VEventResultParser EVENT_RESULT_PARSER = new VEventResultParser();
    private static final WifiResultParser WIFI_RESULT_PARSER = new WifiResultParser();

    public static QRCodeStore getInstance() {
        return ourInstance;
    }

    private QRCodeStore() {
    }

    public void get(final Context context, final Callback<List<QRCode>> callback) {
        executor(() -> {
            // A new list is built so each row can be swapped for its typed form, keeping the
            // newest-first order that getAll returns.
            List<QRCode> items = new ArrayList<>();
            List<QRCode> list = LocalDB.getInstance(context).getQRCode().getAll();
            for (QRCode item : list) {
                items.add(parseItem(context, item));
            }
            sendResult(context, callback, items);
        });
    }

    public void add(final Context context, final Result result, final Callback<QRCode> callback) {
        executor(() -> {
            QRCode qrCode = QRCode.create(result);
            // The insert id is stored before parsing so parseItem can copy it onto the typed
            // item.
            qrCode.setId(LocalDB.getInstance(context).getQRCode().add(qrCode));

            // The delivered item carries the database id, so a later remove deletes the matching
            // row.
            sendResult(context, callback, parseItem(context, qrCode));
        });
    }

    public void remove(final Context context, final QRCode qrCode) {
        // No callback is given, so the caller gets no sign of when or whether the row was deleted.
        executor(() -> LocalDB.getInstance(context).getQRCode().remove(qrCode));
    }

    public void truncate(final Context context) {
        executor(() -> LocalDB.getInstance(context).getQRCode().truncate());
    }

    // Returns the typed item when its data parses, otherwise the stored item
    private static QRCode parseItem(Context context, QRCode item) {
        QRCode code = null;
        // Only the stored text matters to the parsers; the raw bytes and points are null and the
        // format is fixed to QR_CODE.
        final Result result = new Result(item.getData(), null, null, BarcodeFormat.QR_CODE);
        switch (item.getType()) {
            // Tries vCard first and falls back to the DoCoMo address book format when that parse
            // fails; for example MECARD text fails the first parser and succeeds with the second.
            case "ADDRESSBOOK":
                code = new AddressItem(CARD_RESULT_PARSER.parse(result));
                if (!code.isSuccess()) {
                    code = new AddressItem(ADDRESS_BOOK_DO_CO_MO_RESULT_PARSER.parse(result));
                }
                break;
            case "EMAIL_ADDRESS":
                code = new EmailItem(EMAIL_ADDRESS_RESULT_PARSER.parse(result));
                break;
            case "GEO":
                code = new GeoItem(GEO_RESULT_PARSER.parse(result));
                break;
            case "SMS":
                code = new SmsItem(SMSTOMMSTO_RESULT_PARSER.parse(result));
                break;
            case "TEL":
                code = new TelItem(TEL_RESULT_PARSER.parse(result));
                break;
            case "URI":
                code = new UriItem(URI_RESULT_PARSER.parse(result));
                break;
            case "WIFI":
                code = new WifiItem(WIFI_RESULT_PARSER.parse(result));
                break;
            case "CALENDAR":
                code = new CalendarItem(EVENT_RESULT_PARSER.parse(result));
                break;
            default:
                // Unknown types are sent as an analytics event naming the type; code stays null,
                // so the stored record is returned unchanged.
                Bundle bundle = new Bundle();
                bundle.putString("item_name", item.getType());
                FirebaseAnalytics.getInstance(context).logEvent("unknown_type", bundle);
                break;
        }


        if (code != null && code.isSuccess()) {
            // The typed item takes over the stored id so later removal still targets the same row.
            code.setId(item.getId());
            return code;
        }

        return item;
    }

}
