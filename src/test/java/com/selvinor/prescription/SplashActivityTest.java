package com.selvinor.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selvinor.prescription.activites.MainActivity;
import com.selvinor.prescription.activites.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends ServerTestBase {

    @Test
    public void splashOpensMainActivityAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.btn_symptoms).isShown());
        assertTrue(main.findViewById(R.id.et_patient_phone).getVisibility() == View.VISIBLE);
    }
}
