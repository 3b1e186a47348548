// Stand-in for the vendor's APK channel-reader library: the channel entry of the APK signing block.
package com.vivounion.ic.channelreader;

import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;
import java.nio.ByteBuffer;

public class V2ChannelReader {

    public static ChannalInfo readChannl(File apk, String packageName) {
        try {
            ByteBuffer pairs = ApkChannelBlocks.readSigningBlock(apk);
            return new ChannalInfo(pairs == null ? null : ApkChannelBlocks.readChannelPair(pairs), null);
        } catch (Exception e) {
            return new ChannalInfo(null, e);
        }
    }
}
