/*
 * Implements QRCodeDAO with SQL on the qrcode table of the given Room database. Each write runs in
 * its own transaction, marked successful only after the statement completes, so an exception rolls
 * it back when the finally block ends it. getAll turns every row of a query ordered newest first
 * back into plain QRCode objects.
 */
package com.eltelin.scanner.store;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.eltelin.scanner.model.QRCode;

import java.util.ArrayList;
import java.util.List;

public class QRCodeDAOImpl implements LocalDAO.QRCodeDAO {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final SharedSQLiteStatement clearStatement;

    public QRCodeDAOImpl(RoomDatabase database) {
        this.database = database;
        // Insert adapter that maps a QRCode's four fields onto the qrcode columns.
        this.insertAdapter = new EntityInsertionAdapter<QRCode>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite picks the next AUTOINCREMENT
                // value; for example a record with id 0 receives the next free id, while a nonzero
                // id is inserted as given and OR ABORT fails if it already exists.
                return "INSERT OR ABORT INTO `qrcode`(`id`,`timestamp`,`data`,`type`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QRCode value) {
                // Parameter positions follow the column list: 1 id, 2 timestamp, 3 data, 4 type.
                // Null strings are bound as SQL NULL, which those columns allow.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTimestamp());

                if (value.getData() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getData());
                }

                if (value.getType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getType());
                }
            }
        };

        // Deletes by primary key only; the other fields of the passed record are not compared.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<QRCode>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `qrcode` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QRCode value) {
                stmt.bindLong(1, value.getId());
            }
        };

        // Compiled once and shared; every acquire in truncate must be paired with a release.
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM qrcode";
            }
        };
    }

    @Override
    public long add(QRCode qr) {
        database.beginTransaction();

        long id;
        try {
            // insertAndReturnId yields the new rowid, which equals the id column because id is the
            // INTEGER PRIMARY KEY.
            id = insertAdapter.insertAndReturnId(qr);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return id;
    }

    @Override
    public void remove(QRCode qr) {
        database.beginTransaction();
        try {
            // Binds this record's id and runs the delete; an id that matches no row removes
            // nothing and does not throw.
            deleteAdapter.handle(qr);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void truncate() {
        // Acquired before the transaction and released in finally, so the shared statement is
        // handed back even if the delete throws.
        final SupportSQLiteStatement stmt = clearStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(stmt);
        }
    }

    @Override
    public List<QRCode> getAll() {
        final String sql = "SELECT * FROM qrcode ORDER BY timestamp DESC";
        // Zero bind arguments because the query has no placeholders; the statement goes back to
        // Room's pool in finally.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);

        Cursor cursor = database.query(statement);
        try {
            // Columns are looked up by name once, so the column order of SELECT * does not matter.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
            int dataIndex = cursor.getColumnIndexOrThrow("data");
            int typeIndex = cursor.getColumnIndexOrThrow("type");

            // Sized to the row count; an empty table gives an empty list, not null.
            List<QRCode> result = new ArrayList<>(cursor.getCount());
            QRCode qr;
            while (cursor.moveToNext()) {
                qr = new QRCode();

                qr.setId(cursor.getLong(idIndex));
                qr.setTimestamp(cursor.getLong(timestampIndex));
                // getString returns null for NULL data or type, matching the nullable columns.
                qr.setData(cursor.getString(dataIndex));
                qr.setType(cursor.getString(typeIndex));
                result.add(qr);
            }

            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
