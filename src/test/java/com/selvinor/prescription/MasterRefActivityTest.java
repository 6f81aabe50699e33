/*
 * Drives the master-reference screen against the local PhpServer that ServerTestBase starts. One
 * test adds a name through the form and polls until the reloaded list shows it. The other clicks
 * add with an empty name and checks that the server's master list did not grow.
 */
package com.selvinor.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selvinor.prescription.activites.MasterRefActivity;
import com.selvinor.prescription.items.Master;
import com.selvinor.prescription.utils.Connection;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MasterRefActivityTest extends ServerTestBase {

    /**
     * Scans the adapter's items for a Master with both the given name and the given type. A null
     * adapter, as before the first load has finished, gives false rather than throwing.
     */
    private static boolean lists(ListView list, String name, int type) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Master master = (Master) adapter.getItem(i);
            if (master.getMaster_name().equals(name) && master.getMaster_type() == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addedDoctorShowsInTheReloadedList() throws Exception {
        MasterRefActivity activity = Robolectric.buildActivity(MasterRefActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.list_master);
        waitForProgress();
        // The same name and type are checked before the add, so the later poll can only pass once
        // the add and the reload have both happened.
        assertFalse(lists(list, "Dr. Iyer", 4));

        ((EditText) activity.findViewById(R.id.et_master_name)).setText("Dr. Iyer");
        activity.findViewById(R.id.btn_add_master).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lists(list, "Dr. Iyer", 4);
            }
        });
        // An emptied name field shows that the form was reset after a successful add.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_master_name)).getText().toString());
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        MasterRefActivity activity = Robolectric.buildActivity(MasterRefActivity.class).setup().get();
        waitForProgress();
        activity.findViewById(R.id.btn_add_master).performClick();
        assertEquals("Please input master name", ShadowToast.getTextOfLatestToast());
        String masters = Connection.getResponse("master_all.php?admin_key=" + server.adminKey());
        // The count is read straight from the server, so it shows that the refused click sent no
        // add request, whatever the screen displays.
        assertEquals(11, new JSONObject(masters).getJSONArray("master_list").length());
    }
}
