/*
 * Tests MainActivity against the server from ServerTestBase. Picking masters in a dialog must fill
 * that type's field, and the open dialog must survive an activity recreate. Each navigation button
 * must start its screen, with history getting the typed patient. The first two tests wait for the
 * master fetch with waitForProgress before clicking.
 */
package com.selvinor.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvinor.prescription.activites.AssistantActivity;
import com.selvinor.prescription.activites.MainActivity;
import com.selvinor.prescription.activites.MasterRefActivity;
import com.selvinor.prescription.activites.PrescriptionHistoryActivity;
import com.selvinor.prescription.activites.ReportActivity;
import com.selvinor.prescription.fragments.MasterDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void mastersPickedInTheDialogFillTheirTypesField() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForProgress();

        main.findViewById(R.id.btn_investigation).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MasterDialogFragment dialog = (MasterDialogFragment) main.getSupportFragmentManager().findFragmentByTag("master_dialog");
        ListView list = dialog.getView().findViewById(R.id.list_dialog_master);
        // The server has two investigation masters, and the dialog lists only those, not the
        // masters of other types.
        assertEquals(2, list.getAdapter().getCount());
        // getView builds a fresh row bound to each master, and its click toggles that Master's
        // check, so both are checked before Save.
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(1, null, list).performClick();
        dialog.getView().findViewById(R.id.btn_save).performClick();

        // Names join in list order with ", ". The symptoms field stays empty because that dialog
        // was never opened or saved.
        assertEquals("CBC, X-Ray chest", ((TextView) main.findViewById(R.id.txt_investigation)).getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.txt_symptoms)).getText().toString());
    }

    @Test
    public void masterDialogOutlivesRotation() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForProgress();
        controller.get().findViewById(R.id.btn_investigation).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as on rotation; the fragment manager
        // restores the dialog under the same tag.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MasterDialogFragment dialog = (MasterDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("master_dialog");
        ListView list = dialog.getView().findViewById(R.id.list_dialog_master);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(dialog.getDialog().isShowing());
        list.getAdapter().getView(0, null, list).performClick();
        dialog.getView().findViewById(R.id.btn_save).performClick();
        // Save writes into the recreated activity's field, and only the one checked master appears
        // there.
        assertEquals("CBC", ((TextView) controller.get().findViewById(R.id.txt_investigation)).getText().toString());
    }

    @Test
    public void buttonsOpenTheOtherScreensAndHistoryGetsThePatient() {
        // No waitForProgress here, since starting the other screens does not depend on the
        // masters.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_patient_name)).setText("Ravi Kumar");
        ((EditText) main.findViewById(R.id.et_patient_phone)).setText("9876543210");
        main.findViewById(R.id.btn_history).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(PrescriptionHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("Ravi Kumar", history.getStringExtra("PatientName"));
        assertEquals("9876543210", history.getStringExtra("PatientPhone"));

        int[] buttons = {R.id.btn_assistants, R.id.btn_master_ref, R.id.btn_report};
        Class<?>[] screens = {AssistantActivity.class, MasterRefActivity.class, ReportActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees the screen
            // started by its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
