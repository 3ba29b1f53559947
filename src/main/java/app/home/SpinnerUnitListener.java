/*
 * Copies the spinner's selected item text into the static HomeActivity.selectedUnit, which
 * CaptureTimeSaveListener compares against "MilliSec", "Sec" and "Minute". Losing the selection
 * leaves the value unchanged.
 */
package app.home;

import android.view.View;
import android.widget.AdapterView;

import com.dalrerio.smartdatalogger.HomeActivity;

public class SpinnerUnitListener implements AdapterView.OnItemSelectedListener {
    public SpinnerUnitListener(HomeActivity activity) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        HomeActivity.selectedUnit = parent.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
