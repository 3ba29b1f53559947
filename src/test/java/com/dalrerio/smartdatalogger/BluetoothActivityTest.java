/*
 * Drives Bluetooth_Activity under Robolectric on the shadow Bluetooth adapter: each test sets
 * whether the adapter is on and which devices are bonded, builds the activity, then sends system
 * broadcasts and clicks and checks the lists, buttons, status text, toasts and started activities.
 */
package com.dalrerio.smartdatalogger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothActivityTest {
    /**
     * Shared default adapter; its shadow state is set before each activity is built.
     */
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Adapter state is set before setup, because the activity reads it while being created.
     */
    Bluetooth_Activity open(boolean enabled, BluetoothDevice... bonded) {
        shadowOf(adapter).setEnabled(enabled);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(bonded)));
        return Robolectric.buildActivity(Bluetooth_Activity.class).setup().get();
    }

    static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper runs the work the receivers posted before the asserts.
        shadowOf(getMainLooper()).idle();
    }

    static Intent found(BluetoothDevice device) {
        return new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    /**
     * Carries the current and previous bond states that pairingReceiver reads.
     */
    static Intent bond(BluetoothDevice device, int state, int previous) {
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous);
    }

    @Test
    public void bluetoothOnListsBondedDevicesAndEnablesScan() {
        Bluetooth_Activity activity = open(true, device("00:11:22:33:44:55", "Scale"));
        assertEquals(1, activity.pairedAdapter.getCount());
        assertEquals("Scale", activity.pairedAdapter.getItem(0));
        assertTrue(activity.scanButton.isEnabled());
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndReactsToTheAnswer() {
        Bluetooth_Activity activity = open(false);
        // With the adapter off, the activity asks to turn it on under request code 1111.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1111, request.requestCode);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertFalse(activity.scanButton.isEnabled());

        // The cancelled answer leads to a toast.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertEquals("Bluetooth is required to find the device", ShadowToast.getTextOfLatestToast());

        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device("00:11:22:33:44:55", "Scale"))));
        // Turning the adapter on and broadcasting STATE_ON reloads the paired list from the new
        // bonded set and enables scanning.
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals("Scale", activity.pairedAdapter.getItem(0));
        assertTrue(activity.scanButton.isEnabled());
    }

    @Test
    public void scanListsFoundDevicesAndPairingRefreshesPairedList() {
        Bluetooth_Activity activity = open(true);
        BluetoothDevice scale = device("00:11:22:33:44:55", "Scale");
        BluetoothDevice printer = device("00:11:22:33:44:66", "Printer");

        activity.scanButton.performClick();
        // The shadow adapter reports discovery once the scan button starts it.
        assertTrue(adapter.isDiscovering());
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        assertTrue(activity.scanning);
        assertFalse(activity.scanButton.isEnabled());
        assertEquals("Scanning...", activity.statusText.getText().toString());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        broadcast(found(scale));
        broadcast(found(printer));
        // Found devices are kept in broadcast order, and the list shows their names.
        assertEquals(Arrays.asList(scale, printer), activity.foundDevices);
        assertEquals("Printer", activity.scannedAdapter.getItem(1));

        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertFalse(activity.scanning);
        assertTrue(activity.scanButton.isEnabled());
        assertEquals("Available Devices", activity.statusText.getText().toString());

        shadowOf(activity.scannedList).performItemClick(0);
        assertEquals("Pairing..", ShadowToast.getTextOfLatestToast());
        // The bonded set is updated before the BONDED broadcast, since the paired list is reloaded
        // from the bonded devices.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(scale)));
        broadcast(bond(scale, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING));
        assertEquals("Scale", activity.pairedAdapter.getItem(0));

        shadowOf(activity.scannedList).performItemClick(1);
        // BOND_NONE straight after BOND_BONDING is the failure case, so the toast says "Pairing
        // failed" and the paired list stays at one.
        broadcast(bond(printer, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDING));
        assertEquals("Pairing failed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.pairedAdapter.getCount());
    }

    @Test
    public void pairedDeviceAndSkipOpenHome() {
        BluetoothDevice scale = device("00:11:22:33:44:55", "Scale");
        Bluetooth_Activity activity = open(true, scale);

        shadowOf(activity.pairedList).performItemClick(0);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The chosen device travels under the "device" extra that HomeActivity reads in onCreate.
        assertEquals(scale, home.getParcelableExtra("device"));

        activity.scanButton.performClick();
        activity.findViewById(R.id.skip_button).performClick();
        // Skip during a scan cancels discovery before opening HomeActivity with a "skip" extra.
        assertFalse(adapter.isDiscovering());
        home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Skip", home.getStringExtra("skip"));
    }
}
