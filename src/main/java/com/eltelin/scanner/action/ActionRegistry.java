/*
 * Static hub between the history page, its row renderers and the system. The items map tells a
 * FlexAdapter which renderer class and layout to use for each model class. Every row button,
 * inside a list or not, ends in onClick, which picks the action from the clicked view's id and
 * turns the QRCode into a clipboard entry, an Intent, a stored-code removal or a Wi-Fi network.
 * Both callbacks are static and start null: while they are unset, a delete still removes the code
 * but tells no one, and a phone click without the permission does nothing.
 */
package com.eltelin.scanner.action;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.eltelin.scanner.R;
import com.eltelin.scanner.model.AddressItem;
import com.eltelin.scanner.model.CalendarItem;
import com.eltelin.scanner.model.EmailItem;
import com.eltelin.scanner.model.GeoItem;
import com.eltelin.scanner.model.QRCode;
import com.eltelin.scanner.model.SmsItem;
import com.eltelin.scanner.model.TelItem;
import com.eltelin.scanner.model.UriItem;
import com.eltelin.scanner.model.WifiItem;
import com.eltelin.scanner.page.history.renderer.AddressRenderer;
import com.eltelin.scanner.page.history.renderer.CalendarRenderer;
import com.eltelin.scanner.page.history.renderer.EmailRenderer;
import com.eltelin.scanner.page.history.renderer.GeoRenderer;
import com.eltelin.scanner.page.history.renderer.QRCodeRenderer;
import com.eltelin.scanner.page.history.renderer.SmsRenderer;
import com.eltelin.scanner.page.history.renderer.TelRenderer;
import com.eltelin.scanner.page.history.renderer.UriRenderer;
import com.eltelin.scanner.page.history.renderer.WifiRenderer;
import com.eltelin.scanner.store.QRCodeStore;
import com.scglab.common.listadapter.FlexAdapter;
import com.scglab.common.listadapter.ItemRenderer;
import com.scglab.common.listadapter.RendererFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what the pages share statically: the callbacks the fragments set while attached, the
 * renderer and layout of each model class, and the handler of the rows' buttons.
 */
public class ActionRegistry {
    /**
     * Filled once by the static block below, and handed out as the same mutable map by getItems
     * and to each adapter getRendererFactory builds.
     */
    private static final Map<Class<?>, FlexAdapter.ItemInfo> items = new HashMap<>();
    /**
     * Set by the page that wants to hear of deletions; the last one set wins, and null stops the
     * notices.
     */
    private static Callback<QRCode> removeCallback;
    /**
     * Receives the name of a permission a button needed but lacked; the receiver decides whether
     * and how to ask for it.
     */
    private static Callback<String> permissionCallback;

    static {
        items.put(QRCode.class, new FlexAdapter.ItemInfo(QRCodeRenderer.class, R.layout.item_qrcode));
        items.put(AddressItem.class, new FlexAdapter.ItemInfo(AddressRenderer.class, R.layout.item_address));
        items.put(CalendarItem.class, new FlexAdapter.ItemInfo(CalendarRenderer.class, R.layout.item_calendar));
        items.put(EmailItem.class, new FlexAdapter.ItemInfo(EmailRenderer.class, R.layout.item_email));
        items.put(GeoItem.class, new FlexAdapter.ItemInfo(GeoRenderer.class, R.layout.item_geo));
        items.put(SmsItem.class, new FlexAdapter.ItemInfo(SmsRenderer.class, R.layout.item_sms));
        items.put(TelItem.class, new FlexAdapter.ItemInfo(TelRenderer.class, R.layout.item_tel));
        items.put(UriItem.class, new FlexAdapter.ItemInfo(UriRenderer.class, R.layout.item_uri));
        items.put(WifiItem.class, new FlexAdapter.ItemInfo(WifiRenderer.class, R.layout.item_wifi));
    }

    /**
     * Casts every clicked model to QRCode, so it may only be attached to lists whose items all
     * extend QRCode.
     */
    private static final FlexAdapter.OnItemClickEventHandler clickHandler = (view, model) -> onClick(view, (QRCode) model);

    private ActionRegistry() {
    }

    public static void setRemoveCallback(Callback<QRCode> callback) {
        removeCallback = callback;
    }

    public static void setPermissionCallback(Callback<String> callback) {
        permissionCallback = callback;
    }

    public static Map<Class<?>, FlexAdapter.ItemInfo> getItems() {
        return items;
    }

    public static FlexAdapter.OnItemClickEventHandler getClickHandler() {
        return clickHandler;
    }

    public static RendererFactory getRendererFactory() {
        return new FlexAdapter(items);
    }

    /**
     * The listener of a renderer's buttons outside a list: it acts on the given code.
     */
    public static View.OnClickListener createRendererClickListener(QRCode code, ItemRenderer renderer) {
        // Routes through the same handler as list rows, so a button outside a list acts exactly
        // like its twin in a row.
        return view -> clickHandler.onItemClick(view, code);
    }

    public static View.OnClickListener createItemClickListener(QRCode code, ItemRenderer renderer) {
        return createRendererClickListener(code, renderer);
    }

    private static void onClick(View view, QRCode item) {
        Context context = view.getContext();
        int id = view.getId();
        if (id == R.id.btnDelete) {
            // The listener is told right after the store is asked to remove the code; the tests
            // have to wait before the database reflects the removal.
            QRCodeStore.getInstance().remove(context, item);
            if (removeCallback != null) {
                removeCallback.onResult(item);
            }
        } else if (id == R.id.btnCopy) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has a null label, and its text is the item's clipboard text, which is the
            // raw scanned text unless a subclass says otherwise.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, item.getClipboardData()));
        } else if (id == R.id.btnPhone) {
            // ACTION_CALL dials at once and needs CALL_PHONE; without it, the click only reports
            // the missing permission and must be made again once it is granted.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getPhoneNumber(item))));
            } else if (permissionCallback != null) {
                permissionCallback.onResult(Manifest.permission.CALL_PHONE);
            }
        } else if (id == R.id.btnChat) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getPhoneNumber(item)));
            // Only an SMS code carries a message body; address and phone codes open an empty
            // conversation.
            if (item instanceof SmsItem) {
                intent.putExtra("sms_body", ((SmsItem) item).getMessage());
            }
            context.startActivity(intent);
        } else if (id == R.id.btnMail) {
            Intent intent;
            // Only an email code fills in subject and text; any other item that reaches this
            // button is read as an AddressItem, so the button belongs to those two row types only.
            if (item instanceof EmailItem) {
                EmailItem email = (EmailItem) item;
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.getMail()))
                        .putExtra(Intent.EXTRA_SUBJECT, email.getSubject())
                        .putExtra(Intent.EXTRA_TEXT, email.getMessage());
            } else {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ((AddressItem) item).getEmail()));
            }
            context.startActivity(intent);
        } else if (id == R.id.btnLink) {
            // An address opens its website; every other item opens its own clipboard text, such as
            // a URI code's full text.
            String url = item instanceof AddressItem ? ((AddressItem) item).getWebsite() : item.getClipboardData();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (id == R.id.btnPlus) {
            context.startActivity(getContactIntent(item));
        } else if (id == R.id.btnLocation) {
            // The query text goes through Uri.encode, e.g. "a b" becomes q=a%20b; the 0,0 centre
            // leaves the map app to search for the place.
            String place = item.toString();
            if (item instanceof AddressItem) {
                AddressItem address = (AddressItem) item;
                // An address without a street falls back to its geo location.
                place = address.getAddress() != null ? address.getAddress() : address.getGeoLocation();
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(place))));
        } else if (id == R.id.btnCalendar) {
            context.startActivity(((CalendarItem) item).getIntent());
        } else if (id == R.id.btnWifi) {
            joinWifi(context, (WifiItem) item);
        }
    }

    /**
     * Address and SMS codes carry their own number; any other item is cast to TelItem.
     */
    private static String getPhoneNumber(QRCode item) {
        if (item instanceof AddressItem) {
            return ((AddressItem) item).getPhoneNumber();
        }
        if (item instanceof SmsItem) {
            return ((SmsItem) item).getPhoneNumber();
        }
        return ((TelItem) item).getPhoneNumber();
    }

    private static Intent getContactIntent(QRCode item) {
        if (item instanceof AddressItem) {
            return ((AddressItem) item).getIntent();
        }
        if (item instanceof SmsItem) {
            return ((SmsItem) item).getIntent();
        }
        return ((TelItem) item).getIntent();
    }

    /**
     * Adds the network with its name, password and encryption (WPA, WEP or open), then joins it.
     */
    private static void joinWifi(Context context, WifiItem item) {
        WifiConfiguration config = new WifiConfiguration();
        // The SSID and keys are wrapped in double quotes, which WifiConfiguration reads as plain
        // text. The encryption name must match "WPA" or "WEP" exactly, so "wpa" or a missing value
        // falls through to an open network.
        config.SSID = "\"" + item.getName() + "\"";
        if ("WPA".equals(item.getEncryption())) {
            config.preSharedKey = "\"" + item.getPassword() + "\"";
        } else if ("WEP".equals(item.getEncryption())) {
            config.wepKeys[0] = "\"" + item.getPassword() + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // addNetwork returns the new network's id, which enableNetwork joins at once; the true
        // argument disables the other networks.
        wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
    }
}
