package app.home;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dalrerio.smartdatalogger.HomeActivity;

public class ExportConfirmRunnable implements Runnable {
    public final HomeActivity.ExportTask handler;

    public ExportConfirmRunnable(HomeActivity.ExportTask handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Closes the progress dialog from the export before asking about clearing.
        handler.activity.progressDialog.dismiss();
        a.b.k.g.a_2 builder = new a.b.k.g.a_2(handler.activity);
        builder.a_4.f = "Export";
        builder.a_4.m = false;
        builder.a_4.h = "Data is exported successfully. Do you want to clear  exported data from database !";
        // Choosing NO keeps the exported rows in the database.
        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        builder.a_4.k = "NO";
        builder.a_4.l = noListener;
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Records and statistics are reset only when clearAll succeeds.
                // ClearDataClickListener, by contrast, resets them regardless of the result.
                if (handler.activity.database.clearAll()) {
                    handler.activity.records.clear();
                    handler.activity.minValue = 0.0F;
                    handler.activity.maxValue = 0.0F;
                    handler.activity.averageValue = 0.0F;
                    handler.activity.lowerLimit = 0.0F;
                    handler.activity.upperLimit = 0.0F;
                    handler.activity.countValue = 0.0F;
                    handler.activity.sumValue = 0.0F;

                    // Persists the zeroed statistics before the reload, so the reloaded screen
                    // starts from zero.
                    handler.activity.database.saveStats(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

                    handler.activity.minWeightView.setText(handler.activity.minValue + " Kg");
                    handler.activity.maxWeightView.setText(handler.activity.maxValue + " Kg");
                    handler.activity.avgWeightView.setText(handler.activity.averageValue + " Kg");
                    handler.activity.lowerLimitView.setText(handler.activity.lowerLimit + " Kg");
                    handler.activity.upperLimitView.setText(handler.activity.upperLimit + " Kg");

                    // Reloads the list after the clear so the view matches the emptied database.
                    handler.activity.new LoadTask(null).execute(new Void[0]);
                } else {
                    Toast.makeText(handler.activity, "Error occurred while clearing data.", Toast.LENGTH_SHORT).show();
                }
            }
        };
        builder.a_4.i = "YES";
        builder.a_4.j = yesListener;
        builder.b();
    }
}
