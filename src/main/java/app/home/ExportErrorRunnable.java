/*
 * Closes the export progress dialog and shows a short toast saying the export failed. The activity
 * is reached through the ExportTask that owns this runnable.
 */
package app.home;

import android.widget.Toast;

import com.dalrerio.smartdatalogger.HomeActivity;

public class ExportErrorRunnable implements Runnable {
    public final HomeActivity.ExportTask handler;

    public ExportErrorRunnable(HomeActivity.ExportTask handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.progressDialog.dismiss();
        Toast.makeText(handler.activity, "Error occurred while exporting data.", Toast.LENGTH_SHORT).show();
    }
}
