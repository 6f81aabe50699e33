/*
 * Checks that the splash screen starts MainActivity and finishes itself, and that MainActivity
 * built from that intent shows its form. It also checks that PatientDatabase reads back an account
 * row inserted straight into its account table.
 */
package com.selvinor.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selvinor.prescription.activites.MainActivity;
import com.selvinor.prescription.activites.SplashActivity;
import com.selvinor.prescription.items.Account;
import com.selvinor.prescription.utils.PatientDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends ServerTestBase {

    @Test
    public void splashOpensMainActivityAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building MainActivity from the captured intent runs it with the extras the splash
        // actually sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.btn_symptoms).isShown());
        assertTrue(main.findViewById(R.id.et_patient_phone).getVisibility() == View.VISIBLE);
    }

    @Test
    public void storedAccountIsRead() {
        PatientDatabase database = new PatientDatabase(RuntimeEnvironment.getApplication());
        // A fresh database has no account row, and getAccount gives null rather than an empty
        // Account.
        assertNull(database.getAccount());
        // The row is written with raw SQL so that only the read path is under test. Each column is
        // expected back through its own getter.
        database.getWritableDatabase().execSQL("INSERT INTO account (id, name, regno, role) VALUES (?, ?, ?, ?)",
                new Object[]{7, "Dr. Sen", "MH-123", 1});
        Account account = database.getAccount();
        assertEquals(7, account.getPrimary_key());
        assertEquals("Dr. Sen", account.getAccountName());
        assertEquals("MH-123", account.getAccountRegno());
        assertEquals(1, account.getRole());
    }
}
