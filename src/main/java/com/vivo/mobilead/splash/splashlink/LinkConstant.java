package com.vivo.mobilead.splash.splashlink;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

/**
 * Groups string keys naming stages of the splash flow into nested interfaces for loading, data
 * loading, SDK loading, initialisation and display. Fields declared in an interface are implicitly
 * public, static and final.
 */
public class LinkConstant {

    public interface Load {
        String STAGE1 = null;
        String STAGE2 = null;
        String STAGE3 = null;
        String LOAD = null;
        String DATALOAD = null;
        String SDKLOAD = null;
    }

    public interface DataLoad {
        String STAGE1 = null;
        String STAGE2 = null;
        String STAGE3 = null;
        String STAGE4 = null;
        String STAGE5 = null;
        String STAGE6 = null;
        String STAGE7 = null;
    }

    public interface SdkLoad {
        String STAGE1 = null;
        String STAGE2 = null;
    }

    public interface Init {
        String STAGE1 = null;
        String STAGE2 = null;
        String INIT = null;
    }

    public interface Show {
        String STAGE1 = null;
        String STAGE2 = null;
        String STAGE3 = null;
        String STAGE3_1 = null;
        String STAGE3_2 = null;
        String STAGE4 = null;
        String SHOW = null;
        String RESULT = null;
    }

    /**
     * Unlike the interface fields, these four are decoded once at class initialisation and are not
     * final, so any code can reassign them.
     */
    public static String START = ByteXorDecoder.decode(new byte[]{}, 246);
    public static String INIT = ByteXorDecoder.decode(new byte[]{}, 160);
    public static String LOAD = StringDecoder.decode(new byte[]{}, 42);
    public static String SHOW = StringDecoder.decode(new byte[]{}, 82);

}
