/*
 * Implements the Room database for the single qrcode table. The open helper creates the schema on
 * first use, validates it after migrations and records the connection on open. Room calls
 * createOpenHelper and createInvalidationTracker while initialising; the delegate's callbacks then
 * run as SQLite creates or opens the file. clearAllTables wipes the table, and getQRCode lazily
 * builds one shared QRCodeDAOImpl. The first hash passed to RoomOpenHelper must match the one
 * createAllTables writes into room_master_table, or Room rejects an existing file as a different
 * schema.
 */
package com.eltelin.scanner.store;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class LocalDB_Impl extends LocalDB {
    /**
     * Volatile so the unlocked first read in getQRCode sees a fully built DAO.
     */
    private volatile LocalDAO.QRCodeDAO qrCodeDAO;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 1 is the schema version stored in the SQLite file; Room compares it with the file's
        // version to decide whether migrations run.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // AUTOINCREMENT makes SQLite hand out ids that are not reused after deletes;
                // timestamp is required, while data and type may be NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `qrcode` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `data` TEXT, `type` TEXT)");
                // Room reads the hash kept in this table on open to confirm the file was created
                // with this schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"edb8bc4241707643e0d5da7dfbd31a6b\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the data table is dropped; room_master_table stays and is overwritten by
                // the INSERT OR REPLACE in createAllTables.
                _db.execSQL("DROP TABLE IF EXISTS `qrcode`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks holds callbacks added on the database builder and may be null when
                // none were added.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored and the invalidation tracker is set up on it before
                // user callbacks run, so those callbacks see a usable database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Builds the expected qrcode shape column by column (name, type, not-null flag,
                // primary key position) and compares it with the table actually in the file; any
                // difference stops the open and puts both descriptions in the exception.
                final HashMap<String, TableInfo.Column> _columnsQrcode = new HashMap<String, TableInfo.Column>(4);
                _columnsQrcode.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsQrcode.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                _columnsQrcode.put("data", new TableInfo.Column("data", "TEXT", false, 0));
                _columnsQrcode.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysQrcode = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesQrcode = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoQrcode = new TableInfo("qrcode", _columnsQrcode, _foreignKeysQrcode, _indicesQrcode);
                final TableInfo _existingQrcode = TableInfo.read(_db, "qrcode");
                if (!_infoQrcode.equals(_existingQrcode)) {
                    throw new IllegalStateException("Migration didn't properly handle qrcode(com.eltelin.scanner.model.QRCode).\n"
                            + " Expected:\n" + _infoQrcode + "\n"
                            + " Found:\n" + _existingQrcode);
                }
            }
        }, "edb8bc4241707643e0d5da7dfbd31a6b", "3244f3cf5ccf1039bbfd2a077d95a67a");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks writes to qrcode so observers of that table can be told when it changes.
        return new InvalidationTracker(this, "qrcode");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, since the delete, checkpoint and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `qrcode`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends and moves write-ahead log pages into
            // the main file; VACUUM cannot run inside a transaction, hence the check before it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    LocalDAO.QRCodeDAO getQRCode() {
        // Fast path without locking; the lock and second check only run until the first DAO is
        // built, after which every caller gets the same one.
        if (qrCodeDAO != null) {
            return qrCodeDAO;
        } else {
            synchronized(this) {
                if(qrCodeDAO == null) {
                    qrCodeDAO = new QRCodeDAOImpl(this);
                }
                return qrCodeDAO;
            }
        }
    }
}
