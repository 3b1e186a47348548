/*
 * Builds an error report for a thrown exception and returns it as a JSON string. One shared
 * instance keeps the option object read from VivoAntiFraud when it is built. reportError fills an
 * ErrorReportData with build info, option fields and the ids held by DeviceIdStore, and adds a
 * capped stack trace. It then serializes and encodes that report and puts it into a JSON object
 * with a few other entries. If anything fails, the throwable's toString is returned instead of
 * JSON.
 */
package com.vivo.mobilead.antifraud.report;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.os.Build;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.deviceid.ErrorReportData;
import com.vivo.mobilead.antifraud.deviceid.DeviceIdStore;
import com.vivo.mobilead.antifraud.log.AntiFraudIoUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public final class AntiFraudErrorReporter {

    /**
     * Only the reference is copied, once at construction, so if VivoAntiFraud.option is later set
     * to another object, this instance does not see it; it may be null.
     */
    private VivoAntiFraud.VivoOption option;

    private AntiFraudErrorReporter() {
        option = VivoAntiFraud.option;
    }

    /**
     * The byte argument is ignored; it only gives SingletonHolder a constructor it can reach.
     */
    public AntiFraudErrorReporter(byte b) {
        this();
    }

    /**
     * The instance is created when this holder class is first initialized, on the first
     * getInstance call, and class initialization runs only once, so every caller shares that one
     * object.
     */
    public static final class SingletonHolder {

        private static final AntiFraudErrorReporter instance = new AntiFraudErrorReporter((byte) 0);

        private SingletonHolder() {
        }

        public static AntiFraudErrorReporter getInstance() {
            return instance;
        }

    }

    public static AntiFraudErrorReporter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Sets the same fields that reportError sets before the stack trace; the option name and id
     * stay unset when option is null.
     */
    private ErrorReportData buildBaseReport() {
        ErrorReportData report = new ErrorReportData();
        report.setEventType(StringDecoder.decode(new byte[]{}, 41));
        report.setEventName(StringDecoder.decode(new byte[]{}, 163));
        report.setEventCode(StringDecoder.decode(new byte[]{}, 91));
        report.setOsVersion(Build.VERSION.RELEASE);
        report.setModel(Build.MODEL);
        if (option != null) {
            report.setOptionName(option.getOptionName());
            report.setOptionId(option.getOptionId());
        }
        report.setPackageId(DeviceIdStore.getInstance().getPackageId());
        report.setFileId(DeviceIdStore.getInstance().getFileId());
        report.setFirstId(DeviceIdStore.getInstance().getFirstId());
        return report;
    }

    /**
     * Prints each throwable of the cause chain into one buffer and keeps at most the first 4096
     * characters, so a 5000-character trace is cut to 4096; a null argument or any exception while
     * printing gives an empty string.
     */
    private static String stackTraceToString(Throwable throwable) {
        if (throwable == null){
            return "";
        }
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            Throwable current = throwable;
            do {
                current.printStackTrace(pw);
                current = current.getCause();
            } while (current != null);
            // Closing the PrintWriter flushes it, so the StringWriter holds the full text before
            // it is read.
            pw.close();
            String stackTrace = sw.toString();
            if (stackTrace.length() > 4096) {
                stackTrace = stackTrace.substring(0, 4096);
            }
            return stackTrace;
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Catches every Throwable and returns its toString, so callers get a String rather than an
     * exception and must not assume the result is JSON.
     */
    public final String reportError(Throwable throwable) {
        try {
            ErrorReportData report = new ErrorReportData();
            report.setEventType(ByteXorDecoder.decode(new byte[]{}, 44));
            report.setEventName(StringDecoder.decode(new byte[]{}, 51));
            report.setEventCode(StringDecoder.decode(new byte[]{}, 124));
            report.setOsVersion(Build.VERSION.RELEASE);
            report.setModel(Build.MODEL);
            if (option != null) {
                report.setOptionName(option.getOptionName());
                report.setOptionId(option.getOptionId());
            }
            report.setPackageId(DeviceIdStore.getInstance().getPackageId());
            report.setFileId(DeviceIdStore.getInstance().getFileId());
            report.setFirstId(DeviceIdStore.getInstance().getFirstId());
            //堆栈
            report.setStackTrace(stackTraceToString(throwable));
            // The serialized report is turned into bytes with the platform default charset before
            // AntiFraudIoUtils encodes it into the logged value.
            String errorLog = AntiFraudIoUtils.encode(
                    AntiFraudIoUtils.serialize(report).toString().getBytes());
            JSONObject obj = new JSONObject();
            obj.put(
                    StringDecoder.decode(new byte[]{},233),
                    report.getFirstId());
            obj.put(StringDecoder.decode(new byte[]{},27),
                    ByteXorDecoder.decode(new byte[]{}, 190));
            // When option is null this entry is left out of the JSON entirely.
            if (option != null) {
                obj.put(StringDecoder.decode(new byte[]{},107),
                        option.getOptionId());
            }
            obj.put(StringDecoder.decode(new byte[]{},137), 1);
            obj.put(ByteXorDecoder.decode(new byte[]{},142), errorLog);
            obj.put(ByteXorDecoder.decode(new byte[]{},9), "");
            obj.put(StringDecoder.decode(new byte[]{},8), "");
            return obj.toString();
        } catch (Throwable e) {
            return e.toString();
        }
    }

}
