/*
 * Single-method listener for a text value; ReportManager passes event names through it.
 */
package app.listener;

public interface OnTextListener {
    void onText(String text);
}
