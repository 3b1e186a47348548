/*
 * Collects the ad SDK's error codes and messages and converts raw codes from several ad sources.
 * Nested constant interfaces group client ad, client video and server codes with matching message
 * names. The five code converters each put a decoded prefix before the decimal text of a raw code
 * and parse the result back to an int, keeping the raw code when that fails. Both
 * vivoServerMsgConvert overloads share one static SparseArray that fills itself on the first
 * lookup, so callers need no setup call and no particular order.
 */
package com.vivo.mobilead.unified.base.config;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;
import android.util.SparseArray;

public class Error {
    /**
     * Keyed by server error code and written only by initServerMsg; it stays empty until the first
     * message lookup and is shared by every caller in the process.
     */
    private static SparseArray<String> serverMsg = new SparseArray<>();
    /**
     * These eight prefixes are decoded once, when the class is initialized, rather than on each
     * use.
     */
    public static final String VIVO_PRE = ByteXorDecoder.decode(new byte[]{}, 211);
    public static final String TT_PRE = ByteXorDecoder.decode(new byte[]{}, 210);
    public static final String GDT_PRE = ByteXorDecoder.decode(new byte[]{}, 252);
    public static final String KS_PRE = ByteXorDecoder.decode(new byte[]{}, 142);
    public static final String VIVO_SERVER_PRE = ByteXorDecoder.decode(new byte[]{}, 191);
    public static final String VIVO_CLIENT_PRE = StringDecoder.decode(new byte[]{}, 124);
    public static final String VIVO_CLIENT_AD_PRE = ByteXorDecoder.decode(new byte[]{}, 232);
    public static final String VIVO_CLIENT_VIDEO_PRE = ByteXorDecoder.decode(new byte[]{}, 197);

    /**
     * Every value here is distinct, but five-digit codes such as 40212 share leading digits with
     * six-digit ones such as 402120, so compare whole numbers, never prefixes.
     */
    public static interface ClientAdErrorCode {
        public static final int APP_STATUS_ERROR = 402112;
        public static final int BIDDING_PRICE_INVALID = 402136;
        public static final int CIPER_ERROR = 402127;
        public static final int CONFIG_ERROR = 40212;
        public static final int DATA_PARSE_ERROR = 402120;
        public static final int DATA_PARSE_EXCEPTION = 402121;
        public static final int FETCH_AD_FREQUENT = 40217;
        public static final int GATHER_TIMEOUT = 402115;
        public static final int GDT_AD_EXPIRE = 402113;
        public static final int GDT_NO_AD = 402116;
        public static final int HOT_SPLASH_ERROR = 402124;
        public static final int ICON_FREQUENCY = 402125;
        public static final int INIT_ERROR = 40211;
        public static final int INIT_FAILED = 402131;
        public static final int INIT_SUCCESS = 402132;
        public static final int INIT_TIMEOUT = 402133;
        public static final int INTERACTIVE_LOAD_ERROR = 402135;
        public static final int KS_NO_AD = 402130;
        public static final int KS_VIDEO_ERROR = 402138;
        public static final int MATERIAL_DOWNLOAD_ERROR = 40214;
        public static final int MATERIAL_REQUEST_TIMEOUT = 402110;
        public static final int NET_ERROR = 40216;
        public static final int NO_AD = 40218;
        public static final int NO_DATA = 402123;
        public static final int NO_LOGO = 402122;
        public static final int NO_MATERIAL = 40219;
        public static final int RENDER_ERROR = 402126;
        public static final int REQUEST_TIMEOUT = 40213;
        public static final int REWARD_SHOW_ERROR = 402140;
        public static final int SDK_NOT_INIT = 402111;
        public static final int SHOW_AD_TIMEOUT = 402134;
        public static final int TT_NO_AD = 402114;
        public static final int TT_NO_INIT = 402118;
        public static final int TT_TIMEOUT = 402117;
        public static final int TT_VIDEO_ERROR = 402119;
        public static final int UNION_VIDEO_ERROR = 402128;
        public static final int UNKNOWN_ERROR = 40215;
        public static final int VIVO_AD_UNABLE = 402137;
        public static final int VIVO_VIDEO_ERROR = 402129;
        public static final int WEBVIEW_SSL_ERROR = 402139;
    }

    public static interface ClientVideoErrorCode {
        public static final int PLAY_ERROR = 40221;
    }

    /**
     * Each of these except CODE_20240401 gets a message in initServerMsg, so looking up
     * CODE_20240401 always falls back to the default or caller text.
     */
    public static interface ServerErrorCode {
        public static final int CODE_2 = 2;
        public static final int CODE_20001 = 20001;
        public static final int CODE_20002 = 20002;
        public static final int CODE_20003 = 20003;
        public static final int CODE_20005 = 20005;
        public static final int CODE_20006 = 20006;
        public static final int CODE_20007 = 20007;
        public static final int CODE_20240401 = 20240401;
        public static final int CODE_4 = 4;
        public static final int CODE_5 = 5;
    }

    /**
     * Builds the converted code by string concatenation rather than arithmetic, so the result is
     * the prefix digits followed by the digits of i.
     */
    public static int ttCodeConvert(int i) {
        try {
            // parseInt accepts at most 2147483647, ten digits; if i is 402112 and the prefix adds
            // five or more digits, the eleven-digit text throws NumberFormatException and 402112
            // comes back unchanged.
            return Integer.parseInt(StringDecoder.decode(new byte[]{}, 197) + i);
        } catch (Exception unused) {
            // The decoder call sits inside the try, so a failure while decoding the prefix also
            // yields the raw code.
            return i;
        }
    }

    /**
     * Same concatenate-and-parse scheme as ttCodeConvert with its own decoded prefix, including
     * the fallback to i.
     */
    public static int gdtCodeConvert(int i) {
        try {
            return Integer.parseInt(ByteXorDecoder.decode(new byte[]{}, 12) + i);
        } catch (Exception unused) {
            return i;
        }
    }

    public static int kwaiCodeConvert(int i) {
        try {
            return Integer.parseInt(StringDecoder.decode(new byte[]{}, 62) + i);
        } catch (Exception unused) {
            return i;
        }
    }

    /**
     * Same scheme for server codes; the map lookups below take raw server codes, not values
     * converted here.
     */
    public static int vivoServerCodeConvert(int i) {
        try {
            return Integer.parseInt(StringDecoder.decode(new byte[]{}, 20) + i);
        } catch (Exception unused) {
            return i;
        }
    }

    /**
     * Same scheme for video codes such as ClientVideoErrorCode.PLAY_ERROR, falling back to i when
     * parsing fails.
     */
    public static int vivoVideoCodeConvert(int i) {
        try {
            return Integer.parseInt(ByteXorDecoder.decode(new byte[]{}, 130) + i);
        } catch (Exception unused) {
            return i;
        }
    }

    // Falls back to the given message when no server message is known for the code
    public static String vivoServerMsgConvert(int i, String msg) {
        // An empty map triggers the fill; afterwards it holds nine entries under distinct keys, so
        // later calls skip initServerMsg.
        if (serverMsg.size() == 0) {
            initServerMsg();
        }
        // SparseArray.get returns null for an absent key: 20001 yields its stored text, while
        // 20240401 yields null and so returns msg.
        String serverMessage = serverMsg.get(i);
        // TextUtils.isEmpty treats null and "" alike, so a stored empty message also falls back to
        // msg.
        if (TextUtils.isEmpty(serverMessage)) {
            return msg;
        }
        return serverMessage;
    }

    /**
     * Same lookup as the two-argument overload, but the fallback is a fixed decoded text instead
     * of a caller-supplied message.
     */
    public static String vivoServerMsgConvert(int i) {
        if (serverMsg.size() == 0) {
            initServerMsg();
        }
        String serverMessage = serverMsg.get(i);
        return TextUtils.isEmpty(serverMessage) ? StringDecoder.decode(new byte[]{}, 41) : serverMessage;
    }

    public static interface ClientAdErrorMsg {
        public static final String APP_STATUS_ERROR = null;
        public static final String BIDDING_PRICE_INVALID = null;
        public static final String CIPER_ERROR = null;
        public static final String CONFIG_ERROR = null;
        public static final String DATA_PARSE_EXCEPTION = null;
        public static final String DATA_PASE_ERROR = null;
        public static final String FETCH_AD_FREQUENT = null;
        public static final String GATHER_TIMEOUT = null;
        public static final String GDT_AD_EXPIRE = null;
        public static final String GDT_NO_AD = null;
        public static final String HOT_SPLASH_ERROR = null;
        public static final String ICON_FREQUENCY = null;
        public static final String INIT_ERROR = null;
        public static final String INIT_FAILED = null;
        public static final String INIT_SUCCESS = null;
        public static final String INIT_TIMEOUT = null;
        public static final String INTERACTIVE_LOAD_ERROR = null;
        public static final String KS_NO_AD = null;
        public static final String KS_VIDEO_ERROR = null;
        public static final String MATERIAL_DOWNLOAD_ERROR = null;
        public static final String MATERIAL_REQUEST_TIMEOUT = null;
        public static final String NET_ERROR = null;
        public static final String NO_AD = null;
        public static final String NO_DATA = null;
        public static final String NO_LOGO = null;
        public static final String NO_MATERIAL = null;
        public static final String RENDER_ERROR = null;
        public static final String REQUEST_TIMEOUT = null;
        public static final String REWARD_SHOW_ERROR = null;
        public static final String SDK_NOT_INIT = null;
        public static final String SHOW_AD_TIMEOUT = null;
        public static final String TT_NO_AD = null;
        public static final String TT_NO_INIT = null;
        public static final String TT_TIMEOUT = null;
        public static final String TT_VIDEO_ERROR = null;
        public static final String UNION_VIDEO_ERROR = null;
        public static final String UNKNOWN_ERROR = null;
        public static final String VIDEO_PLAY_STUCK_ERROR = null;
        public static final String VIVO_AD_UNABLE = null;
        public static final String VIVO_VIDEO_ERROR = null;
        public static final String WEBVIEW_SSL_ERROR = null;
    }

    public static interface ClientVideoErrorMsg {
        public static final String PLAY_ERROR = null;
    }

    public static interface ServerErrorMsg {
        public static final String CODE_2 = null;
        public static final String CODE_20001 = null;
        public static final String CODE_20002 = null;
        public static final String CODE_20003 = null;
        public static final String CODE_20005 = null;
        public static final String CODE_20006 = null;
        public static final String CODE_20007 = null;
        public static final String CODE_4 = null;
        public static final String CODE_5 = null;
    }

    /**
     * Registers nine messages keyed by ServerErrorCode constants; SparseArray.put replaces the
     * value for an existing key, so running this twice still leaves the same nine entries.
     */
    private static void initServerMsg() {
        serverMsg.put(ServerErrorCode.CODE_2, ByteXorDecoder.decode(new byte[]{}, 233));
        serverMsg.put(ServerErrorCode.CODE_4, ByteXorDecoder.decode(new byte[]{}, 63));
        serverMsg.put(ServerErrorCode.CODE_5, StringDecoder.decode(new byte[]{}, 43));
        serverMsg.put(ServerErrorCode.CODE_20001, StringDecoder.decode(new byte[]{}, 146));
        serverMsg.put(ServerErrorCode.CODE_20002, StringDecoder.decode(new byte[]{}, 150));
        serverMsg.put(ServerErrorCode.CODE_20003, StringDecoder.decode(new byte[]{}, 114));
        serverMsg.put(ServerErrorCode.CODE_20005, ByteXorDecoder.decode(new byte[]{}, 47));
        serverMsg.put(ServerErrorCode.CODE_20006, StringDecoder.decode(new byte[]{}, 108));
        serverMsg.put(ServerErrorCode.CODE_20007, StringDecoder.decode(new byte[]{}, 185));
    }
}
