/*
 * Tests the three export choices in the Home menu under Robolectric: a CSV file, a PDF file, and
 * printing to a connected Bluetooth device. Each test opens Home through the base class and stores
 * two readings with export. It then reads the result back, either from the file in the app's
 * external files directory through exported or from the bytes written to the shadow socket. The
 * dialog that export returns is the one shown after the export finishes. Tests press its positive
 * button to clear the readings or its negative button to keep them.
 */
package com.dalrerio.smartdatalogger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExportTest extends HomeTestBase {

    /**
     * Stores two readings, chooses the export at that index, and waits for the dialog that follows.
     */
    public AlertDialog export(int choice) {
        // The whole number 8 comes back as "8.0" in every output format, as the CSV, PDF and print
        // assertions below expect.
        sample("4.5");
        sample("8");
        shadowOf(home).clickMenuItem(R.id.menu_export);
        Dialog choices = ShadowDialog.getLatestDialog();
        // Index 0 is CSV, 1 is PDF and 2 is print, matching the tests below.
        shadowOf(((AlertDialog) choices).getListView()).performItemClick(choice);
        // The wait ends only once a dialog other than the choice list is showing and the progress
        // dialog is hidden. This ensures the returned dialog is the follow-up offer or alert and
        // not the list itself. Each poll idles the main looper, so work posted by the export gets
        // to run.
        waitFor(() -> ShadowDialog.getLatestDialog() != choices && !home.progressDialog.isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the text of the one exported file with the given extension. A PDF is read by
     * extracting the text of page 1, and any other file is decoded whole as UTF-8.
     */
    public String exported(String extension) throws Exception {
        File[] files = home.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(extension));
        // Exactly one matching file must exist, so a test that exports the same format twice would
        // fail here.
        assertEquals(1, files.length);
        return extension.equals(".pdf")
                ? new PdfTextExtractor(new PdfReader(files[0].getPath())).getTextFromPage(1)
                : new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void csvHoldsTheHeaderAndEveryRowQuotedAndYesClearsThem() throws Exception {
        open(false);
        AlertDialog offer = export(0);
        String csv = exported(".csv");
        // String.split drops trailing empty strings, so a final newline does not add a fourth
        // element.
        String[] lines = csv.split("\n");
        assertEquals(3, lines.length);
        assertEquals("\"S.No\",\"Weight\",\"Date\",\"Time\"", lines[0]);
        // Only the start of each row is checked because the date and time cells depend on when the
        // sample was taken.
        assertTrue(lines[1].startsWith("\"1\",\"4.5\",\""));
        assertTrue(lines[2].startsWith("\"2\",\"8.0\",\""));

        // The positive button clears the data. Idling the looper runs the posted work before the
        // counts are checked.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, home.records.size());
        assertEquals(0, storedReadings());
        assertEquals("0.0 Kg", home.maxWeightView.getText().toString());
    }

    @Test
    public void pdfHoldsTheTitleAndEveryRow() throws Exception {
        open(false);
        // The negative button leaves the readings in place, which the storedReadings check below
        // confirms.
        export(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String text = exported(".pdf");
        assertTrue(text, text.contains("Smart Data Logger"));
        // The expected text has the serial number and weight of a row separated by one space.
        assertTrue(text, text.contains("1 4.5"));
        assertTrue(text, text.contains("2 8.0"));
        assertEquals(2, storedReadings());
    }

    @Test
    public void printSendsTheRowsToTheDevice() throws Exception {
        open(true);
        // Printing needs the shadow socket to be connected before export is chosen.
        waitFor(() -> home.controller.socket != null && home.controller.socket.isConnected());
        export(2);
        assertFalse(home.exportDeferred);
        // The sink holds everything the app wrote to the socket. available() sizes a single read
        // that takes all of it.
        InputStream sink = shadowOf(home.controller.socket).getOutputStreamSink();
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        String[] lines = new String(sent, StandardCharsets.UTF_8).split("\n");
        assertEquals("Smart Data Logger", lines[0]);
        assertEquals("S.No Weight Date Time", lines[1]);
        assertTrue(lines[2].startsWith("1 4.5 "));
        assertTrue(lines[3].startsWith("2 8.0 "));
    }

    @Test
    public void printWithNoDeviceAsksToCheckBluetooth() {
        open(false);
        // With no device, the print choice produces an alert instead of output, and both readings
        // stay stored.
        AlertDialog alert = export(2);
        assertEquals("Check bluetooth connectivity and try again.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(home.exportDeferred);
        assertEquals(2, storedReadings());
    }
}
