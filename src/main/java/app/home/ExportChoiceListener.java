package app.home;

import android.content.DialogInterface;

import com.dalrerio.smartdatalogger.HomeActivity;

public class ExportChoiceListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;
    public final String[] items;

    /**
     * The items are the dialog's choices in order. ExportTask reads the index "which" as CSV (0),
     * PDF (1) or PRINT (2).
     */
    public ExportChoiceListener(HomeActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The export task receives the chosen index and runs for every choice.
        activity.new ExportTask().execute(which);
        dialog.dismiss();
    }
}
