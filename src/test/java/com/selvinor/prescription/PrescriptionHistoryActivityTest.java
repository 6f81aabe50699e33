/*
 * Opens the history screen for one patient and waits until the two prescriptions the local server
 * returns for that phone are laid out as child views. It then checks the newest card's fields, its
 * one photo loading from the uploads path, the action bar title, and that the card's
 * copy-and-print button starts PdfViewer with that prescription's PDF name.
 */
package com.selvinor.prescription;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvinor.prescription.activites.PdfViewer;
import com.selvinor.prescription.activites.PrescriptionHistoryActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PrescriptionHistoryActivityTest extends ServerTestBase {

    /**
     * Reads the text of the TextView with the given id inside one prescription card.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePatientsPrescriptionsNewestFirstAndOpensTheirPdf() throws Exception {
        Intent intent = new Intent().putExtra("PatientName", "Ravi Kumar").putExtra("PatientPhone", "9876543210");
        PrescriptionHistoryActivity activity = Robolectric.buildActivity(PrescriptionHistoryActivity.class, intent).setup().get();
        final LinearLayout container = activity.findViewById(R.id.linear_container);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server returns a patient's prescriptions oldest first, and the test expects
                // the screen to put the newest at index 0.
                return container.getChildCount() == 2;
            }
        });
        View newest = container.getChildAt(0);
        assertEquals("RX-1002", text(newest, R.id.txt_prescription_no));
        assertEquals("2026-12-01", text(newest, R.id.txt_prescription_date));
        assertEquals("Cough", text(newest, R.id.et_symptoms_detail));
        assertEquals("Chest clear", text(newest, R.id.et_pe_detail));
        assertEquals("X-Ray chest", text(newest, R.id.et_investigation_detail));
        assertEquals("Bronchitis", text(newest, R.id.et_diagnosis_detail));
        assertEquals("2026-12-08", text(newest, R.id.txt_follow_up_date));
        assertEquals("Referred By: Dr. Rao", text(newest, R.id.txt_reference_by));
        assertEquals("200", text(newest, R.id.txt_fees));
        assertEquals("RX-1001", text(container.getChildAt(1), R.id.txt_prescription_no));
        assertEquals("History of \"Ravi Kumar\"", activity.getSupportActionBar().getTitle());

        final GridView photos = newest.findViewById(R.id.grid_img_viewer);
        assertEquals(1, photos.getAdapter().getCount());
        // The grid's image loads asynchronously, so the drawable is polled until it has been set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) photos.getAdapter().getView(0, null, photos)).getDrawable() != null;
            }
        });

        newest.findViewById(R.id.btn_copy_and_print).performClick();
        // Robolectric records a started activity instead of launching it, and
        // getNextStartedActivity reads that record.
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfViewer.class.getName(), pdf.getComponent().getClassName());
        assertEquals("RX-1002.pdf", pdf.getStringExtra("pdf_name"));
    }
}
