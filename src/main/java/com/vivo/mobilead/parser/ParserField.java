/*
 * Groups two sets of constants: media source ids, stored as boxed Integers so callers use
 * intValue() where an int is needed, and request status flags for success and failure.
 */
package com.vivo.mobilead.parser;

public class ParserField {

    public static class MediaSource {
        public static final Integer VIVO = 1;
        public static final Integer TT = 2;
        public static final Integer GDT = 3;
        public static final Integer KS = 4;
    }

    public static class RequestStatus {
        public static final int SUCCESS = 1;
        public static final int FAILED = 0;
    }
}
