// Stand-in for the host game's ad positions (the game is not in this tree).
package celb.work;

public class Adpos {

    public static class AdTypeImpl {
        public boolean hidden;

        public void hidden() {
            hidden = true;
        }
    }
}
