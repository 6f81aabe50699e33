/*
 * Builds an Excel (.xls) report for a chosen date range and report kind, fills it from a server
 * reply and hands it to a viewer app. onCreate reads the stored admin key, and setContents wires
 * the filter spinner and two date pickers, which keep the text fields and the mDateStart/mDateEnd
 * calendars in step. onGenerateClicked creates a new workbook file, writes the header row for the
 * selected spinner position, and passes workbook, sheet and type to Get_Result. Get_Result
 * requests the report over HTTP without blocking, appends one row per returned JSON item, then
 * writes and closes the workbook. openExcelFile then copies the finished file to a fixed name and
 * starts an ACTION_VIEW intent for it.
 */
package com.selvinor.prescription.activites;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selvinor.prescription.R;
import com.selvinor.prescription.utils.Connection;
import com.selvinor.prescription.utils.OptionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportActivity extends AppCompatActivity {
    private Spinner spinner_filter;
    /**
     * Start and end of the chosen range. In the shown code mDateEnd is always set one day after
     * the day shown in tv_dateTo, so the check in onGenerateClicked counts the end day as part of
     * the range.
     */
    private Calendar mDateStart, mDateEnd;
    /**
     * Shown dates in yyyy-MM-dd form. Get_Result sends these strings, not the Calendar fields, to
     * the server.
     */
    private TextView tv_dateFrom, tv_dateTo;
    /**
     * Read once in onCreate from the "adminkey" preference and sent as a query parameter with
     * every report request.
     */
    String admin_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        admin_key = OptionUtils.getStringPref(this, "adminkey", "");
        // Must run after setContentView, because setContents looks up views in the inflated
        // layout.
        setContents();
    }

    /**
     * this method is to set contents
     */
    private void setContents() {
        spinner_filter = findViewById(R.id.spinner_filter);
        // Spinner positions are used directly as the report type code, so the order of this array
        // decides which header set and which server report each entry selects.
        String[] items = getResources().getStringArray(R.array.filter_string);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_filter.setAdapter(adapter);
        ImageView btn_dateFrom = findViewById(R.id.btn_date_from);
        btn_dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 sends the picked date to the start field and calendar.
                showCalenderDialog(1);
            }
        });
        ImageView btn_dateTo = findViewById(R.id.btn_date_to);
        btn_dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 sends the picked date to the end field and calendar.
                showCalenderDialog(2);
            }
        });
        tv_dateFrom = findViewById(R.id.txt_datefrom);
        tv_dateTo = findViewById(R.id.txt_date_to);
        // Both fields start at today's date, so the default range is just today.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        tv_dateFrom.setText(date);
        tv_dateTo.setText(date);
        mDateStart = Calendar.getInstance();
        mDateEnd = Calendar.getInstance();
        // The end is moved one day past today, so the default start (today) is not after the end
        // and passes the check in onGenerateClicked.
        mDateEnd.add(Calendar.DAY_OF_MONTH, +1);
    }

    /**
     * This function is used to show calendar
     * @param type tells who wants to open calendar
     */
    private void showCalenderDialog(final int type) {
        // The dialog opens on today's date, not on the date chosen earlier.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // A new Calendar keeps the current time of day, and only year, month and day are
                // replaced.
                Calendar c = Calendar.getInstance();
                c.set(year, monthOfYear, dayOfMonth);
                String calDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                // Any type other than 1 is treated as the end date.
                if(type == 1) {
                    tv_dateFrom.setText(calDate);
                    mDateStart = c;
                } else {
                    tv_dateTo.setText(calDate);
                    mDateEnd = c;
                    // The stored end is one day after the picked date. Picking day D shows D but
                    // sets mDateEnd to D+1, so a start on D still passes the not-after check.
                    mDateEnd.add(Calendar.DAY_OF_MONTH, +1);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * this function is called for generating report
     * @param view button
     */
    public void onGenerateClicked(View view) {
        // Reports go in a private folder under the app's internal files directory. mkdir creates
        // only that last level, which is enough because getFilesDir already exists.
        File reportDir = new File(getFilesDir()
                + File.separator + "stylus_eopd");
        if (!reportDir.exists()) {
            reportDir.mkdir();
        }
        String pathForDir = reportDir.getAbsolutePath();
        // The millisecond timestamp gives each report its own name, so the delete below matters
        // only if the same name is made twice.
        String fileName = "Report" + System.currentTimeMillis() + ".xls";
        File file = new File(pathForDir + "/" + fileName);
        if (file.exists()) {
            file.delete();
        }
        WorkbookSettings wbSettings = new WorkbookSettings();
        Locale locale = new Locale("en", "EN");
        wbSettings.setLocale(locale);
        // Rebuilds the start day at the current time of day. Because mDateEnd lies one day past
        // the chosen end, a start on the same day as the end passes and a start after the end is
        // rejected.
        Calendar startDate = Calendar.getInstance();
        startDate.set(mDateStart.get(Calendar.YEAR), mDateStart.get(Calendar.MONTH), mDateStart.get(Calendar.DAY_OF_MONTH));
        WritableWorkbook workbook;
        try {
            // Creating the workbook opens the file. Writing and closing happen later in
            // Get_Result's callback, so the workbook stays open while the request runs.
            workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet("First Sheet", 0);
            if(!startDate.after(mDateEnd)) {
                int type;
                // Each case writes its own header at row 0 and then starts the request, and data
                // rows begin at row 1 in Get_Result. A position outside 0 to 3 writes nothing and
                // sends no request.
                switch (spinner_filter.getSelectedItemPosition()) {
                    case 0:
                        type = spinner_filter.getSelectedItemPosition();
                        // Twelve columns, 0 to 11, in the same order as the cells the type 0
                        // branch of Get_Result writes for each row.
                        Label sr_no = new Label(0, 0, "Sr.No");
                        Label c_date = new Label(1, 0, "Date");
                        Label pres_No = new Label(2, 0, "Prescription NO");
                        Label p_name = new Label(3, 0, "Patient Name");
                        Label p_gender = new Label(4, 0, "Patient Gender");
                        Label p_mobile = new Label(5, 0, "Patient Mobile");
                        Label p_address = new Label(6, 0, "Patient Address");
                        Label p_dob = new Label(7, 0, "Patient DOB");
                        Label p_age = new Label(8, 0, "Patient Age");
                        Label fees = new Label(9, 0, "Fees");
                        Label refd_by = new Label(10, 0, "Refered by");
                        Label follow_up = new Label(11, 0, "Follow up");
                        // A failed header cell write is only logged, and the request still goes
                        // ahead.
                        try {
                            sheet.addCell(sr_no);
                            sheet.addCell(c_date);
                            sheet.addCell(pres_No);
                            sheet.addCell(p_name);
                            sheet.addCell(p_gender);
                            sheet.addCell(p_mobile);
                            sheet.addCell(p_address);
                            sheet.addCell(p_dob);
                            sheet.addCell(p_age);
                            sheet.addCell(fees);
                            sheet.addCell(refd_by);
                            sheet.addCell(follow_up);
                        } catch (RowsExceededException e) {
                            e.printStackTrace();
                        } catch (WriteException e) {
                            e.printStackTrace();
                        }
                        Get_Result(workbook, sheet, pathForDir, fileName, type);
                        break;
                    case 1:
                        type = spinner_filter.getSelectedItemPosition();
                        // Four columns, matching the date, patient_count and fees fields read for
                        // type 1.
                        Label sr1_no = new Label(0, 0, "Sr.No");
                        Label c1_date = new Label(1, 0, "Date");
                        Label p_count = new Label(2, 0, "Patient Count");
                        Label fees1 = new Label(3, 0, "Fees");
                        try {
                            sheet.addCell(sr1_no);
                            sheet.addCell(c1_date);
                            sheet.addCell(p_count);
                            sheet.addCell(fees1);
                        } catch (RowsExceededException e) {
                            e.printStackTrace();
                        } catch (WriteException e) {
                            e.printStackTrace();
                        }
                        Get_Result(workbook, sheet, pathForDir, fileName, type);
                        break;
                    case 2:
                        type = spinner_filter.getSelectedItemPosition();
                        // Four columns, matching the date, master and count fields read for type
                        // 2.
                        Label sr2_no = new Label(0, 0, "Sr.No");
                        Label c2_date = new Label(1, 0, "Date");
                        Label dr_name = new Label(2, 0, "Dr.Name");
                        Label count = new Label(3, 0, "Count");
                        try {
                            sheet.addCell(sr2_no);
                            sheet.addCell(c2_date);
                            sheet.addCell(dr_name);
                            sheet.addCell(count);
                        } catch (RowsExceededException e) {
                            e.printStackTrace();
                        } catch (WriteException e) {
                            e.printStackTrace();
                        }
                        Get_Result(workbook, sheet, pathForDir, fileName, type);
                        break;
                    case 3:
                        type = spinner_filter.getSelectedItemPosition();
                        // Four columns, matching the date, gender and count fields read for type
                        // 3.
                        Label sr3_no = new Label(0, 0, "Sr.No");
                        Label c3_date = new Label(1, 0, "Date");
                        Label gender = new Label(2, 0, "Gender");
                        Label count1 = new Label(3, 0, "Count");
                        try {
                            sheet.addCell(sr3_no);
                            sheet.addCell(c3_date);
                            sheet.addCell(gender);
                            sheet.addCell(count1);
                        } catch (RowsExceededException e) {
                            e.printStackTrace();
                        } catch (WriteException e) {
                            e.printStackTrace();
                        }
                        Get_Result(workbook, sheet, pathForDir, fileName, type);
                        break;
                }
            } else {
                // Start after end: only a message is shown, and no request is sent.
                Toast.makeText(ReportActivity.this, "Please select valid dates", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Raised when the workbook file cannot be created. No request is sent.
            Toast.makeText(ReportActivity.this, "Could not create the report file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This function is to get response from server
     */
    private void Get_Result(final WritableWorkbook workbook, final WritableSheet sheet, final String pathForDir, final String fileName, final int type) {
        // The dialog stays up until the callback dismisses it on success, on a server error code,
        // or on failure.
        final ProgressDialog pDialog = new ProgressDialog(ReportActivity.this);
        pDialog.setTitle("Fetching Report");
        pDialog.setMessage("Please Wait....");
        pDialog.show();
        String dateFrom = tv_dateFrom.getText().toString();
        String dateTo = tv_dateTo.getText().toString();
        // The query is built by string joining: the admin key, the two displayed dates and the
        // numeric type.
        String uri = Connection.getServerRoot() + "apis/report.php?admin_key=" + admin_key +
                "&date_from=" + dateFrom +
                "&date_to=" + dateTo +
                "&type=" + type;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(uri).build();
            // enqueue returns at once. The callback runs on an OkHttp background thread, so toasts
            // are posted through runOnUiThread.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            Toast.makeText(ReportActivity.this, "Request to the server failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The reply must be a JSON object with an "error" string. "0" means
                        // success, and the rows sit under a key that depends on type, as a JSON
                        // array or its string form, which getString and the JSONArray constructor
                        // both accept.
                        String jsonData = response.body().string();
                        JSONObject responseObj = new JSONObject(jsonData);
                        String error = responseObj.getString("error");
                        if (error.equals("0")) {
                            // Each branch writes item i to row i+1, with column 0 holding the
                            // 1-based serial number. For example, three items fill rows 1 to 3
                            // under the header row.
                            if (type == 0) {
                                String reportList = responseObj.getString("prescription_list");
                                JSONArray reportArray = new JSONArray(reportList);
                                int i;
                                for (i = 0; i < reportArray.length(); i++) {
                                    // getString throws if a field is missing. That ends the loop
                                    // and reaches the outer catch, so no file is opened.
                                    JSONObject iObject = reportArray.getJSONObject(i);
                                    Label sr_no = new Label(0, i + 1, String.valueOf(i+1));
                                    Label c_date = new Label(1, i + 1, iObject.getString("ps_date"));
                                    Label pres_No = new Label(2, i + 1, iObject.getString("ps_num"));
                                    Label p_name = new Label(3, i + 1, iObject.getString("name"));
                                    Label p_gender = new Label(4, i + 1, iObject.getString("gender"));
                                    Label p_mobile = new Label(5, i + 1, iObject.getString("phone"));
                                    Label p_address = new Label(6, i + 1, iObject.getString("address"));
                                    Label p_dob = new Label(7, i + 1, iObject.getString("birthday"));
                                    Label p_age = new Label(8, i + 1, iObject.getString("age"));
                                    Label fees = new Label(9, i + 1, iObject.getString("ps_fees"));
                                    Label refd_by = new Label(10, i + 1, iObject.getString("ps_referred_by"));
                                    Label follow_up = new Label(11, i + 1, iObject.getString("ps_followup_date"));
                                    try {
                                        sheet.addCell(sr_no);
                                        sheet.addCell(c_date);
                                        sheet.addCell(pres_No);
                                        sheet.addCell(p_name);
                                        sheet.addCell(p_gender);
                                        sheet.addCell(p_mobile);
                                        sheet.addCell(p_address);
                                        sheet.addCell(p_dob);
                                        sheet.addCell(p_age);
                                        sheet.addCell(fees);
                                        sheet.addCell(refd_by);
                                        sheet.addCell(follow_up);
                                    } catch (RowsExceededException e) {
                                        e.printStackTrace();
                                    } catch (WriteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if(type == 1) {
                                // Type 1 rows put date, patient_count and fees into columns 1 to
                                // 3.
                                String reportList = responseObj.getString("fee_report");
                                JSONArray reportArray = new JSONArray(reportList);
                                int i;
                                for (i = 0; i < reportArray.length(); i++) {
                                    JSONObject iObject = reportArray.getJSONObject(i);
                                    Label sr_no = new Label(0, i + 1, String.valueOf(i+1));
                                    Label date = new Label(1, i + 1, iObject.getString("date"));
                                    Label patient = new Label(2, i + 1, iObject.getString("patient_count"));
                                    Label fees = new Label(3, i + 1, iObject.getString("fees"));
                                    try {
                                        sheet.addCell(sr_no);
                                        sheet.addCell(date);
                                        sheet.addCell(patient);
                                        sheet.addCell(fees);
                                    } catch (RowsExceededException e) {
                                        e.printStackTrace();
                                    } catch (WriteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if(type == 2) {
                                // Type 2 rows put date, master and count into columns 1 to 3.
                                String reportList = responseObj.getString("master_report");
                                JSONArray reportArray = new JSONArray(reportList);
                                int i;
                                for (i = 0; i < reportArray.length(); i++) {
                                    JSONObject iObject = reportArray.getJSONObject(i);
                                    Label sr_no = new Label(0, i + 1, String.valueOf(i+1));
                                    Label date = new Label(1, i + 1, iObject.getString("date"));
                                    Label master = new Label(2, i + 1, iObject.getString("master"));
                                    Label count = new Label(3, i + 1, iObject.getString("count"));
                                    try {
                                        sheet.addCell(sr_no);
                                        sheet.addCell(date);
                                        sheet.addCell(master);
                                        sheet.addCell(count);
                                    } catch (RowsExceededException e) {
                                        e.printStackTrace();
                                    } catch (WriteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if(type == 3) {
                                // Type 3 rows put date, gender and count into columns 1 to 3.
                                String reportList = responseObj.getString("gender_report");
                                JSONArray reportArray = new JSONArray(reportList);
                                int i;
                                for (i = 0; i < reportArray.length(); i++) {
                                    JSONObject iObject = reportArray.getJSONObject(i);
                                    Label sr_no = new Label(0, i + 1, String.valueOf(i+1));
                                    Label date = new Label(1, i + 1, iObject.getString("date"));
                                    Label master = new Label(2, i + 1, iObject.getString("gender"));
                                    Label count = new Label(3, i + 1, iObject.getString("count"));
                                    try {
                                        sheet.addCell(sr_no);
                                        sheet.addCell(date);
                                        sheet.addCell(master);
                                        sheet.addCell(count);
                                    } catch (RowsExceededException e) {
                                        e.printStackTrace();
                                    } catch (WriteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // write must come before close, and only after both is the file
                            // complete for copying. An empty array still gives a file holding just
                            // the header.
                            workbook.write();
                            workbook.close();
                            pDialog.dismiss();
                            // Runs on the network thread. The copy and startActivity happen here,
                            // and only the no-viewer toast is posted to the UI thread.
                            openExcelFile(pathForDir, fileName);
                        } else {
                            // A non-zero error code closes the dialog without writing the workbook
                            // or showing a message.
                            Log.i("response failed", "response failed");
                            pDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                Toast.makeText(ReportActivity.this, "Failed to generate the report", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while building the request, such as a URL that OkHttp cannot parse.
            e.printStackTrace();
            pDialog.dismiss();
        }
    }

    /**
     * This function is used to create intent to open excel file
     * @param pathForDir path of the file
     * @param fileName file name
     * @throws IOException if the file cannot be copied
     */
    private void openExcelFile(String pathForDir, String fileName) throws IOException {
        // Copies the report to one fixed name in the files directory, so each report replaces the
        // previous copy, and exposes that copy through a FileProvider.
        File reportFile = new File(pathForDir, fileName);
        File sharedCopy = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/1.xls");
        // createNewFile does nothing if the file already exists. FileOutputStream then truncates
        // it, so the copy never keeps bytes from a longer earlier report.
        sharedCopy.createNewFile();
        try (FileInputStream in = new FileInputStream(reportFile.getAbsoluteFile());
             FileOutputStream out = new FileOutputStream(sharedCopy)) {
            // Uses a 1 MiB buffer. read returns -1 at end of stream, which ends the loop, and
            // try-with-resources closes both streams even if a read or write fails.
            byte[] buf = new byte[1024 * 1024];
            int len1;
            while ((len1 = in.read(buf)) > 0) {
                out.write(buf, 0, len1);
            }
        }
        // The authority must match a provider declared for the app, and the copy must lie in a
        // path that provider shares; otherwise getUriForFile throws IllegalArgumentException.
        Uri path = FileProvider.getUriForFile(this, "com.online.pencil.prescription.full.provider", sharedCopy);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/vnd.ms-excel");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the receiving app open the content URI served by this app's
        // provider.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the Excel MIME type. The message is posted to the UI thread
            // because this method runs from the network callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ReportActivity.this, "No  app", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * this function is used to set menu
     * @param menu menu
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared menu resource, and returning true shows it.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * this function is to handle menu item click
     * @param item menu item
     * @return result of the superclass handler
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow, enabled in onCreate, acts like the back button, and the
        // superclass handler still runs afterward.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
