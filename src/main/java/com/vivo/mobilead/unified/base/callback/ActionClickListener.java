/*
 * Left and right click callbacks, each carrying the touch coordinates and the action that
 * triggered it.
 */
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;

public interface ActionClickListener {
    void onLeftClick(CoordinateInfo coordinateInfo, Constants.TriggerAction triggerAction);

    void onRightClick(CoordinateInfo coordinateInfo, Constants.TriggerAction triggerAction);
}
