/*
 * Callable that loads an ad's dynamic style template and inflates it into a view. It chooses the
 * landscape or portrait template URL and falls back to the generic one. It downloads the template
 * when it is not yet cached, feeds the bytes to a VafContext and returns the container view with
 * that context. Missing data, templates or views all yield null.
 */
package com.vivo.mobilead.unified.base;

import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.StyleData;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.net.AdHttpExecutor;
import com.vivo.mobilead.net.ImageRequest;

import java.util.concurrent.Callable;

public class StyleRequestTask implements Callable<DynamicInfo> {

    private ADItemData adItemData;
    private int orientation;

    public static StyleRequestTask build() {
        return new StyleRequestTask();
    }

    public StyleRequestTask setAdItemData(ADItemData adItemData) {
        this.adItemData = adItemData;
        return this;
    }

    public StyleRequestTask setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    @Override
    public DynamicInfo call() throws Exception {
        StyleData styleData = adItemData == null ? null : adItemData.getStyleData();
        if (styleData == null) {
            return null;
        }
        // Any orientation other than StyleData.LANDSCAPE selects the portrait fields.
        boolean landscape = orientation == StyleData.LANDSCAPE;
        String url = landscape ? styleData.getLUrl() : styleData.getPUrl();
        String viewType = landscape ? styleData.getLViewType() : styleData.getPViewType();
        // The URL and view type fall back together, so the view type always matches the chosen
        // URL.
        if (TextUtils.isEmpty(url)) {
            url = styleData.getUrl();
            viewType = styleData.getViewType();
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!MaterialHelper.from().isMaterialDownload(url)) {
            new AdHttpExecutor(new ImageRequest(url, null)).doRequest();
        }
        byte[] template = MaterialHelper.from().getBytes(url);
        VafContext vafContext = new VafContext(VivoAdHelper.from().getContext());
        // The binary template must load with a positive result before getContainer is asked for
        // the view type; zero or less ends with null.
        if (template == null || vafContext.getViewManager().loadBinBufferSync(template) <= 0) {
            return null;
        }
        View view = vafContext.getContainer(viewType);
        // Records on the StyleData whether inflation produced a view.
        styleData.setLoadSuccess(view != null);
        return view == null ? null : new DynamicInfo(view, vafContext);
    }
}
