/*
 * Downloads one prescription PDF from the server and displays it, with print and share actions on
 * the result. onCreate reads the pdf_name extra and starts DownloadPDF, which writes the file to
 * 1.pdf in app-private storage. onPostExecute then loads that file into the PDFView. Printing
 * hands the same file path to PdfDocumentAdapter, and sharing exposes the file through a
 * FileProvider URI, so both act on whatever the last download left in 1.pdf.
 */
package com.selvinor.prescription.activites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.selvinor.prescription.R;
import com.selvinor.prescription.utils.Connection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PdfViewer extends AppCompatActivity {

    /**
     * Fixed download target in the app's files directory, used for download, display, print and
     * share alike.
     */
    File local_pdf_File;
    PDFView pdfView;
    String pdf_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.ic_launcher);
        actionBar.setDisplayHomeAsUpEnabled(true);

        pdfView = findViewById(R.id.pdfView);
        local_pdf_File = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/1.pdf");
        DefaultScrollHandle scrollHandle = new DefaultScrollHandle(this, true);
        pdfView.isPageSnap();
        pdfView.isPageFlingEnabled();
        pdfView.isSwipeEnabled();
        Intent intent = getIntent();
        pdf_name = intent.getStringExtra("pdf_name");
        // The file name is appended to the server root under uploads/pdf/; a missing extra would
        // be concatenated as the text null.
        new DownloadPDF().execute(Connection.getServerRoot() + "uploads/pdf/"+pdf_name);
    }

    public void sharePDF(){
        // The authority is the package name plus .provider, which must match a FileProvider
        // declared for the app; the read grant lets the receiving app open the file.
        Uri path = FileProvider.getUriForFile(this, getPackageName() + ".provider", local_pdf_File);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, path);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share Prescription Document"));
    }

    public void printPDF(){
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        String jobName = "Prescription Document";
        // The adapter only stores the path here; it opens and reads the file when the print system
        // asks for content.
        printManager.print(jobName, new PdfDocumentAdapter(local_pdf_File.getAbsolutePath()), new PrintAttributes.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_print, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.print:
                printPDF();
                break;
            case R.id.share:
                sharePDF();
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class DownloadPDF extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog = new ProgressDialog(PdfViewer.this);

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PdfViewer.this);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait.....");

        }

        protected String doInBackground(String... args) {

            try {
                // 1.pdf is shared by every prescription: drop the last one before this download
                local_pdf_File.delete();
                // Any status other than 200 returns failed without recreating the file, so
                // onPostExecute shows the failure toast.
                URL url = new URL(args[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                int respcode = urlConnection.getResponseCode();
                if (respcode == HttpURLConnection.HTTP_OK) {
                    local_pdf_File.createNewFile();
                    try (InputStream inputStream = urlConnection.getInputStream();
                         FileOutputStream outputStream = new FileOutputStream(local_pdf_File)) {
                        // Copies in 1 MiB chunks until read returns zero or less.
                        byte[] buffer = new byte[1024 * 1024];
                        int buffsize;
                        while ((buffsize = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, buffsize);
                        }
                    } finally {
                        // Runs whether or not the copy succeeds, after try-with-resources has
                        // closed both streams.
                        urlConnection.disconnect();
                    }
                    return "done";
                }
                return "failed";
            } catch (Exception e) {
                // On any exception the partial file is removed and null is returned, which
                // onPostExecute handles the same way as failed.
                local_pdf_File.delete();
                progressDialog.dismiss();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the exact string done loads the view; failed and null both show the toast.
            if("done".equals(result)){
                try {
                    FileInputStream inputStream = new FileInputStream(local_pdf_File);
                    pdfView.fromStream(inputStream).load();
                } catch (Exception e) {
                    // A problem opening the downloaded file is rethrown as an unchecked exception
                    // rather than shown as a toast.
                    throw new RuntimeException(e);
                }
            } else {
                Toast.makeText(PdfViewer.this, "Failed to download PDF", Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }

    }
}
