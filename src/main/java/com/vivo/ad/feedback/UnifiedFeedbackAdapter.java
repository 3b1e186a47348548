/*
 * A ListView adapter that draws one row per ADFeedback, building each row in code the first time
 * and reusing it through a ViewHolder stored in the view's tag. showMajorFeedback replaces the
 * list and sets pageIndex, which decides whether the icon slot keeps its space (INVISIBLE) or
 * collapses (GONE). Icons load asynchronously, and each callback checks the icon's tag so a
 * recycled row ignores results meant for an earlier URL. When isFeedBack is set, the last row is
 * restyled as a special clickable entry.
 */
package com.vivo.ad.feedback;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADFeedback;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;

import java.util.ArrayList;

public class UnifiedFeedbackAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ADFeedback> feedbacks = new ArrayList<>();
	/**
	 * Zero until showMajorFeedback sets it. Zero keeps the icon slot's width reserved, and any
	 * other value collapses it.
	 */
	private int pageIndex;
	/**
	 * Read only while binding rows. setIsFeedBack does not call notifyDataSetChanged, so rows
	 * already on screen keep their old styling until the next refresh.
	 */
	private boolean isFeedBack;     // 是否被用户反馈【主广告被反馈过】

	public UnifiedFeedbackAdapter(Context context) {
		this.context = context;
	}

	public void setIsFeedBack(boolean isFeedBack) {
		this.isFeedBack = isFeedBack;
	}

	@Override
	public int getCount() {
		return feedbacks.size();
	}

	@Override
	public ADFeedback getItem(int position) {
		return feedbacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildGroup(position, convertView);
	}

	/**
	 * Builds the row tree only when there is no view to reuse. Every bind then resets visibility,
	 * text, colour, click state and tint, so a recycled row keeps nothing from its earlier
	 * position.
	 */
	private View buildGroup(final int position, View convertView) {
		ViewHolder groupViewHolder = null;
		if (convertView == null) {
			RelativeLayout rootView = new RelativeLayout(context);
			rootView.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtils.dp2px(context, 67.6f)));

			// Right-aligned arrow. The text container's 46 dp right margin leaves room for it.
			ImageView nextIcon = new ImageView(context);
			nextIcon.setId(ViewUtils.generateViewId());
			nextIcon.setImageDrawable(AssetsTool.getDrawable(context, StringDecoder.decode(new byte[]{}, 186)));
			RelativeLayout.LayoutParams nextIconParams = new RelativeLayout.LayoutParams(
					DensityUtils.dp2px(context, 7.67f), DensityUtils.dp2px(context, 13.27f));
			nextIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			nextIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			nextIconParams.leftMargin = DensityUtils.dp2px(context, 20.53f);
			nextIconParams.rightMargin = DensityUtils.dp2px(context, 20.53f);
			rootView.addView(nextIcon, nextIconParams);

			ImageView groupIcon = new ImageView(context);
			groupIcon.setId(ViewUtils.generateViewId());
			RelativeLayout.LayoutParams groupIconParams = new RelativeLayout.LayoutParams(
					DensityUtils.dp2px(context, 20.0f), DensityUtils.dp2px(context, 20.0f));
			groupIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			groupIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			groupIconParams.leftMargin = DensityUtils.dp2px(context, 19);
			// Starts INVISIBLE so the 20 dp slot holds its space before any icon is known.
			groupIcon.setVisibility(View.INVISIBLE);
			rootView.addView(groupIcon, groupIconParams);

			LinearLayout textViewContainer = new LinearLayout(context);
			textViewContainer.setOrientation(LinearLayout.VERTICAL);
			textViewContainer.setLayoutParams(
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
							, ViewGroup.LayoutParams.MATCH_PARENT));
			textViewContainer.setGravity(Gravity.CENTER_VERTICAL);

			TextView name = new TextView(context);
			name.setId(ViewUtils.generateViewId());
			name.setTextColor(Color.BLACK);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			name.setEllipsize(TextUtils.TruncateAt.END);
			name.setSingleLine();
			textViewContainer.addView(name);

			TextView detail = new TextView(context);
			detail.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 121)));
			detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			detail.setSingleLine();
			detail.setEllipsize(TextUtils.TruncateAt.END);
			textViewContainer.addView(detail);

			// Copies the container's MATCH_PARENT sizes and then places the text to the right of
			// the icon slot.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textViewContainer.getLayoutParams());
			params.addRule(RelativeLayout.RIGHT_OF, groupIcon.getId());
			params.leftMargin = DensityUtils.dip2px(context, 17);
			params.rightMargin = DensityUtils.dip2px(context, 46);
			rootView.addView(textViewContainer, params);

			ImageView divider = new ImageView(context);
			divider.setBackgroundColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 202)));
			RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 0.5f));
			dividerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rootView.addView(divider, dividerParam);

			groupViewHolder = new ViewHolder();
			groupViewHolder.title = name;
			groupViewHolder.desc = detail;
			groupViewHolder.divider = divider;
			groupViewHolder.next = nextIcon;
			groupViewHolder.rootView = rootView;
			groupViewHolder.icon = groupIcon;
			rootView.setTag(groupViewHolder);
			convertView = rootView;
		} else {
			groupViewHolder = (ViewHolder) convertView.getTag();
		}
		// ArrayList.get throws IndexOutOfBoundsException for a position outside the current list.
		final ADFeedback group = this.getItem(position);
		// A GONE icon no longer takes width, so on later pages the text moves toward the left
		// edge. INVISIBLE keeps the text indented.
		if (pageIndex == 0) {
			groupViewHolder.icon.setVisibility(View.INVISIBLE);
		} else {
			groupViewHolder.icon.setVisibility(View.GONE);
		}
		groupViewHolder.title.setText(group.getName());
		groupViewHolder.title.setTextColor(Color.BLACK);
		// TextUtils.isEmpty covers both null and "", and either one hides the second line.
		if (!TextUtils.isEmpty(group.getDesc())) {
			groupViewHolder.desc.setText(group.getDesc());
			groupViewHolder.desc.setVisibility(View.VISIBLE);
		} else {
			groupViewHolder.desc.setVisibility(View.GONE);
		}
		final String icon = group.getIcon();
		if (!TextUtils.isEmpty(icon)) {
			final ViewHolder holder = groupViewHolder;
			// The URL in the tag records which request this ImageView is waiting for. Because rows
			// are recycled, a late callback for a different URL fails the equality check and is
			// dropped.
			groupViewHolder.icon.setTag(icon);
			groupViewHolder.icon.setVisibility(View.INVISIBLE);  // INVISIBLE，防止未加载完成就显示
			VivoImageloader.get().loadImage(icon, new SimpleImageLoadLoadListener() {
				@Override
				public void onSuccess(String url, Bitmap loadedImage) {
					Object tag = holder.icon.getTag();
					if (tag instanceof String && TextUtils.equals((String) tag, icon)) {
						holder.icon.setVisibility(View.VISIBLE);
						holder.icon.setImageBitmap(loadedImage);
					}
				}

				@Override
				public void onFail(VivoAdError error) {
					Object tag = holder.icon.getTag();
					if (tag instanceof String && TextUtils.equals((String) tag, icon)) {
						// pageIndex is read when the callback runs, not when the request was made.
						if (pageIndex == 0) {
							holder.icon.setVisibility(View.INVISIBLE);
						} else {
							holder.icon.setVisibility(View.GONE);
						}
					}
				}
			});
		} else {
			// Clearing the tag makes any pending load for an earlier URL fail its check, so it
			// cannot fill this row.
			groupViewHolder.icon.setTag(null);
		}
		// The arrow shows only when the item has at least one child. INVISIBLE keeps its space so
		// rows stay aligned.
		if (group.getChildren() != null
				&& group.getChildren().size() > 0
		) {
			groupViewHolder.next.setVisibility(View.VISIBLE);
		} else {
			groupViewHolder.next.setVisibility(View.INVISIBLE);
		}
		// The last row has no divider below it.
		if (position == getCount() - 1) {
			groupViewHolder.divider.setVisibility(View.INVISIBLE);
		} else {
			groupViewHolder.divider.setVisibility(View.VISIBLE);
		}
		// Reset on every bind, so a recycled view that was the special last row does not stay
		// clickable.
		groupViewHolder.rootView.setClickable(false);

		// 用户反馈过时，最后一项可点击
		if (position == getCount() - 1 && isFeedBack) {
			groupViewHolder.rootView.setClickable(true);
			// The tint and title text replace the values set above, and the second line, arrow and
			// divider are all hidden.
			groupViewHolder.icon.setColorFilter(ColorUtil.parseColor(StringDecoder.decode(new byte[]{}, 171)));
			groupViewHolder.title.setText(ByteXorDecoder.decode(new byte[]{}, 107));
			groupViewHolder.title.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 213)));
			groupViewHolder.desc.setVisibility(View.GONE);
			groupViewHolder.next.setVisibility(View.INVISIBLE);
			groupViewHolder.divider.setVisibility(View.INVISIBLE);
		} else {
			// Restores the black tint so a recycled row does not keep the special row's colour.
			groupViewHolder.icon.setColorFilter(Color.BLACK);
		}
		return convertView;
	}

	/**
	 * A null or empty list leaves the old rows in place and sends no notification, yet pageIndex
	 * is still updated. Rows already drawn pick up the new index only when they are next bound.
	 */
	public void showMajorFeedback(ArrayList<ADFeedback> items, int parentIndex) {
		this.pageIndex = parentIndex;
		if (items != null && items.size() > 0) {
			feedbacks.clear();
			feedbacks.addAll(items);
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the row's views so a recycled row is bound without searching its view tree.
	 */
	public static class ViewHolder {
		public View rootView;
		public ImageView icon;
		public TextView title;
		public TextView desc;
		public ImageView divider;
		public ImageView next;
	}

}
