/*
 * Stores purchase log rows in an SQLite file and reads them back as Google Play billing purchases.
 * insertPurchase writes one row, deletePurchase removes rows by payment sequence, and getPurchases
 * turns each stored receipt and signature into a Purchase paired with its payment sequence.
 * onCreate and onUpgrade only log, so createTable must run before any insert or query can find the
 * table. dropTable drops the table and then deletes the whole database file. getPurchases checks
 * that the file exists before opening it, because opening through the helper would otherwise
 * create an empty database.
 */
package com.cynovio.android.iap.google.legacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LegacyPurchaseDatabase extends SQLiteOpenHelper {
    private static final String TAG = "LegacyGoogleDatabase";

    private static final String DATABASE_NAME = "mobill.db";
    /**
     * onUpgrade runs no migration, so raising this version changes no schema; it only triggers the
     * log line.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String TABLE_NAME = "purchaseLog";

    /**
     * These column names form the schema of files already on the device; renaming one makes
     * getPurchases skip every row that lacks it.
     */
    private static final String primaryKeyColumn = "primarykey";
    private static final String receiptColumn = "receipt";
    private static final String signatureColumn = "signature";
    private static final String paymentSeqColumn = "paymentseq";
    private static final String marketItemIdColumn = "marketitemid";
    private static final String userIdentifierColumn = "useridentifier";
    private static final String marketTypeColumn = "markettype";
    private static final String statusColumn = "status";
    private static final String purchaseTimeColumn = "purchasetime";

    /**
     * Kept so getPurchases can locate the database file without opening it.
     */
    private final Context context;

    /**
     * Immutable pair of the stored payment sequence and the Purchase parsed from that row's
     * receipt and signature.
     */
    public static class PurchaseRecord {
        @NonNull
        private final String paymentSeq;
        @NonNull
        private final Purchase purchase;

        PurchaseRecord(@NonNull String paymentSeq, @NonNull Purchase purchase) {
            this.paymentSeq = paymentSeq;
            this.purchase = purchase;
        }

        @NonNull
        public String getPaymentSeq() {
            return paymentSeq;
        }

        @NonNull
        public Purchase getPurchase() {
            return purchase;
        }
    }

    public LegacyPurchaseDatabase(@NonNull Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    private void logDebug(@NonNull String msg) {
        Log.d(TAG, msg);
    }

    private void logInfo(@NonNull String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Returns the new row id, or -1 when no database could be opened or the insert threw;
     * exceptions are printed and swallowed, not rethrown.
     */
    public long insertPurchase(@NonNull String paymentSeq,
                               @NonNull String receipt,
                               @NonNull String signature,
                               @NonNull String marketItemId,
                               @NonNull String userIdentifier,
                               @NonNull String marketType,
                               @NonNull String status,
                               @NonNull String purchaseTime) {
        SQLiteDatabase db = null;
        // Stays -1 on every failure path, because id is assigned only once insertOrThrow returns
        // normally.
        long id = -1;

        ContentValues contentValues = new ContentValues();
        contentValues.put(paymentSeqColumn, paymentSeq);
        contentValues.put(receiptColumn, receipt);
        contentValues.put(signatureColumn, signature);
        contentValues.put(marketItemIdColumn, marketItemId);
        contentValues.put(userIdentifierColumn, userIdentifier);
        contentValues.put(marketTypeColumn, marketType);
        contentValues.put(statusColumn, status);
        contentValues.put(purchaseTimeColumn, purchaseTime);

        try {
            db = getWritableDatabase();
            if (db == null) {
                return -1;
            }
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached; otherwise the insert is rolled back.
            db.beginTransaction();
            id = db.insertOrThrow(TABLE_NAME, null, contentValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // db is still null when getWritableDatabase throws, so no transaction was begun and
            // endTransaction is skipped.
            if (db != null) {
                db.endTransaction();
            }
        }
        return id;
    }

    /**
     * The "if not exists" clause makes repeated calls harmless. Returns false only when opening
     * the database or executing the statement throws an SQLException.
     */
    public boolean createTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists").append(" ");
        sb.append(TABLE_NAME).append(" ").append("( ");
        sb.append(primaryKeyColumn).append(" ").append("INTEGER").append(" ").append("PRIMARY KEY AUTOINCREMENT").append(", ");
        sb.append(paymentSeqColumn).append(" ").append("varchar").append(", ");
        sb.append(receiptColumn).append(" ").append("varchar").append(", ");
        sb.append(signatureColumn).append(" ").append("varchar").append(", ");
        sb.append(marketItemIdColumn).append(" ").append("varchar").append(", ");
        sb.append(userIdentifierColumn).append(" ").append("varchar").append(", ");
        sb.append(marketTypeColumn).append(" ").append("varchar").append(", ");
        sb.append(statusColumn).append(" ").append("varchar").append(", ");
        sb.append(purchaseTimeColumn).append(" ").append("INTEGER").append(");");

        logDebug(String.format("QUERY=%s", sb));
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null) {
                return false;
            }
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes the file through the context passed in, not the stored one; after this call
     * getPurchases returns null until the file exists again.
     */
    public boolean dropTable(@NonNull Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS").append(" ").append(TABLE_NAME);
        logDebug(String.format("QUERY=%s", sb));
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null) {
                return false;
            }
            db.execSQL(sb.toString());
            context.deleteDatabase(DATABASE_NAME);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Removes every row with this payment sequence, so duplicate inserts are all cleared. Returns
     * true even when no row matched.
     */
    public boolean deletePurchase(@NonNull String paymentSeq) {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM").append(" ").append(TABLE_NAME).append(" ");
        // The payment sequence is bound as an argument, not concatenated into the query.
        sb.append("WHERE ").append(paymentSeqColumn).append("=?");
        logDebug(String.format("QUERY=%s", sb));
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            if (db == null) {
                return false;
            }
            db.beginTransaction();
            db.execSQL(sb.toString(), new Object[]{paymentSeq});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * Returns null when the file is missing or the database or cursor is null. An empty table
     * yields an empty list. If an SQLiteException occurs partway through, the rows read so far are
     * still returned.
     */
    public @Nullable List<PurchaseRecord> getPurchases() {
        File file = context.getDatabasePath(DATABASE_NAME);
        if (file == null || !file.exists()) { // Database not exists.
            Log.d(TAG, "Database file not exists.");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(TABLE_NAME);
        String SELECT_PURCHASE_RECORDS = sb.toString();
        List<PurchaseRecord> purchaseHistories = new ArrayList<>();
        Cursor cursor = null;

        logDebug(String.format("QUERY=%s", SELECT_PURCHASE_RECORDS));

        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db == null) {
                return null;
            }
            cursor = db.rawQuery(SELECT_PURCHASE_RECORDS, null);
            if (cursor == null) {
                return null;
            }
            // Each row has its own try, so a malformed receipt drops only that row and the loop
            // continues.
            while (cursor.moveToNext()) {
                try {
                    String paymentSeq;
                    String receipt;
                    String signature;
                    int receiptColumnIndex = cursor.getColumnIndex(receiptColumn);
                    int paymentSeqColumnIndex = cursor.getColumnIndex(paymentSeqColumn);
                    int signatureColumnIndex = cursor.getColumnIndex(signatureColumn);
                    // getColumnIndex gives -1 for a column missing from the result, and such rows
                    // are skipped without error.
                    if (receiptColumnIndex != -1 && paymentSeqColumnIndex != -1 && signatureColumnIndex != -1) {

                        paymentSeq = cursor.getString(paymentSeqColumnIndex);
                        receipt = cursor.getString(receiptColumnIndex);
                        signature = cursor.getString(signatureColumnIndex);

                        // Null or empty values are skipped here, because the Purchase constructor
                        // needs a receipt and a signature to parse.
                        if (TextUtils.isEmpty(paymentSeq) || TextUtils.isEmpty(receipt) || TextUtils.isEmpty(signature)) {
                            continue;
                        }

                        // Parses the receipt as JSON and throws JSONException when it is
                        // malformed, which the catch below handles.
                        Purchase purchase = new Purchase(receipt, signature);
                        purchaseHistories.add(new PurchaseRecord(paymentSeq, purchase));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return purchaseHistories;
    }

    /**
     * Intentionally creates nothing; the table appears only when createTable is called.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        logInfo("[LegacyGoogleDatabase] onCreate");
    }

    /**
     * No schema change happens here, so existing rows and columns are kept across version changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logInfo("[LegacyGoogleDatabase] onUpgrade(" + oldVersion + ", " + newVersion + ")");
    }
}
