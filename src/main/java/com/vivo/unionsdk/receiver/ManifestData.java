/*
 * Collects parsed manifest entries in nine ArrayLists. Each add method appends to its own list,
 * and each getter returns that same list rather than a copy, in insertion order, with duplicates
 * and nulls kept. Changes a caller makes to a returned list go straight into this object. Getter
 * names differ from the list names, so the comments below tie each getter to the add method that
 * fills it.
 */
package com.vivo.unionsdk.receiver;

import java.util.ArrayList;

public class ManifestData {

    private final ArrayList<ComponentEntry> activities = new ArrayList<>();
    private final ArrayList<ComponentEntry> disabledActivities = new ArrayList<>();
    private final ArrayList<ComponentEntry> disabledFilteredComponents = new ArrayList<>();
    private final ArrayList<ComponentInfo> components = new ArrayList<>();
    private final ArrayList<ComponentInfo> disabledComponents = new ArrayList<>();
    private final ArrayList<MetaDataInfo> metaData = new ArrayList<>();
    private final ArrayList<String> disabledNames = new ArrayList<>();
    private final ArrayList<String> disabledTargets = new ArrayList<>();
    private final ArrayList<String> disabledReferences = new ArrayList<>();

    public void addActivity(ComponentEntry activity) {
        activities.add(activity);
    }

    public void addDisabledActivity(ComponentEntry activity) {
        disabledActivities.add(activity);
    }

    public void addDisabledFilteredComponent(ComponentEntry component) {
        disabledFilteredComponents.add(component);
    }

    public void addComponent(ComponentInfo component) {
        components.add(component);
    }

    public void addDisabledComponent(ComponentInfo component) {
        disabledComponents.add(component);
    }

    public void addMetaData(MetaDataInfo info) {
        metaData.add(info);
    }

    public void addDisabledName(String name) {
        disabledNames.add(name);
    }

    public void addDisabledTarget(String name) {
        disabledTargets.add(name);
    }

    public void addDisabledReference(String name) {
        disabledReferences.add(name);
    }

    public ArrayList<ComponentEntry> getActivities() {
        return activities;
    }

    /**
     * Holds what addDisabledActivity added.
     */
    public ArrayList<ComponentEntry> getActivityAliases() {
        return disabledActivities;
    }

    /**
     * Holds what addDisabledFilteredComponent added.
     */
    public ArrayList<ComponentEntry> getForbiddenActivities() {
        return disabledFilteredComponents;
    }

    /**
     * Holds what addComponent added.
     */
    public ArrayList<ComponentInfo> getReceivers() {
        return components;
    }

    /**
     * Holds what addDisabledComponent added.
     */
    public ArrayList<ComponentInfo> getForbiddenReceivers() {
        return disabledComponents;
    }

    public ArrayList<MetaDataInfo> getMetaData() {
        return metaData;
    }

    /**
     * Holds what addDisabledName added.
     */
    public ArrayList<String> getPrimaryResourceNames() {
        return disabledNames;
    }

    /**
     * Holds what addDisabledTarget added.
     */
    public ArrayList<String> getSecondaryResourceNames() {
        return disabledTargets;
    }

    /**
     * Holds what addDisabledReference added.
     */
    public ArrayList<String> getTertiaryResourceNames() {
        return disabledReferences;
    }
}
