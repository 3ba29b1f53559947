package app.listener;

import android.bluetooth.BluetoothDevice;

/**
 * What BluetoothController reports, other than errors. Every method does nothing by default, so a
 * screen implements only what it shows.
 */
public interface ConnectionListener {
    default void onBluetoothStateChanged(boolean enabled) {
    }

    /**
     * The user's answer to the request to turn Bluetooth on (an Activity result code).
     */
    default void onEnableRequestResult(int resultCode) {
    }

    default void onDiscoveryStarted() {
    }

    /**
     * device is null if the broadcast carried no EXTRA_DEVICE.
     */
    default void onDeviceFound(BluetoothDevice device) {
    }

    default void onDiscoveryFinished() {
    }

    default void onDevicePaired(BluetoothDevice device) {
    }

    default void onConnected(BluetoothDevice device) {
    }

    /**
     * line is already trimmed and has no terminator. A blank line arrives as an empty string.
     */
    default void onDataReceived(String line) {
    }

    default void onDisconnected() {
    }
}
