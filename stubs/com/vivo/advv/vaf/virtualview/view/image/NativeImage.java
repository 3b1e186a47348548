// Stand-in for the VirtualView template engine's image element (com.vivo.advv): it has no source and draws nothing.
package com.vivo.advv.vaf.virtualview.view.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

public class NativeImage extends ViewBase {

    public NativeImage(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    public String getSrc() {
        return null;
    }

    public void setImageDrawable(Drawable drawable, boolean refresh) {
    }

    public void setBitmap(Bitmap bitmap) {
    }
}
