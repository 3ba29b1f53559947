/*
 * Wraps the default Bluetooth adapter for one screen: start listens for the adapter turning on or
 * off, startScan and stopScan run discovery through scanReceiver, pairingReceiver follows one
 * bond, and connect opens a serial socket on its own thread and reads text lines from it. Every
 * report goes through r.a with runOnUi and activity, then to connectionListener or errorListener,
 * so the owner sets those four fields before calling start, startScan or connect. The socket field
 * is shared by the connecting thread, send and disconnect.
 */
package app;

import a.b.k.r;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.listener.ConnectionListener;
import app.listener.ErrorListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Wraps the Bluetooth adapter for the screens: adapter on/off, discovery, pairing, and the serial
 * connection to the weighing device. Reports go to connectionListener and errorListener, on the
 * activity's UI thread when runOnUi is set.
 */
public class BluetoothController {
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord in connect.
     */
    public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public Context context;
    public Activity activity;
    public boolean runOnUi;
    public ConnectionListener connectionListener;
    public ErrorListener errorListener;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Volatile because connect assigns it on its own thread while send and disconnect read it from
     * the caller's thread.
     */
    public volatile BluetoothSocket socket;

    public BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as ERROR and matches neither check; in-between states such as
            // turning on or turning off are ignored, so the listener gets true only for STATE_ON
            // and false only for STATE_OFF.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                r.a(runOnUi, activity, () -> connectionListener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON));
            }
        }
    };

    /**
     * Registered anew by each startScan and removed either here when discovery finishes or by
     * stopScan.
     */
    public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                r.a(runOnUi, activity, () -> connectionListener.onDiscoveryStarted());
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                r.a(runOnUi, activity, () -> connectionListener.onDeviceFound(device));
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery is over, so the receiver removes itself; the next startScan registers
                // it again.
                context.unregisterReceiver(this);
                r.a(runOnUi, activity, () -> connectionListener.onDiscoveryFinished());
            }
        }
    };

    /**
     * Registered by the device screen before each createBond; unregisters itself once the bond
     * has succeeded or failed.
     */
    public BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Missing bond extras read as ERROR, which matches neither branch, so the receiver
            // stays registered.
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
            if (state == BluetoothDevice.BOND_BONDED) {
                context.unregisterReceiver(this);
                r.a(runOnUi, activity, () -> connectionListener.onDevicePaired(device));
            } else if (state == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDING) {
                context.unregisterReceiver(this);
                // PairingFailureTask calls errorListener.onError with this exception when it runs.
                r.a(runOnUi, activity, new PairingFailureTask(BluetoothController.this, new IOException("Pairing failed")));
            }
        }
    };

    /**
     * activity, runOnUi and both listeners are left unset here and are filled in by the owner
     * afterwards.
     */
    public BluetoothController(Context context) {
        this.context = context;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void start() {
        // Only adapter on/off changes are listened for here; scanning and pairing use their own
        // receivers.
        context.registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void startScan() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered before discovery starts so the DISCOVERY_STARTED broadcast
        // cannot be missed.
        context.registerReceiver(scanReceiver, filter);
        bluetoothAdapter.startDiscovery();
    }

    public void stopScan() {
        // Discovery is cancelled first; the receiver is then removed, so the DISCOVERY_FINISHED
        // that cancelling produces is not delivered here and onDiscoveryFinished is not reported.
        bluetoothAdapter.cancelDiscovery();
        context.unregisterReceiver(scanReceiver);
    }

    public void requestPermOnAction(Activity activity) {
        // The user's answer comes back to the given activity's result callback under request code
        // 1111.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1111);
    }

    /**
     * Connects on a background thread, then reads the device's text line by line until the
     * connection ends.
     */
    public void connect(BluetoothDevice device) {
        new Thread(() -> {
            try {
                // The socket is stored before connecting, so a disconnect from another thread can
                // close it mid-connect; connect then throws and the failure goes to errorListener.
                socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                // An ongoing discovery slows a connection attempt, so it is stopped first.
                bluetoothAdapter.cancelDiscovery();
                socket.connect();
            } catch (IOException e) {
                r.a(runOnUi, activity, () -> errorListener.onError(e));
                return;
            }
            // Reported only once connect has returned; a failed connect returns above without
            // onConnected or onDisconnected.
            r.a(runOnUi, activity, () -> connectionListener.onConnected(device));
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                // readLine blocks until a line ends, and returns null once the remote side closes
                // the stream, which ends the loop.
                while ((line = reader.readLine()) != null) {
                    // Surrounding whitespace is dropped, so " 12.5\t" is reported as "12.5".
                    String received = line.trim();
                    // A fresh final local on each pass lets the lambda capture that line's text.
                    r.a(runOnUi, activity, () -> connectionListener.onDataReceived(received));
                }
            } catch (IOException ignored) {
                // A closed socket ends the read like the end of the stream.
            }
            // Reached after end of stream, a read failure, or a close by disconnect.
            r.a(runOnUi, activity, () -> connectionListener.onDisconnected());
        }).start();
    }

    /**
     * Writes on the caller's thread and may block; the text goes as UTF-8 bytes with no separator
     * added, so the caller supplies any newlines.
     */
    public void send(String text) throws IOException {
        if (socket == null || !socket.isConnected()) {
            throw new IOException("No connected device");
        }
        socket.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
        socket.getOutputStream().flush();
    }

    /**
     * Closing the socket makes the blocked readLine in connect fail, so that thread reports
     * onDisconnected; the field keeps the closed socket, and a later send then throws because
     * isConnected is false.
     */
    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // Nothing is left to release.
        }
    }
}
