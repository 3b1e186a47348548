/*
 * Holds one global integer mode, written by setMode and read directly from the field.
 */
package app.lifecycle.hooks;

public class HookSettings {
    public static int mode;

    public static void setMode(int value) {
        mode = value;
    }
}
