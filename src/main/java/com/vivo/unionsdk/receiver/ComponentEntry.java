/*
 * Holds one component's name, theme id and intent filters, as filled in by PackageInfoLoader from
 * parsed package data.
 */
package com.vivo.unionsdk.receiver;

import app.text.bytes.ByteXorDecoder;

import android.content.IntentFilter;

import java.util.ArrayList;

public class ComponentEntry extends ComponentInfo {
    private int theme;
    /**
     * getIntentFilters hands out this list itself, so callers that change it change this entry;
     * addIntentFilter drops null filters.
     */
    private ArrayList<IntentFilter> intentFilters = new ArrayList<>();

    public ComponentEntry(String componentName) {
        super(componentName);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public ArrayList<IntentFilter> getIntentFilters() {
        return intentFilters;
    }

    public int getTheme() {
        return this.theme;
    }

    @Override
    public String toString() {
        return ByteXorDecoder.decode(new byte[]{}, 61) + getName() + ByteXorDecoder.decode(new byte[]{}, 39) + intentFilters + ByteXorDecoder.decode(new byte[]{}, 202);
    }

    public void addIntentFilter(IntentFilter intentFilter) {
        if (intentFilter != null) {
            intentFilters.add(intentFilter);
        }
    }
}
