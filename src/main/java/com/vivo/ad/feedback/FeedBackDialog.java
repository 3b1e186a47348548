/*
 * Thin builder over UnifiedFeedBackDialog.Builder. Each setter passes its value through and
 * returns this for chaining, and the feedback listener is adapted to a one-argument form.
 */
package com.vivo.ad.feedback;

import android.content.Context;
import android.content.DialogInterface;

import com.vivo.ad.model.ADItemData;

public class FeedBackDialog {

    public interface FeedbackListener {
        void onFeedback(String id);
    }

    public static class Builder {

        private final UnifiedFeedBackDialog.Builder builder;

        public Builder(Context context) {
            builder = new UnifiedFeedBackDialog.Builder(context);
        }

        public Builder setSourceAppend(String sourceAppend) {
            builder.setSourceAppend(sourceAppend);
            return this;
        }

        public Builder setAdItemData(ADItemData adItemData) {
            builder.setAdItemData(adItemData);
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            builder.setDismissListener(listener);
            return this;
        }

        public Builder setShowListener(DialogInterface.OnShowListener listener) {
            builder.setShowListener(listener);
            return this;
        }

        public Builder setFeedbackListener(final FeedbackListener listener) {
            // A null listener is passed on as null. Otherwise only feedback events with isFinish
            // true reach the listener, so intermediate events are dropped.
            builder.setFeedbackListener(listener == null ? null : new UnifiedFeedBackDialog.FeedbackListener() {
                @Override
                public void onFeedback(String id, boolean isFinish) {
                    if (isFinish) {
                        listener.onFeedback(id);
                    }
                }
            });
            return this;
        }

        public void showFeedback() {
            builder.showFeedback();
        }

        /**
         * Shows the dialog exactly like the no-argument form.
         */
        public void showFeedback(int gravity, float offset) {
            builder.showFeedback();
        }
    }
}
