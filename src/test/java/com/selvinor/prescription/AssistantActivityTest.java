/*
 * Exercises AssistantActivity against the server from ServerTestBase. The activity loads and saves
 * in the background, so the tests read the list as "name phone" strings and poll with waitFor
 * until they match. One test adds, edits and deletes an assistant through the dialog. The other
 * checks the toast for each empty field, and that Delete on an unsaved form clears it while the
 * phone never reaches the server's list.
 */
package com.selvinor.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selvinor.prescription.activites.AssistantActivity;
import com.selvinor.prescription.items.AssistantData;
import com.selvinor.prescription.utils.Connection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AssistantActivityTest extends ServerTestBase {

    private AssistantActivity activity;
    private ListView list;

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // The list has one header, so the adapter the ListView exposes also answers for the
            // header position; the instanceof check skips that item and anything else that is not
            // AssistantData.
            if (adapter.getItem(i) instanceof AssistantData) {
                AssistantData data = (AssistantData) adapter.getItem(i);
                rows.add(data.getAssistantName() + " " + data.getAssistantPhone());
            }
        }
        return rows;
    }

    private void waitForRows(final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares List.toString output, so the expected text has the form "[A 1, B 2]"
                // and order matters.
                return rows().toString().equals(expected);
            }
        });
    }

    private Dialog fill(String name, String phone, String password) {
        // Works on the most recently shown dialog, so fill must come after the click that opens
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_assistant_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_assistant_phone)).setText(phone);
        ((EditText) dialog.findViewById(R.id.et_assistant_password)).setText(password);
        return dialog;
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        list = activity.findViewById(R.id.list_assistants);
        // The server starts with two assistants, and each test waits until both are listed before
        // it acts.
        waitForRows("[Priya 9000000001, Suresh 9000000002]");
    }

    @Test
    public void addEditAndDeleteAnAssistant() throws Exception {
        start();
        // The header moves every assistant down one position, which the item clicks below take
        // into account.
        assertEquals(1, list.getHeaderViewsCount());

        shadowOf(activity).clickMenuItem(R.id.menu_add);
        fill("Meena", "9000000003", "meena1").findViewById(R.id.btn_save_assistant).performClick();
        waitForRows("[Priya 9000000001, Suresh 9000000002, Meena 9000000003]");

        // Position 3 is the third assistant, the one just added, because position 0 is the header.
        list.performItemClick(null, 3, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Meena", ((EditText) edit.findViewById(R.id.et_assistant_name)).getText().toString());
        fill("Meena Joshi", "9000000003", "meena1").findViewById(R.id.btn_save_assistant).performClick();
        waitForRows("[Priya 9000000001, Suresh 9000000002, Meena Joshi 9000000003]");

        // Position 1 is the first assistant, the one that disappears from the expected list after
        // Delete.
        list.performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_assistant).performClick();
        waitForRows("[Suresh 9000000002, Meena Joshi 9000000003]");
    }

    @Test
    public void emptyFieldsAreRefusedAndClearEmptiesTheForm() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        // Every fill writes into this same open dialog, leaving one field empty at a time so that
        // field's toast can be checked.
        Dialog dialog = fill("", "9000000004", "pw");
        dialog.findViewById(R.id.btn_save_assistant).performClick();
        assertEquals("Please input Assistant name", ShadowToast.getTextOfLatestToast());
        fill("Ravi", "", "pw").findViewById(R.id.btn_save_assistant).performClick();
        assertEquals("Please input phone number", ShadowToast.getTextOfLatestToast());
        fill("Ravi", "9000000004", "").findViewById(R.id.btn_save_assistant).performClick();
        assertEquals("Please input Assistant Password", ShadowToast.getTextOfLatestToast());

        // Delete on a form that was never saved clears its fields, and a direct GET of the
        // assistant list confirms the phone was not stored.
        fill("Ravi", "9000000004", "pw").findViewById(R.id.btn_delete_assistant).performClick();
        assertEquals("", ((EditText) dialog.findViewById(R.id.et_assistant_phone)).getText().toString());
        assertFalse(Connection.getResponse("assistant_all.php?admin_key=" + server.adminKey()).contains("9000000004"));
    }
}
