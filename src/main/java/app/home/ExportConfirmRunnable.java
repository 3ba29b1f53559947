/*
 * Finishes a successful export. It closes the progress dialog and then asks, in a dialog that
 * cannot be cancelled, whether to clear the exported data. NO does nothing beyond the dialog's
 * default dismissal. YES clears the database and, if that succeeds, resets the in-memory records
 * and statistics, saves zeroed statistics, refreshes the weight labels and starts LoadTask to
 * reload the list.
 */
package app.home;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalrerio.smartdatalogger.HomeActivity;

public class ExportConfirmRunnable implements Runnable {
    public final HomeActivity.ExportTask handler;

    public ExportConfirmRunnable(HomeActivity.ExportTask handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(handler.activity);
        builder.setTitle("Export");
        // With cancelling off, neither Back nor a tap outside closes the dialog, so the user must
        // pick YES or NO.
        builder.setCancelable(false);
        builder.setMessage("Data is exported successfully. Do you want to clear  exported data from database !");
        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        // An empty listener is enough, because pressing the button still closes the dialog and
        // nothing is cleared.
        builder.setNegativeButton("NO", noListener);
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Records and statistics are reset only when clearData succeeds.
                // ClearDataClickListener, by contrast, resets them regardless of the result.
                if (handler.activity.database.clearData()) {
                    handler.activity.records.clear();
                    handler.activity.minValue = 0.0F;
                    handler.activity.maxValue = 0.0F;
                    handler.activity.averageValue = 0.0F;
                    handler.activity.lowerLimit = 0.0F;
                    handler.activity.upperLimit = 0.0F;
                    handler.activity.countValue = 0.0F;
                    handler.activity.sumValue = 0.0F;

                    // The zeros are saved after the fields are reset, so the stored statistics and
                    // the in-memory statistics agree.
                    handler.activity.database.saveStatistics(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

                    handler.activity.minWeightView.setText(handler.activity.minValue + " Kg");
                    handler.activity.maxWeightView.setText(handler.activity.maxValue + " Kg");
                    handler.activity.avgWeightView.setText(handler.activity.averageValue + " Kg");
                    handler.activity.lowerLimitView.setText(handler.activity.lowerLimit + " Kg");
                    handler.activity.upperLimitView.setText(handler.activity.upperLimit + " Kg");

                    // The reload starts at once, with no progress dialog or delay, unlike the
                    // two-second wait in ClearDataClickListener.
                    handler.activity.new LoadTask().execute();
                } else {
                    Toast.makeText(handler.activity, "Error occurred while clearing data.", Toast.LENGTH_SHORT).show();
                }
            }
        };
        builder.setPositiveButton("YES", yesListener);
        builder.show();
    }
}
