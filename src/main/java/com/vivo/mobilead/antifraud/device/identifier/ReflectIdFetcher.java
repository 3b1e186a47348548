/*
 * Gets an identifier by loading a class by name at runtime, creating an instance with its
 * no-argument constructor and calling one of its methods, which takes the stored Context and
 * returns a String.
 */
package com.vivo.mobilead.antifraud.device.identifier;

import app.text.bytes.StringDecoder;

import android.content.Context;

import java.lang.reflect.Method;

public final class ReflectIdFetcher
extends IdFetcher {
    private Context context;

    public ReflectIdFetcher(Context context) {
        this.context = context;
    }

    @Override
    public final String fetchId() {
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, 236));
            Object object = clazz.newInstance();
            Method method = clazz.getMethod(StringDecoder.decode(new byte[]{}, 243), Context.class);
            Context[] arrcontext = new Context[]{this.context};
            String string = (String)method.invoke(object, (Object[]) arrcontext);
            return string;
        }
        catch (Exception e) {
            return "";
        }
    }
}
