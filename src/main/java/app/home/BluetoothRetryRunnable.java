/*
 * Ends a failed export on the user's side: it closes the activity's progress dialog, asks the user
 * to check Bluetooth and try again, and clears exportDeferred.
 */
package app.home;

import com.dalrerio.smartdatalogger.HomeActivity;

public class BluetoothRetryRunnable implements Runnable {
    public final HomeActivity.ExportTask handler;

    public BluetoothRetryRunnable(HomeActivity.ExportTask handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.progressDialog.dismiss();
        handler.activity.showAlert("Check bluetooth connectivity and try again.");
        handler.activity.exportDeferred = false;
    }
}
