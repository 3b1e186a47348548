/*
 * Groups the ad event kinds and the gesture trigger kinds; each trigger kind carries a fixed
 * numeric type from 1 to 4.
 */
package com.vivo.mobilead.model;

public class Constants {

    public enum AdEventType {
        SHOW, CLICK, STARTPLAY, PLAYEND, LOADED
    }

    public enum TriggerAction {
        CLICK(1), SHAKE(2), SLIDE(3), WIPE(4);

        private final int type;

        TriggerAction(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
