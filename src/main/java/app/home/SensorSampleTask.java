/*
 * A timer task that samples the weight shown on screen and logs it. Each run posts work to
 * mainHandler. That work reads the display text, parses it with HomeActivity.parseWeight and
 * inserts the value with the current date and time into DataTable. It then appends a Reading to
 * the records, notifies the adapter, scrolls to the new row and passes the value to
 * HomeActivity.addReading. An empty display skips the sample, and a failed insert shows a toast
 * instead.
 */
package app.home;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import app.db.DatabaseHelper;
import app.model.Reading;

import com.dalrerio.smartdatalogger.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

public class SensorSampleTask extends TimerTask {
    public final HomeActivity activity;

    public SensorSampleTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's own thread, so the reads of views and the list
        // updates are posted to mainHandler instead of being done here.
        activity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.weightDisplayView.getText().toString().isEmpty()) {
                    String rawText = activity.weightDisplayView.getText().toString().trim();
                    try {
                        float value = HomeActivity.parseWeight(activity, rawText);
                        String date = DatabaseHelper.getCurrentDate();
                        String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                        SQLiteDatabase writableDatabase = activity.database.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("Data", String.valueOf(value));
                        values.put("D_Date", date);
                        values.put("D_Time", time);
                        boolean inserted = writableDatabase.insert("DataTable", null, values) != -1L;
                        if (inserted) {
                            // The serial number is the list size plus one, so with 4 records the
                            // new row is numbered "5".
                            Reading reading = new Reading(
                                    String.valueOf(activity.records.size() + 1),
                                    String.valueOf(value),
                                    date,
                                    time
                            );
                            activity.records.add(reading);
                            int position = activity.records.size() - 1;
                            // Notify the adapter's observers about the one appended row.
                            activity.recordAdapter.notifyItemRangeInserted(position, 1);
                            activity.recordView.scrollToPosition(activity.records.size() - 1);
                            HomeActivity.addReading(activity, value);
                        } else {
                            Toast.makeText(activity, "Error occurred while adding value to database.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
