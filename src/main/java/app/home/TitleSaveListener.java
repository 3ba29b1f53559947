/*
 * Saves a title typed into a dialog. An empty entry is flagged on the field and keeps the dialog
 * open. Otherwise the title is shown in titleView, written to every row of the Title table, and
 * the dialog is closed.
 */
package app.home;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrerio.smartdatalogger.HomeActivity;

public class TitleSaveListener implements View.OnClickListener {
    public final Dialog dialog;
    public final EditText input;
    public final HomeActivity activity;

    public TitleSaveListener(HomeActivity activity, EditText input, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View button) {
        if (input.getText().toString().isEmpty()) {
            input.setError("Enter title name");
            input.requestFocus();
            return;
        }
        String title = input.getText().toString();
        // The view is updated before the database write, so it shows the new title even when the
        // write fails.
        activity.titleView.setText(title);
        SQLiteDatabase writableDatabase = activity.database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Title_Name", title);
        boolean updated = writableDatabase.update("Title", values, null, null) != -1L;
        if (!updated) {
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
