/*
 * Room database holding the QR code records, opened once per process under the file name in
 * DB_NAME and giving access to the QR code DAO.
 */
package com.eltelin.scanner.store;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.Keep;

@Keep
abstract class LocalDB extends RoomDatabase {
    private static volatile LocalDB localDB;
    private static final String DB_NAME = "local_db";

    abstract LocalDAO.QRCodeDAO getQRCode();

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock ensure
     * only one database is built when several store threads call this at once. The context of the
     * first caller builds it.
     */
    static LocalDB getInstance(Context context) {
        if (localDB == null) {
            synchronized (LocalDB.class) {
                if (localDB == null) {
                    localDB = Room.databaseBuilder(context, LocalDB.class, DB_NAME).build();
                }
            }
        }

        return localDB;
    }
}
