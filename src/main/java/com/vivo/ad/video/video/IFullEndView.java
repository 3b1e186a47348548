/*
 * Contract for an end-card view shown after a video ad. Callers push ad data, images, texts and
 * click listeners into it through setters, and getView returns the View to display.
 */
package com.vivo.ad.video.video;

import android.graphics.Bitmap;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

import java.io.File;

public interface IFullEndView {
    void setAdTag(String adLogo, String adText, String tag);

    void setAppElement(ADItemData adItemData, boolean whiteBg, String sourceAppend);

    void setAppSize(long appSize);

    void setBg(Bitmap bitmap);

    void setBgClick(OnADWidgetItemClickListener listener);

    void setBtnClick(OnADWidgetItemClickListener listener);

    void setBtnText(ADItemData adItemData);

    void setCloseClick(View.OnClickListener listener);

    void setDesc(String desc);

    void setDownloadCount(String downloadCount);

    void setIcon(Bitmap icon);

    /**
     * Receives the GIF both as bytes and as a file; the implementation decides which one it uses.
     */
    void setIconGif(byte[] gifData, File gifFile);

    void setScore(float score);

    void setScoreState(boolean show);

    void setTitle(String title);

    void setVideoEndViewECommerce(ADItemData adItemData, String sourceAppend);

    View getView();
}
