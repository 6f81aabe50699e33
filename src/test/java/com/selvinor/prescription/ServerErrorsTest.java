/*
 * Covers three failure paths: an empty admin key, a key the server rejects, and a server that is
 * stopped before the request.
 */
package com.selvinor.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.selvinor.prescription.activites.AssistantActivity;
import com.selvinor.prescription.activites.MasterRefActivity;
import com.selvinor.prescription.utils.Connection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServerErrorsTest extends ServerTestBase {

    private void setAdminKey(String key) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("adminkey", key).commit();
    }

    @Test
    public void withoutAdminKeyNothingIsAsked() {
        // With an empty key, the screen is expected to stop before any request. No progress dialog
        // is ever shown, and only the no-connection toast appears.
        setAdminKey("");
        Robolectric.buildActivity(AssistantActivity.class).setup();
        assertEquals("No internet Connect! Please try again!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongAdminKeyShowsTheServersMessage() throws Exception {
        // The server checks the key before routing, so every path except patient_phone_data
        // answers with error 1 and this message.
        setAdminKey("wrong");
        Robolectric.buildActivity(AssistantActivity.class).setup();
        waitForProgress();
        assertEquals("Invalid admin key", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerEndsInTheParseErrorPath() throws Exception {
        server.stop();
        // With the server stopped, Connection.getResponse returns an empty string instead of
        // throwing. The screen must then leave the list without an adapter.
        assertEquals("", Connection.getResponse("master_all.php?admin_key=" + server.adminKey()));
        MasterRefActivity activity = Robolectric.buildActivity(MasterRefActivity.class).setup().get();
        waitForProgress();
        assertNull(((android.widget.ListView) activity.findViewById(R.id.list_master)).getAdapter());
    }
}
