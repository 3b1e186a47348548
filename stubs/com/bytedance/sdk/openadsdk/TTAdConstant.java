// Stand-in for a third-party ad network SDK (com.bytedance.sdk.openadsdk): it serves no ad; every load answers "no fill" through its error callback.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int HORIZONTAL = 2;
    int VERTICAL = 1;

    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
