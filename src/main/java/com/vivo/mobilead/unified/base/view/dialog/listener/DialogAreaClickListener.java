/*
 * Callback that VDialog implementations accept, taking the clicked area code, the touch
 * coordinates as a CoordinateInfo, and the trigger action.
 */
package com.vivo.mobilead.unified.base.view.dialog.listener;

import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;

public interface DialogAreaClickListener {
    void onAreaClickListener(int area, CoordinateInfo coordinateInfo, Constants.TriggerAction triggerAction);
}
