/*
 * Dex class loader for a plugin that can send chosen classes to a second loader set after
 * construction. Names with one fixed prefix go straight to that loader, so those classes come from
 * it rather than from the dex. Other names use the normal lookup and fall back to the set loader
 * on failure.
 */
package com.vivo.unionsdk.client2;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import dalvik.system.DexClassLoader;

public class PluginClassLoader extends DexClassLoader {

    private ClassLoader mParentClassLord;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    public void setParentClassLoader(ClassLoader classLoader) {
        mParentClassLord = classLoader;
    }

    @Override
    public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // 指定前缀的类交给设置的加载器
        if (mParentClassLord != null) {
            // The prefix check only applies once setParentClassLoader has supplied a loader. The
            // resolve flag is not forwarded.
            if (!TextUtils.isEmpty(name) && name.startsWith(ByteXorDecoder.decode(new byte[]{}, 251))) {
                return mParentClassLord.loadClass(name);
            }
        }
        try {
            return super.loadClass(name, resolve);
        } catch (Throwable e) {
            LOG.d(StringDecoder.decode(new byte[]{}, 227), StringDecoder.decode(new byte[]{}, 22) + name);
            // Any Throwable from the normal lookup leads here, not only ClassNotFoundException.
            return mParentClassLord.loadClass(name);
        }
    }
}
