/*
 * Plain mutable holder of display and ordering values, with no logic.
 */
package app.update.nav;

public class NavigationParams {
    public int showFlag;
    public int retryCount;
    public int priority;
    public int sortOrder;
    public String content;
    public String title;
}
