/*
 * Immutable holder for a trim path's start, end and offset values plus a hidden flag. The values
 * are stored as given, with no null or range checks, and each has a plain getter.
 */
package com.vivo.mobilead.lottie.animation.content;

import com.vivo.mobilead.lottie.animation.keyframe.ScalarValue;

public class TrimPathInfo {

    private final ScalarValue start;
    private final ScalarValue end;
    private final ScalarValue offset;
    private final boolean hidden;

    public TrimPathInfo(ScalarValue start, ScalarValue end, ScalarValue offset, boolean hidden) {
        this.start = start;
        this.end = end;
        this.offset = offset;
        this.hidden = hidden;
    }

    public ScalarValue getStart() {
        return start;
    }

    public ScalarValue getEnd() {
        return end;
    }

    public ScalarValue getOffset() {
        return offset;
    }

    public boolean isHidden() {
        return hidden;
    }
}
