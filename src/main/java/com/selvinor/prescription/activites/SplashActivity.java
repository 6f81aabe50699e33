/*
 * Creates the patient database helper and calls getAccount once, then opens MainActivity and
 * finishes, so the splash screen is not left on the back stack.
 */
package com.selvinor.prescription.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selvinor.prescription.R;
import com.selvinor.prescription.utils.PatientDatabase;

public class SplashActivity extends AppCompatActivity {
    PatientDatabase m_database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        m_database = new PatientDatabase(this);
        m_database.getAccount();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
