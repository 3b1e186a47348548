package app.util.messages.ads.callback;

public interface AdClickCallback {
    int getUsedAmount();

    void setDelay(int delay);
}
