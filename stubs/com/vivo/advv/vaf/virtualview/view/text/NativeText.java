// Stand-in for the VirtualView template engine's text element (com.vivo.advv): it keeps its text and draws nothing.
package com.vivo.advv.vaf.virtualview.view.text;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

public class NativeText extends ViewBase {

    private String mText;

    public NativeText(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
