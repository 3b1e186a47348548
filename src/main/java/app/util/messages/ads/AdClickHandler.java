package app.util.messages.ads;

import app.util.messages.ads.callback.AdClickCallback;

public class AdClickHandler {
    public static AdClickCallback callback;
}
