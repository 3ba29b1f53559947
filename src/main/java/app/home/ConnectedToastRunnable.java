/*
 * Reports a finished Bluetooth connection: it closes the activity's progress dialog and shows a
 * short toast naming the device. The activity is reached through the ConnectionCallback that
 * created this runnable.
 */
package app.home;

import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

import app.text.TextBuilders;

import com.dalrerio.smartdatalogger.HomeActivity.ConnectionCallback;

public class ConnectedToastRunnable implements Runnable {
    public final BluetoothDevice device;
    public final ConnectionCallback owner;

    public ConnectedToastRunnable(ConnectionCallback owner, BluetoothDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void run() {
        owner.activity.progressDialog.dismiss();
        // If getName() returns null, append writes the text null.
        String message = TextBuilders.startBuilder("Connected to ").append(device.getName()).toString();
        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
    }
}
