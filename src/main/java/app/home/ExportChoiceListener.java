package app.home;

import android.content.DialogInterface;

import com.dalrerio.smartdatalogger.HomeActivity;

public class ExportChoiceListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;
    public final String[] items;

    /**
     * The items must be in the same order as the dialog choices, because the index "which" picks
     * from this array.
     */
    public ExportChoiceListener(HomeActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!items[which].equals("CSV") && !items[which].equals("PDF")) {
            items[which].equals("PRINT");
        }
        // The export task receives the chosen index and runs for every choice.
        activity.new ExportTask().execute(new Integer[]{which});
        dialog.dismiss();
    }
}
