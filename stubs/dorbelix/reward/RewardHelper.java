// Stand-in for the host game's reward helper (the game is not in this tree): it grants only the amounts it is given.
package dorbelix.reward;

public class RewardHelper {
    public int granted;

    public void grant(int amount) {
        granted += amount;
    }
}
