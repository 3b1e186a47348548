package app.util.messages.click;

public class AdClickHandler {
    public static Object primaryData;
    public static Object optionalData;
}
