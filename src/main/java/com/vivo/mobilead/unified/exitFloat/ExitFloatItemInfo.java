/*
 * Holds one exit-float ad item, its position, and whether its material loaded; the flag is
 * volatile so a write on one thread is seen by readers on another.
 */
package com.vivo.mobilead.unified.exitFloat;

import com.vivo.ad.model.ADItemData;

public class ExitFloatItemInfo {

    private final ADItemData adItemData;
    private volatile boolean materialSuccess;
    private int position;

    public ExitFloatItemInfo(ADItemData adItemData) {
        this.adItemData = adItemData;
    }

    public ADItemData getAdItemData() {
        return adItemData;
    }

    public boolean isMaterialSuccess() {
        return materialSuccess;
    }

    public void setMaterialSuccess(boolean materialSuccess) {
        this.materialSuccess = materialSuccess;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
