/*
 * Shared setup for the Home tests. Before each test, runSplash runs MainActivity so the title and
 * capture-time rows exist. It then sets a long capture interval and enables a shadow Bluetooth
 * adapter with one device named "Scale". open starts HomeActivity with or without that device.
 * waitFor polls a condition while draining the main looper, sample pushes a display value through
 * SensorSampleTask, and storedReadings counts DataTable rows. Tests must call open before using
 * home, sample or storedReadings.
 */
package com.dalrerio.smartdatalogger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.DatabaseUtils;

import app.home.SensorSampleTask;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Starts the app as a user would (the splash seeds title and capture time), then opens Home.
 */
public abstract class HomeTestBase {
    public ActivityController<HomeActivity> controller;
    public HomeActivity home;
    public BluetoothDevice scale;

    @Before
    public void runSplash() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        splash.databaseHelper.close();
        // Long enough that the timer takes no sample of its own during a test.
        Bluetooth_Activity.captureInterval = 3_600_000;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        scale = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // The name "Scale" is what HomeActivityTest expects in the "Connected to Scale" toast.
        shadowOf(scale).setName("Scale");
    }

    @After
    public void closeHome() {
        // controller is null when a test never called open.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    public void open(boolean withDevice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        if (withDevice) {
            // With the device extra, Home connects to the shadow socket. With "skip", it runs
            // without a device.
            intent.putExtra("device", scale);
        } else {
            intent.putExtra("skip", "Skip");
        }
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        // A non-empty minimum-weight text marks that Home has finished loading its statistics.
        waitFor(() -> home.minWeightView.getText().length() > 0);
    }

    /**
     * The loop idles the main looper and then tests the condition. It fails with "timed out" after
     * 10 seconds of wall time. The real 10 ms sleep gives background threads time to progress
     * between polls.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void sample(String display) {
        home.weightDisplayView.setText(display);
        // Running the task directly takes a sample without waiting for the timer. Idling then
        // applies the UI updates it posted.
        new SensorSampleTask(home).run();
        shadowOf(getMainLooper()).idle();
    }

    public long storedReadings() {
        return DatabaseUtils.queryNumEntries(home.database.getReadableDatabase(), "DataTable");
    }
}
