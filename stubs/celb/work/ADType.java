// Stand-in for the host game's ad types (the game is not in this tree).
package celb.work;

public enum ADType {
    Banner
}
