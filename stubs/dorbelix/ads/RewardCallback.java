// Stand-in for the host game's reward callback (the game is not in this tree).
package dorbelix.ads;

public interface RewardCallback {
    void onReward(boolean success, String msg);
}
