/*
 * Two untyped static slots shared process-wide, with no logic of their own.
 */
package app.util.messages.click;

public class TrackingChannelSlots {
    public static Object primaryData;
    public static Object optionalData;
}
