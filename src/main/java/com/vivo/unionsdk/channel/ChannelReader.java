/*
 * Reads this app's channel value from its own installed APK and hands it to a ChannelInfoCallback.
 * readChannel wraps the context, its package name and the callback in a ReadRunnable and hands it
 * to ThreadUtils. doTask finds the APK path through PackageManager, takes a mode and a first
 * reading from ChannelReaderUtil, and re-reads with the V1 or V2 reader when the mode is 1 or 2.
 * The callback receives the channel string, or an empty string when the reading is not right while
 * SdkSwitch is enabled, or when an exception is thrown.
 */
package com.vivo.unionsdk.channel;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.unionsdk.cookie.SdkSwitch;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivounion.ic.channelreader.ChannelReaderUtil;
import com.vivounion.ic.channelreader.V1ChannelReader;
import com.vivounion.ic.channelreader.V2ChannelReader;
import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

public class ChannelReader {

    public static void readChannel(Context context, ChannelInfoCallback callback) {
        ReadRunnable readRunnable =
                new ReadRunnable(
                        context, context.getPackageName(), callback);
        // readChannel itself returns nothing; the channel reaches the caller only through the
        // callback invoked from ReadRunnable.doTask.
        ThreadUtils.runOnWorkerThread(readRunnable);
    }

    public static class ReadRunnable extends SafetyTask {
        private final Context context;
        private final String packageName;
        private final ChannelInfoCallback callback;

        public ReadRunnable(Context context, String packageName, ChannelInfoCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        public void doTask() {
            // With no callback there is nowhere to deliver a result, so the APK is not opened at
            // all.
            if (null == callback) return;
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appinfo = pm.getApplicationInfo(packageName, 0);
                File apkFile = new File(appinfo.sourceDir);
                // The mode decides which reader's result wins; for any mode other than 1 or 2 the
                // ChannelReaderUtil reading is kept as it is.
                int mode = ChannelReaderUtil.getMode(apkFile, packageName);
                ChannalInfo finalChannal = ChannelReaderUtil.readChannel(apkFile, packageName);
                if (mode == 1) {
                    finalChannal = V1ChannelReader.readChannel(apkFile, packageName);
                } else if (mode == 2) {
                    finalChannal = V2ChannelReader.readChannl(apkFile, packageName);
                }
                // An unverified reading is reduced to an empty string only while the switch is
                // enabled; with the switch off, getChannel is returned even when isRight is false.
                if (!finalChannal.isRight() && SdkSwitch.getInstance().isEnabled()) {
                    // The exception is logged only when the reader recorded one; otherwise a plain
                    // message is logged.
                    if (finalChannal.mException != null) {
                        LOG.i(StringDecoder.decode(new byte[]{}, 164), ByteXorDecoder.decode(new byte[]{}, 250), finalChannal.mException);
                    } else {
                        LOG.i(ByteXorDecoder.decode(new byte[]{}, 218),
                                ByteXorDecoder.decode(new byte[]{}, 209));
                    }
                    callback.onReadResult("");
                    return;
                }
                String channel = finalChannal.getChannel();
                LOG.i(StringDecoder.decode(new byte[]{}, 15),
                        StringDecoder.decode(new byte[]{}, 77) + channel);
                callback.onReadResult(channel);
            } catch (Exception e) {
                // Any failure, such as a NameNotFoundException from getApplicationInfo, still ends
                // in an empty-string result, so the caller gets an answer instead of silence.
                LOG.e(ByteXorDecoder.decode(new byte[]{}, 71), ByteXorDecoder.decode(new byte[]{}, 113), e);
                callback.onReadResult("");
            }
        }
    }
}
