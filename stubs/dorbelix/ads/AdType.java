// Stand-in for the host game's ad types (the game is not in this tree).
package dorbelix.ads;

public enum AdType {
    Banner,
    Inter,
    Native,
    Video,
    All
}
