/*
 * Callback for reading the used amount and adding to it.
 */
package app.util.messages.ads.callback;

public interface SpendingTracker {
    int getUsedAmount();

    void addUsedAmount(int amount);
}
