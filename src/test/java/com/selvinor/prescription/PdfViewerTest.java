/*
 * Checks PdfViewer and PdfDocumentAdapter together. The viewer downloads the named PDF from the
 * local server into its files dir as 1.pdf, and its share item hands that file out through a
 * FileProvider content URI. A failed download must delete any 1.pdf left behind. The adapter's
 * onWrite copies a source file byte for byte to a print output. The download runs off the main
 * thread, so the tests poll with waitFor.
 */
package com.selvinor.prescription;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import com.selvinor.prescription.activites.PdfDocumentAdapter;
import com.selvinor.prescription.activites.PdfViewer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PdfViewerTest extends ServerTestBase {

    @Test
    public void downloadsThePdfAndSharesItThroughTheProvider() throws Exception {
        PdfViewer viewer = Robolectric.buildActivity(PdfViewer.class,
                new Intent().putExtra("pdf_name", "RX-1002.pdf")).setup().get();
        // The test expects the download under the fixed name 1.pdf rather than the requested name,
        // and the failure test relies on that same name.
        final File local = new File(viewer.getFilesDir(), "1.pdf");
        final byte[] expected = Files.readAllBytes(new File("stubs/data/pdf/RX-1002.pdf").toPath());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Only the length is polled, because the file can exist while it is still being
                // written. The contents are compared once it reaches the expected size.
                return local.length() == expected.length;
            }
        });
        assertArrayEquals(expected, Files.readAllBytes(local.toPath()));

        // Print is clicked only so that it runs while the file is present. Nothing about printing
        // is asserted.
        shadowOf(viewer).clickMenuItem(R.id.print);
        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("content://com.online.pencil.prescription.full.provider/files/1.pdf"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failedDownloadLeavesNoEarlierPdfToPrintOrShare() throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1.pdf");
        // A leftover 1.pdf is planted first, so the test can tell that the failure path removes it
        // and not just that nothing was written.
        Files.write(local.toPath(), "the previous patient's prescription".getBytes());
        Robolectric.buildActivity(PdfViewer.class, new Intent().putExtra("pdf_name", "RX-9999.pdf")).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Failed to download PDF".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(local.exists());
    }

    @Test
    public void printAdapterWritesTheFileToTheGivenOutput() throws Exception {
        File source = new File("stubs/data/pdf/RX-1001.pdf");
        File printed = File.createTempFile("printed", ".pdf");
        // A one-element array lets the anonymous callback hand back the pages it received.
        final PageRange[][] written = new PageRange[1][];
        ParcelFileDescriptor output = ParcelFileDescriptor.open(printed,
                ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE);
        new PdfDocumentAdapter(source.getAbsolutePath()).onWrite(new PageRange[]{PageRange.ALL_PAGES}, output,
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                    }
                });
        // The test expects onWrite to finish synchronously, because written[0] is read right after
        // the call with no waiting.
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, written[0]);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(printed.toPath()));
    }
}
