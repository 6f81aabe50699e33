/*
 * Shows the list of referring masters for the stored admin key, and lets the user add new ones.
 * onCreate reads the key from preferences and runs GetMasterRefList, but only when the key is
 * non-empty and a connection is reported. That task fetches master_all.php in the background and
 * fills the ListView with a MasterListAdapter. The add button validates the text field, copies it
 * into master_name and runs AddMasterparams, which posts the name to master_edit.php. When the
 * server answers with error code zero, that task starts GetMasterRefList again so the list shows
 * the new entry. Both tasks read the shared admin_key and master_name fields, so those must be set
 * before a task is executed.
 */
package com.selvinor.prescription.activites;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.selvinor.prescription.R;
import com.selvinor.prescription.adapters.MasterListAdapter;
import com.selvinor.prescription.items.Master;
import com.selvinor.prescription.utils.Connection;
import com.selvinor.prescription.utils.OptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterRefActivity extends AppCompatActivity {

    private EditText mEditText;
    private ListView mListView;
    /**
     * Read from preferences in onCreate, then sent with every request both tasks make and handed
     * to the list adapter.
     */
    private String admin_key = "";
    /**
     * Copied from the text field on the UI thread just before AddMasterparams runs, because
     * doInBackground reads this field instead of its argument.
     */
    private String master_name = "";
    private String dialog_typeString = "1";
    /**
     * Replaced on every successful list load and used to post the adapter swap to the main looper.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_master_detail);
        //actionbar

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.ic_launcher);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Referred By");

        mListView = findViewById(R.id.list_master);
        mEditText = findViewById(R.id.et_master_name);

        admin_key = OptionUtils.getStringPref(MasterRefActivity.this, "adminkey", "");
        // The list only loads when both a key and a connection are present; otherwise a toast
        // shows and the ListView stays empty.
        if (admin_key.equals("") || !Connection.checkInternectConnection(this)) {
            Toast.makeText(this, "No internet Connect! Please try again!", Toast.LENGTH_LONG).show();
        } else new GetMasterRefList().execute();


        Button addMaster = findViewById(R.id.btn_add_master);
        addMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkIfTextFieldFilled shows its own toast on failure, so a false result simply
                // ends the click.
                if (checkIfTextFieldFilled()) {
                    master_name = mEditText.getText().toString();
                    // The empty string argument is not read; doInBackground builds its request
                    // from master_name and admin_key.
                    new AddMasterparams().execute("");

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The connection is checked before the content, so with no connection the user sees only the
     * connection toast, even if the field is also empty.
     */
    private boolean checkIfTextFieldFilled() {
        if (!Connection.checkInternectConnection(this)) {
            Toast.makeText(this, "No internet Connect! Please try again!", Toast.LENGTH_LONG).show();
            return false;
        }
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            Toast.makeText(this, "Please input master name", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    class AddMasterparams extends AsyncTask<String, Void, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MasterRefActivity.this);
            pDialog.setTitle("Add Doctor");
            pDialog.setMessage("Adding Doctor to server!");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseString = null;
            // The body has the shape {admin_key, master_data:{name, type, old}}; type and old are
            // fixed, so the name is the only part that changes between calls.
            JSONObject requestJsonObj = new JSONObject();
            try {
                requestJsonObj.put("admin_key", admin_key);
                JSONObject masterData = new JSONObject();
                masterData.put("name", master_name);
                masterData.put("type", 4);
                masterData.put("old", "New");
                requestJsonObj.put("master_data", masterData);
                responseString = Connection.getPostResponse("master_edit.php", requestJsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject responseObj;
            try {
                // Error code 0 refreshes the list and clears the field, and any other code only
                // shows the server's message; a JSONException is logged, and the dialog below
                // still closes.
                responseObj = new JSONObject(s);
                int error = responseObj.getInt("error");
                if (error == 0) {
                    new GetMasterRefList().execute();
                    mEditText.setText("");
                    String message = responseObj.getString("message");
                    Toast.makeText(MasterRefActivity.this, message, Toast.LENGTH_LONG).show();
                } else {
                    String message = responseObj.getString("message");
                    Toast.makeText(MasterRefActivity.this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pDialog.dismiss();
        }
    }

    class GetMasterRefList extends AsyncTask<Void, Void, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MasterRefActivity.this);
            pDialog.setTitle("Master Details");
            pDialog.setMessage("Fetching Master From Server");
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Returns the raw body; all parsing and view updates happen in onPostExecute on the UI
            // thread.
            return Connection.getResponse("master_all.php?admin_key=" + admin_key);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject responseObj;
            try {
                responseObj = new JSONObject(s);
                int error = responseObj.getInt("error");
                if (error == 0) {
                    JSONArray masterArray = responseObj.getJSONArray("master_list");
                    // An empty master_list leaves the current adapter in place, so the view keeps
                    // showing what it showed before.
                    if (masterArray != null && masterArray.length() > 0) {
                        final List<Master> masterList = new ArrayList<Master>();
                        for (int j = 0; j < masterArray.length(); j++) {
                            JSONObject masterObj = masterArray.getJSONObject(j);
                            Master master = new Master();
                            // Each entry needs id, name and type; a missing or mistyped key
                            // throws, which stops the whole load and leaves the previous adapter
                            // showing.
                            master.setPrimary_key(masterObj.getInt("id"));
                            master.setMaster_name(masterObj.getString("name"));
                            master.setMaster_type(masterObj.getInt("type"));
                            masterList.add(master);
                        }
                        // Posting to the main looper runs the adapter swap after this callback
                        // returns, and each load installs a new adapter rather than updating the
                        // old one.
                        handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MasterListAdapter mAdapter = new MasterListAdapter(MasterRefActivity.this, getApplicationContext(), masterList, admin_key);
                                mListView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    String message = responseObj.getString("message");
                    Toast.makeText(MasterRefActivity.this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pDialog.dismiss();
        }
    }
}
