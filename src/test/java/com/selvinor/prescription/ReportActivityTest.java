/*
 * Exercises the report screen. Dates are chosen through DatePickerDialog and the report kind
 * through the spinner. Generating must open a spreadsheet through a content URI, and the test
 * reads that file back with jxl. The server filters prescriptions by an inclusive date range and
 * groups them per kind, so the expected rows follow from the data folder. A from date later than
 * the to date must be refused before anything is opened.
 */
package com.selvinor.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import com.selvinor.prescription.activites.ReportActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReportActivityTest extends ServerTestBase {

    private ReportActivity activity;

    @Before
    public void openReport() {
        activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
    }

    /**
     * Clicks a date button and confirms its dialog with the chosen date. The month is given
     * 1-based and shifted to the 0-based month that DatePickerDialog takes, so 12 becomes 11.
     * Idling the main looper lets the date listener run before the next step.
     */
    private void pick(int button, int year, int month, int day) {
        activity.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Generates the report of one kind and reads the opened workbook back, a row a line. */
    private List<String> generate(int kind) throws Exception {
        ((Spinner) activity.findViewById(R.id.spinner_filter)).setSelection(kind);
        activity.findViewById(R.id.btn_generate).performClick();
        final Intent[] opened = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll consumes the next started activity, so the intent is kept in the array
                // as soon as one appears.
                opened[0] = shadowOf(activity).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals(Uri.parse("content://com.online.pencil.prescription.full.provider/files/1.xls"), opened[0].getData());
        // The workbook is read from the files dir as 1.xls, the same name that the opened URI ends
        // with.
        Sheet sheet = Workbook.getWorkbook(new File(activity.getFilesDir(), "1.xls")).getSheet(0);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < sheet.getRows(); r++) {
            StringBuilder row = new StringBuilder();
            for (Cell cell : sheet.getRow(r)) {
                // Cells are joined with a bar, so a whole row compares as one string.
                row.append(row.length() > 0 ? "|" : "").append(cell.getContents());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void prescriptionListOfTheDateRange() throws Exception {
        pick(R.id.btn_date_from, 2026, 11, 1);
        pick(R.id.btn_date_to, 2026, 12, 1);
        List<String> rows = generate(0);
        assertEquals("Sr.No|Date|Prescription NO|Patient Name|Patient Gender|Patient Mobile|Patient Address|"
                + "Patient DOB|Patient Age|Fees|Refered by|Follow up", rows.get(0));
        assertEquals("1|2026-11-16|RX-1001|Ravi Kumar|Male|9876543210|12 MG Road, Pune|1980-04-12|46|300|Dr. Mehta|2026-11-23", rows.get(1));
        assertEquals("2|2026-12-01|RX-1002|Ravi Kumar|Male|9876543210|12 MG Road, Pune|1980-04-12|46|200|Dr. Rao|2026-12-08", rows.get(2));
        assertEquals("3|2026-12-01|RX-1003|Anita Shah|Female|9123456780|4 Lake View, Nashik|1992-09-30|34|500|Dr. Mehta|2026-12-04", rows.get(3));
        // Four rows are expected: the header plus three prescriptions inside the range, sorted by
        // date and then by prescription number, as the server orders them.
        assertEquals(4, rows.size());
        // The workbook is expected only in internal storage, never in a folder on external
        // storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "stylus_eopd").exists());
    }

    @Test
    public void feeReferralAndGenderReports() throws Exception {
        pick(R.id.btn_date_from, 2026, 11, 16);
        pick(R.id.btn_date_to, 2026, 12, 1);
        // Kind 1 sums fees per date. The later date holds two prescriptions, 200 and 500, which
        // gives 700 and a patient count of 2.
        assertEquals("[Sr.No|Date|Patient Count|Fees, 1|2026-11-16|1|300, 2|2026-12-01|2|700]", generate(1).toString());
        assertEquals("[Sr.No|Date|Dr.Name|Count, 1|2026-11-16|Dr. Mehta|1, 2|2026-12-01|Dr. Rao|1, 3|2026-12-01|Dr. Mehta|1]",
                generate(2).toString());
        // Moving only the from date narrows the range to one day, which leaves one male and one
        // female patient for the gender report.
        pick(R.id.btn_date_from, 2026, 12, 1);
        assertEquals("[Sr.No|Date|Gender|Count, 1|2026-12-01|Male|1, 2|2026-12-01|Female|1]", generate(3).toString());
    }

    @Test
    public void fromDateAfterToDateIsRefused() throws Exception {
        pick(R.id.btn_date_from, 2026, 12, 5);
        pick(R.id.btn_date_to, 2026, 12, 1);
        activity.findViewById(R.id.btn_generate).performClick();
        assertEquals("Please select valid dates", ShadowToast.getTextOfLatestToast());
        // The sleep and the idle give any background work started by the click time to open
        // something, so the null check cannot pass just by running too early.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
