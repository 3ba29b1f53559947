/*
 * Tests HomeActivity's main flows: device lines reaching the weight display, sampling with running
 * statistics, reloading after the activity is destroyed, the title and capture-time dialogs, and
 * clearing data. Each test calls open from HomeTestBase first and feeds values through sample. It
 * then checks both the views and the SQLite tables: DataTable through storedReadings, and the
 * single statistics row in Value. clickButton presses a button on the latest AlertDialog and
 * drains the main looper, so the handler's posted work is done before the assertions.
 */
package com.dalrerio.smartdatalogger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends HomeTestBase {

    @Test
    public void deviceLinesShowInTheWeightDisplay() throws Exception {
        open(true);
        waitFor(() -> home.controller.socket != null && home.controller.socket.isConnected());
        waitFor(() -> "Connected to Scale".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.progressDialog.isShowing());

        // The line is written with a CRLF ending into the stream the app reads from the shadow
        // socket.
        shadowOf(home.controller.socket).getInputStreamFeeder().write("ST,GS,+ 12.50kg\r\n".getBytes());
        // The display is expected to show the line without its CR and LF.
        waitFor(() -> home.weightDisplayView.getText().toString().equals("ST,GS,+ 12.50kg"));
    }

    @Test
    public void samplesAreStoredListedAndCountedInTheStatistics() {
        open(false);
        // An empty display and "-- kg" both produce no record, as the zero count below shows.
        sample("");
        sample("-- kg");
        assertEquals(0, home.records.size());

        // The device-format line is stored as weight 12.5, and plain "7.5" is taken as is.
        sample("ST,GS,+ 12.50kg");
        sample("7.5");
        assertEquals(2, home.records.size());
        // Serial numbers start at 1 and follow the order the samples were taken.
        assertEquals("2", home.records.get(1).serialNo);
        assertEquals("12.5", home.records.get(0).weight);
        assertEquals(2, home.recordAdapter.getItemCount());
        assertEquals(2, storedReadings());
        assertEquals("7.5 Kg", home.minWeightView.getText().toString());
        assertEquals("12.5 Kg", home.maxWeightView.getText().toString());
        // The average is (12.5 + 7.5) / 2 = 10.0.
        assertEquals("10.0 Kg", home.avgWeightView.getText().toString());
        // Value keeps running totals rather than recomputing from DataTable. Here Total_Sum is
        // 12.5 + 7.5 = 20 and Total_Num is 2.
        Cursor stats = home.database.getReadableDatabase().rawQuery("Select Max, Min, Total_Sum, Total_Num from Value", null);
        assertTrue(stats.moveToFirst());
        assertEquals(12.5f, stats.getFloat(0), 0);
        assertEquals(20f, stats.getFloat(2), 0);
        assertEquals(2f, stats.getFloat(3), 0);
        stats.close();
    }

    @Test
    public void reopeningLoadsStoredReadingsAndStatistics() {
        open(false);
        sample("4");
        sample("8");
        // The first activity is destroyed, but its database stays for the second open in the same
        // test.
        controller.pause().stop().destroy();

        open(false);
        assertEquals(2, home.records.size());
        assertEquals("8.0", home.records.get(1).weight);
        assertEquals("Smart Data Logger", home.titleView.getText().toString());
        assertEquals("4.0 Kg", home.minWeightView.getText().toString());
        // The average of 4 and 8 is 6.0 and is read back after reopening. After adding 12, it
        // becomes (4 + 8 + 12) / 3 = 8.0, and the serial continues at 3.
        assertEquals("6.0 Kg", home.avgWeightView.getText().toString());
        sample("12");
        assertEquals("3", home.records.get(2).serialNo);
        assertEquals("8.0 Kg", home.avgWeightView.getText().toString());
    }

    @Test
    public void titleDialogSavesATitleAndRefusesAnEmptyOne() {
        open(false);
        shadowOf(home).clickMenuItem(R.id.menu_title);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.title_input);
        // Saving with an empty field sets an error on the input and leaves the dialog open.
        dialog.findViewById(R.id.save_button).performClick();
        assertNotNull(input.getError());
        assertTrue(dialog.isShowing());

        input.setText("Line 2");
        dialog.findViewById(R.id.save_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Line 2", home.titleView.getText().toString());
        assertEquals("Line 2", home.database.getTitle());
    }

    @Test
    public void captureTimeDialogStoresValueAndUnitAndRefusesTooShortOrZero() {
        open(false);
        shadowOf(home).clickMenuItem(R.id.menu_capture_time);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.capture_input);
        Spinner unit = dialog.findViewById(R.id.unit_spinner);
        // Unit 0 is milliseconds, and 30 is below the 50 ms minimum. Idling lets the spinner's
        // selection listener run.
        unit.setSelection(0);
        shadowOf(getMainLooper()).idle();
        input.setText("30");
        dialog.findViewById(R.id.save_button).performClick();
        assertEquals("Value should be > 50 ms", input.getError().toString());

        // Unit 1 sets the static selectedUnit to "Sec" through the listener.
        unit.setSelection(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("Sec", HomeActivity.selectedUnit);
        input.setText("0");
        dialog.findViewById(R.id.save_button).performClick();
        // Zero is refused with a different message from the too-short case.
        assertEquals("Invalid value", input.getError().toString());
        assertTrue(dialog.isShowing());

        input.setText("5");
        dialog.findViewById(R.id.save_button).performClick();
        assertFalse(dialog.isShowing());
        // 5 in seconds becomes 5000 ms. The database keeps the value "5" and the unit index "1"
        // separately.
        assertEquals(5000, Bluetooth_Activity.captureInterval);
        assertEquals("5", home.database.getCaptureTimes().get(0));
        assertEquals("1", home.database.getCaptureTimes().get(1));
    }

    @Test
    public void clearDataEmptiesReadingsAndStatisticsOnYesOnly() {
        open(false);
        sample("4");
        sample("8");
        shadowOf(home).clickMenuItem(R.id.menu_clear);
        // The negative button cancels, so both readings survive.
        clickButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, home.records.size());
        assertEquals(2, storedReadings());

        shadowOf(home).clickMenuItem(R.id.menu_clear);
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, home.records.size());
        assertEquals(0, storedReadings());
        assertEquals("0.0 Kg", home.maxWeightView.getText().toString());
        Cursor stats = home.database.getReadableDatabase().rawQuery("Select Max, Total_Num from Value", null);
        assertTrue(stats.moveToFirst());
        // Total_Num is reset to 0 in the statistics row after clearing.
        assertEquals(0f, stats.getFloat(1), 0);
        stats.close();
        // Advancing the looper clock by two seconds runs delayed tasks before checking that the
        // progress dialog is hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(home.progressDialog.isShowing());
    }

    /**
     * Presses the given button on the latest AlertDialog and runs everything it posted to the main
     * looper.
     */
    public static void clickButton(int which) {
        Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
        button.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
