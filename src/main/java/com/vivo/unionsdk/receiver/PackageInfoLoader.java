/*
 * Builds a PackageDescriptor for the running app by parsing its own installed APK through
 * reflection on a platform class whose name comes from StringDecoder. loadPackageDescriptor picks
 * the constructor and parse method by SDK level, runs the parse, and reads fields off the result.
 * It passes each field value to one add helper: activities, receivers, services, a list of names
 * and a metadata Bundle. If the package lookup or any later step fails, it returns null.
 */
package com.vivo.unionsdk.receiver;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.vivo.unionsdk.PackageDescriptor;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PackageInfoLoader {
    public static PackageDescriptor loadPackageDescriptor(Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            // A NameNotFoundException is ignored here; the null check below turns it into a null
            // result.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (applicationInfo == null) {
            return null;
        }
        try {
            PackageDescriptor appInfo = new PackageDescriptor();
            int versionCode = Build.VERSION.SDK_INT;
            // The SDK level picks the call shape. On SDK 19 the parser is built with the APK path
            // and parsed through the four-argument method. On 21 and up it is built with no
            // arguments and parsed through the two-argument method.
            boolean isPreLollipop = versionCode < 21;
            Class<?>[] parameterTypes = {String.class};
            Object[] parameters = {applicationInfo.sourceDir};
            if (!isPreLollipop) {
                // Null arrays make createInstance use the no-argument declared constructor.
                parameterTypes = null;
                parameters = null;
            }
            Object packageParser = createInstance(StringDecoder.decode(new byte[]{}, 70), parameterTypes, parameters);
            Method parseMethod = isPreLollipop
                    ? findMethod(packageParser, ByteXorDecoder.decode(new byte[]{}, 173), File.class, String.class, DisplayMetrics.class, Integer.TYPE)
                    : findMethod(packageParser, StringDecoder.decode(new byte[]{}, 240), File.class, Integer.TYPE);
            DisplayMetrics displayMetrics;
            Object packageInfo;
            if (isPreLollipop) {
                displayMetrics = new DisplayMetrics();
                // The older parse method takes a DisplayMetrics argument, so default metrics are
                // built just to satisfy it.
                displayMetrics.setToDefaults();
                packageInfo = parseMethod.invoke(packageParser, new File(applicationInfo.sourceDir), applicationInfo.sourceDir, displayMetrics, 0);
            } else {
                packageInfo = parseMethod.invoke(packageParser, new File(applicationInfo.sourceDir), 0);
            }
            // Both calls use the same helper. FALSE stores each entry as an activity, and TRUE
            // stores it as a receiver.
            addActivities(appInfo, findDeclaredField(packageInfo, StringDecoder.decode(new byte[]{}, 187)).get(packageInfo), Boolean.FALSE);
            addActivities(appInfo, findDeclaredField(packageInfo, StringDecoder.decode(new byte[]{}, 168)).get(packageInfo), Boolean.TRUE);
            addServices(appInfo, findDeclaredField(packageInfo, ByteXorDecoder.decode(new byte[]{}, 205)).get(packageInfo));
            // The field is cast to a list of names without checking its element type. A null list
            // is skipped by addComponentNames.
            addComponentNames(appInfo, (ArrayList<String>) findDeclaredField(packageInfo, ByteXorDecoder.decode(new byte[]{}, 124)).get(packageInfo));
            addMetaData(appInfo, (Bundle) findDeclaredField(packageInfo, StringDecoder.decode(new byte[]{}, 166)).get(packageInfo));
            return appInfo;
        } catch (Exception ex) {
            // A single catch covers failed lookups, invocation errors and bad casts from any step
            // above. Each is logged and turned into a null descriptor.
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 175), ByteXorDecoder.decode(new byte[]{}, 198), ex);
            return null;
        }
    }

    /**
     * getField finds only public fields, inherited ones included, on the object's runtime class.
     */
    private static Field findPublicField(Object target, String fieldName) throws NoSuchFieldException {
        Field field = target.getClass().getField(fieldName);
        field.setAccessible(true);
        return field;
    }

    /**
     * Each list element holds an ActivityInfo whose name and theme go into a ComponentEntry. The
     * element's own filter list is copied into it, and the entry is routed by isFilter.
     */
    private static void addActivities(PackageDescriptor appInfo, Object list, Boolean isFilter) throws IllegalAccessException, NoSuchFieldException {
        ArrayList<?> componentList = (ArrayList<?>) list;
        if (componentList == null) {
            return;
        }

        for (Object component : componentList) {
            ActivityInfo activityInfo = (ActivityInfo) findDeclaredField(component, ByteXorDecoder.decode(new byte[]{}, 214)).get(component);
            ComponentEntry entry = new ComponentEntry(activityInfo.name);
            entry.setTheme(activityInfo.theme);

            ArrayList<?> intentFilters = (ArrayList<?>) findPublicField(component, StringDecoder.decode(new byte[]{}, 180)).get(component);
            // A component without filters yields an entry with an empty filter list rather than
            // being skipped.
            if (intentFilters != null) {
                for (IntentFilter intentFilter : (ArrayList<IntentFilter>) intentFilters) {
                    entry.addIntentFilter(intentFilter);
                }
            }

            if (isFilter) {
                appInfo.addReceiver(entry);
            } else {
                appInfo.addActivity(entry);
            }
        }
    }

    /**
     * Services keep only their name as a plain ComponentInfo. No theme or intent filters are
     * collected for them.
     */
    private static void addServices(PackageDescriptor appInfo, Object list) throws IllegalAccessException, NoSuchFieldException {
        ArrayList<?> serviceList = (ArrayList<?>) list;
        if (serviceList == null) {
            return;
        }

        for (Object serviceItem : serviceList) {
            ServiceInfo serviceInfo = (ServiceInfo) findDeclaredField(serviceItem, StringDecoder.decode(new byte[]{}, 145)).get(serviceItem);
            appInfo.addService(new ComponentInfo(serviceInfo.name));
        }
    }

    /**
     * Each string becomes a ComponentInfo added through addDeclaredName; a null list adds nothing.
     */
    private static void addComponentNames(PackageDescriptor appInfo, ArrayList<String> nameList) {
        if (nameList == null) {
            return;
        }
        for (String name : nameList) {
            appInfo.addDeclaredName(new ComponentInfo(name));
        }
    }

    private static void addMetaData(PackageDescriptor appInfo, Bundle metaData) {
        if (metaData == null) {
            return;
        }
        appInfo.addMetaData(metaData);
    }

    /**
     * A null parameterTypes selects the no-argument declared constructor; parameters decides
     * whether newInstance gets arguments. Callers pass both arrays null or both non-null.
     */
    private static Object createInstance(String className, Class<?>[] parameterTypes, Object[] parameters) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = Class.forName(className);
        Constructor<?> constructor = null;
        if (parameterTypes == null) {
            constructor = clazz.getDeclaredConstructor();
        } else {
            constructor = clazz.getDeclaredConstructor(parameterTypes);
        }

        if (parameters == null) {
            return constructor.newInstance();
        } else {
            return constructor.newInstance(parameters);
        }
    }

    /**
     * getDeclaredMethod searches only the runtime class itself, not its superclasses.
     * setAccessible lets non-public methods be invoked.
     */
    private static Method findMethod(Object target, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = target.getClass().getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    /**
     * The lookup starts from the runtime class of target, which is why each reflected element is
     * passed in rather than a fixed class.
     */
    private static Field findDeclaredField(Object target, String fieldName) throws NoSuchFieldException {
        Field field = target.getClass().getDeclaredField(fieldName);
        if (field == null) {
            // Fallback to getField if not found in declared fields
            field = target.getClass().getField(fieldName);
        }
        field.setAccessible(true);
        return field;
    }

}
