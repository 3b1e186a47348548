/*
 * A lazily created singleton whose one method returns a random UUID string with every occurrence
 * of a decoded string removed.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;

import java.util.UUID;

public class GlobalGenerationIdTools {
    private static volatile GlobalGenerationIdTools sGlobalGenerationIdTools = null;

    private GlobalGenerationIdTools() {
    }

    /**
     * Double-checked locking: the volatile field makes the published instance fully visible to
     * other threads, and the second null check inside the lock stops two threads from each
     * creating one.
     */
    public static GlobalGenerationIdTools getInstance() {
        if (sGlobalGenerationIdTools == null) {
            synchronized (GlobalGenerationIdTools.class) {
                if (sGlobalGenerationIdTools == null) {
                    sGlobalGenerationIdTools = new GlobalGenerationIdTools();
                }
            }
        }
        return sGlobalGenerationIdTools;
    }

    public String getRandomGenerationId() {
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        String resUUId = uuidStr.replace(ByteXorDecoder.decode(new byte[]{94}, 115), "");
        return resUUId;
    }
}
