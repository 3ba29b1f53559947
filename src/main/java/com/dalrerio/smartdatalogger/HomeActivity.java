/*
 * Main weighing screen: onCreate finds the views, opens a device connection when the launching
 * intent carries a device, and starts LoadTask to bring back stored readings, title and
 * statistics. onStart schedules a SensorSampleTask on a fresh Timer, which onStop cancels. The
 * statistics fields are shared by LoadTask, addReading and showStatistics, and are read back from
 * the database's Value table on each load. Menu items open dialogs whose listener classes receive
 * this activity, and ExportTask writes the stored readings as CSV, PDF or text sent to the device.
 */
package com.dalrerio.smartdatalogger;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.BluetoothController;
import app.db.DatabaseHelper;
import app.db.csv.CsvWriter;
import app.home.BluetoothRetryRunnable;
import app.home.CaptureTimeSaveListener;
import app.home.ClearDataClickListener;
import app.home.ConnectedToastRunnable;
import app.home.DismissClickListener;
import app.home.DismissDialogClickListener;
import app.home.ExportChoiceListener;
import app.home.ExportConfirmRunnable;
import app.home.ExportErrorRunnable;
import app.home.NoOpClickListener;
import app.home.NoOpDialogListener;
import app.home.SensorSampleTask;
import app.home.SpinnerUnitListener;
import app.home.TitleSaveListener;
import app.listener.ConnectionListener;
import app.listener.ErrorListener;
import app.model.Reading;
import app.ui.adapter.RecordAdapter;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Main screen: the live weight from the device, the logged readings with their statistics, and
 * the menu for title, capture time, clearing, export and the video.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The unit label selected in the capture-time dialog; the spinner starts on MilliSec.
     */
    public static String selectedUnit = "MilliSec";

    /**
     * Always the first row of every export; its length of four sets the PDF table's column count.
     */
    public static final String[] ROW_HEADER = {"S.No", "Weight", "Date", "Time"};

    public DatabaseHelper database;
    public ArrayList<Reading> records = new ArrayList<>();
    public RecordAdapter recordAdapter;
    public RecyclerView recordView;
    public TextView weightDisplayView, titleView, minWeightView, maxWeightView, avgWeightView, lowerLimitView, upperLimitView;
    public ProgressDialog progressDialog;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Count and sum are kept as floats like the other statistics they are saved with; averageValue
     * is always derived as sumValue / countValue.
     */
    public float minValue, maxValue, averageValue, lowerLimit, upperLimit, countValue, sumValue;
    /**
     * Set while a print export is sending and left true when sending fails, so it still reads true
     * after BluetoothRetryRunnable is posted.
     */
    public boolean exportDeferred;
    public BluetoothController controller;
    /**
     * Replaced on each onStart because a cancelled Timer cannot take new tasks.
     */
    public Timer timer;

    /**
     * Takes the first signed decimal number anywhere in the text: "W: +12.50 kg" gives 12.5, "-3"
     * gives -3.0, and text without digits such as "kg" throws NumberFormatException.
     */
    public static float parseWeight(HomeActivity activity, String text) {
        Matcher matcher = Pattern.compile("[-+]?\\d+(\\.\\d+)?").matcher(text);
        if (!matcher.find()) {
            throw new NumberFormatException("No weight in \"" + text + "\"");
        }
        return Float.parseFloat(matcher.group());
    }

    /**
     * Updates the running statistics with one reading, saves all six stored values, then refreshes
     * the views, so it has to run on the UI thread. Example: readings 5, 3 and 8 give count 3, sum
     * 16, min 3, max 8 and average 5.333.
     */
    public static void addReading(HomeActivity activity, float value) {
        activity.countValue++;
        activity.sumValue += value;
        // The count is raised first, so count 1 marks the first reading, which sets both min and
        // max whatever they held; with a loaded min of 0, a first reading of 5 would otherwise
        // leave min at 0.
        if (activity.countValue == 1 || value < activity.minValue) {
            activity.minValue = value;
        }
        if (activity.countValue == 1 || value > activity.maxValue) {
            activity.maxValue = value;
        }
        // countValue is at least 1 here, so there is no division by zero.
        activity.averageValue = activity.sumValue / activity.countValue;
        activity.database.saveStatistics(activity.maxValue, activity.minValue, activity.sumValue,
                activity.countValue, activity.lowerLimit, activity.upperLimit);
        activity.showStatistics();
    }

    public void showStatistics() {
        // Float concatenation prints at least one decimal: 12.5 shows as "12.5 Kg" and 3 as "3.0
        // Kg".
        minWeightView.setText(minValue + " Kg");
        maxWeightView.setText(maxValue + " Kg");
        avgWeightView.setText(averageValue + " Kg");
        lowerLimitView.setText(lowerLimit + " Kg");
        upperLimitView.setText(upperLimit + " Kg");
    }

    public void showAlert(String message) {
        // A null button listener just dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        database = new DatabaseHelper(this);
        titleView = findViewById(R.id.title);
        weightDisplayView = findViewById(R.id.weight_display);
        minWeightView = findViewById(R.id.min_weight);
        maxWeightView = findViewById(R.id.max_weight);
        avgWeightView = findViewById(R.id.avg_weight);
        lowerLimitView = findViewById(R.id.lower_limit);
        upperLimitView = findViewById(R.id.upper_limit);
        recordView = findViewById(R.id.record_list);
        // The adapter holds this same list object; LoadTask refills it in place and notifies, so
        // records must never be reassigned.
        recordAdapter = new RecordAdapter(this, records, 0F, 0F);
        recordView.setLayoutManager(new LinearLayoutManager(this));
        recordView.setAdapter(recordAdapter);
        progressDialog = new ProgressDialog(this);

        // Only a chosen device is passed here; without one, controller stays null, so onDestroy
        // skips disconnect and a print export fails with "No connected device".
        BluetoothDevice device = getIntent().getParcelableExtra("device");
        if (device != null) {
            controller = new BluetoothController(this);
            // Activity, runOnUi and both listeners are set before connect, because the connection
            // thread reports through them.
            controller.activity = this;
            controller.runOnUi = true;
            ConnectionCallback callback = new ConnectionCallback();
            controller.connectionListener = callback;
            controller.errorListener = callback;
            progressDialog.setMessage("Connecting to " + device.getName() + "...");
            // The non-cancelable dialog blocks the screen until ConnectionCallback's
            // onDisconnected or onError dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            controller.connect(device);
        }
        // Stored data loads whether or not a device is being connected.
        new LoadTask().execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        timer = new Timer();
        // Timer takes milliseconds, so captureInterval is both the first delay and the period; the
        // task runs on the Timer's own thread.
        timer.schedule(new SensorSampleTask(this), Bluetooth_Activity.captureInterval, Bluetooth_Activity.captureInterval);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops sampling while the screen is hidden; onStart builds a new Timer because this one
        // cannot be reused.
        timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            // Closing the socket ends the connection thread's read loop before the database is
            // closed.
            controller.disconnect();
        }
        database.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_title) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_title);
            EditText input = dialog.findViewById(R.id.title_input);
            // Each dialog button gets a listener holding this activity and the dialog, so the
            // listener can dismiss it.
            dialog.findViewById(R.id.save_button).setOnClickListener(new TitleSaveListener(this, input, dialog));
            dialog.findViewById(R.id.cancel_button).setOnClickListener(new DismissClickListener(this, dialog));
            dialog.show();
        } else if (id == R.id.menu_capture_time) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_capture_time);
            EditText input = dialog.findViewById(R.id.capture_input);
            Spinner spinner = dialog.findViewById(R.id.unit_spinner);
            spinner.setOnItemSelectedListener(new SpinnerUnitListener(this));
            dialog.findViewById(R.id.save_button).setOnClickListener(new CaptureTimeSaveListener(this, input, dialog));
            dialog.findViewById(R.id.cancel_button).setOnClickListener(new DismissDialogClickListener(this, dialog));
            dialog.show();
        } else if (id == R.id.menu_clear) {
            // Data is cleared only by ClearDataClickListener when YES is pressed.
            new AlertDialog.Builder(this)
                    .setTitle("Clear Data")
                    .setMessage("Do you want to clear all data?")
                    .setPositiveButton("YES", new ClearDataClickListener(this))
                    .setNegativeButton("NO", new NoOpClickListener(this))
                    .show();
        } else if (id == R.id.menu_export) {
            // Positions 0, 1 and 2 in this list match the CSV, PDF and print choices ExportTask
            // handles.
            String[] items = {"CSV", "PDF", "PRINT"};
            new AlertDialog.Builder(this)
                    .setTitle("Export")
                    .setItems(items, new ExportChoiceListener(this, items))
                    .setNegativeButton("CANCEL", new NoOpDialogListener(this))
                    .show();
        } else if (id == R.id.menu_video) {
            startActivity(new Intent(this, VideoPlayerActivity.class));
        } else {
            // Unhandled items, such as the home button, go to the framework.
            return super.onOptionsItemSelected(item);
        }
        // Returning true marks the item as handled.
        return true;
    }

    /**
     * Reads every stored reading as S.No, weight, date and time.
     */
    public ArrayList<Reading> readRecords() {
        ArrayList<Reading> rows = new ArrayList<>();
        // Called from LoadTask and ExportTask on background threads; the four columns are read as
        // strings in query order.
        Cursor cursor = database.getReadableDatabase().rawQuery("Select S_No, Data, D_Date, D_Time from DataTable", null);
        while (cursor.moveToNext()) {
            rows.add(new Reading(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return rows;
    }

    /**
     * The device connection's reports for this screen.
     */
    public class ConnectionCallback implements ConnectionListener, ErrorListener {
        /**
         * Alias of the outer activity, used as the toast context and passed to
         * ConnectedToastRunnable.
         */
        public final HomeActivity activity = HomeActivity.this;

        @Override
        public void onConnected(BluetoothDevice device) {
            activity.runOnUiThread(new ConnectedToastRunnable(this, device));
        }

        @Override
        public void onDataReceived(String line) {
            // Shows each received line as is, with no parsing; these callbacks touch views
            // directly, and onCreate sets controller.runOnUi to true for them.
            weightDisplayView.setText(line);
        }

        @Override
        public void onDisconnected() {
            // Also clears the connecting dialog when the link drops before or after connecting.
            progressDialog.dismiss();
            Toast.makeText(activity, "Device disconnected", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Exception e) {
            progressDialog.dismiss();
            // Any reported exception, whether from connecting or pairing, shows the same message.
            Toast.makeText(activity, "Unable to connect to the device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the stored readings, title and statistics, then shows them.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        public ArrayList<Reading> rows;
        public String title;
        /**
         * Slots follow the query's column order: Max, Min, Total_Sum, Total_Num, Lower_Limit,
         * Upper_Limit.
         */
        public float[] stats = new float[6];

        @Override
        public Void doInBackground(Void... params) {
            // Runs off the UI thread; results are held in fields until onPostExecute.
            rows = readRecords();
            title = database.getTitle();
            // Writable because the first load may insert the statistics row.
            SQLiteDatabase db = database.getWritableDatabase();
            Cursor cursor = db.rawQuery("Select Max, Min, Total_Sum, Total_Num, Lower_Limit, Upper_Limit from Value", null);
            // Only the first row of the Value table is read.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < stats.length; i++) {
                    stats[i] = cursor.getFloat(i);
                }
            } else {
                // saveStatistics only updates, so the one row it updates is made here.
                ContentValues values = new ContentValues();
                for (String column : new String[]{"Max", "Min", "Total_Sum", "Total_Num", "Lower_Limit", "Upper_Limit"}) {
                    values.put(column, 0F);
                }
                // After the insert, stats keeps its all-zero defaults, so the screen shows zeros.
                db.insert("Value", null, values);
            }
            cursor.close();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Refilled in place because recordAdapter holds this list.
            records.clear();
            records.addAll(rows);
            recordAdapter.notifyDataSetChanged();
            // A null title leaves the layout's own text.
            if (title != null) {
                titleView.setText(title);
            }
            maxValue = stats[0];
            minValue = stats[1];
            sumValue = stats[2];
            countValue = stats[3];
            lowerLimit = stats[4];
            upperLimit = stats[5];
            // With no readings the average is 0 rather than 0/0 as NaN; sum 16 over count 3 gives
            // 5.333.
            averageValue = countValue > 0 ? sumValue / countValue : 0F;
            showStatistics();
        }
    }

    /**
     * Exports the stored readings as CSV (0), PDF (1) or a print over the device connection (2).
     */
    public class ExportTask extends AsyncTask<Integer, Void, Void> {
        /**
         * Alias of the outer activity passed to the posted runnables.
         */
        public final HomeActivity activity = HomeActivity.this;

        @Override
        public void onPreExecute() {
            progressDialog.setTitle("Export");
            progressDialog.setCancelable(false);
            progressDialog.setMessage("please wait...");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Integer... choice) {
            try {
                // The header row, then every stored reading, as the cells of one table.
                ArrayList<String[]> lines = new ArrayList<>();
                lines.add(ROW_HEADER);
                for (Reading row : readRecords()) {
                    lines.add(new String[]{row.serialNo, row.weight, row.date, row.time});
                }
                String title = database.getTitle();
                // The name holds year, month, day, then hour, minute and second in Locale.US
                // digits, so two exports in the same second share a file name.
                String name = "WeightData_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                if (choice[0] == 0) {
                    // Written in the app's own external files directory.
                    CsvWriter writer = new CsvWriter(new FileWriter(new File(getExternalFilesDir(null), name + ".csv")));
                    for (String[] line : lines) {
                        writer.writeNext(line);
                    }
                    writer.pw.close();
                } else if (choice[0] == 1) {
                    Document document = new Document();
                    // The PDF writer is attached before open, and the content is added between
                    // open and close, which writes the file.
                    PdfWriter.getInstance(document, new FileOutputStream(new File(getExternalFilesDir(null), name + ".pdf")));
                    document.open();
                    document.add(new Paragraph(title));
                    // Cells fill rows left to right: four header cells, then four per reading,
                    // wrapping every four.
                    PdfPTable table = new PdfPTable(ROW_HEADER.length);
                    for (String[] line : lines) {
                        for (String cell : line) {
                            table.addCell(cell);
                        }
                    }
                    document.add(table);
                    document.close();
                } else {
                    exportDeferred = true;
                    try {
                        // Without a controller the export takes the same path as a failed send.
                        if (controller == null) {
                            throw new IOException("No connected device");
                        }
                        // The text is the title line, then one line per row with fields joined by
                        // single spaces, for example "S.No Weight Date Time".
                        StringBuilder text = new StringBuilder(title).append('\n');
                        for (String[] line : lines) {
                            text.append(String.join(" ", line)).append('\n');
                        }
                        controller.send(text.toString());
                    } catch (IOException e) {
                        // Returning here skips ExportConfirmRunnable, and exportDeferred stays
                        // true.
                        mainHandler.post(new BluetoothRetryRunnable(this));
                        return null;
                    }
                    exportDeferred = false;
                }
                // Posted for CSV, PDF and a successful print; mainHandler runs it on the main
                // thread.
                mainHandler.post(new ExportConfirmRunnable(this));
            } catch (Exception e) {
                // Any other failure, such as a file or PDF error, posts ExportErrorRunnable
                // instead.
                mainHandler.post(new ExportErrorRunnable(this));
            }
            return null;
        }
    }
}
