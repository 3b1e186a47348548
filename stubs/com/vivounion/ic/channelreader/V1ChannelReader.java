// Stand-in for the vendor's APK channel-reader library: the channel in the zip comment.
package com.vivounion.ic.channelreader;

import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

public class V1ChannelReader {

    public static ChannalInfo readChannel(File apk, String packageName) {
        try {
            return new ChannalInfo(ApkChannelBlocks.readComment(apk), null);
        } catch (Exception e) {
            return new ChannalInfo(null, e);
        }
    }
}
