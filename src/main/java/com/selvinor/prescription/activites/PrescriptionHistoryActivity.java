/*
 * Fetches the stored prescriptions for one patient phone number and shows each one as an inflated
 * card. onCreate reads the patient name and phone from the intent. When the phone is set and a
 * connection is reported, it issues an asynchronous OkHttp GET to patient_phone_data.php. The
 * callback runs off the main thread and parses patient_list into PrescriptionData objects held in
 * drughistoryLists. It then posts setActivityTitle and setContentViewsWithLists to the main
 * looper; these read that list and PatientName. Each card's button opens PdfViewer with the file
 * name taken from that prescription.
 */
package com.selvinor.prescription.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvinor.prescription.R;
import com.selvinor.prescription.adapters.ImageGridAdapter;
import com.selvinor.prescription.items.PrescriptionData;
import com.selvinor.prescription.utils.Connection;
import com.selvinor.prescription.utils.ExpandableHeightGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrescriptionHistoryActivity extends AppCompatActivity {
    private String PatientName;
    private String PatientPhone;
    /**
     * Built on the OkHttp callback thread, then read on the main thread only after the post that
     * follows its last add.
     */
    private List<PrescriptionData> drughistoryLists;
    private String[] freq;
    private String[] dur_num;
    private String[] dur_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_history);


        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.ic_launcher);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        PatientName = intent.getStringExtra("PatientName");
        PatientPhone = intent.getStringExtra("PatientPhone");
        freq = getResources().getStringArray(R.array.drug_frequency);
        dur_num = getResources().getStringArray(R.array.duration_number);
        dur_text = getResources().getStringArray(R.array.duration_string);

        // A missing or empty phone shows the same connection toast, and no request is sent.
        if (PatientPhone == null || PatientPhone.equals("") || !Connection.checkInternectConnection(this)) {
            Toast.makeText(this, "No internet Connect! Please try again!", Toast.LENGTH_LONG).show();
        }else {
            //get prescriptions
            String url = Connection.getServerRoot() + "apis/patient_phone_data.php?choice=2&patient_phone="+PatientPhone;
            // The call is enqueued, so onCreate returns at once and the cards appear only when the
            // callback posts back.
            OkHttpClient client = new OkHttpClient();
            try {
                Request request = new Request.Builder().url(url).build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e){
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PrescriptionHistoryActivity.this, "Request to the server failed", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try{
                            // error is read with getString, which also accepts a numeric value;
                            // only the text 0 counts as success.
                            String responseString = response.body().string();
                            JSONObject responseObj = new JSONObject(responseString);

                            String error = responseObj.getString("error");
                            // Read before the error check, so a response without patient_list
                            // throws and is only logged, even when error is nonzero; getString
                            // turns an array value into JSON text, which is parsed again below.
                            String patient_lists = responseObj.getString("patient_list");

                            if (!error.equals("0")) {
                                Log.i("response failed", "response failed");
                            }else{
                                JSONArray patientListArray = new JSONArray(patient_lists);

                                drughistoryLists = new ArrayList<PrescriptionData>();
                                // Every field read below must be present, and id and ps_fees must
                                // be integers; a single bad entry throws, the catch only logs it,
                                // and no cards are shown.
                                for (int i = 0; i < patientListArray.length(); i++) {
                                        JSONObject patientInObj = patientListArray.getJSONObject(i);
                                        PrescriptionData prescriptionData = new PrescriptionData();
                                        prescriptionData.setPrimary_Key(patientInObj.getInt("id"));
                                        prescriptionData.setPatient_Name(patientInObj.getString("patientname"));
                                        prescriptionData.setPatient_Phone(patientInObj.getString("patientPhone"));
                                        // Email is not read from the response; it is always stored
                                        // as empty.
                                        prescriptionData.setPatient_Email("");
                                        prescriptionData.setPrescription_No(patientInObj.getString("ps_num"));
                                        prescriptionData.setPrescription_Date(patientInObj.getString("ps_date"));

                                        prescriptionData.setPrescription_symptoms(patientInObj.getString("ps_symptoms"));
                                        prescriptionData.setPrescription_PE(patientInObj.getString("ps_pe"));
                                        prescriptionData.setPrescription_Inves(patientInObj.getString("ps_inves"));
                                        prescriptionData.setPrescription_Diags(patientInObj.getString("ps_diags"));

                                        prescriptionData.setPrescription_RX_VALUES(patientInObj.getString("ps_rx_values"));

                                        prescriptionData.setPrescription_Referred_By(patientInObj.getString("ps_referred_by"));
                                        prescriptionData.setPrescription_fees(patientInObj.getInt("ps_fees"));
                                        prescriptionData.setPrescription_Follow_Up(patientInObj.getString("ps_followup_date"));
                                        prescriptionData.setPrescription_notes(patientInObj.getString("extra_notes"));
                                        prescriptionData.setPrescription_photos(patientInObj.getString("photos"));
                                        drughistoryLists.add(prescriptionData);
                                    }
                                // Views may only be touched on the main thread, so both UI steps
                                // are posted there after the list is complete.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setActivityTitle();
                                        setContentViewsWithLists();
                                    }
                                });
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void setActivityTitle(){
        // The patient name is wrapped in double quotes; a missing extra shows as null.
        getSupportActionBar().setTitle("History of " + "\"" + PatientName + "\"");
    }

    private void setContentViewsWithLists() {
        // Retrieve the LinearLayout with container ID
        LinearLayout mLinearLayout = findViewById(R.id.linear_container);

        // An empty patient list adds nothing, and the container stays as the layout defines it.
        if (drughistoryLists.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Walks from the last element down, so the cards appear in reverse of the server's
            // order; for three entries, indices 2, 1 and 0 are added in turn.
            for (int i = drughistoryLists.size() - 1; i >= 0; i--) {
                final PrescriptionData prescription_data = drughistoryLists.get(i);

                // Inflated without a parent, so the root's layout attributes from XML are dropped
                // and the container supplies default parameters in addView.
                View historyView = inflater.inflate(R.layout.item_history, null);
                TextView tv_index = historyView.findViewById(R.id.txt_prescription_no);
                tv_index.setText(prescription_data.getPrescription_No());
                TextView tv_pre_date = historyView.findViewById(R.id.txt_prescription_date);
                tv_pre_date.setText(prescription_data.getPrescription_Date());

                EditText et_symptoms_detail = historyView.findViewById(R.id.et_symptoms_detail);
                et_symptoms_detail.setText(prescription_data.getPrescription_symptoms());
                EditText et_pe_detail = historyView.findViewById(R.id.et_pe_detail);
                et_pe_detail.setText(prescription_data.getPrescription_PE());
                EditText et_inves_detail = historyView.findViewById(R.id.et_investigation_detail);
                et_inves_detail.setText(prescription_data.getPrescription_Inves());
                EditText et_Diag_detail = historyView.findViewById(R.id.et_diagnosis_detail);
                et_Diag_detail.setText(prescription_data.getPrescription_Diags());

                //follow up
                TextView tv_followup_date = historyView.findViewById(R.id.txt_follow_up_date);
                tv_followup_date.setText(prescription_data.getPrescription_Follow_Up());
                //referred by
                TextView txt_reference_by = historyView.findViewById(R.id.txt_reference_by);
                txt_reference_by.setText("Referred By: " + prescription_data.getPrescription_Referred_By());
                //fees
                TextView txt_fees = historyView.findViewById(R.id.txt_fees);
                // Concatenating with an empty string turns the integer fee into text; calling
                // setText with a bare int would look it up as a resource id.
                txt_fees.setText("" + prescription_data.getPrescription_fees());
                //show image
                ExpandableHeightGridView grid_img_viewer = historyView.findViewById(R.id.grid_img_viewer);
                grid_img_viewer.setExpanded(true);
                List<String> img_lists = new ArrayList<>();
                // photos is a comma-separated list: for a,b the grid gets two items; the empty
                // check avoids the single blank item that splitting an empty string would produce.
                if (prescription_data.getPrescription_photos() != null && !prescription_data.getPrescription_photos().equals("")) {
                    String[] ps_imgs = prescription_data.getPrescription_photos().split(",");
                    for (int p = 0; p < ps_imgs.length; p++) {
                        img_lists.add(ps_imgs[p]);
                    }
                }
                ImageGridAdapter imgAdapter = new ImageGridAdapter(PrescriptionHistoryActivity.this, img_lists, false, "history");
                grid_img_viewer.setAdapter(imgAdapter);
                //button click opens the prescription PDF
                Button btn_convert_pdf = historyView.findViewById(R.id.btn_copy_and_print);
                btn_convert_pdf.setTag(Integer.valueOf(i));
                btn_convert_pdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = Integer.parseInt(v.getTag().toString());
                        //notes hold the pdf file name
                        if (!Connection.checkInternectConnection(PrescriptionHistoryActivity.this)) {
                            Toast.makeText(PrescriptionHistoryActivity.this, "No internet Connect! Please try again!", Toast.LENGTH_LONG).show();
                        } else {
                            // The connection is checked at click time because PdfViewer starts its
                            // download as soon as it opens.
                            Intent intent = new Intent(PrescriptionHistoryActivity.this, PdfViewer.class);
                            intent.putExtra("pdf_name", prescription_data.getPrescription_notes());
                            startActivity(intent);
                        }
                    }
                });
                // Cards are appended to the container, so calling this method a second time would
                // list each prescription twice.
                mLinearLayout.addView(historyView);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
