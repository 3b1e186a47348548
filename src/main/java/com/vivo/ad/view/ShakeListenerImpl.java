/*
 * Shake handler that turns sensor shake readings into interaction callbacks while its animation
 * view is on screen. Each accepted shake goes to the InteractionListener as a SHAKE Analysis
 * carrying angle, speed and the animation view. It also goes to the DynamicInteractionListener as
 * ShakeData with the same values. setIntercept can mute or unmute it at any time.
 */
package com.vivo.ad.view;

import android.content.Context;

import com.vivo.ad.model.ShakeData;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.dynamic.DynamicInteractionListener;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;

public class ShakeListenerImpl implements ShakeManager.OnShakeListener {

    private final CustomLottieAnimationView mAnimationView;
    private final InteractionListener mInteractionListener;
    private final ViewBase mViewBase;
    private final DynamicInteractionListener mDynamicListener;
    /**
     * When true, every shake is ignored; it can be switched later through setIntercept.
     */
    private boolean mIntercept;

    public ShakeListenerImpl(Context context, ShakeManager shakeManager, CustomLottieAnimationView animationView,
                             InteractionListener interactionListener, ViewBase viewBase,
                             DynamicInteractionListener dynamicListener, boolean intercept) {
        mAnimationView = animationView;
        mInteractionListener = interactionListener;
        mViewBase = viewBase;
        mDynamicListener = dynamicListener;
        mIntercept = intercept;
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    @Override
    public void onShake(int type, double angle, double speed) {
        // A shake is dropped when intercepted, when there is no animation view, or when that view
        // is not shown; isShown also requires every ancestor to be visible and attached.
        if (mIntercept || mAnimationView == null || !mAnimationView.isShown()) {
            return;
        }
        if (mInteractionListener != null) {
            // Both listeners are called independently, so a shake can reach one, both or neither
            // depending on which are non-null.
            mInteractionListener.onShake(new Analysis().setTriggerAction(Constants.TriggerAction.SHAKE)
                    .setAngle(angle).setSpeed(speed).setNative(mAnimationView));
        }
        if (mDynamicListener != null) {
            // The ShakeData is built with null, and the sensor angle and speed are then set on it.
            ShakeData shakeData = new ShakeData(null);
            shakeData.setSensorAngle(angle);
            shakeData.setSensorSpeed(speed);
            // The last argument is false when no ViewBase is given; otherwise it is that
            // ViewBase's isAutoDL value.
            mDynamicListener.onShake(mViewBase, shakeData, mViewBase != null && mViewBase.isAutoDL());
        }
    }

    @Override
    public void onCancel() {
    }
}
