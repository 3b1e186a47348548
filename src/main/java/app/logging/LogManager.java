/*
 * Sends each log call unsplit to an optional external LogPrinter, then to a TagLogger, which gets
 * non-empty messages cut into pieces. Enable state and the tag whitelist pass straight through to
 * TagLogger.
 */
package app.logging;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LogManager {
    public static ReentrantLock LOCK = new ReentrantLock();
    public static volatile LogManager INSTANCE = null;

    /**
     * The second null check under LOCK keeps two threads that both saw null from each creating an
     * instance.
     */
    public static LogManager getInstance() {
        if (INSTANCE == null) {
            LOCK.lock();
            if (INSTANCE == null) {
                INSTANCE = new LogManager();
            }
            LOCK.unlock();
        }
        return INSTANCE;
    }

    public TagLogger logger;

    public LogPrinter printer;

    public LogManager() {
        logger = new TagLogger();
    }

    public void println(int priority, String tag, String message, Throwable tr) {
        LogPrinter printer = this.printer;
        if (printer != null) {
            printer.println(priority, tag, message, tr);
        }
        // The printer is called before this check, so it also gets empty messages.
        if (logger == null || TextUtils.isEmpty(message)) {
            return;
        }
        int LOG_LENGTH = 3000;
        int length = message.length();
        // This is the count of full 3000-char blocks: 7000 chars gives 2 pieces, 0–3000 and
        // 3000–7000, and under 3000 gives 0, so the message is logged whole.
        int channel = length / LOG_LENGTH;
        if (channel >= 1) {
            for (int i = 0; i < channel; i++) {
                String logContent;
                // 最后一段
                if (i == channel - 1) {
                    // The last piece runs to the end of the message, taking in the remainder.
                    logContent = message.substring(LOG_LENGTH * i);
                }
                // 第一段或者中间段
                else {
                    logContent = message.substring(LOG_LENGTH * i, LOG_LENGTH * (i + 1));
                }
                logger.println(priority, tag, logContent, tr);
            }
        } else {
            logger.println(priority, tag, message, tr);
        }
    }

    public void setEnabled(boolean enabled) {
        if (logger != null) {
            logger.setEnabled(enabled);
        }
    }

    public void addToWhitelist(List<String> whitelist) {
        TagLogger.addToWhitelist(whitelist);
    }
}
