/*
 * Shows the assistants fetched from a server in a list and lets the admin add, edit or delete them
 * through one dialog. onCreate reads the stored admin key and starts GetAssistantsList, which
 * requests assistant_all.php, turns the JSON reply into AssistantData items and fills the
 * ListView. The menu's add item opens showEditAssistantDialog empty, and tapping a row opens it
 * filled with that row's data. Saving or deleting copies the form into the activity fields name,
 * phone, password and enable, and AddAssistantparams reads those fields on its background thread
 * to post to assistant_add.php. A success reply starts GetAssistantsList again, so the fields must
 * be set before each task is executed.
 */
package com.selvinor.prescription.activites;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.selvinor.prescription.R;
import com.selvinor.prescription.adapters.AssistantListAdapter;
import com.selvinor.prescription.items.AssistantData;
import com.selvinor.prescription.utils.Connection;
import com.selvinor.prescription.utils.OptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistantActivity extends AppCompatActivity {

    private ListView mListView;

    /**
     * Loaded in onCreate from the "adminkey" preference, with an empty string meaning no key. It
     * is sent both in the list query string and in the body of every add, edit or delete request.
     */
    private String admin_key = "";
    /**
     * Holds the text of the spinner's last selection, "enable" or "disable". Its start value "1"
     * equals neither, so until the spinner reports a selection, a save maps it to enable "0". It
     * is an activity field, so every dialog opened shares it.
     */
    private String dialog_typeString = "1";

    /**
     * These four fields are the request payload. The dialog buttons fill them, and
     * AddAssistantparams.doInBackground reads them on its worker thread. enable only ever gets "1"
     * or "0".
     */
    private String name;
    private String password;
    private String phone;
    private String enable;

    /**
     * Recreated on each list load to post the list update to the main looper.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Assistants");

        //Init
        mListView = findViewById(R.id.list_assistants);
        // Read before the fetch below, because the empty check and every request depend on it.
        admin_key = OptionUtils.getStringPref(this, "adminkey", "");

        //Call Assistant List and function
        if (admin_key.equals("") || !Connection.checkInternectConnection(this)) {
            // With no key or no connection, a toast is shown and no fetch starts, so the list
            // stays empty until another request succeeds.
            Toast.makeText(AssistantActivity.this, "No internet Connect! Please try again!", Toast.LENGTH_LONG).show();
        } else {
            new GetAssistantsList().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Hides the minus and refresh items, leaving the add item and home as the actions handled
        // below.
        menu.findItem(R.id.menu_minus).setVisible(false);
        menu.findItem(R.id.menu_refresh).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_add:
                // Passing null gives the empty "Add" form, and the "add" operation makes the
                // dialog's delete button clear the form instead of deleting.
                showEditAssistantDialog(null, "add");
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Handled items still fall through to the superclass call, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /*this is show edit and add dialog function*/
    private void showEditAssistantDialog(final AssistantData assistantData,  final String operation) {
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_assist, null);

        if (assistantData == null) {
            dialog.setTitle("Add Assistent");
        } else {
            dialog.setTitle("Update Assistent");
        }

        final EditText et_assistant_name = view.findViewById(R.id.et_assistant_name);
        final EditText et_assistant_phone = view.findViewById(R.id.et_assistant_phone);
        final EditText et_assistant_password = view.findViewById(R.id.et_assistant_password);
        final Spinner spinner_assistant_enable = view.findViewById(R.id.et_assistant_enable);

        // The order is part of the mapping: index 0 is "enable" and index 1 is "disable". The edit
        // prefill selects by this index from the stored status, and the save maps the text back to
        // "1" or "0".
        final String[] type = new String[]{
                "enable", "disable"
        };

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_normal, type);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_assistant_enable.setAdapter(dataAdapter);

        spinner_assistant_enable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dialog_typeString = type[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        //Edit option : Set Member data
        if (assistantData != null) {
            et_assistant_name.setText(assistantData.getAssistantName());
            et_assistant_phone.setText(assistantData.getAssistantPhone());
            et_assistant_password.setText(assistantData.getAssistantPassword());
            // A status of "1" selects "enable". Any other value, for example "0", selects
            // "disable".
            if (assistantData.getAssistantStatus().equals("1")) {
                spinner_assistant_enable.setSelection(0);
            } else {
                spinner_assistant_enable.setSelection(1);
            }
        }

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.btn_save_assistant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call Add server ...
                if (TextUtils.isEmpty(et_assistant_name.getText().toString())) {
                    Toast.makeText(AssistantActivity.this, "Please input Assistant name", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(et_assistant_phone.getText().toString())) {
                    Toast.makeText(AssistantActivity.this, "Please input phone number", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(et_assistant_password.getText().toString())) {
                    Toast.makeText(AssistantActivity.this, "Please input Assistant Password", Toast.LENGTH_LONG).show();
                } else {
                    if (!Connection.checkInternectConnection(AssistantActivity.this)) {
                        Toast.makeText(AssistantActivity.this, "No internet Connect! Please try again!", Toast.LENGTH_LONG).show();
                    } else {
                        // The values are copied into activity fields before the task starts,
                        // because the background task reads them there rather than from its
                        // arguments.
                        name = et_assistant_name.getText().toString();
                        phone = et_assistant_phone.getText().toString();
                        password = et_assistant_password.getText().toString();

                        // Example: selecting "disable" gives enable = "0", and selecting "enable"
                        // gives "1".
                        if (dialog_typeString.equals("enable")) {
                            enable = "1";
                        } else {
                            enable = "0";
                        }
                        // The "" argument is ignored by doInBackground. The dialog closes at once,
                        // and the server's answer arrives later as a toast.
                        new AddAssistantparams().execute("");
                        dialog.dismiss();

                    }
                }
            }
        });
        view.findViewById(R.id.btn_delete_assistant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode clears the form, edit mode deletes the assistant
                if (operation.equals("add")) {
                    // Clears both the visible fields and the staged name, phone and password
                    // values. enable and the spinner are left as they were.
                    et_assistant_name.setText("");
                    et_assistant_phone.setText("");
                    et_assistant_password.setText("");
                    name = "";
                    phone = "";
                    password = "";
                    et_assistant_name.requestFocus();
                    // The keyboard request runs 200 ms after the focus request instead of at the
                    // same moment.
                    et_assistant_name.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.showSoftInput(et_assistant_name, 0);
                        }
                    }, 200);
                } else {
                    // Uses the same validation as save. The name field must still be non-empty
                    // even though the value sent for name is replaced below.
                    if (TextUtils.isEmpty(et_assistant_name.getText().toString())) {
                        Toast.makeText(AssistantActivity.this, "Please input Assistant name", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(et_assistant_phone.getText().toString())) {
                        Toast.makeText(AssistantActivity.this, "Please input phone number", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(et_assistant_password.getText().toString())) {
                        Toast.makeText(AssistantActivity.this, "Please input Assistant Password", Toast.LENGTH_LONG).show();
                    } else {
                        if (!Connection.checkInternectConnection(AssistantActivity.this)) {
                            Toast.makeText(AssistantActivity.this, "No internet Connect! Please try again!", Toast.LENGTH_LONG).show();
                        } else {
                            name = "Delete";   // marks the request as a delete
                            // Phone, password and the enable mapping are taken from the form just
                            // as in a save, so the request keeps the same shape.
                            phone = et_assistant_phone.getText().toString();
                            password = et_assistant_password.getText().toString();

                            if (dialog_typeString.equals("enable")) {
                                enable = "1";
                            } else {
                                enable = "0";
                            }

                            new AddAssistantparams().execute("");
                            dialog.dismiss();
                        }
                    }
                }

            }
        });

        // The content view is set before focus is requested and the dialog is shown, so the fields
        // are attached when the keyboard is asked for.
        dialog.setContentView(view);
        et_assistant_name.requestFocus(); //for set cursor in edittext
        et_assistant_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_assistant_name, 0);
            }
        }, 200);
        dialog.show();
    }

    /**
     * Sends one add, edit or delete request. A progress dialog shows while the body is built from
     * the shared fields and posted, and the reply is then parsed on the main thread.
     */
    class AddAssistantparams extends AsyncTask<String, Void, String> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AssistantActivity.this);
            pDialog.setTitle("Loading");
            pDialog.setMessage("Please Wait...!");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Example: with name "Ann", password "x", phone "555" and enable "1", the body is
            // {"admin_key":…,"assistant_data":{"name":"Ann","password":"x","phone":"555","enable":"1"}}.
            JSONObject jsonObject = new JSONObject();
            try {
                //Admin Key
                jsonObject.put("admin_key", admin_key);
                JSONObject dataObject = new JSONObject();
                //assist_data
                dataObject.put("name", name);
                dataObject.put("password", password);
                dataObject.put("phone", phone);
                dataObject.put("enable", enable);
                jsonObject.put("assistant_data", dataObject);
                // The reply string from Connection.getPostResponse is handed to onPostExecute
                // unchanged.
                return Connection.getPostResponse("assistant_add.php", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when building the JSON throws.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject mainObject = new JSONObject(s);
                // The reply must carry an integer "error" and a string "message". The value 0
                // starts a list reload, and either way the message is shown as a toast.
                if (mainObject.getInt("error") == 0) {
                    new GetAssistantsList().execute();
                    String message = mainObject.getString("message");
                    Toast.makeText(AssistantActivity.this, message, Toast.LENGTH_LONG).show();
                } else {
                    String message = mainObject.getString("message");
                    Toast.makeText(AssistantActivity.this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or lacks these keys, is only logged. The
                // progress dialog is still dismissed because the dismiss call follows the try.
                e.printStackTrace();
            }
            pDialog.dismiss();
        }
    }

    /**
     * Loads the full assistant list for the admin key and rebuilds the ListView adapter from it.
     * It runs on start and after each successful change.
     */
    class GetAssistantsList extends AsyncTask<Void, Void, String> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AssistantActivity.this);
            pDialog.setTitle("Assistant Details");
            pDialog.setMessage("Fetching Assistant From Server");
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The key is appended to the query string as it is.
            return Connection.getResponse("assistant_all.php?admin_key=" + admin_key);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject mainObject = new JSONObject(s);
                if (mainObject.getInt("error") == 0) {
                    // Each element must have "name", "phonenumber", "password" and "enable". The
                    // phone key here is "phonenumber", while the post body uses "phone".
                    JSONArray jArray = mainObject.getJSONArray("assistant_list");
                    if (jArray != null) {
                        // A fresh list is built on each load, so rows from the previous load are
                        // not kept.
                        final List<AssistantData> assistantList = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jobject = jArray.getJSONObject(i);
                            AssistantData assistantData = new AssistantData();
                            //assist_data
                            assistantData.setAssistantName(jobject.getString("name"));
                            assistantData.setAssistantPhone(jobject.getString("phonenumber"));
                            assistantData.setAssistantPassword(jobject.getString("password"));
                            assistantData.setAssistantStatus(jobject.getString("enable"));

                            assistantList.add(assistantData);
                        }
                        // onPostExecute already runs on the main thread, so the post only moves
                        // the adapter update to a later turn of the message loop.
                        handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AssistantListAdapter assistantListAdapter = new AssistantListAdapter(getApplicationContext(), assistantList);
                                View header = getLayoutInflater().inflate(R.layout.list_header, mListView, false);
                                // the list is reloaded after every change; add the header only once
                                if (mListView.getHeaderViewsCount() == 0) {
                                    mListView.addHeaderView(header);
                                }
                                // Setting a new adapter replaces the previous load's rows in full.
                                mListView.setAdapter(assistantListAdapter);
                                // The listener captures this load's assistantList, so taps map to
                                // the data shown by the current adapter.
                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // position 0 is the header row
                                        if (position < 1) {
                                            return;
                                        }
                                        // The header takes position 0, so the index shifts by one.
                                        // Example: tapping position 3 opens list index 2, the
                                        // third assistant.
                                        AssistantData data = assistantList.get(position-1);
                                        showEditAssistantDialog(data, "edit");
                                    }
                                });
                                assistantListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    // A non-zero error shows the server's message and leaves the current list as
                    // it was.
                    String message = mainObject.getString("message");
                    Toast.makeText(AssistantActivity.this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Dismissed after both the success and error branches and after a logged JSON failure.
            pDialog.dismiss();
        }
    }

}
