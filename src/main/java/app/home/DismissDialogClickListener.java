/*
 * A button click handler whose only effect is dismissing the dialog given at construction; the
 * HomeActivity parameter is ignored.
 */
package app.home;

import android.app.Dialog;
import android.view.View;

import com.dalrerio.smartdatalogger.HomeActivity;

public class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(HomeActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View button) {
        dialog.dismiss();
    }
}
