package app.util.messages.ads;

import app.util.messages.ads.callback.AdClickCallback;

public class AdClickCallbackHolder {
    public static AdClickCallback callback;
}
