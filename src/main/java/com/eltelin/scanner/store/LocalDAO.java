/*
 * Declares the operations on stored QR code records that the store layer reaches through LocalDB.
 */
package com.eltelin.scanner.store;

import android.support.annotation.Keep;

import com.eltelin.scanner.model.QRCode;

import java.util.List;

@Keep
interface LocalDAO {

    @Keep
    interface QRCodeDAO {
        /**
         * Returns the row id assigned to the new record.
         */
        long add(QRCode qr);

        void remove(QRCode qr);

        void truncate();

        List<QRCode> getAll();
    }
}
