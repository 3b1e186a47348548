package sdk.core.platform.lib.module;

public class AdClickHandler {

    public static Module moduleOne;
    public static Module moduleTwo;
    public static Module moduleThree;
    public static Module moduleFour;
    public static Module moduleFive;
    public static Module moduleSix;
    public static Module moduleSeven;
    public static Module moduleEight;
}
