/*
 * Tests that the splash screen seeds default settings on first start, reads changed rows back on a
 * later start, and launches the Bluetooth screen after a delay. Between the two starts, the test
 * rewrites the Title and CTime rows directly through SQL.
 */
package com.dalrerio.smartdatalogger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashSeedsSettingsReadsThemBackAndOpensDeviceScreen() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Smart Data Logger", first.titleView.getText().toString());
        // The seeded default capture interval is 50 ms.
        assertEquals(50, Bluetooth_Activity.captureInterval);

        SQLiteDatabase db = first.databaseHelper.getWritableDatabase();
        ContentValues title = new ContentValues();
        title.put("Title_Name", "Line 2");
        // A null where clause updates every row of the table.
        db.update("Title", title, null, null);
        ContentValues time = new ContentValues();
        time.put("Capture_Time", 2);
        time.put("C_Unit", 1);
        db.update("CTime", time, null, null);

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Line 2", second.titleView.getText().toString());
        // A value of 2 with unit 1 (seconds) becomes 2000 ms.
        assertEquals(2000, Bluetooth_Activity.captureInterval);

        // Advancing three seconds lets the delayed launch of the next screen run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Bluetooth_Activity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        first.databaseHelper.close();
        second.databaseHelper.close();
    }
}
