/*
 * Mutable settings for a splash button: a font color and size, two copy-writing spacings and three
 * text labels. Every field starts at its Java default (null strings, zero ints) until its setter
 * is called, and this class does no parsing or validation.
 */
package com.vivo.ad.model;

public class SplashBtnConfig {
    /**
     * Kept as a string; turning it into a color value is left to whoever reads it.
     */
    private String fontColor;
    private int fontSize;
    private int copyWritingSpacingUd;
    private int copyWritingSpacingLr;
    /**
     * The installed and uninstalled texts are stored separately; this class only holds them, and
     * choosing one is up to the caller.
     */
    private String installedText;
    private String uninstalledText;
    private String sureText;

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getCopyWritingSpacingUd() {
        return copyWritingSpacingUd;
    }

    public void setCopyWritingSpacingUd(int copyWritingSpacingUd) {
        this.copyWritingSpacingUd = copyWritingSpacingUd;
    }

    public int getCopyWritingSpacingLr() {
        return copyWritingSpacingLr;
    }

    public void setCopyWritingSpacingLr(int copyWritingSpacingLr) {
        this.copyWritingSpacingLr = copyWritingSpacingLr;
    }

    public String getInstalledText() {
        return installedText;
    }

    public void setInstalledText(String installedText) {
        this.installedText = installedText;
    }

    public String getUninstalledText() {
        return uninstalledText;
    }

    public void setUninstalledText(String uninstalledText) {
        this.uninstalledText = uninstalledText;
    }

    public String getSureText() {
        return sureText;
    }

    public void setSureText(String sureText) {
        this.sureText = sureText;
    }
}
