/*
 * Collects the components a package declares into name-keyed maps, plus merged meta-data.
 * Activities and receivers are stored as ComponentEntry, and services and declared names as
 * ComponentInfo. Adding a name that is already present replaces the earlier entry. The combined
 * getters return new maps, so changing them does not affect this object, while getActivities and
 * getMetaData return the live objects.
 */
package com.vivo.unionsdk;

import android.os.Bundle;

import com.vivo.unionsdk.receiver.ComponentEntry;
import com.vivo.unionsdk.receiver.ComponentInfo;

import java.util.HashMap;
import java.util.Map;

public class PackageDescriptor {

    private final Map<String, ComponentEntry> activities = new HashMap<>();
    private final Map<String, ComponentEntry> receivers = new HashMap<>();
    private final Map<String, ComponentInfo> services = new HashMap<>();
    private final Map<String, ComponentInfo> declaredNames = new HashMap<>();
    private final Bundle metaData = new Bundle();

    public void addActivity(ComponentEntry entry) {
        activities.put(entry.getName(), entry);
    }

    public void addReceiver(ComponentEntry entry) {
        receivers.put(entry.getName(), entry);
    }

    public void addService(ComponentInfo info) {
        services.put(info.getName(), info);
    }

    public void addDeclaredName(ComponentInfo info) {
        declaredNames.put(info.getName(), info);
    }

    public void addMetaData(Bundle bundle) {
        // putAll merges, so a later bundle overwrites keys from an earlier one.
        metaData.putAll(bundle);
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public Map<String, ComponentEntry> getActivities() {
        return activities;
    }

    public Map<String, ComponentEntry> getAllActivities() {
        // Receivers are copied first and activities added after, so an activity wins when both
        // share a name.
        Map<String, ComponentEntry> all = new HashMap<>(receivers);
        all.putAll(activities);
        return all;
    }

    public Map<String, ComponentInfo> getReceivers() {
        // This compiles only because ComponentEntry is a subtype of ComponentInfo; the result is a
        // fresh copy.
        return new HashMap<String, ComponentInfo>(receivers);
    }

    public Map<String, ComponentInfo> getAllReceivers() {
        // On name clashes receivers win over services, and services over declared names, because
        // each putAll overwrites earlier keys.
        Map<String, ComponentInfo> all = new HashMap<String, ComponentInfo>(declaredNames);
        all.putAll(services);
        all.putAll(receivers);
        return all;
    }
}
