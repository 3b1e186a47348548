/*
 * Gathers a device identifier and the serving cell's location from the platform telephony layer,
 * reached mostly through reflection with class and method names produced at run time by decoders.
 * The constructor captures the shared application context and a service object, which getDeviceId
 * and getCellInfo later read. getCellInfo first tries getCellLocation, which uses detectPhoneType
 * to pick a service and a class, then tries a chain of no-argument, int-argument and
 * list-returning methods, handing any list to buildCellLocation. If that chain yields nothing,
 * getCellInfo falls back to a method on the stored service. Failures are swallowed at nearly every
 * step, so callers get empty strings, empty maps or null rather than exceptions.
 */
package com.vivo.mobilead.antifraud.device;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.vivo.mobilead.antifraud.log.ReflectInvoker;
import com.vivo.mobilead.antifraud.log.StringHelper;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public final class CellInfoCollector {
    /**
     * Looked up once in the constructor; stays null if the context was missing or the lookup
     * failed, and both public methods then skip their reads of it.
     */
    private Object telephonyService = null;
    /**
     * getSystemServiceByName returns null while this is null, but getCellInfo dereferences it
     * directly, so a null here ends up in getCellInfo's catch block.
     */
    private Context context = null;

    public CellInfoCollector() {
        try {
            // If the holder is empty, the object is built with both fields null and no exception
            // escapes.
            Context ctx = AppContextHolder.context;
            if (ctx != null) {
                context = ctx;
                // Invokes a decoded method on the context, declared with one String parameter,
                // passing the platform telephony service constant; any reflection failure is
                // ignored.
                telephonyService = ReflectInvoker.invokeWithTypes(ctx, StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 42)), new Class[]{String.class}, new Object[]{Context.TELEPHONY_SERVICE});
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks up the method by name only, with no parameter types, so it matches only a
     * zero-parameter method declared directly on the target's runtime class, not an inherited one;
     * the result is unboxed from Integer, so a non-Integer return throws ClassCastException.
     */
    private static int invokeIntMethod(Object target, String methodName, Object... args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = target.getClass().getDeclaredMethod(methodName);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return (Integer) method.invoke(target, args);
    }

    /**
     * Scans the entries in order, classifies each against four runtime-loaded classes (types 1 to
     * 3 give a GsmCellLocation, type 4 a CdmaCellLocation), and stops at the first entry whose
     * decoded accessor returns a non-null object; null or empty input returns null.
     */
    private CellLocation buildCellLocation(List<?> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        GsmCellLocation gsmResult = null;
        CdmaCellLocation cdmaResult = null;
        // Holds the type of the last classified entry, and the return line uses it to choose a
        // result. Example: entries [type-4 entry whose accessor returns null, unmatched entry] end
        // with 0, so the still-null GSM slot is returned.
        int detectedType = 0;
        for (int index = 0; index < list.size(); index++) {
            Object entry = list.get(index);
            // Null entries are skipped without touching detectedType.
            if (entry == null) continue;
            try {
                // All four classes are reloaded for every entry; if any load fails, the catch
                // below skips that entry entirely, even one that would match an earlier class.
                Class<?> primaryGsmClass = loader.loadClass(StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 222)));
                Class<?> secondaryGsmClass = loader.loadClass(StringHelper.resolve(StringDecoder.decode(new byte[]{}, 156)));
                Class<?> tertiaryGsmClass = loader.loadClass(StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 143)));
                Class<?> cdmaClass = loader.loadClass(StringHelper.resolve(StringDecoder.decode(new byte[]{}, 221)));
                if (primaryGsmClass.isInstance(entry)) {
                    detectedType = 1;
                } else if (secondaryGsmClass.isInstance(entry)) {
                    detectedType = 2;
                } else if (tertiaryGsmClass.isInstance(entry)) {
                    detectedType = 3;
                } else if (cdmaClass.isInstance(entry)) {
                    detectedType = 4;
                } else {
                    detectedType = 0;
                }
                if (detectedType > 0) {
                    // An entry that is an instance of several classes takes the first match in the
                    // chain above.
                    Object typedEntry = detectedType == 1 ? primaryGsmClass.cast(entry)
                            : detectedType == 2 ? secondaryGsmClass.cast(entry)
                            : detectedType == 3 ? tertiaryGsmClass.cast(entry)
                            : cdmaClass.cast(entry);
                    // A null result here leaves both results untouched and moves on to the next
                    // entry.
                    Object location = invokeMethodWithArgs(typedEntry, StringHelper.resolve(StringDecoder.decode(new byte[]{}, 10)));
                    if (location != null) {
                        if (detectedType == 4) {
                            // Created before its five values are read, so if a read throws, this
                            // empty object stays in cdmaResult while the loop continues.
                            cdmaResult = new CdmaCellLocation();
                            int systemId = invokeIntMethod(location, StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 97)));
                            int networkId = invokeIntMethod(location, StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 184)));
                            int baseStationId = invokeIntMethod(location, StringHelper.resolve(StringDecoder.decode(new byte[]{}, 110)));
                            int baseStationLongitude = invokeIntMethod(location, StringHelper.resolve(StringDecoder.decode(new byte[]{}, 107)));
                            int baseStationLatitude = invokeIntMethod(location, StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 225)));
                            // Argument order follows the platform setter: base station id,
                            // latitude, longitude, system id, network id, whereas the reads above
                            // fetch longitude before latitude.
                            cdmaResult.setCellLocationData(baseStationId, baseStationLatitude, baseStationLongitude, systemId, networkId);
                        } else {
                            int locationCode;
                            int cellId;
                            // Type-3 entries expose their two values under different decoded
                            // method names than types 1 and 2, which share one pair.
                            if (detectedType == 3) {
                                locationCode = invokeIntMethod(location, StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 150)));
                                cellId = invokeIntMethod(location, StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 28)));
                            } else {
                                locationCode = invokeIntMethod(location, StringHelper.resolve(StringDecoder.decode(new byte[]{}, 110)));
                                cellId = invokeIntMethod(location, StringHelper.resolve(StringDecoder.decode(new byte[]{}, 52)));
                            }
                            // Unlike the CDMA branch, the GSM object is built only after both
                            // reads succeed.
                            gsmResult = new GsmCellLocation();
                            gsmResult.setLacAndCid(locationCode, cellId);
                        }
                        // The first usable entry wins; later entries are never examined.
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Type 4 returns the CDMA result, and any other type returns the GSM result, which may be
        // null.
        return detectedType == 4 ? cdmaResult : gsmResult;
    }

    /**
     * Calls a decoded method with one String parameter on the application context, passing the
     * given name; returns null when no context was captured or reflection throws.
     */
    private Object getSystemServiceByName(String serviceName) {
        try {
            Context ctx = this.context;
            if (ctx == null) {
                return null;
            }
            return ReflectInvoker.invokeWithTypes(ctx.getApplicationContext(), StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 118)), new Class[]{String.class}, new Object[]{serviceName});
        } catch (Exception ignored) {
            return null;
        }
    }

    // 1 or 2 depending on which class can be loaded, 0 if neither, -1001 if the lookup is denied
    private static int detectPhoneType() {
        // A failure of any kind in this first lookup, including SecurityException, falls through
        // to the second lookup; only a SecurityException from the second lookup gives -1001.
        try {
            Class.forName(StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 54)));
            return 1;
        } catch (Exception e) {
            try {
                Class.forName(StringHelper.resolve(StringDecoder.decode(new byte[]{}, 60)));
                return 2;
            } catch (SecurityException se) {
                return -1001;
            } catch (Exception ignored) {
                return 0;
            }
        }
    }

    /**
     * Maps the phone type to one of three decoded service names and looks that service up; -1001
     * or any other value returns null without a lookup.
     */
    private Object getTelephonyService() {
        int phoneType = detectPhoneType();
        String serviceName;
        switch (phoneType) {
            case 0:
                serviceName = StringDecoder.decode(new byte[]{}, 188);
                break;
            case 1:
                serviceName = ByteXorDecoder.decode(new byte[]{}, 153);
                break;
            case 2:
                serviceName = ByteXorDecoder.decode(new byte[]{}, 196);
                break;
            default:
                return null;
        }
        return getSystemServiceByName(StringHelper.resolve(serviceName));
    }

    /**
     * Builds the parameter types from the runtime classes of args and turns Integer into int, so a
     * call with the literal 1 matches a method declared with an int parameter. A null arg throws
     * NullPointerException, and, as in invokeIntMethod, only methods declared on the exact runtime
     * class are found.
     */
    private static Object invokeMethodWithArgs(Object target, String methodName, Object... args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> targetClass = target.getClass();
        Class<?>[] paramTypes = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            paramTypes[i] = args[i].getClass();
            if (paramTypes[i] == Integer.class) {
                paramTypes[i] = Integer.TYPE;
            }
        }
        Method method = targetClass.getDeclaredMethod(methodName, paramTypes);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return method.invoke(target, args);
    }

    /**
     * For -1001 the name stays null. Any exception from loading returns null, and getCellLocation
     * then fails on isInstance, which its outer catch turns into null.
     */
    private Class<?> loadTelephonyClass() {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        int phoneType = detectPhoneType();
        String className;
        switch (phoneType) {
            case 0:
                className = StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 36));
                break;
            case 1:
                className = StringHelper.resolve(StringDecoder.decode(new byte[]{}, 151));
                break;
            case 2:
                className = StringHelper.resolve(StringDecoder.decode(new byte[]{}, 50));
                break;
            default:
                className = null;
                break;
        }
        try {
            return loader.loadClass(className);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Below API 23 there are no runtime permission checks, so this returns true; without a context
     * it returns false.
     */
    private static boolean hasPermission() {
        Context ctx = AppContextHolder.context;
        if (ctx == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ctx.checkSelfPermission(StringDecoder.decode(new byte[]{}, 14)) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Asks a service chosen by detectPhoneType for a location, stopping at the first non-null
     * result. It tries a decoded method with no arguments, then with 0, then with 1; next a second
     * method with 1; finally a list from a third method, passed to buildCellLocation.
     */
    private CellLocation getCellLocation() {
        try {
            int phoneType = detectPhoneType();
            String serviceName;
            switch (phoneType) {
                case 0:
                    serviceName = ByteXorDecoder.decode(new byte[]{}, 224);
                    break;
                case 1:
                    serviceName = StringDecoder.decode(new byte[]{}, 188);
                    break;
                case 2:
                    serviceName = ByteXorDecoder.decode(new byte[]{}, 17);
                    break;
                default:
                    return null;
            }
            Object serviceInstance = getSystemServiceByName(StringHelper.resolve(serviceName));
            if (serviceInstance == null) return null;
            // May be null; isInstance then throws and the outer catch returns null.
            Class<?> auxStateClass = loadTelephonyClass();
            Object auxState = null;
            // If the service is not an instance of that class, no method is tried and null is
            // returned.
            if (auxStateClass.isInstance(serviceInstance)) {
                Object serviceCast = auxStateClass.cast(serviceInstance);
                String locationMethod = StringHelper.resolve(StringDecoder.decode(new byte[]{}, 118));
                try {
                    auxState = invokeMethodWithArgs(serviceCast, locationMethod);
                } catch (Exception ignored) {
                }
                if (auxState == null) {
                    try {
                        // If the call with 0 throws, the call with 1 is skipped, because both
                        // share this try.
                        auxState = invokeMethodWithArgs(serviceCast, locationMethod, 0);
                        if (auxState == null) {
                            auxState = invokeMethodWithArgs(serviceCast, locationMethod, 1);
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (auxState == null) {
                    String fallbackMethod = StringHelper.resolve(StringDecoder.decode(new byte[]{}, 239));
                    try {
                        auxState = invokeMethodWithArgs(serviceCast, fallbackMethod, 1);
                    } catch (Exception ignored) {
                    }
                }
                if (auxState == null) {
                    String listMethod = StringHelper.resolve(StringDecoder.decode(new byte[]{}, 195));
                    List<?> entries = null;
                    try {
                        entries = (List<?>) invokeMethodWithArgs(serviceCast, listMethod);
                    } catch (Exception ignored) {
                    }
                    auxState = buildCellLocation(entries);
                }
            }
            // If a reflected method returns something other than a CellLocation, this cast throws
            // and the outer catch yields null.
            return (CellLocation) auxState;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns an empty string unless the holder context exists and, on API 23 and above, a decoded
     * permission is granted. It then reads a decoded method from the stored service, and tries a
     * second one only when the first gives null or an empty string.
     */
    public final String getDeviceId() {
        String deviceId = "";
        String id = "";
        try {
            Context ctx = AppContextHolder.context;
            boolean hasPhoneStatePermission = ctx != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || ctx.checkSelfPermission(StringDecoder.decode(new byte[]{}, 208)) == PackageManager.PERMISSION_GRANTED);
            if (!hasPhoneStatePermission) return "";
            if (telephonyService != null) {
                id = (String) ReflectInvoker.invoke(telephonyService, StringHelper.resolve(StringDecoder.decode(new byte[]{}, 227)));
                if (id != null && !id.isEmpty()) {
                    deviceId = id;
                } else {
                    String fallbackId = (String) ReflectInvoker.invoke(telephonyService, StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 161)));
                    if (fallbackId != null) deviceId = fallbackId;
                }
            }
        } catch (Exception ignored) {
            // Falls back to the first read's value: the empty string if the exception came during
            // or before that read, but null if the first read returned null and the fallback read
            // threw, so this method can return null.
            deviceId = id;
        }
        return deviceId;
    }

    /**
     * Fills a map with a decoded type marker plus two GSM values or five CDMA values, all as
     * strings. The map stays empty when no location is found or the location is another
     * CellLocation subclass.
     */
    public final HashMap<String, String> getCellInfo() {
        HashMap<String, String> info = new HashMap<>();
        String errorValue = "";
        try {
            PackageManager pm = context.getPackageManager();
            int locationPerm = pm.checkPermission(StringDecoder.decode(new byte[]{}, 201), context.getPackageName());
            int coarseLocationPerm = pm.checkPermission(StringDecoder.decode(new byte[]{}, 206), context.getPackageName());
            // 0 equals PackageManager.PERMISSION_GRANTED, so either permission alone is enough to
            // continue.
            if (locationPerm != 0 && coarseLocationPerm != 0) return info;
            // Set only after the permission check, so an earlier exception, such as a null
            // context, stores the empty string under the error key; later failures store this
            // decoded value.
            errorValue = StringHelper.resolve(StringDecoder.decode(new byte[]{}, 74));
            CellLocation cellLoc = getCellLocation();
            // The stored service is used only when the reflective chain yields null.
            if (cellLoc == null && telephonyService != null) {
                cellLoc = (CellLocation) ReflectInvoker.invoke(telephonyService, StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 101)));
            }
            if (cellLoc != null) {
                if (cellLoc instanceof GsmCellLocation) {
                    info.put(ByteXorDecoder.decode(new byte[]{}, 85), StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 120)));
                    GsmCellLocation gsmLoc = (GsmCellLocation) cellLoc;
                    info.put(StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 18)), String.valueOf(gsmLoc.getCid()));
                    info.put(StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 59)), String.valueOf(gsmLoc.getLac()));
                } else if (cellLoc instanceof CdmaCellLocation) {
                    info.put(StringDecoder.decode(new byte[]{}, 114), StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 88)));
                    CdmaCellLocation cdmaLoc = (CdmaCellLocation) cellLoc;
                    info.put(StringHelper.resolve(StringDecoder.decode(new byte[]{}, 15)), String.valueOf(cdmaLoc.getBaseStationId()));
                    info.put(StringHelper.resolve(StringDecoder.decode(new byte[]{}, 183)), String.valueOf(cdmaLoc.getNetworkId()));
                    info.put(StringHelper.resolve(StringDecoder.decode(new byte[]{}, 194)), String.valueOf(cdmaLoc.getSystemId()));
                    info.put(StringHelper.resolve(ByteXorDecoder.decode(new byte[]{}, 124)), String.valueOf(cdmaLoc.getBaseStationLatitude()));
                    info.put(StringHelper.resolve(StringDecoder.decode(new byte[]{}, 125)), String.valueOf(cdmaLoc.getBaseStationLongitude()));
                }
            }
        } catch (Exception e) {
            // An exception partway through keeps the entries already put and adds the error entry.
            info.put(ByteXorDecoder.decode(new byte[]{}, 129), errorValue);
        }
        return info;
    }
}
