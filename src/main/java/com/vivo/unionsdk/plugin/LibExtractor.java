/*
 * Copies native libraries out of a plugin APK into a directory, preferring ABIs that both the
 * device and the host application support. findMatchingAbis builds the ordered candidate list from
 * the host APK's entries and the device's ABI list. extractFromApk then tries each candidate
 * against the plugin APK in turn. extractAbi copies one ABI's matching entries and tells the
 * caller whether to stop.
 */
package com.vivo.unionsdk.plugin;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LibExtractor {
    public static void extractLibs(Context context, String apkPath, String outDir) throws IOException {
        File outDirFile = new File(outDir);
        outDirFile.mkdirs();
        ArrayList<String> abis = findMatchingAbis(context);
        extractFromApk(apkPath, outDirFile, abis);
    }

    private static void extractFromApk(String apkPath, File outDirFile, ArrayList<String> abis) throws IOException {
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            Iterator<String> it = abis.iterator();
            while (it.hasNext()) {
                String abi = it.next();
                // Stops at the first ABI for which extractAbi returns true; if none does, the
                // method returns having extracted nothing and without throwing.
                if (extractAbi(zipFile, abi, outDirFile)) {
                    LOG.d(ByteXorDecoder.decode(new byte[0], 98), ByteXorDecoder.decode(new byte[0], 6) + abi);
                    return;
                }
            }
        }
    }

    private static ArrayList<String> findMatchingAbis(Context context) throws IOException {
        ArrayList<String> apkAbis = new ArrayList<>();
        // Scans the host application's own APK, not the plugin archive, to learn which ABIs the
        // host ships.
        try (ZipFile zipFile = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                if (entryName.startsWith(StringDecoder.decode(new byte[0], 153)) && entryName.endsWith(ByteXorDecoder.decode(new byte[0], 111))) {
                    String[] split = entryName.split(ByteXorDecoder.decode(new byte[0], 222));
                    // An entry counts only when its name splits into exactly three pieces; its
                    // middle piece is recorded once, in first-seen order.
                    if (split.length == 3 && !apkAbis.contains(split[1])) {
                        apkAbis.add(split[1]);
                    }
                }
            }
        }
        LOG.d(StringDecoder.decode(new byte[0], 121), ByteXorDecoder.decode(new byte[0], 135) + apkAbis);
        ArrayList<String> deviceAbis = new ArrayList<>();
        // SUPPORTED_ABIS exists from API 21 and lists ABIs in the device's preference order; older
        // devices expose at most two, through CPU_ABI and CPU_ABI2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deviceAbis.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        } else {
            deviceAbis.add(Build.CPU_ABI);
            String cpuAbi2 = Build.CPU_ABI2;
            if (!TextUtils.isEmpty(cpuAbi2)) {
                deviceAbis.add(cpuAbi2);
            }
        }
        LOG.d(StringDecoder.decode(new byte[0], 89), ByteXorDecoder.decode(new byte[0], 114) + deviceAbis);
        ArrayList<String> matchAbis = new ArrayList<>();
        // Walking the device list keeps its preference order, so the most preferred ABI that the
        // host also ships is tried first.
        Iterator<String> it = deviceAbis.iterator();
        while (it.hasNext()) {
            String deviceAbi = it.next();
            if (apkAbis.contains(deviceAbi)) {
                matchAbis.add(deviceAbi);
            }
        }
        // With no overlap, one fixed fallback ABI is used so that extraction is still attempted.
        if (matchAbis.isEmpty()) {
            matchAbis.add(StringDecoder.decode(new byte[0], 242));
        }
        LOG.d(StringDecoder.decode(new byte[0], 121), ByteXorDecoder.decode(new byte[0], 32) + matchAbis);
        return matchAbis;
    }

    private static boolean extractAbi(ZipFile zipFile, String abi, File outDirFile) throws IOException {
        LOG.d(StringDecoder.decode(new byte[0], 17), StringDecoder.decode(new byte[0], 102) + abi);
        // Libraries for this ABI are the entries that start with this prefix and end with the
        // suffix read inside the loop.
        String libPrefix = StringDecoder.decode(new byte[0], 72) + abi + ByteXorDecoder.decode(new byte[0], 202);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        byte[] arrayBuffer = null;
        boolean entryExist = false;
        boolean hasLib = false;
        // Only entries starting with 'l' can be libraries; the archive's entries need not be in name order.
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = entries.nextElement();
            String name = zipEntry.getName();
            if (name.charAt(0) < 'l') {
                continue;
            }
            if (name.charAt(0) > 'l') {
                continue;
            }
            // Until one entry passes this prefix test, entryExist stays false and other such
            // entries are skipped; once it is true, this test no longer applies.
            if (!entryExist && !name.startsWith(StringDecoder.decode(new byte[0], 44))) {
                continue;
            }
            String libSuffix = ByteXorDecoder.decode(new byte[0], 130);
            if (name.endsWith(libSuffix) && name.startsWith(libPrefix)) {
                // The first matching entry sets hasLib; later matches skip this block.
                if (arrayBuffer == null) {
                    LOG.d(ByteXorDecoder.decode(new byte[0], 40), ByteXorDecoder.decode(new byte[0], 202) + abi);
                    arrayBuffer = new byte[8192];
                    hasLib = true;
                }
                // Directory parts are dropped, so libraries land flat in outDirFile, and two
                // entries with the same file name target the same file.
                String fileName = name.substring(name.lastIndexOf('/') + 1);
                File outFile = new File(outDirFile, fileName);
                LOG.d(ByteXorDecoder.decode(new byte[0], 210), ByteXorDecoder.decode(new byte[0], 99) + zipEntry.getName() + StringDecoder.decode(new byte[0], 210) + abi);
                InputStream input = zipFile.getInputStream(zipEntry);
                FileUtils.copyToFile(input, outFile, true);
            }
            entryExist = true;
        }
        // When no entry passed the prefix test, true is returned, which ends the caller's search
        // over ABIs.
        if (!entryExist) {
            LOG.d(StringDecoder.decode(new byte[0], 97), ByteXorDecoder.decode(new byte[0], 177));
            return true;
        }
        // Otherwise the result is false when this ABI had no library, letting the caller try the
        // next candidate.
        return hasLib;
    }
}
