/*
 * Lists Bluetooth devices that are already bonded and devices found by a scan, then opens
 * HomeActivity with the one the user picks. A BluetoothController built in onCreate reports events
 * back through connectionListener and errorListener. Those listeners update the two lists, the
 * status text, the progress bar and the scan button. Each list view is backed by an adapter of
 * device names and a parallel device list, so a clicked row position is also the index of its
 * device. Tapping a scanned device starts bonding instead, and the paired list is reloaded when
 * onDevicePaired fires.
 */
package com.dalrerio.smartdatalogger;

import a.b.k.r;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ActivityResultTask;
import app.BluetoothController;
import app.PairingFailureTask;
import app.listener.ConnectionListener;
import app.listener.ErrorListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Bluetooth_Activity extends AppCompatActivity {

    public BluetoothController controller;
    public ListView pairedList;
    public TextView statusText;
    public ProgressBar progressBar;
    public Button scanButton;

    public ArrayAdapter<String> pairedAdapter;
    public ArrayAdapter<String> scannedAdapter;

    /**
     * Holds scanned devices in the same order as the names in scannedAdapter. Both are cleared
     * together when a discovery starts and appended together for each found device, so row N maps
     * to foundDevices.get(N).
     */
    public List<BluetoothDevice> foundDevices = new ArrayList<>();
    /**
     * Kept in the same order as the pairedAdapter rows. loadBondedDevices replaces it as a whole,
     * and it is null until that method first runs.
     */
    public List<BluetoothDevice> bondedDevices;

    /**
     * True while a discovery runs; each path that selects a device or leaves the screen checks it
     * and stops the scan first.
     */
    public boolean scanning = false;

    /**
     * Set by MainActivity from the stored capture time and unit; for example, time 5 with unit 1
     * gives 5000.
     */
    public static int captureInterval;
    public ListView scannedList;

    public ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onDiscoveryStarted() {
            scanning = true;
            scanButton.setEnabled(false);
            showStatus(Bluetooth_Activity.this, "Scanning...", View.VISIBLE);
            foundDevices.clear();
            scannedAdapter.clear();
        }

        @Override
        public void onDeviceFound(BluetoothDevice device) {
            foundDevices.add(device);
            scannedAdapter.add(device.getName());
        }

        @Override
        public void onDiscoveryFinished() {
            scanning = false;
            scanButton.setEnabled(true);
            showStatus(Bluetooth_Activity.this, "Available Devices", View.INVISIBLE);
        }

        @Override
        public void onDevicePaired(BluetoothDevice device) {
            refreshPairedDevices(Bluetooth_Activity.this);
        }

        @Override
        public void onBluetoothStateChanged(boolean enabled) {
            // Bonded devices are reloaded only when Bluetooth turns on, while the scan button
            // follows the adapter state either way.
            if (enabled) {
                loadBondedDevices();
            }
            scanButton.setEnabled(enabled);
        }

        @Override
        public void onEnableRequestResult(int resultCode) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(Bluetooth_Activity.this, "Bluetooth is required to find the device", Toast.LENGTH_SHORT).show();
            }
        }
    };
    public ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onError(Exception e) {
            Toast.makeText(Bluetooth_Activity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    public ListView.OnItemClickListener pairedClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A running discovery is stopped before leaving for HomeActivity.
            if (scanning) {
                controller.stopScan();
                scanning = false;
                scanButton.setEnabled(true);
            }
            BluetoothDevice device = bondedDevices.get(position);
            openHome(Bluetooth_Activity.this, device);
        }
    };

    public ListView.OnItemClickListener scannedClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (scanning) {
                controller.stopScan();
                scanning = false;
                scanButton.setEnabled(true);
            }
            showStatus(Bluetooth_Activity.this, "Available Devices", View.INVISIBLE);
            BluetoothDevice device = foundDevices.get(position);
            // The bond-state receiver is registered before the bond request, so state changes for
            // this device reach controller.pairingReceiver.
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            controller.context.registerReceiver(controller.pairingReceiver, filter);
            try {
                // createBond is called reflectively
                Method method = device.getClass().getMethod("createBond");
                method.invoke(device);
            } catch (Exception e) {
                // The failure is passed on only when an error listener is set, and the pairing
                // toast below shows in both cases.
                if (controller.errorListener != null) {
                    r.a(controller.runOnUi, controller.activity, new PairingFailureTask(controller, e));
                }
            }
            Toast.makeText(Bluetooth_Activity.this, "Pairing..", Toast.LENGTH_SHORT).show();
        }
    };

    public static void openHome(Bluetooth_Activity activity, BluetoothDevice device) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // BluetoothDevice is Parcelable, so the device itself travels to HomeActivity as the
        // "device" extra.
        intent.putExtra("device", device);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_);
        progressBar = findViewById(R.id.progressBar2);
        scannedList = findViewById(R.id.scanned_device_list);
        pairedList = findViewById(R.id.paired_device_list);

        statusText = findViewById(R.id.textView4);
        scanButton = findViewById(R.id.button);

        pairedAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        pairedList.setAdapter(pairedAdapter);
        pairedList.setOnItemClickListener(pairedClickListener);

        scannedAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        scannedList.setAdapter(scannedAdapter);
        scannedList.setOnItemClickListener(scannedClickListener);

        controller = new BluetoothController(this);
        controller.activity = this;
        controller.runOnUi = true;
        controller.connectionListener = connectionListener;
        controller.errorListener = errorListener;

        statusText.setText("");
        // The progress bar stays hidden until a scan or pairing shows it.
        progressBar.setVisibility(View.GONE);
        // The scan button stays off until onStart or a state-change callback finds Bluetooth
        // enabled.
        scanButton.setEnabled(false);
    }

    public final void loadBondedDevices() {
        pairedAdapter.clear();
        // Copies the bonded set into a list so rows can be looked up by position; the row order is
        // the set's iteration order.
        bondedDevices = new ArrayList<>(controller.bluetoothAdapter.getBondedDevices());
        for (BluetoothDevice device : bondedDevices) {
            pairedAdapter.add(device.getName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        controller.start();

        BluetoothAdapter bluetoothAdapter = controller.bluetoothAdapter;
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            loadBondedDevices();
            scanButton.setEnabled(true);
        } else {
            // With no adapter, or with Bluetooth off, the controller is asked to request it and
            // the scan button stays disabled.
            controller.requestPermOnAction(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scanning) {
            controller.stopScan();
            scanning = false;
        }
        // Unregisters controller.bluetoothReceiver on every stop; onStart calls controller.start()
        // again when the activity comes back.
        controller.context.unregisterReceiver(controller.bluetoothReceiver);
    }

    public void onScanClick(View view) {
        controller.startScan();
        // The flag is set here as well as in onDiscoveryStarted, so it is already true before the
        // discovery callback arrives.
        scanning = true;
    }

    public void skipClick(View view) {
        if (scanning) {
            controller.stopScan();
            scanning = false;
            showStatus(this, "Available Devices", View.INVISIBLE);
        }
        Intent intent = new Intent(this, HomeActivity.class);
        // Opens HomeActivity with a "skip" extra in place of a device.
        intent.putExtra("skip", "Skip");
        startActivity(intent);
    }

    public static void showStatus(Bluetooth_Activity activity, final String statusString, final int visibility) {
        activity.statusText.setText(statusString);
        activity.progressBar.setVisibility(visibility);
    }

    public static void refreshPairedDevices(Bluetooth_Activity activity) {
        activity.loadBondedDevices();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1111 is forwarded, and only when a connection listener is set; the
        // result code is wrapped in an ActivityResultTask.
        if (controller.connectionListener != null && requestCode == 1111) {
            r.a(controller.runOnUi, controller.activity, new ActivityResultTask(controller, resultCode));
        }
    }
}
