/*
 * Builds, in code, a white vertical panel with a three-column grid of ad items above a Back button
 * and an Exit button. render copies the list into mItems and refreshes the grid. The grid's
 * adapter creates one ExitFloatItemView per position, wired to the current item-click listener. A
 * pre-draw hook reports exposure once, at the first draw while the panel is shown with an exposure
 * listener set, and then unregisters itself.
 */
package com.vivo.mobilead.unified.base.view.exitfloat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ExitFloatView extends LinearLayout {

    private final GridView mGridView;
    private final Button mExitButton;
    private final Button mBackButton;
    /**
     * The adapter reads this list directly. render copies into it, so later changes to the
     * caller's list do not affect the grid.
     */
    private final List<ADItemData> mItems = new ArrayList<>();
    private OnADWidgetItemClickListener mItemClickListener;
    private ExposureListener mExposureListener;
    /**
     * Set when exposure is reported and never reset, so later renders do not report it again.
     */
    private boolean mExposed;

    public ExitFloatView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dip2px(context, 16);
        setPadding(padding, padding, padding, padding);
        mGridView = new GridView(context);
        mGridView.setNumColumns(3);
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setAdapter(new ItemAdapter());
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        mBackButton = new Button(context);
        mBackButton.setText("Back");
        mExitButton = new Button(context);
        mExitButton.setText("Exit");
        // Zero width with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(mBackButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mExitButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Until a listener is set and the panel is shown, the hook stays registered and
                // rechecks on every draw. Once it fires, it removes itself, so the check stops
                // running each frame.
                if (!mExposed && isShown() && mExposureListener != null) {
                    mExposed = true;
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    mExposureListener.onExposure(mGridView);
                }
                // Returning true lets the draw go ahead in every case.
                return true;
            }
        });
    }

    public void render(List<ADItemData> items) {
        // A null list leaves the grid empty.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        ((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
    }

    public void setOnExitClickListener(OnClickListener listener) {
        mExitButton.setOnClickListener(listener);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    public void setOnADWidgetItemClickListener(OnADWidgetItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setExposureListener(ExposureListener listener) {
        mExposureListener = listener;
    }

    public interface ExposureListener {
        void onExposure(GridView gridView);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every bind creates a fresh item view. That view picks
            // up whichever item listener is set at that moment, and views built earlier keep the
            // old one.
            ExitFloatItemView itemView = new ExitFloatItemView(getContext(), position);
            itemView.setOnADWidgetItemClickListener(mItemClickListener);
            itemView.render(mItems.get(position));
            return itemView;
        }
    }
}
