/*
 * Installs, loads and removes a plugin APK described by an UpdateInfo whose minVersion field holds
 * the archive's path. install checks the archive with verify, extracts its native libraries, and
 * saves the UpdateInfo with forceUpdate set. loadPlugin copies selected manifest meta-data into
 * ClientManager's config and builds a PluginClassLoader over the archive. uninstall deletes a
 * directory under the app's files directory named from updateInfo.name.hashCode(), then the
 * archive itself.
 */
package com.vivo.unionsdk.plugin;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.stability.ExceptionReporter;
import com.vivo.unionsdk.client2.ClientManager;
import com.vivo.unionsdk.client2.PluginClassLoader;
import com.vivo.unionsdk.update.PluginUpdateStore;
import com.vivo.unionsdk.update.UpdateInfo;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;

public class PluginLoader {
    public static boolean install(Context context, UpdateInfo updateInfo) {
        // Verification runs before the forceUpdate check, so an archive that no longer passes is
        // rejected even when forceUpdate is already true.
        if (!verify(updateInfo)) {
            return false;
        }
        try {
            // A true forceUpdate, which this method sets after extracting, skips extraction.
            if (updateInfo.forceUpdate) {
                return true;
            }
            String apkPath = updateInfo.minVersion;
            String output = context.getFilesDir().getAbsolutePath() + ByteXorDecoder.decode(new byte[0], 220) + updateInfo.name.hashCode();
            String baseDir = output + ByteXorDecoder.decode(new byte[0], 103);
            LibExtractor.extractLibs(context, apkPath, baseDir);
            // Set only after extraction succeeds, so a failed extraction leaves the flag false and
            // a later install tries again.
            updateInfo.forceUpdate = true;
            PluginUpdateStore.getInstance(context).save(updateInfo);
            return true;
        } catch (Exception ex) {
            // Any failure, including an IOException from extraction, is reported and turned into a
            // false result.
            ExceptionReporter.getInstance().report(ex, false);
            return false;
        }
    }

    public static ClassLoader loadPlugin(Context context, UpdateInfo updateInfo) {
        // 128 is PackageManager.GET_META_DATA, which is needed for applicationInfo.metaData to be
        // filled in.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(updateInfo.minVersion, 128);
        Bundle bundle = packageInfo.applicationInfo.metaData;
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (!TextUtils.isEmpty(key) && key.startsWith(StringDecoder.decode(new byte[0], 235))) {
                    ClientManager.getInstance().putConfig(key, bundle.getString(key));
                }
            }
        }
        ClientManager.getInstance().putConfig(StringDecoder.decode(new byte[0], 20), updateInfo.minVersion);
        String apkPath = updateInfo.minVersion;
        String output = context.getFilesDir().getAbsolutePath() + StringDecoder.decode(new byte[0], 207) + updateInfo.name.hashCode();
        String optOutput = output + StringDecoder.decode(new byte[0], 179);
        String libPath = output + ByteXorDecoder.decode(new byte[0], 123);
        new File(libPath).mkdirs();
        // The loader's constructor parent is the framework loader from Context.class, while the
        // SDK's own loader is handed over separately through setParentClassLoader.
        PluginClassLoader pluginClassLoader = new PluginClassLoader(apkPath, libPath, optOutput, Context.class.getClassLoader());
        pluginClassLoader.setParentClassLoader(PluginLoader.class.getClassLoader());
        return pluginClassLoader;
    }

    public static void uninstall(Context context, UpdateInfo updateInfo) {
        String output = context.getFilesDir().getAbsolutePath() + ByteXorDecoder.decode(new byte[0], 8) + updateInfo.name.hashCode();
        FileUtils.delete(new File(output));
        FileUtils.delete(new File(updateInfo.minVersion));
    }

    private static boolean verify(UpdateInfo updateInfo) {
        if (updateInfo == null) {
            return false;
        }
        File dex = new File(updateInfo.minVersion);
        // Requires priority to be exactly 1 and versionCode to be above 4771: 4772 passes, 4771
        // fails.
        if (1 != updateInfo.priority || 4771 >= updateInfo.versionCode) {
            LOG.e(StringDecoder.decode(new byte[0], 89), StringDecoder.decode(new byte[0], 42));
            return false;
        }
        String digest = FileUtils.digest(dex, ByteXorDecoder.decode(new byte[0], 96));
        // TextUtils.equals treats two nulls as equal and exactly one null as unequal.
        if (!TextUtils.equals(digest, updateInfo.fileName)) {
            String s = StringDecoder.decode(new byte[0], 8) + updateInfo.fileName + ByteXorDecoder.decode(new byte[0], 218) + digest;
            LOG.e(StringDecoder.decode(new byte[0], 79), s);
            return false;
        }
        String sign = Helpers.getSignatureSha256(updateInfo.minVersion);
        // The APK's SHA-256 signature must equal one fixed value; each check logs and returns
        // false at the first mismatch, so true means all three passed.
        if (!StringDecoder.decode(new byte[0], 204).equals(sign)) {
            String s2 = ByteXorDecoder.decode(new byte[0], 106) + sign;
            LOG.e(StringDecoder.decode(new byte[0], 160), s2);
            return false;
        }
        return true;
    }
}
