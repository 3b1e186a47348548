/*
 * Holds facts about one video source: its URL, length and MIME type are fixed at construction,
 * while time stays mutable and defaults to 0 through the three-argument constructor. toString
 * joins decoded labels with these field values.
 */
package com.vivo.mobilead.videoproxy;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

public class SourceInfo {

    public final String url;
    public final long length;
    public final String mime;
    public long time;

    public SourceInfo(String url, long length, String mime) {
        this(url, length, mime, 0);
    }

    public SourceInfo(String url, long length, String mime, long time) {
        this.url = url;
        this.length = length;
        this.mime = mime;
        this.time = time;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, 31) + url + '\'' + StringDecoder.decode(new byte[]{}, 129) + length + ByteXorDecoder.decode(new byte[]{}, 227) + mime + '\'' + ByteXorDecoder.decode(new byte[]{}, 96) + time+'\''+'}';
    }
}
