/*
 * Handles the confirm button of a clear-data dialog. It shows a progress dialog that cannot be
 * dismissed, clears the database, empties the in-memory records and running statistics, saves
 * zeroed statistics and refreshes the weight labels. On success the progress dialog stays up for
 * two seconds before LoadTask reloads the list. On failure it closes at once and an error toast
 * appears.
 */
package app.home;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dalrerio.smartdatalogger.HomeActivity;

public class ClearDataClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public ClearDataClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.progressDialog.setTitle("Clear Data");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setMessage("please wait...");
        activity.progressDialog.show();

        // The records and statistics below are reset even when clearData fails; only the reload
        // depends on the result.
        boolean cleared = activity.database.clearData();
        activity.records.clear();

        activity.minValue = 0.0F;
        activity.maxValue = 0.0F;
        activity.averageValue = 0.0F;
        activity.lowerLimit = 0.0F;
        activity.upperLimit = 0.0F;
        activity.countValue = 0.0F;
        activity.sumValue = 0.0F;

        activity.database.saveStatistics(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

        // Each label shows the zeroed float followed by " Kg", so float concatenation renders it
        // as "0.0 Kg".
        activity.minWeightView.setText(activity.minValue + " Kg");
        activity.maxWeightView.setText(activity.maxValue + " Kg");
        activity.avgWeightView.setText(activity.averageValue + " Kg");
        activity.lowerLimitView.setText(activity.lowerLimit + " Kg");
        activity.upperLimitView.setText(activity.upperLimit + " Kg");

        if (cleared) {
            // LoadTask starts only after the two-second delay, once the progress dialog has been
            // dismissed.
            activity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.progressDialog.dismiss();
                    activity.new LoadTask().execute();
                }
            }, 2000L);
        } else {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, "Error occurred", Toast.LENGTH_SHORT).show();
        }
    }
}
