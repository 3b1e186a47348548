/*
 * A LinearLayout that also implements S3View and adds no behavior of its own. Each of its three
 * constructors forwards its arguments to the matching LinearLayout constructor and then sets the
 * three text fields.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S3View;

public class EndingCardLinearLayout extends LinearLayout implements S3View {

    private String thirdText;
    private String fourthText;
    private String fifthText;

    public EndingCardLinearLayout(Context context) {
        super(context);
        thirdText = ByteXorDecoder.decode(new byte[]{-17}, 220);
        fourthText = ByteXorDecoder.decode(new byte[]{-59}, 241);
        fifthText = ByteXorDecoder.decode(new byte[]{40}, 29);
    }

    /**
     * Called when the layout is inflated from XML. As the annotation allows, attrs may be null and
     * is passed on without a check.
     */
    public EndingCardLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        thirdText = StringDecoder.decode(new byte[]{}, 206);
        fourthText = StringDecoder.decode(new byte[]{}, 222);
        fifthText = StringDecoder.decode(new byte[]{}, 151);
    }

    /**
     * defStyleAttr names a theme attribute that supplies default styling. It is forwarded
     * unchanged to LinearLayout.
     */
    public EndingCardLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thirdText = ByteXorDecoder.decode(new byte[]{-69}, 136);
        fourthText = ByteXorDecoder.decode(new byte[]{66}, 118);
        fifthText = ByteXorDecoder.decode(new byte[]{61}, 8);
    }
}
