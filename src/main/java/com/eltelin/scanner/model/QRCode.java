/*
 * Room entity for the qrcode table and the base model of every history row. create turns a ZXing
 * Result into a QRCode, keeping the raw text and ZXing's name for the parsed type, e.g.
 * ADDRESSBOOK for a BIZCARD card.
 */
package com.eltelin.scanner.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.Keep;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.scglab.common.listadapter.FlexAdapter;

/**
 * A stored scan: its row id, when it was decoded, its text and the name of its ParsedResultType.
 * The typed items extend it; one read back as it is shows as plain text.
 */
@Keep
@Entity(tableName = "qrcode")
@FlexAdapter.Item
public class QRCode {
    /**
     * Stays 0 until Room inserts the row and generates an id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long timestamp;
    private String data;
    private String type;
    /**
     * Not a column: it describes the row's place in the list, not the code itself.
     */
    @Ignore
    private boolean hasDivider;

    public static QRCode create(Result result) {
        QRCode qrCode = new QRCode();
        qrCode.setTimestamp(result.getTimestamp());
        qrCode.setData(result.getText());
        qrCode.setType(ResultParser.parseResult(result).getType().name());
        return qrCode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean hasDivider() {
        return hasDivider;
    }

    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
    }

    /**
     * Returns the raw text. Copy puts it on the clipboard, and Link opens it for items that are
     * not addresses.
     */
    public String getClipboardData() {
        return data;
    }

    public boolean isSuccess() {
        return true;
    }
}
