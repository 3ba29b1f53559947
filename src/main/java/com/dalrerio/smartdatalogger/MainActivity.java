/*
 * Shows a full-screen splash with a title read from the database, then replaces itself with
 * Bluetooth_Activity three seconds after creation. On start it fills in missing defaults: a title
 * row when none is stored, and a capture-time row of 50 with unit 0 when none exists. The stored
 * time and unit are turned into Bluetooth_Activity.captureInterval, a static field the rest of the
 * app reads.
 */
package com.dalrerio.smartdatalogger;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseHelper;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    public DatabaseHelper databaseHelper;
    public TextView titleView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //enable full screen
        setContentView(R.layout.activity_main);
        databaseHelper = new DatabaseHelper(this);
        titleView = findViewById(R.id.textView);

        // postDelayed takes milliseconds, so the switch happens 3 seconds after onCreate, and
        // finish() removes the splash from the back stack.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                Intent intent = new Intent(MainActivity.this, Bluetooth_Activity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    @Override
    public void onStart() {
        super.onStart();

        String title =  databaseHelper.getTitle();
        // A null title means none is stored yet, so the default is shown and also written to the
        // Title table for later starts.
        if (title == null) {
            titleView.setText("Smart Data Logger");

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("Title_Name", "Smart Data Logger");
            database.insert("Title", null, values);
        } else {
            titleView.setText(title);
        }


        final Handler handler = new Handler();
        // The capture-time lookup is posted to this thread's message queue, so it runs after
        // onStart returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> strings = databaseHelper.getCaptureTimes();
                if (strings.size() == 0) {
                    SQLiteDatabase database = databaseHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("Capture_Time", 50);
                    values.put("C_Unit", 0);
                    database.insert("CTime", null, values);
                    Bluetooth_Activity.captureInterval = 50;
                } else {
                    // Expects the time at index 0 and the unit at index 1.
                    String timeString = strings.get(0);
                    String unitString = strings.get(1);

                    // The unit scales the time: 0 keeps it, 1 multiplies it by 1000 and 2 by
                    // 60000. For example, time 2 with unit 2 gives 120000. Any other unit leaves
                    // captureInterval unchanged.
                    if (unitString.equals("0")) {
                        Bluetooth_Activity.captureInterval = Integer.parseInt(timeString);
                    } else if (unitString.equals("1")) {
                        Bluetooth_Activity.captureInterval = Integer.parseInt(timeString) * 1000;
                    } else if (unitString.equals("2")) {
                        Bluetooth_Activity.captureInterval = Integer.parseInt(timeString) * 1000 * 60;
                    }

                }
            }
        });
    }

}
