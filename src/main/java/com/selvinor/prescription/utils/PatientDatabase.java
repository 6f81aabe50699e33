/*
 * Keeps the doctor's account in a local SQLite file, patient.db, at schema version 1. The account
 * table is created on first open, and getAccount reads one row of it back into an Account.
 */
package com.selvinor.prescription.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvinor.prescription.items.Account;

/**
 * The app's local database; it holds the doctor's account.
 */
public class PatientDatabase extends SQLiteOpenHelper {

    public PatientDatabase(Context context) {
        // Version 1 with an empty onUpgrade: raising this number without writing an upgrade leaves
        // the old table as it is.
        super(context, "patient.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE account (id INTEGER PRIMARY KEY, name TEXT, qualification TEXT,"
                + " regno TEXT, address TEXT, phone TEXT, email TEXT, password TEXT, role INTEGER,"
                + " header_image TEXT, footer_image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored account, or null when none is stored yet. */
    public Account getAccount() {
        // There is no ORDER BY, so when more than one row is stored, LIMIT 1 returns whichever row
        // SQLite yields first.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name, qualification, regno, address,"
                + " phone, email, password, role, header_image, footer_image FROM account LIMIT 1", null);
        try {
            // An empty table gives no row to move to, hence null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Account account = new Account();
            // The indexes 0 to 10 follow the SELECT list's order. Adding or moving a column there
            // means renumbering these reads.
            account.setPrimary_key(cursor.getInt(0));
            account.setAccountName(cursor.getString(1));
            account.setAccountQualification(cursor.getString(2));
            account.setAccountRegno(cursor.getString(3));
            account.setAccountAddress(cursor.getString(4));
            account.setAccountPhone(cursor.getString(5));
            account.setAccountEmail(cursor.getString(6));
            account.setAccountPassword(cursor.getString(7));
            account.setRole(cursor.getInt(8));
            account.setHeader_image(cursor.getString(9));
            account.setFooter_image(cursor.getString(10));
            return account;
        } finally {
            // Runs on both the null return and the account return, so the cursor is not left open.
            cursor.close();
        }
    }
}
