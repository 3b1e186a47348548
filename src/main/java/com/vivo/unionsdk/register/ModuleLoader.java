/*
 * Reads a metadata map and, for each key with a fixed prefix, loads the class named by its value,
 * creates an instance by reflection and adds it to the shared ModuleRegistry. After the loop it
 * initialises every module in the registry. An entry that fails to load, construct or cast is
 * logged, reported and skipped, so the entries after it are still registered.
 */
package com.vivo.unionsdk.register;

import app.text.bytes.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.stability.ExceptionReporter;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

public class ModuleLoader {
    public static void registerModules(Context context, Map<String, String> metaData) {
        for (String key : metaData.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                // Keys without the prefix are ignored, and for matching keys the value must be a
                // fully qualified class name.
                if (key.startsWith(StringDecoder.decode(new byte[]{}, 233))) {
                    String moduleClassName = metaData.get(key);
                    if (!TextUtils.isEmpty(moduleClassName)) {
                        try {
                            Class<?> clazz = Class.forName(moduleClassName);
                            // The class needs an accessible no-argument constructor and must
                            // implement Module, and otherwise the exception is caught below.
                            Module module = (Module) clazz.newInstance();
                            ModuleRegistry.getInstance().addListener(module);
                        } catch (Exception e) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(StringDecoder.decode(new byte[]{}, 2))
                                    .append(moduleClassName)
                                    .append(StringDecoder.decode(new byte[]{}, 187));
                            String msg = sb.toString();
                            LOG.e(StringDecoder.decode(new byte[]{}, 67), msg, e);
                            ExceptionReporter.getInstance().report(e, false);
                        }
                    }
                }
            }
        }

        // This runs even if every entry failed, and because the registry is never cleared, a
        // second call to this method initialises modules from earlier calls again.
        ModuleRegistry.getInstance().initAll(context);
    }
}
