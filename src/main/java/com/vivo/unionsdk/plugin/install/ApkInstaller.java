/*
 * Installs a downloaded plugin archive and reports how it went. downloadAndInstall fetches the
 * archive from the config's download URL and writes it into the app's files directory. It then
 * passes the file to installFromFile, which checks it and hands it to PluginLoader. The numeric
 * result drives cleanup and the status sent to StabilityReporter.
 */
package com.vivo.unionsdk.plugin.install;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.plugin.PluginLoader;
import com.vivo.unionsdk.update.UpdateInfo;
import com.vivo.unionsdk.module.update.check.config.PluginConfig;
import com.vivo.unionsdk.network.StreamDataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.InputStream;

public class ApkInstaller {
    /**
     * Returns 0 on success. Otherwise it returns a failure code: -1 for a null context or config,
     * 3 for an unreadable archive, 2 for a missing or zero metadata value, 4 for a digest mismatch
     * and 5 when PluginLoader rejects the plugin.
     */
    public static int installFromFile(Context context, String filePath, PluginConfig pluginConfig) {
        return verifyAndInstall(context, filePath, pluginConfig);
    }

    /**
     * @return 返回0：插件安装成功，其他值：安装失败
     */
    private static int verifyAndInstall(Context context, String filePath, PluginConfig pluginConfig) {
        if (context == null || pluginConfig == null) {
            LOG.d(StringDecoder.decode(new byte[]{}, 164), ByteXorDecoder.decode(new byte[]{}, 180));
            return -1;
        }

        int minVersion = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package, so
            // this reports code 3 before any other check.
            if (packageInfo == null) {
                LOG.d(StringDecoder.decode(new byte[]{}, 172), StringDecoder.decode(new byte[]{}, 243));
                return 3;
            } else {
                // If the archive has no metaData bundle, the exception is caught below and
                // minVersion stays 0, which ends in code 2.
                Object object = packageInfo.applicationInfo.metaData.get(StringDecoder.decode(new byte[]{}, 190));
                if (object != null) {
                    // Helpers.stringToInt is given 0 as its fallback argument, so a value that
                    // maps to 0 is treated the same as an absent one.
                    minVersion = Helpers.stringToInt(object.toString(), 0);
                }
            }
        } catch (Exception e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 150), StringDecoder.decode(new byte[]{}, 69), e);
        }
        // minVersion also stays 0 when any exception was caught above, so a failed read gives code
        // 2 rather than stopping the method.
        if (minVersion == 0) {
            LOG.e(StringDecoder.decode(new byte[]{}, 128), ByteXorDecoder.decode(new byte[]{}, 26));
            return 2;
        }

        // 校验文件摘要
        File file = new File(filePath);
        String fileMd5 = FileUtils.digest(file, StringDecoder.decode(new byte[]{}, 129));
        // The config's checksum and the computed digest must both be non-empty and match ignoring
        // case. If either is empty, the check fails with code 4.
        if (TextUtils.isEmpty(pluginConfig.checksum) || TextUtils.isEmpty(fileMd5) || !pluginConfig.checksum.equalsIgnoreCase(fileMd5)) {
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 73), StringDecoder.decode(new byte[]{}, 63));
            return 4;
        }

        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.fileSize = -1;
        // The record's fileName is another digest of the same file, computed with a second decoded
        // algorithm name.
        updateInfo.fileName = FileUtils.digest(file, ByteXorDecoder.decode(new byte[]{}, 207));
        updateInfo.name = pluginConfig.fileName;
        updateInfo.versionCode = pluginConfig.version;
        updateInfo.priority = minVersion;
        updateInfo.minVersion = filePath;
        // This point is reached only after the package parse, metadata and digest checks all pass,
        // so PluginLoader sees only a file that was checked.
        boolean installed = PluginLoader.install(context, updateInfo);
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 2), StringDecoder.decode(new byte[]{}, 17) + installed);
        if (!installed) {
            return 5;
        }
        return 0;
    }

    public static void downloadAndInstall(final Context context, final PluginConfig pluginConfig) {
        // With no config there is no URL or name, so nothing is downloaded and nothing is
        // reported.
        if (pluginConfig == null) {
            LOG.d(StringDecoder.decode(new byte[]{}, 128), ByteXorDecoder.decode(new byte[]{}, 88));
            return;
        }
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 142), ByteXorDecoder.decode(new byte[]{}, 39) + pluginConfig.fileName);
        //根据apk下载地址下载安装
        DataLoader.load(pluginConfig.downloadUrl, 1, null, new StreamDataLoadListener() {
            @Override
            public void onDataLoaded(InputStream data) {
                // This record is built only to carry the version and name, for the version report
                // and for uninstalling after a failure.
                UpdateInfo updateInfo = new UpdateInfo();
                int versionCode = updateInfo.versionCode = pluginConfig.version;
                updateInfo.name = pluginConfig.fileName;
                updateInfo.fileSize = -1;
                String str = String.valueOf(versionCode);
                StabilityReporter.recordVersion(context, String.valueOf(updateInfo.versionCode));
                // The target path is the app's private files directory joined to the config's
                // fileName by a decoded piece.
                String filePath = context.getFilesDir().getAbsolutePath() + ByteXorDecoder.decode(new byte[]{}, 98) + pluginConfig.fileName;
                if (FileUtils.copyToFile(data, new File(filePath), false)) {
                    //校验安装
                    int err = installFromFile(context, filePath, pluginConfig);
                    // Any nonzero code is passed unchanged as the reported error, and the plugin
                    // is uninstalled.
                    if (err != 0) {
                        LOG.e(ByteXorDecoder.decode(new byte[]{}, 104), StringDecoder.decode(new byte[]{}, 82));
                        //如果校验失败或者安装失败，卸载插件
                        try {
                            PluginLoader.uninstall(context, updateInfo);
                        } catch (Exception e) {
                            // An uninstall failure is only logged, so the failure report below is
                            // still sent.
                            LOG.e(StringDecoder.decode(new byte[]{}, 3), ByteXorDecoder.decode(new byte[]{}, 10));
                        }
                        StabilityReporter.reportInstallResult(context, 1, err, str);
                    } else {
                        LOG.d(StringDecoder.decode(new byte[]{}, 116), StringDecoder.decode(new byte[]{}, 210));
                        StabilityReporter.reportInstallResult(context, 0, err, str);
                    }
                } else {
                    // A failed copy is reported with status 1 and error code 1, a code that
                    // installFromFile itself never returns.
                    StabilityReporter.reportInstallResult(context, 1, 1, str);
                    LOG.e(ByteXorDecoder.decode(new byte[]{}, 110), StringDecoder.decode(new byte[]{}, 37));
                }
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                // A failed download is only logged; no install result is reported to
                // StabilityReporter.
                LOG.e(ByteXorDecoder.decode(new byte[]{}, 184), StringDecoder.decode(new byte[]{}, 136));
            }
        }, null);
    }
}
