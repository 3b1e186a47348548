// Stand-in for a third-party ad network SDK (com.bytedance.sdk.openadsdk): it serves no ad; every load answers "no fill" through its error callback.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
