/*
 * Builds a short text record of the device environment by running several checks and joining one
 * marker per check. buildInfo drives the work: it runs the file-existence checks, the file-content
 * check and the name checks in a fixed order, then compares seven Build fields with decoded
 * constants. Each boolean passes through boolToText, so a marker's position in the string tells
 * which check produced it.
 */
package com.vivo.mobilead.antifraud.device;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;

public final class DeviceEnvChecker {

    private static String prefix = "";
    private static final String[] reservedNames = null;
    private static final String[] reservedValues = null;
    /**
     * Paths whose mere existence makes hasKnownFiles true.
     */
    private static final String[] knownPaths = {};
    /**
     * Substrings searched for in the contents of the file read by fileContainsSuspect.
     */
    private static final String[] suspectPaths = {};
    /**
     * Paths checked by hasRootFiles, kept apart from knownPaths so that a hit gets its own marker.
     */
    private static final String[] rootPaths = {};
    /**
     * Names compared case-insensitively with the identifier passed to buildInfo.
     */
    private static final String[] hardwareNames = {};

    // Decoded once at class load; the results are not kept.
    static {
        StringDecoder.decode(new byte[]{}, 62);
        StringDecoder.decode(new byte[]{}, 182);
        ByteXorDecoder.decode(new byte[]{}, 186);
        ByteXorDecoder.decode(new byte[]{}, 70);
        ByteXorDecoder.decode(new byte[]{}, 100);
        ByteXorDecoder.decode(new byte[]{}, 216);
        ByteXorDecoder.decode(new byte[]{}, 47);
        StringDecoder.decode(new byte[]{}, 90);
        StringDecoder.decode(new byte[]{}, 14);
        ByteXorDecoder.decode(new byte[]{}, 108);
        StringDecoder.decode(new byte[]{}, 163);
        StringDecoder.decode(new byte[]{}, 192);
        StringDecoder.decode(new byte[]{}, 54);
        ByteXorDecoder.decode(new byte[]{}, 32);
        ByteXorDecoder.decode(new byte[]{}, 157);
        ByteXorDecoder.decode(new byte[]{}, 94);
        ByteXorDecoder.decode(new byte[]{}, 214);
    }

    /**
     * Returns seven markers in this order: known files, suspect content, root files, a constant
     * false, hardware name match, Build field match and generic platform name; for example, if
     * only a root path exists, the third marker is the true text and the rest are the false text.
     */
    public static String buildInfo(String deviceIdentifier, String platformInfo) {
        StringBuilder info = new StringBuilder();
        // The fourth slot is always the false marker, which keeps every later marker at the same
        // position.
        info.append(boolToText(hasKnownFiles()))
                .append(boolToText(fileContainsSuspect()))
                .append(boolToText(hasRootFiles()))
                .append(boolToText(false))
                .append(boolToText(matchesHardwareName(deviceIdentifier)));

        String board = Build.BOARD;
        String bootloader = Build.BOOTLOADER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;

        // Each comparison calls equals on the decoded constant, so a null Build field gives false
        // instead of an exception, and the chain stops at the first match.
        boolean match = ByteXorDecoder.decode(new byte[]{}, 24).equals(board) ||
                StringDecoder.decode(new byte[]{}, 195).equals(bootloader) ||
                StringDecoder.decode(new byte[]{}, 23).equals(brand) ||
                ByteXorDecoder.decode(new byte[]{}, 0).equals(device) ||
                ByteXorDecoder.decode(new byte[]{}, 73).equals(model) ||
                StringDecoder.decode(new byte[]{}, 190).equals(product) ||
                ByteXorDecoder.decode(new byte[]{}, 195).equals(hardware);

        info.append(boolToText(match))
                .append(boolToText(isGenericName(platformInfo)));
        return info.toString();
    }

    /**
     * Both markers are decoded again on every call rather than cached.
     */
    private static String boolToText(boolean value) {
        return value ? ByteXorDecoder.decode(new byte[]{}, 232) : StringDecoder.decode(new byte[]{}, 122);
    }

    /**
     * Returns on the first path that exists; any exception, such as one thrown by exists, ends the
     * scan and counts as not found.
     */
    private static boolean hasKnownFiles() {
        try {
            for (String path : DeviceEnvChecker.knownPaths) {
                File file = new File(path);
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * A null value makes equalsIgnoreCase return false, so a null identifier yields false without
     * reaching the catch.
     */
    private static boolean matchesHardwareName(String value) {
        try {
            for (String name : DeviceEnvChecker.hardwareNames) {
                if (name.equalsIgnoreCase(value)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private static boolean hasRootFiles() {
        try {
            for (String path : DeviceEnvChecker.rootPaths) {
                File file = new File(path);
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private static boolean isSimulated() {
        return false;
    }

    /**
     * Reads the whole file at the decoded path into a buffer sized by its length and searches that
     * content for each suspect substring.
     */
    private static boolean fileContainsSuspect() {
        FileInputStream fis = null;
        try {
            File file = new File(ByteXorDecoder.decode(new byte[]{}, 73));
            if (file.exists() && file.canRead()) {
                byte[] bytes = new byte[(int) file.length()];
                fis = new FileInputStream(file);
                fis.read(bytes);
                // Bytes are turned into text with the platform default charset.
                String content = new String(bytes);
                for (String suspect : DeviceEnvChecker.suspectPaths) {
                    if (content.contains(suspect)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        } finally {
            // fis is still null when the file was missing or unreadable, so the close helper must
            // accept null.
            com.vivo.mobilead.antifraud.log.AntiFraudIoUtils.closeQuietly(fis);
        }
    }

    /**
     * Lowercases with the default locale before comparing, so mixed-case input can match; a null
     * value throws inside the try and gives false.
     */
    private static boolean isGenericName(String value) {
        try {
            return value.toLowerCase().equals(StringDecoder.decode(new byte[]{}, 136));
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns true when any of the seven Build fields equals its own decoded constant, checked
     * from board to hardware.
     */
    private static boolean isEmulatorBuild() {
        String board = Build.BOARD;
        String bootloader = Build.BOOTLOADER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;

        return StringDecoder.decode(new byte[]{}, 164).equals(board) ||
                ByteXorDecoder.decode(new byte[]{}, 129).equals(bootloader) ||
                ByteXorDecoder.decode(new byte[]{}, 27).equals(brand) ||
                ByteXorDecoder.decode(new byte[]{}, 1).equals(device) ||
                ByteXorDecoder.decode(new byte[]{}, 131).equals(model) ||
                StringDecoder.decode(new byte[]{}, 76).equals(product) ||
                StringDecoder.decode(new byte[]{}, 244).equals(hardware);
    }
}
