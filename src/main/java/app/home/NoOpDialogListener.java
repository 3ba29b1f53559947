/*
 * Ignores dialog clicks entirely, so pressing the button leaves only the dialog's own default
 * behavior.
 */
package app.home;

import android.content.DialogInterface;

import com.dalrerio.smartdatalogger.HomeActivity;

public class NoOpDialogListener implements DialogInterface.OnClickListener {
    public NoOpDialogListener(HomeActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
