/*
 * Checks the capture interval typed into a dialog, converts it to milliseconds in
 * Bluetooth_Activity.captureInterval according to HomeActivity.selectedUnit, and writes the typed
 * value plus a unit code to the CTime table before closing the dialog. The unit is static state
 * that SpinnerUnitListener sets, so it must be chosen before Save is pressed.
 */
package app.home;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrerio.smartdatalogger.Bluetooth_Activity;
import com.dalrerio.smartdatalogger.HomeActivity;

public class CaptureTimeSaveListener implements View.OnClickListener {
    public final Dialog dialog;
    public final EditText input;
    public final HomeActivity activity;

    public CaptureTimeSaveListener(HomeActivity activity, EditText input, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View button) {
        if (input.getText().toString().isEmpty()) {
            input.setError("enter value");
            return;
        }
        // The 50 ms floor applies only to MilliSec, so 30 in Sec passes this check and becomes
        // 30000 ms.
        if (Integer.parseInt(input.getText().toString().trim()) < 50 && HomeActivity.selectedUnit.equals("MilliSec")) {
            input.setError("Value should be > 50 ms");
            return;
        }
        int value = Integer.parseInt(input.getText().toString().trim());
        // Zero can reach this check only for Sec, Minute or another unit, because MilliSec values
        // below 50 were already rejected.
        if (value == 0) {
            input.setError("Invalid value");
            return;
        }

        // Stored unit codes are 0 for MilliSec, 1 for Sec and 2 for Minute. An unknown unit keeps
        // 0 and leaves captureInterval unchanged.
        int unit = 0;
        if (HomeActivity.selectedUnit.equals("MilliSec")) {
            Bluetooth_Activity.captureInterval = value;
            unit = 0;
        } else if (HomeActivity.selectedUnit.equals("Sec")) {
            Bluetooth_Activity.captureInterval = value * 1000;
            unit = 1;
        } else if (HomeActivity.selectedUnit.equals("Minute")) {
            // For example, 2 in Minute gives 2 * 60 * 1000 = 120000 ms.
            Bluetooth_Activity.captureInterval = value * 60 * 1000;
            unit = 2;
        }

        SQLiteDatabase writableDatabase = activity.database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Capture_Time", value);
        values.put("C_Unit", unit);
        boolean updated = writableDatabase.update("CTime", values, null, null) != -1L;
        if (!updated) {
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
