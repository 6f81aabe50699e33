/*
 * Runs the main screen. On create it reads the admin key and, when that key is set and a network
 * is up, fetches every master in a background task into masterList. Each master button's index in
 * MASTER_BUTTONS is its master type. Clicking one opens MasterDialogFragment with that type's
 * masters, and setMasterDetail writes the checked names into the field at the same index of
 * MASTER_FIELDS. The remaining buttons start other screens; history also gets the typed patient
 * name and phone.
 */
package com.selvinor.prescription.activites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvinor.prescription.R;
import com.selvinor.prescription.fragments.MasterDialogFragment;
import com.selvinor.prescription.items.Master;
import com.selvinor.prescription.utils.Connection;
import com.selvinor.prescription.utils.OptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: the patient, the masters of each type picked in MasterDialogFragment, and
 * the way to every other screen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    // indexed by master type: Symptoms, PE, Investigation, Diagnosis, Referred by
    private static final int[] MASTER_BUTTONS = {R.id.btn_symptoms, R.id.btn_pe,
            R.id.btn_investigation, R.id.btn_diagnosis, R.id.btn_referred};
    /**
     * Must keep the same order and length as MASTER_BUTTONS: one type index picks a button there
     * and a field here, so index 2 pairs btn_investigation with txt_investigation.
     */
    private static final int[] MASTER_FIELDS = {R.id.txt_symptoms, R.id.txt_pe,
            R.id.txt_investigation, R.id.txt_diagnosis, R.id.txt_referred};

    private EditText et_patient_name;
    private EditText et_patient_phone;
    /**
     * Empty until onCreate reads it; GetMasterList sends it as the admin_key query parameter.
     */
    private String admin_key = "";
    /**
     * Filled only by GetMasterList.onPostExecute and never cleared. Until that fetch ends, or when
     * it is skipped, every master dialog opens with no rows.
     */
    private final List<Master> masterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        et_patient_name = findViewById(R.id.et_patient_name);
        et_patient_phone = findViewById(R.id.et_patient_phone);
        for (int id : MASTER_BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : new int[]{R.id.btn_history, R.id.btn_assistants, R.id.btn_master_ref, R.id.btn_report}) {
            findViewById(id).setOnClickListener(this);
        }

        // A missing preference gives "", which is handled like no connection: the toast shows and
        // no fetch starts.
        admin_key = OptionUtils.getStringPref(this, "adminkey", "");
        if (admin_key.equals("") || !Connection.checkInternectConnection(this)) {
            Toast.makeText(this, "No internet Connect! Please try again!", Toast.LENGTH_LONG).show();
        } else {
            new GetMasterList().execute();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The loop index is the master type, so a click on the fourth button opens the dialog for
        // type 3. Returning keeps the click from falling through to the screen buttons below.
        for (int type = 0; type < MASTER_BUTTONS.length; type++) {
            if (id == MASTER_BUTTONS[type]) {
                showMasterDialog(type);
                return;
            }
        }
        if (id == R.id.btn_history) {
            Intent intent = new Intent(this, PrescriptionHistoryActivity.class);
            // Passes the fields' text as typed, which may be empty.
            intent.putExtra("PatientName", et_patient_name.getText().toString());
            intent.putExtra("PatientPhone", et_patient_phone.getText().toString());
            startActivity(intent);
        } else if (id == R.id.btn_assistants) {
            startActivity(new Intent(this, AssistantActivity.class));
        } else if (id == R.id.btn_master_ref) {
            startActivity(new Intent(this, MasterRefActivity.class));
        } else if (id == R.id.btn_report) {
            startActivity(new Intent(this, ReportActivity.class));
        }
    }

    private void showMasterDialog(int type) {
        // The filtered list is new but holds the same Master objects as masterList. Checks toggled
        // in the dialog therefore stay on those objects and show again the next time that type is
        // opened.
        List<Master> masters = new ArrayList<>();
        for (Master master : masterList) {
            if (master.getMaster_type() == type) {
                masters.add(master);
            }
        }
        MasterDialogFragment fragment = new MasterDialogFragment(masters);
        Bundle args = new Bundle();
        // The type travels to the dialog in its arguments under MasterKey.
        args.putInt("MasterKey", type);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "master_dialog");
    }

    /** Shows the names of the masters checked in the dialog in that type's field. */
    public void setMasterDetail(int type, List<Master> masters) {
        // Example: with CBC checked, ECG unchecked and X-Ray chest checked, the field gets "CBC,
        // X-Ray chest"; with none checked it is set to empty. type must lie in 0 to 4, the range
        // of MASTER_FIELDS.
        StringBuilder names = new StringBuilder();
        for (Master master : masters) {
            if (master.getMasterValueFirst() == 1) {
                // The separator goes only before the second and later names, so the text never
                // starts with a comma.
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(master.getMaster_name());
            }
        }
        ((TextView) findViewById(MASTER_FIELDS[type])).setText(names);
    }

    /**
     * An inner class so it can read admin_key and add to masterList; onPreExecute and
     * onPostExecute run on the main thread.
     */
    class GetMasterList extends AsyncTask<Void, Void, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setTitle("Master Details");
            pDialog.setMessage("Fetching Master From Server");
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread. A failed request comes back as "", which the JSONObject
            // parse below rejects.
            return Connection.getResponse("master_all.php?admin_key=" + admin_key);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A response without an error field, or with error 0 but no master_list, throws
                // here and is only logged.
                JSONObject responseObj = new JSONObject(s);
                if (responseObj.getInt("error") == 0) {
                    JSONArray masterArray = responseObj.getJSONArray("master_list");
                    // Each entry needs id, name and type. A bad entry throws and ends the loop,
                    // leaving the masters added before it in the list.
                    for (int j = 0; j < masterArray.length(); j++) {
                        JSONObject masterObj = masterArray.getJSONObject(j);
                        Master master = new Master();
                        master.setPrimary_key(masterObj.getInt("id"));
                        master.setMaster_name(masterObj.getString("name"));
                        master.setMaster_type(masterObj.getInt("type"));
                        masterList.add(master);
                    }
                } else {
                    Toast.makeText(MainActivity.this, responseObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after success, a server error message or a JSON failure, so the progress
            // dialog closes in each of those cases.
            pDialog.dismiss();
        }
    }
}
