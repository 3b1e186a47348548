/*
 * Thin reflection helpers that look up classes by name and either read declared fields or call
 * public methods; every lookup or invocation error propagates to the caller.
 */
package com.vivo.mobilead.antifraud.log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectInvoker {

    public static Field[] getFields(String className) throws ClassNotFoundException {
        return Class.forName(className).getDeclaredFields();
    }

    /**
     * setAccessible allows private fields to be read; get(null) works only for a static field and
     * throws for an instance field.
     */
    public static Object getStaticValue(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }

    public static Object invoke(Object target, String methodName) throws Exception {
        return invokeWithTypes(target, methodName, new Class[0], new Object[0]);
    }

    /**
     * getMethod finds only public methods, inherited ones included, and matches the exact
     * parameter types; exceptions thrown by the target arrive wrapped in
     * InvocationTargetException.
     */
    public static Object invokeWithTypes(Object target, String methodName, Class<?>[] types, Object[] args) throws Exception {
        Method method = target.getClass().getMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
