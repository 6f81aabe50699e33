/*
 * Sends an existing PDF file to the Android print framework, given its path. The print system
 * first calls onLayout, which reports a document with an unknown page count. It then calls
 * onWrite, which copies the file's bytes unchanged into the descriptor the framework supplies. The
 * path given to the constructor must therefore name a finished PDF before printing starts.
 */
package com.selvinor.prescription.activites;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PdfDocumentAdapter extends PrintDocumentAdapter {

    String pathName = "";

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public PdfDocumentAdapter(String path) {
        this.pathName = path;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
        } else {
            // The document name is fixed rather than taken from the file; the layout is flagged as
            // changed whenever the new attributes differ from the old ones, so the framework asks
            // for a fresh write.
            PrintDocumentInfo.Builder builder = new  PrintDocumentInfo
                    .Builder("file name");
            builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build();
            layoutResultCallback.onLayoutFinished(builder.build(), !newAttributes.equals(oldAttributes));
        }
    }



    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
        InputStream input = null;
        OutputStream output = null;


        try {
            File file = new File(pathName);
            input = new FileInputStream(file);
            output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

            // Copies in 16 KiB chunks and checks for cancellation before each write, so a cancel
            // takes effect within one chunk.
            byte[] buf = new byte[16384];
            int bytesRead;

            while ((bytesRead = input.read(buf)) >= 0) {
                if (cancellationSignal.isCanceled())
                    break;
                output.write(buf, 0, bytesRead);
            }

            // A cancelled copy is reported as cancelled even if part of the file was already
            // written; otherwise all pages are reported, because the file is passed whole.
            if (cancellationSignal.isCanceled()) {
                writeResultCallback.onWriteCancelled();
            } else {
                writeResultCallback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
            }

        }
        catch(Exception e) {
            // Any exception, such as a missing file, is reported as a failure with the exception's
            // message.
            writeResultCallback.onWriteFailed(e.getMessage());
        }
        finally {
            // Errors while closing are swallowed so they cannot replace the result already sent to
            // the callback.
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            }
            catch(IOException ioe) {}
        }
    }
}
