/*
 * Loads a class by a decoded name through ReflectInvoker, then copies the string form of each
 * static field whose lowercased name appears in a decoded filter string into a map. The flag picks
 * one of two filter strings and, when true, first adds one named static value. Any failure ends
 * collection silently and keeps the entries gathered so far.
 */
package com.vivo.mobilead.antifraud.device;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.mobilead.antifraud.log.ReflectInvoker;
import com.vivo.mobilead.antifraud.log.StringHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class ReflectFieldCollector {
    public static HashMap<String, String> collectStaticFields(boolean staticOnly) {
        HashMap<String, String> data = new HashMap<>();
        try {
            String className = StringHelper.fromHexMasked(StringDecoder.decode(
                new byte[] {},
                247));
            Field[] fields = ReflectInvoker.getFields(className);
            String filterKey;
            if (staticOnly) {
                try {
                    Object instance = ReflectInvoker.getStaticValue(className,
                        StringHelper.fromHexMasked(
                            ByteXorDecoder.decode(new byte[] {},
                                15)));
                    // A failed or null lookup of this single value is swallowed here, so the field
                    // loop still runs.
                    if (instance != null) {
                        String key = StringHelper.fromHexMasked(
                            ByteXorDecoder.decode(new byte[] {}, 128));
                        data.put(key, instance.toString());
                    }
                } catch (Throwable e) {
                }
                filterKey =
                    StringDecoder.decode(new byte[] {}, 103);
            } else {
                filterKey =
                    StringDecoder.decode(new byte[] {}, 126);
            }
            String decodedFilter = StringHelper.fromHexMasked(filterKey);
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName().toLowerCase();
                // Matching is by substring containment, so a field name found anywhere inside the
                // filter text counts, even as part of a longer name.
                if (decodedFilter.contains(fieldName)) {
                    // Passing null to get reads a static field; an instance field or a null value
                    // throws, which ends the loop and leaves the later fields uncollected.
                    Object value = field.get(null);
                    data.put(fieldName, value.toString());
                }
            }
        } catch (Exception exception) {
        }
        return data;
    }
}
