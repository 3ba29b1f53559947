/*
 * A dialog button listener that does nothing when clicked; the HomeActivity argument is ignored
 * and not stored.
 */
package app.home;

import android.content.DialogInterface;

import com.dalrerio.smartdatalogger.HomeActivity;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(HomeActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
