/*
 * Immutable value holding two coordinate pairs, an area code and a store parameter string, all
 * fixed at construction and exposed only through getters.
 */
package com.vivo.mobilead.unified.base.view.dialog.coordinate;

public class CoordinateInfo {

    private final int rawX;
    private final int rawY;
    private final int x;
    private final int y;
    private final int area;
    private final String storeParam;

    /**
     * Short form for when only the touch points are known: area becomes 0 and storeParam an empty
     * string, so getStoreParam is non-null for this form.
     */
    public CoordinateInfo(int rawX, int rawY, int x, int y) {
        this(rawX, rawY, x, y, 0, "");
    }

    public CoordinateInfo(int rawX, int rawY, int x, int y, int area, String storeParam) {
        this.rawX = rawX;
        this.rawY = rawY;
        this.x = x;
        this.y = y;
        this.area = area;
        this.storeParam = storeParam;
    }

    public int getRawX() {
        return rawX;
    }

    public int getRawY() {
        return rawY;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getArea() {
        return area;
    }

    public String getStoreParam() {
        return storeParam;
    }
}
