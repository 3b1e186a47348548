/*
 * A FrameLayout that holds one child, normally an ADTagView styled from a BuilderNewFeedBack, and
 * can turn that child into a button that opens a UnifiedFeedBackDialog. showFeedback decides
 * whether feedback is possible: the ad config must allow an interactive tag (a missing config
 * counts as allowing it) and the ad must carry at least one feedback entry. In that case
 * setFeedback stores the ad data and caller listeners, and setCustomView attaches a
 * ThresholdClickListener that builds the dialog when clicked. The dialog gets the private wrapper
 * listeners, which update isDalogShow and isFeedback before passing each event on to the caller's
 * listeners. The builder produces either a plain tag through getSimpleView or the feedback-capable
 * view through getView.
 */
package com.vivo.ad.feedback;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.view.ADTagView;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.listener.ThresholdClickListener;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.ViewUtils;

/**
 * This view will show AdLogo or use any which u want to show.
 * And you can open AdFeedbackDialog to trigger feedback option.
 */
public class UnifiedFeedBackView extends FrameLayout {
	public static final String VIEW_TAG = null;
	/**
	 * Ad data handed to the dialog on click. setFeedback sets it, and it is null when showFeedback
	 * found nothing to feed back.
	 */
	private ADItemData itemData;
	/**
	 * Set true on dialog show and false on dismiss by the wrapper listeners. Every setFeedback
	 * call also resets it to false, and isFeedbackShow returns it.
	 */
	private boolean isDalogShow = false;  //标记dialog showing
	private String sourceAppend;
	/**
	 * Caller's feedback callback. The feedbackListener wrapper forwards to it after updating
	 * isFeedback.
	 */
	private UnifiedFeedBackDialog.FeedbackListener valFeedbackListener;  //反馈状态回调
	/**
	 * Caller show and dismiss listeners, run by the wrappers only after isDalogShow has been
	 * updated.
	 */
	private DialogInterface.OnShowListener onShowListener;
	private DialogInterface.OnDismissListener onDismissListener;
	/**
	 * Sticky flag: the feedbackListener wrapper can only turn it on, and only setFeedback can turn
	 * it off.
	 */
	private boolean isFeedback = false;  //是否已被用户反馈
	private PrivacyPermissionDialog.OnDialogListener permissionListener;
	/**
	 * The most recent tag made by getTagView. It is replaced on every call, and setSimpleTag() and
	 * the showFeedback listeners act on it.
	 */
	private ADTagView mAdLogo;   //存放广告标识的view

	/**
	 * Every constructor ends in initView, so the container starts transparent whatever background
	 * the style attributes gave it.
	 */
	public UnifiedFeedBackView(@NonNull Context context) {
		super(context);
		initView();
	}

	public UnifiedFeedBackView(@NonNull Context context,
							   @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public UnifiedFeedBackView(@NonNull Context context,
							   @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * The four-argument FrameLayout constructor exists only from API 21 on, hence the TargetApi
	 * mark.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public UnifiedFeedBackView(@NonNull Context context,
							   @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	/**
	 * Builds a new tag on each call and stores it in mAdLogo before returning it, so later
	 * indicator updates reach this newest tag. Text style, padding and background all come from
	 * the builder fields.
	 */
	private ADTagView getTagView(BuilderNewFeedBack builder) {
		mAdLogo = new ADTagView(getContext());
		mAdLogo.setTextStyle(builder.textSize, builder.textColor);
		mAdLogo.setPadding(builder.paddingLeft, builder.paddingTop,
				builder.paddingRight, builder.paddingBottom);
		mAdLogo.setTagBackground(builder.backgroundColor, builder.cornerRadii);
		return mAdLogo;
	}

	/**
	 * initialize view
	 */
	private void initView() {
		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Adds the tag without removing existing children and without any click handling. It passes
	 * false where showFeedback passes its can-feedback flag.
	 */
	private void setSimpleTag(BuilderNewFeedBack builder,
							  String logo, String text, String tag) {
		ADTagView adTagView = getTagView(builder);
		adTagView.setNewTagData(MaterialHelper.from().getBitmap(logo),
				text, tag, false);
		addView(adTagView);
	}

	/**
	 * judge AdFeedbackView's showing or hiding
	 *
	 * @return true when it's showing, otherwise return false.
	 */
	public boolean isFeedbackShow() {
		return isDalogShow;
	}

	/**
	 * use out custom view to show ad logo/AdText
	 *
	 * @param view       your custom view
	 * @param clickable  whether the custom view can be clickable
	 */
	public void setCustomView(View view, boolean clickable) {
		// A null view is ignored, and the current children stay.
		if (view == null) {
			return;
		}
		// A View may have only one parent, so addView would throw IllegalStateException if the
		// view were still attached elsewhere.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// When clickable is false no listener is set, and any listener the view already has is
		// left in place.
		if (clickable) {
			view.setOnClickListener(new ThresholdClickListener() {
				@Override
				public void onThreadholdClick(View v) {
					// The dialog needs an Activity. With any other context the click does nothing.
					if (getContext() instanceof Activity) {
						Activity activity = (Activity) getContext();
						// The fields are read at click time, so a later setFeedback changes what
						// the next click sends. The wrappers are passed, not the caller's
						// listeners, so this view's state updates first.
						new UnifiedFeedBackDialog.Builder(activity)
								.setSourceAppend(sourceAppend)
								.setAdItemData(itemData)
								.setDismissListener(dismissListener)
								.setShowListener(showListener)
								.setFeedbackListener(feedbackListener)
								.setPrivacyAndPermissionDialogListener(permissionListener)
								.setIsFeedBack(isFeedback)
								.showFeedback();
					}
				}
			});
		}
		// Clearing first keeps exactly one child in the container after each call.
		removeAllViews();
		addView(view);
	}

	/**
	 * Marks the dialog as showing, then forwards to the caller's show listener if one is set.
	 */
	private DialogInterface.OnShowListener showListener =
			new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					isDalogShow = true;
					if (onShowListener != null) {
						onShowListener.onShow(dialogInterface);
					}
				}
			};

	/**
	 * Marks the dialog as hidden, then forwards to the caller's dismiss listener if one is set.
	 */
	private DialogInterface.OnDismissListener dismissListener =
			new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					isDalogShow = false;
					if (onDismissListener != null) {
						onDismissListener.onDismiss(dialogInterface);
					}
				}
			};

	/**
	 * set this view's enables
	 * @param enabled
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	/**
	 * add clickable
	 *
	 * @param itemData 广告数据用于广告标识和反馈UI填充
	 * @param valFeedbackListener 自定义的反馈回调
	 * @param onShowListener Dialog的打开回调
	 * @param onDismissListener Dialog的关闭回调
	 * @param isFeedBack 是否已被用户反馈
	 */
	public void setFeedback(ADItemData itemData,
							String sourceAppend,
							DialogInterface.OnShowListener onShowListener,
							DialogInterface.OnDismissListener onDismissListener,
							UnifiedFeedBackDialog.FeedbackListener valFeedbackListener,
							boolean isFeedBack, PrivacyPermissionDialog.OnDialogListener permissionListener) {
		// Overwrites all feedback state at once. Passing nulls, as the else branch of showFeedback
		// does, clears the ad data and every listener.
		this.onShowListener = onShowListener;
		this.onDismissListener = onDismissListener;
		this.itemData = itemData;
		this.sourceAppend = sourceAppend;
		this.valFeedbackListener = valFeedbackListener;
		this.permissionListener = permissionListener;
		this.isDalogShow = false;
		this.isFeedback = isFeedBack;
		setEnabled(true);
	}

	/**
	 * Merges each report into the sticky flag and hands the merged value, not the raw isDislike,
	 * to the caller.
	 */
	private UnifiedFeedBackDialog.FeedbackListener feedbackListener =
			new UnifiedFeedBackDialog.FeedbackListener() {
				@Override
				public void onFeedback(String reason, boolean isDislike) {
					// Example: the flag is false, then onFeedback(r, true) makes it true. A later
					// onFeedback(r, false) keeps it true, and the caller still receives true.
					isFeedback = isFeedback || isDislike;
					if (valFeedbackListener != null) {
						valFeedbackListener.onFeedback(reason, isFeedback);
					}
				}
			};

	/**
	 * Collects style and listener settings. Both constructors apply defaults in initParams, so
	 * setters called afterwards override those defaults before getView or getSimpleView reads
	 * them.
	 */
	public static class BuilderNewFeedBack {
		public Context context;
		public String logo;
		public DialogInterface.OnShowListener showListener;
		public DialogInterface.OnDismissListener dismissListener;
		private UnifiedFeedBackDialog.FeedbackListener feedbackListener;
		private boolean isFeedback;
		public String text;
		public String tag;
		private PrivacyPermissionDialog.OnDialogListener permissionListener;

		public String sourceAppend;
		public int textSize = 10;
		public int textColor = Color.WHITE;
		public int paddingLeft, paddingTop, paddingRight, paddingBottom;
		public int backgroundColor;
		public float[] cornerRadii;
		public ADItemData adItemData;

		/**
		 * This constructor leaves adItemData null and is meant for getSimpleView's plain tag.
		 */
		public BuilderNewFeedBack(Context mContext,
								  String mAdLogo, String mAdText, String mTag) {
			context = mContext;
			logo = mAdLogo;
			text = mAdText;
			tag = mTag;
			initParams();
		}

		public BuilderNewFeedBack(Context context, ADItemData itemData, String sourceAppend) {
			this.context = context;
			this.adItemData = itemData;
			this.sourceAppend = sourceAppend;
			initParams();
		}

		/**
		 * Default padding is 5 dp left and right and 2 dp top and bottom, converted to pixels for
		 * this context.
		 */
		private void initParams() {
			paddingLeft = DensityUtils.dp2px(context, 5);
			paddingTop = DensityUtils.dp2px(context, 2);
			paddingRight = DensityUtils.dp2px(context, 5);
			paddingBottom = DensityUtils.dp2px(context, 2);
			backgroundColor = Color.parseColor(StringDecoder.decode(new byte[]{}, 136));
			float cr = DensityUtils.dip2px(context, 3);
			cornerRadii = new float[]{cr, cr, cr, cr, cr, cr, cr, cr};  // corner: [[3,3] [3,3] [3 3] [3 3]]

			// Runs after the fields are set. With the four-string constructor adItemData is still
			// null here.
			Utils.buildFeedback(adItemData);
		}

		/**
		 * The resulting tag is not clickable and opens no dialog.
		 */
		public UnifiedFeedBackView getSimpleView() {
			UnifiedFeedBackView view = new UnifiedFeedBackView(context);
			view.setSimpleTag(this, logo, text, tag);
			return view;
		}

		/**
		 * 有反馈点【广告位来源】的构造
		 * @return UnifiedFeedBackView实例
		 */
		public UnifiedFeedBackView getView() {
			// Goes through showFeedback with the builder's isFeedback flag.
			UnifiedFeedBackView view = new UnifiedFeedBackView(context);
			view.showFeedback(this);
			return view;
		}

		/**
		 * AdFeedback当前是否被反馈过
		 * @param isFeedback 若被反馈，设置为true
		 * @return 当前Builder
		 */
		public BuilderNewFeedBack setIsFeedback(boolean isFeedback) {
			this.isFeedback = isFeedback;
			return this;
		}

		/**
		 * set your own dismiss listener
		 * @param onDismissListener
		 * @return Builder
		 */
		public BuilderNewFeedBack setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
			this.dismissListener = onDismissListener;
			return this;
		}

		/**
		 * set your own dialog show listener
		 * @param onShowListener
		 * @return
		 */
		public BuilderNewFeedBack setOnShowListener(DialogInterface.OnShowListener onShowListener) {
			this.showListener = onShowListener;
			return this;
		}

		/**
		 * set TextSize\TextColor for advertisement tag
		 * @return Builder
		 */
		public BuilderNewFeedBack setTextStyle(int textSize, int textColor) {
			this.textSize = textSize;
			this.textColor = textColor;
			return this;
		}

		/**
		 * set your own Dialogfeedback listener
		 * @param feedbackListener
		 * @return Builder
		 */
		public BuilderNewFeedBack setFeedbackListener(UnifiedFeedBackDialog.FeedbackListener feedbackListener) {
			this.feedbackListener = feedbackListener;
			return this;
		}

		/**
		 * set tag's padding relativeTo the container
		 * @param left
		 * @param top
		 * @param right
		 * @param bottom
		 * @return Builder
		 */
		public BuilderNewFeedBack setPadding(int left, int top, int right, int bottom) {
			// These values are used as pixels with no dp conversion, unlike the defaults from
			// initParams.
			this.paddingLeft = left;
			paddingTop = top;
			paddingRight = right;
			paddingBottom = bottom;
			return this;
		}

		/**
		 * set your conner radius to adTag
		 * @param backgroundColor
		 * @param cornerRadii
		 * @return
		 */
		public BuilderNewFeedBack setTagBackground(int backgroundColor, float[] cornerRadii) {
			this.backgroundColor = backgroundColor;
			// The array is stored by reference and handed to ADTagView when the tag is built.
			this.cornerRadii = cornerRadii;
			return this;
		}

		/**
		 * set adDialog's listener
		 * @param permissionListener
		 * @return
		 */
		public BuilderNewFeedBack setPrivacyAndPermissionDialogListener(PrivacyPermissionDialog.OnDialogListener permissionListener) {
			this.permissionListener = permissionListener;
			return this;
		}

	}

	/**
	 * use simple tag to show AD tag info(i.e., advertisement)
	 */
	public void setSimpleTag() {
		// Does nothing until a tag has been built. Otherwise it hides the indicator on the latest
		// tag and stops it taking clicks.
		if (mAdLogo != null) {
			mAdLogo.hidFeedbackIndicator();
			mAdLogo.setClickable(false);
		}
	}

	public void showFeedback(BuilderNewFeedBack builder) {
		showFeedback(builder, builder.isFeedback);
	}

	/**
	 * 设置是否可以反馈
	 * @param builder 反馈
	 * @param isFeedBack 是否已被用户反馈
	 */
	public void showFeedback(BuilderNewFeedBack builder, boolean isFeedBack) {
		// The tag is built first so that mAdLogo refers to it when the show and dismiss listeners
		// below fire.
		ADTagView adTagView = getTagView(builder);
		// A new generated id is assigned on every call.
		setId(ViewUtils.generateViewId());
		boolean isCanFeedback = false;
		AdConfig adConfig = (builder.adItemData != null && builder.adItemData.getAdConfig() != null) ?
				builder.adItemData.getAdConfig() : null;
		// A null config allows feedback. isCanFeedback becomes true only if adItemData exists and
		// its feedback list is non-empty. For example, an allowing config with zero feedbacks
		// still gives false.
		if (adConfig != null ? adConfig.isShowAdTagInteractive() : true) {
			isCanFeedback = builder.adItemData != null && builder.adItemData.getFeedbacks() != null
					&& builder.adItemData.getFeedbacks().size() > 0;      // show feedback

		}
		if (isCanFeedback) {
			// These listeners become onShowListener and onDismissListener, so they run after the
			// wrappers. They switch the tag's indicator between two states and pass each event on
			// to the builder's own listeners.
			setFeedback(builder.adItemData, builder.sourceAppend, new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					mAdLogo.setFeedbackIndicator(ByteXorDecoder.decode(new byte[]{}, 110));
					isDalogShow = true;
					if (builder.showListener != null) {
						builder.showListener.onShow(dialogInterface);
					}
				}
			}, new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					mAdLogo.setFeedbackIndicator(StringDecoder.decode(new byte[]{}, 65));
					isDalogShow = false;
					if (builder.dismissListener != null) {
						builder.dismissListener.onDismiss(dialogInterface);
					}
				}
			}, builder.feedbackListener, isFeedBack, builder.permissionListener);
		} else {
			// Clears any state left by an earlier setFeedback, so old listeners and ad data do not
			// survive on this view.
			setFeedback(null, null, null,
					null, null, false, null);
		}
		// Without ad data the tag keeps only its styling and gets no logo, text or tag.
		if (builder.adItemData != null) {
			mAdLogo.setNewTagData(MaterialHelper.from().getBitmap(builder.adItemData.getAdLogo()),
					builder.adItemData.getAdText(), builder.adItemData.getTag(), isCanFeedback);
		}
		// Puts the tag in as the only child and makes it open the dialog only when feedback is
		// possible.
		setCustomView(adTagView, isCanFeedback);
	}

}
