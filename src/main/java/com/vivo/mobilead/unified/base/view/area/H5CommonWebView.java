/*
 * A CommonWebView that also implements S5View. Beyond that type it only adds three text fields,
 * which each constructor sets after forwarding its arguments to the matching CommonWebView
 * constructor.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S5View;

public class H5CommonWebView extends CommonWebView implements S5View {

    private String secondText;
    private String fourthText;
    private String fifthText;

    /**
     * For creating the view in code. The next two constructors cover XML inflation and a default
     * style attribute.
     */
    public H5CommonWebView(Context context) {
        super(context);
        secondText = ByteXorDecoder.decode(new byte[]{-44}, 230);
        fourthText = ByteXorDecoder.decode(new byte[]{-38}, 238);
        fifthText = StringDecoder.decode(new byte[]{}, 105);
    }

    public H5CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        secondText = ByteXorDecoder.decode(new byte[]{-24}, 218);
        fourthText = ByteXorDecoder.decode(new byte[]{-116}, 184);
        fifthText = StringDecoder.decode(new byte[]{}, 116);
    }

    /**
     * defStyle is forwarded unchanged, and no argument is checked before the parent constructor
     * runs.
     */
    public H5CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        secondText = ByteXorDecoder.decode(new byte[]{-75}, 135);
        fourthText = ByteXorDecoder.decode(new byte[]{70}, 114);
        fifthText = ByteXorDecoder.decode(new byte[]{50}, 7);
    }
}
