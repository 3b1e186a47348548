/*
 * Mutable record of an ad interaction: touch coordinates, button-click flags, gesture
 * measurements, the trigger kind, and context such as scene, render type and the native view.
 * Fields are public, and each setter assigns one field and returns this so calls can be chained.
 */
package com.vivo.mobilead.model;

import android.view.View;

public class Analysis {
    public int rawX;
    public int rawY;
    public int x;
    public int y;
    public int area;
    public String storeParam;
    public boolean btnClick;
    public int btnClickArea;
    /**
     * Null unless it is set, for example through defaultInit.
     */
    public Constants.TriggerAction triggerAction;
    public double speed;
    public double angle;
    public double distance;
    public int direction;
    public int scene;
    public int dfrom;
    public boolean autoDownload;
    public String sourceAppend;
    public String adType;
    public BackUrlInfo backUrlInfo;
    public int interfaceVersion;
    public int renderType;
    public int clickResponse;
    public int position;
    /**
     * dynamicClickArea and dynamicMaterialType have no setter and are assigned directly.
     */
    public String dynamicClickArea;
    public int dynamicMaterialType;
    /**
     * Holds a strong reference to the View for as long as this record is kept.
     */
    public View nativeView;

    /**
     * Fills only the coordinates, the button flag and the trigger. All other fields keep Java
     * defaults: 0, false or null.
     */
    public static Analysis defaultInit(int rawX, int rawY, int x, int y, boolean btnClick,
                                       Constants.TriggerAction triggerAction) {
        return new Analysis().setRawX(rawX).setRawY(rawY).setX(x).setY(y).setBtnClick(btnClick)
                .setTriggerAction(triggerAction);
    }

    public Analysis setRawX(int rawX) {
        this.rawX = rawX;
        return this;
    }

    public Analysis setRawY(int rawY) {
        this.rawY = rawY;
        return this;
    }

    public Analysis setX(int x) {
        this.x = x;
        return this;
    }

    public Analysis setY(int y) {
        this.y = y;
        return this;
    }

    public Analysis setArea(int area) {
        this.area = area;
        return this;
    }

    public Analysis setStoreParam(String storeParam) {
        this.storeParam = storeParam;
        return this;
    }

    public Analysis setBtnClick(boolean btnClick) {
        this.btnClick = btnClick;
        return this;
    }

    public Analysis setBtnClickArea(int btnClickArea) {
        this.btnClickArea = btnClickArea;
        return this;
    }

    public Analysis setTriggerAction(Constants.TriggerAction triggerAction) {
        this.triggerAction = triggerAction;
        return this;
    }

    public Analysis setSpeed(double speed) {
        this.speed = speed;
        return this;
    }

    public Analysis setAngle(double angle) {
        this.angle = angle;
        return this;
    }

    public Analysis setDistance(double distance) {
        this.distance = distance;
        return this;
    }

    public Analysis setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public Analysis setScene(int scene) {
        this.scene = scene;
        return this;
    }

    public Analysis setDfrom(int dfrom) {
        this.dfrom = dfrom;
        return this;
    }

    public Analysis setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
        return this;
    }

    public Analysis setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    public Analysis setAdType(String adType) {
        this.adType = adType;
        return this;
    }

    public Analysis setBackUrlInfo(BackUrlInfo backUrlInfo) {
        this.backUrlInfo = backUrlInfo;
        return this;
    }

    public Analysis setInterfaceVersion(int interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
        return this;
    }

    public Analysis setRenderType(int renderType) {
        this.renderType = renderType;
        return this;
    }

    public Analysis setClickResponse(int clickResponse) {
        this.clickResponse = clickResponse;
        return this;
    }

    public Analysis setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * Named setNative but writes the nativeView field.
     */
    public Analysis setNative(View nativeView) {
        this.nativeView = nativeView;
        return this;
    }
}
