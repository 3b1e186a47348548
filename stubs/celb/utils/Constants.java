// Stand-in for the host game's constants (the game is not in this tree).
package celb.utils;

public class Constants {
    public static final String Keys = "ad_shown";
}
