package ad.card.view;

import app.core.ad.nativead.AdViewHolder;
import app.core.ad.nativead.NativeAdImpl;
import app.ads.view.AdItemView;
import app.ads.stats.ViewCountReader;
import ad.manager.AdInfo;
import ad.manager.ViewHost;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.assetloader.DimenUtils;
import app.assetloader.KvStore;
import app.assetloader.LogUtils;
import app.ui.text.ViewTextHelper;
import image.loader.cache.BitmapLoader;
import app.text.codec.base.bytes.ByteDecoder;
import app.text.bytes.StringDecoder;

import com.widget.AspectRatioLayout;
import com.textwidget.GradientTextView;
import com.yh.emkp.vivo.R;

import java.util.List;
import java.util.Random;

public class AdCardView extends AdItemView {

	public int topMarginPx;
	public AspectRatioLayout imageContainer;
	public LinearLayout buttonRow;
	public View contentView;
	/** onPreDraw 的执行次数，超过 1 次后移除监听 */
	public int clickCount;

	public TextView actionText;
	public TextView titleView;
	public TextView subtitleView;
	public View closeButton;
	public FrameLayout frameContainer;
	public int layoutResId;
	public ModeResolver actionHandler;
	public int templateType;
	public View pulseTarget;
	public int screenWidth;
	public int screenHeight;
	/**
	 * 0 : 横版
	 * 1 : 竖版
	 */
	public int portraitMode;

	public AdCardView(@NonNull Context context, @NonNull NativeAdImpl adHost) {
		super(context, adHost);
	}

	/**
	 * 处理点击事件
	 */
	public interface ModeResolver {
		int resolveMode(AdInfo adInfo);
	}

	public static ModeResolver getActionHandler(AdCardView view) {
		return view.actionHandler;
	}

	public static int getTemplateType(AdCardView view) {
		return view.templateType;
	}

	public static NativeAdImpl getAdHost(AdCardView view) {
		return view.settings;
	}

	public static AdInfo getAdSource(AdCardView view) {
		return view.controller;
	}

	public static View getPulseTarget(AdCardView view) {
		return view.pulseTarget;
	}

	public static AdInfo getAdInfo(AdCardView view) {
		return view.controller;
	}

	public static Bitmap setCachedBitmap(AdCardView view, Bitmap bitmap) {
		view.bitmap = bitmap;
		return bitmap;
	}

	public static AdInfo getAdData(AdCardView view) {
		return view.controller;
	}

	public static Bitmap getCachedBitmap(AdCardView view) {
		return view.bitmap;
	}

	public static View getContentView(AdCardView view) {
		return view.contentView;
	}

	public static FrameLayout getContainer(AdCardView view) {
		return view.frameContainer;
	}

	public static int incrementClickCount(AdCardView view) {
		return view.clickCount++;
	}

	public static int getClickCount(AdCardView view) {
		return view.clickCount;
	}

	@Override
	public void attachView(View mediaView) {

		//获取容器尺寸参数
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		params.gravity = Gravity.CENTER;
		imageContainer.setAspectRatio(1.6f);
		LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 110), ByteDecoder.decode(new byte[]{}, 124) + 1.6F);

		Bitmap bitmap = settings.getIconBitmap();
		populateImage(imageContainer, bitmap);
		imageContainer.addView(mediaView, params);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		imageContainer.addView(buttonRow, layoutParams);

		addSourceAndIcon(buttonRow);

		if (templateType == 15) {
			adjustMargins(imageContainer);
		}

	}

	@Override
	public void loadContent(ViewHost response, String resourcekey) {
		super.loadContent(response, resourcekey);
		int showDelay = getTimeout(controller);
		if (showDelay > 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getContainer(AdCardView.this) != null) {
						getContainer(AdCardView.this).setVisibility(VISIBLE);
					}
				}
			}, showDelay);
		}else{
			if (frameContainer != null) {
				frameContainer.setVisibility(VISIBLE);
			}
		}


		if (templateType == 15) {
			animator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.gvx), StringDecoder.decode(new byte[]{}, 95), screenHeight, 0f);
			animator.setDuration(500);
			animator.start();
		}else{
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(actionText, ByteDecoder.decode(new byte[]{}, 86), 1f, 0.8f, 1f);
			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(actionText, ByteDecoder.decode(new byte[]{}, 87), 1f, 0.8f, 1f);
			scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
			scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
			animatorSet.setDuration(1000);
			animatorSet.play(scaleXAnimator).with(scaleYAnimator);
			animator = animatorSet;
			animator.start();
		}


	}

	/**
	 * 设置自身布局参数
	 */
	@Override
	public boolean isReady() {
		String string = controller.getExtra(ByteDecoder.decode(new byte[]{}, 221));
		if (!TextUtils.isEmpty(string)) {
			topMarginPx = Integer.parseInt(controller.getExtra(ByteDecoder.decode(new byte[]{}, 223)));
		}
		FrameLayout.LayoutParams layoutParams;
		if (!controller.getAdType().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 45)) && !controller.getAdType().equalsIgnoreCase(ByteDecoder.decode(new byte[]{}, 39))) {
			layoutParams = new FrameLayout.LayoutParams(-1, -1);
		}else{
			layoutParams = new FrameLayout.LayoutParams(-2, -2);
		}
		layoutParams.gravity = Gravity.CENTER;
		if (getChildCount() == 1 && topMarginPx > 0) {
			FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
			layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
			layoutParams2.topMargin = topMarginPx;
		}
		setLayoutParams(layoutParams);
		return true;
	}

	public AspectRatioLayout getImageContainer() {
		return imageContainer;
	}

	public final void updateDisplayCount() {
		int currentCount = KvStore.getInt(ByteDecoder.decode(new byte[]{}, 139), 0) ;
		int strategyCount = KvStore.getInt(ByteDecoder.decode(new byte[]{}, 186), 0);
		//是否显示关闭按钮
		boolean showClose = false;
		//关闭按钮出现概率
		int showCloseNum = 0;
		if (currentCount <= strategyCount) {
			currentCount ++;
			//清零
			KvStore.putInt(ByteDecoder.decode(new byte[]{}, 14), showCloseNum);
		}else{
			currentCount++;
			showCloseNum = (ViewCountReader.readViewCount() * currentCount - strategyCount * 100);
		}
		KvStore.putInt(ByteDecoder.decode(new byte[]{}, 93), currentCount) ;

		Random random = new Random();
		int num = random.nextInt(100);
		showClose = num >= showCloseNum ;
		LogUtils.debug(ByteDecoder.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 67) + currentCount + ByteDecoder.decode(new byte[]{}, 5) + strategyCount + ByteDecoder.decode(new byte[]{}, 249) + showCloseNum + ByteDecoder.decode(new byte[]{}, 55) + num + ByteDecoder.decode(new byte[]{}, 99));
		LogUtils.debug(ByteDecoder.decode(new byte[]{}, 250), ByteDecoder.decode(new byte[]{}, 124) + ViewCountReader.readViewCount() + StringDecoder.decode(new byte[]{}, 7) + showClose + StringDecoder.decode(new byte[]{}, 109)
		);
		if (showClose){
			//显示
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActionHandler(AdCardView.this) != null) {
						if (getActionHandler(AdCardView.this).resolveMode(getAdInfo(AdCardView.this)) == 1) {
							AdCardView.this.close(0);
						}else{
							AdCardView.this.onAdClosed();
						}
					}else{
						AdCardView.this.onAdClosed();
					}
				}
			});
		}else{
			//不显示 关闭按钮加入点击区域
			childViews.add(closeButton);
		}
		//点击区域
		attachListener(actionText);
		setOnClickListener(new View.OnClickListener() {
			//不做任何处理
			@Override
			public void onClick(View v) {

			}
		});
	}

	public List<View> getChildViews() {
		return childViews;
	}

	public void setActionHandler(ModeResolver modeHandler) {
		this.actionHandler = modeHandler;
	}

	/**
	 * 创建一个包含图片展示区域和右下角按钮区域的布局，并将它们添加到当前视图中的某个容器中。
	 * 通常用于广告视图的视觉展示。
	 */
	@Override
	public void setBitmap(Bitmap bitmap) {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(bitmap);
		imageView.setId(R.id.n3t);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(-1, -1);
		imageParams.gravity = Gravity.CENTER;  // 居中显示图片

		// 如果是正方形，并且边长小于 150，则设置为具体的宽高，而不是铺满
		if (width == height && (width < 150 || height < 150)) {
			imageParams.width = width;
			imageParams.height = height;
		}

		if (templateType >= 9 && templateType <= 17) {
			if (templateType == 15) {
				int paddingV = ViewTextHelper.dpToPx(getContext(), 4.0F);
				int paddingH = ViewTextHelper.dpToPx(getContext(), 2.0F);
				imageView.setPadding(paddingH, paddingV, paddingH, paddingV);
				imageView.setBackgroundResource(R.drawable.t8n);
			}
		} else {
			float aspectRatio = ((float) width) / height;
			if (aspectRatio == 0){
				imageContainer.setAspectRatio(1.6f);
			}else{
				imageContainer.setAspectRatio(aspectRatio);
			}
		}

		LogUtils.debugTagged(ByteDecoder.decode(new byte[]{}, 223), ByteDecoder.decode(new byte[]{}, 114) + templateType + StringDecoder.decode(new byte[]{}, 194) + imageContainer.getAspectRatio() );
		// 复制位图并用作背景
		if (templateType != 15) {
			Bitmap iconBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
			settings.setIconBitmap(iconBitmap);
			populateImage(imageContainer, iconBitmap);
		}

		imageContainer.addView(imageView, imageParams);
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(-2, -2);
		buttonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		imageContainer.addView(buttonRow, buttonParams);
		addSourceAndIcon(buttonRow);
	}

	public final void populateImage(AspectRatioLayout container, Bitmap bitmap) {
		if (bitmap != null) {
			float width = bitmap.getWidth();
			float height = bitmap.getHeight();

			if (portraitMode != 1) {
				ImageView imageView = createImageView(getContext(),bitmap);
				container.addView(imageView,new FrameLayout.LayoutParams(-1,-1));
				ImageView maskView =new ImageView(getContext());
				maskView.setScaleType(ImageView.ScaleType.FIT_XY);
				maskView.setImageResource(R.drawable.d4g);
				container.addView(maskView,new FrameLayout.LayoutParams(-1,-1));
			}else if (templateType >=9  && templateType <= 17) {
				ImageView imageView = createImageView(getContext(),bitmap);
				container.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
				ImageView maskView = new ImageView(getContext());
				maskView.setScaleType(ImageView.ScaleType.FIT_XY);
				maskView.setImageResource(R.drawable.d4g);
				container.addView(maskView, new FrameLayout.LayoutParams(-1, -1));
			}else{
				float ratio = width / height;
				if (ratio < 1.6666666f || width < 150 || height < 150){
					LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 252), ByteDecoder.decode(new byte[]{}, 180) + 1.6666666F);
					container.setAspectRatio(1.6666666f);
					ImageView imageView = createImageView(getContext(),bitmap);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					container.addView(imageView,new FrameLayout.LayoutParams(-1,-1));
					ImageView maskView =new ImageView(getContext());
					maskView.setScaleType(ImageView.ScaleType.FIT_XY);
					maskView.setImageResource(R.drawable.d4g);
					container.addView(maskView,new FrameLayout.LayoutParams(-1,-1));
				}

			}
		}else {
			String string = this.getTitleText();
			if (!TextUtils.isEmpty(string)) {
				ImageView imageView = createImageView(getContext(),null);

				container.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
				ImageView maskView = new ImageView(getContext());
				maskView.setScaleType(ImageView.ScaleType.FIT_XY);
				maskView.setImageResource(R.drawable.d4g);
				container.addView(maskView, new FrameLayout.LayoutParams(-1, -1));

				requestAd(string, new BitmapLoader.LoadCallback() {
					@Override
					public void onSuccess(String url, Bitmap result1) {
						if (getAdSource(AdCardView.this) == null) {
							// 广告已经销毁
							LogUtils.debugDetail(ByteDecoder.decode(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 75));
							return;
						}
						if (result1 != null) {
							LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 116), StringDecoder.decode(new byte[]{}, 202));
							getAdHost(AdCardView.this).setIconBitmap(result1);
							imageView.setImageBitmap(result1);
						} else {
							LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 158), StringDecoder.decode(new byte[]{}, 63));
							container.setBackgroundColor(Color.parseColor(ByteDecoder.decode(new byte[]{}, 210)));
						}
					}

					@Override
					public void onError(String url, String msg) {
						// 广告已经销毁
						if (getAdData(AdCardView.this) == null) {
							LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 194), StringDecoder.decode(new byte[]{}, 53));
							return;
						}
						LogUtils.debugTagged(ByteDecoder.decode(new byte[]{}, 220), ByteDecoder.decode(new byte[]{}, 143) + msg);
						container.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 212)));

					}
				});
			} else {
				container.setBackgroundColor(Color.parseColor(ByteDecoder.decode(new byte[]{}, 29)));
			}
		}
		LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 79), ByteDecoder.decode(new byte[]{}, 199));
	}


	@Override
	public void onAdClosed() {
		super.onAdClosed();
	}


	public TextView getActionText() {
		return actionText;
	}

	public final void selectLayout() {
		templateType = controller.getTemplateId();

		switch (templateType){
			case 1:
				layoutResId = R.layout.wai;
				break;
			case 2:
				layoutResId = R.layout.zln;
				break;
			case 3:
				layoutResId = R.layout.jsv;
				break;
			case 4:
				layoutResId = R.layout.zgh;
				break;
			case 5:
				layoutResId = R.layout.x1s;
				break;
			case 6:
				layoutResId = R.layout.exb;
				break;
			case 7:
				layoutResId = R.layout.g17;
				break;
			case 8:
				layoutResId = R.layout.lhr;
				break;
			case 9:
			case 10:
				layoutResId = R.layout.eha;
				break;
			case 11:
			case 12:
				layoutResId = R.layout.p4f;
				break;
			case 13:
			case 14:
				layoutResId = R.layout.ysl;
				break;
			case 15:
				layoutResId = R.layout.fbd;
				break;
			case 19:
				layoutResId = R.layout.jsv;
				break;
			case 20:
				layoutResId = R.layout.jsv;
				break;
			case 21:
				layoutResId = R.layout.jsv;
				break;
			case 22:
				layoutResId = R.layout.jsv;
				break;
			case 23:
				layoutResId = R.layout.jsv;
				break;
			case 24:
			case 25:
			case 26:
				layoutResId = R.layout.p4f;
				break;
			case 32:
				layoutResId = R.layout.jsv;
				break;
			default:
				//未知模板，回退到模板 3
				controller.logWarning(ByteDecoder.decode(new byte[]{}, 33), ByteDecoder.decode(new byte[]{}, 153));
				templateType = 3;
				layoutResId = R.layout.jsv;
				break;
		}

		contentView = LayoutInflater.from(getContext()).inflate(layoutResId,null);
		if (!controller.getAdType().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 136)) && !controller.getAdType().equalsIgnoreCase(ByteDecoder.decode(new byte[]{}, 222))) {
			setBackgroundColor(Color.parseColor(ByteDecoder.decode(new byte[]{}, 183)));
		}
	}

	@Override
	public String getViewName() {
		return ByteDecoder.decode(new byte[]{}, 3);
	}

	@Override
	public void onCreateContent() {
		selectLayout();
		AdViewHolder.AdViewHolderBuilder adViewHolderBuilder = new AdViewHolder.AdViewHolderBuilder(contentView);
		adViewHolderBuilder.setTitleViewId(R.id.rki);
		adViewHolderBuilder.setLayoutId(R.id.re9);
		adViewHolderBuilder.setAdvertiserViewId(R.id.gpr);
		adViewHolderBuilder.setBodyViewId(R.id.title_text);
		adViewHolderBuilder.setMediaViewId(R.id.tk7);
		config = adViewHolderBuilder;
		titleView = contentView.findViewById(R.id.title_text);
		closeButton = contentView.findViewById(R.id.r0w);
		frameContainer = contentView.findViewById( R.id.ddp);
		imageContainer = contentView.findViewById(R.id.rki);
		subtitleView = contentView.findViewById(R.id.tk7);
		actionText = contentView.findViewById(R.id.gpr);
		if (actionText == null) {
			GradientTextView gradientTextView = contentView.findViewById(R.id.qhh);
			actionText = gradientTextView.getTextView();
			actionText.setId(R.id.gpr);
			gradientTextView.setStartColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 57)));
			gradientTextView.setEndColor(Color.parseColor(ByteDecoder.decode(new byte[]{}, 56)));
		}

		buttonRow = new LinearLayout(this.getContext());
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setId(R.id.re9);

		View view = contentView.findViewById(R.id.kr);
		pulseTarget = contentView.findViewById(R.id.gvx);
		childViews.add(pulseTarget);
		childViews.add(imageContainer);
		if (view !=null) {
			if (templateType != 10 && templateType != 12 && templateType != 14) {
				childViews.add(view);
			}else{
				//隐藏布局
				view.setVisibility(GONE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pulseTarget.getLayoutParams();
				layoutParams.topMargin = 0;
				pulseTarget.setLayoutParams(layoutParams);
			}
		}
		if (templateType == 15) {
			final String iconUrl = settings.getIconUrl();
			if (!TextUtils.isEmpty(iconUrl)) {
				//加载开屏广告右下角 iconUrl
				final ImageView imageView = contentView.findViewById(R.id.u53);
				imageView.setVisibility(VISIBLE);
				config.setPrivacyViewId(R.id.u53);
				BitmapLoader.sharedInstance().load(getContext(), iconUrl, new BitmapLoader.LoadCallback() {
					@Override
					public void onSuccess(String url, Bitmap result1) {
						if (imageView != null) {
							setCachedBitmap(AdCardView.this,result1);
							imageView.setImageBitmap(getCachedBitmap(AdCardView.this));
						}
					}

					@Override
					public void onError(String url, String msg) {
					}
				});
			}

		}
		String brandName = "";
		String title;

		if (!TextUtils.isEmpty(settings.getBrandName())) {
			brandName = settings.getBrandName();
		}

		if (!TextUtils.isEmpty(settings.getImageUrl())) {
			title = settings.getImageUrl();
		} else {
			title = ByteDecoder.decode(new byte[]{}, 242);
		}

		String actionName;
		if (!TextUtils.isEmpty(settings.getCallToAction())) {
			actionName = settings.getCallToAction();
		} else {
			actionName = StringDecoder.decode(new byte[]{}, 183);
		}

		if (titleView != null) {
			if(!TextUtils.isEmpty(title)){
				titleView.setText(title);
			}
			config.setBodyViewId(R.id.title_text);
		}

		if (!TextUtils.isEmpty(brandName) || !TextUtils.isEmpty(title)) {
			if (templateType == 3 || templateType == 6) {
				brandName = title + StringDecoder.decode(new byte[]{}, 212) + brandName;
			} else {
				brandName = !TextUtils.isEmpty(brandName) ? brandName : title;
			}

			if (subtitleView != null) {
				subtitleView.setVisibility(VISIBLE);
				subtitleView.setText(brandName);
				config.setMediaViewId(R.id.tk7);
			}
		}
		if (actionText != null) {
			childViews.add(actionText);
			actionText.setText(actionName);
			config.setMediaViewId(actionText.getId());
		}

		updateDisplayCount();


		sizeCloseButton();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
		adjustContainerSize(imageContainer, params);
		if(templateType == 15){
			params.height = -1;
			params.topMargin = DimenUtils.getSystemDimenPixelSize(getContext());
		}else{
			params.gravity = Gravity.CENTER;
			if (portraitMode == 1){
				try {
					String positionName = controller.getPositionName().toLowerCase();
					if (TextUtils.equals(positionName,StringDecoder.decode(new byte[]{}, 60))|| TextUtils.equals(positionName,ByteDecoder.decode(new byte[]{}, 87))||  TextUtils.equals(positionName,StringDecoder.decode(new byte[]{}, 209)) ||TextUtils.equals(positionName,StringDecoder.decode(new byte[]{}, 55))) {
						params.rightMargin = params.leftMargin = ViewTextHelper.dpToPx(getContext(),10.0F);
					}
				}catch (Exception e){
				}
			}
		}

		addView(contentView,params);
		int showDelay = getTimeout(controller);
		if (showDelay > 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getContainer(AdCardView.this) != null) {
						getContainer(AdCardView.this).setVisibility(VISIBLE);
					}
				}
			}, showDelay);
		}else{
			if (frameContainer != null) {
				frameContainer.setVisibility(VISIBLE);
			}
		}

		if (templateType == 15) {
			animator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.gvx), ByteDecoder.decode(new byte[]{}, 17), screenHeight, 0f);
			animator.setDuration(500);
			animator.start();
		}else{
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(actionText, ByteDecoder.decode(new byte[]{}, 108), 1f, 0.8f, 1f);
			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(actionText, StringDecoder.decode(new byte[]{}, 10), 1f, 0.8f, 1f);
			scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
			scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
			animatorSet.setDuration(1000);
			animatorSet.play(scaleXAnimator).with(scaleYAnimator);
			animator = animatorSet;
			animator.start();
		}

	}

	public final void sizeCloseButton() {

		int closeButtonSize = 0;
		switch (templateType) {
			case 19:
				closeButtonSize = ViewTextHelper.dpToPx(getContext(),11.0F);
				LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 9),ByteDecoder.decode(new byte[]{}, 87));
				break;
			case 20:
			case 23:
				closeButtonSize = ViewTextHelper.dpToPx(getContext(),15.0F);
				LogUtils.debugTagged(ByteDecoder.decode(new byte[]{}, 26),StringDecoder.decode(new byte[]{}, 161));
				break;
			case 21:
				closeButtonSize = ViewTextHelper.dpToPx(getContext(),20.0F);
				LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 38),ByteDecoder.decode(new byte[]{}, 231));
				break;
			case 22:
				closeButtonSize = ViewTextHelper.dpToPx(getContext(),10.0F);
				LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 207),StringDecoder.decode(new byte[]{}, 0));
				break;
			case 32:
				closeButtonSize = ViewTextHelper.dpToPx(getContext(),32.0F);
				LogUtils.debugTagged(ByteDecoder.decode(new byte[]{}, 192),ByteDecoder.decode(new byte[]{}, 30));
				break;
			default:
				LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 154),StringDecoder.decode(new byte[]{}, 148));
				break;
		}

		if(closeButtonSize>0){
			try{
				ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
				layoutParams.width = closeButtonSize;
				layoutParams.height = closeButtonSize;
				closeButton.setLayoutParams(layoutParams);
				String positionName = controller.getPositionName().toLowerCase();
				if (!TextUtils.isEmpty(positionName)){
					if (ByteDecoder.decode(new byte[]{}, 80).equals(positionName)){
						if (frameContainer != null) {
							((LinearLayout.LayoutParams) frameContainer.getLayoutParams()).gravity = Gravity.RIGHT;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (frameContainer != null) {
			frameContainer.setVisibility(INVISIBLE);
		}
	}

	public final void adjustMargins(AspectRatioLayout container) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
		layoutParams.topMargin += ViewTextHelper.dpToPx(getContext(),44.0F);
		container.setLayoutParams(layoutParams);

		RelativeLayout translucentBottomContainer = contentView.findViewById(R.id.xpn);
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) translucentBottomContainer.getLayoutParams();
		layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams2.weight = 0f;
		translucentBottomContainer.setLayoutParams(layoutParams2);

		RelativeLayout contentBottomContainer = contentView.findViewById(R.id.xq4);
		LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) contentBottomContainer.getLayoutParams();
		layoutParams3.height = ViewGroup.LayoutParams.MATCH_PARENT;
		contentBottomContainer.setLayoutParams(layoutParams3);
	}

	/**
	 * 点击响应
	 */
	@Override
	public void onClick() {
		super.onClick();
		try {
			int clickCount = KvStore.getInt(StringDecoder.decode(new byte[]{}, 138), 0) + 1;
			KvStore.putInt(ByteDecoder.decode(new byte[]{}, 193),clickCount) ;
			LogUtils.debug(StringDecoder.decode(new byte[]{}, 106),StringDecoder.decode(new byte[]{}, 12) + clickCount);
			if (templateType == 19 || templateType == 20 || templateType == 21) {
				int closeButtonSize = ViewTextHelper.dpToPx(getContext(), 25.0F);
				ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
				layoutParams.width = closeButtonSize;
				layoutParams.height = closeButtonSize;
				closeButton.setLayoutParams(layoutParams);
				LogUtils.debugTagged(ByteDecoder.decode(new byte[]{}, 213),StringDecoder.decode(new byte[]{}, 184));
			}

		}catch (Exception e){
		}

	}


	public AdViewHolder.AdViewHolderBuilder getViewHolder() {
		AdViewHolder.AdViewHolderBuilder ret;
		if (config != null) {
			return config;
		} else {
			ret = new AdViewHolder.AdViewHolderBuilder(contentView);
			ret.setTitleViewId(R.id.rki);
			ret.setLayoutId(R.id.re9);
			ret.setAdvertiserViewId(R.id.gpr);
			ret.setBodyViewId(R.id.title_text);
			ret.setMediaViewId(R.id.tk7);
			config = ret;
		}
		return ret;
	}


	@Override
	public void close(int code) {
		super.close(code);
	}

	/**
	 * 设置banner尺寸
	 */
	public final void adjustContainerSize(AspectRatioLayout container, FrameLayout.LayoutParams params) {
		WindowManager wm = (WindowManager) getContext().getSystemService(StringDecoder.decode(new byte[]{}, 42));
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		//横版
		if (screenWidth > screenHeight) {
			LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 18),StringDecoder.decode(new byte[]{}, 189));
			portraitMode = 0;
			ViewGroup.LayoutParams containerLayoutParam = container.getLayoutParams();
			containerLayoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
			container.setLayoutParams(containerLayoutParam);
		}else{
			LogUtils.debugTagged(ByteDecoder.decode(new byte[]{}, 161),StringDecoder.decode(new byte[]{}, 229));
			portraitMode = 1;
		}
		//设置横版竖版模式
		container.setPortraitMode(portraitMode);

		if (portraitMode == 0) {
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			LogUtils.debugTagged(ByteDecoder.decode(new byte[]{}, 47),StringDecoder.decode(new byte[]{}, 172));
			clickCount = 0;
			if (templateType == 2 || templateType == 5) {
				//设置 mediaLayout 的宽度
				View mediaLayout = contentView.findViewById(R.id.nzb);
				if (mediaLayout != null) {
					ViewGroup.LayoutParams mediaLayoutParams = mediaLayout.getLayoutParams();
					mediaLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					mediaLayout.setLayoutParams(mediaLayoutParams);
				}

			}
			//绘制前调整容器宽度
			ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
			viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (clickCount > 1) {
						container.getViewTreeObserver().removeOnPreDrawListener(this);
					}
					ViewGroup.LayoutParams params = pulseTarget.getLayoutParams();
					if (params != null) {
						int paddingLeft = pulseTarget.getPaddingLeft();
						int paddingRight = pulseTarget.getPaddingRight();
						int width = 0;
						//设置容器宽度
						if (getTemplateType(AdCardView.this) >= 9 && getTemplateType(AdCardView.this) <= 17) {
							width = container.getWidth() + paddingLeft + paddingRight + (ViewTextHelper.dpToPx(getContext(),10.0F) * 2);
						}else{
							width = container.getWidth() + paddingLeft + paddingRight;
						}
						int height = getContentView(AdCardView.this).getHeight() * 9 / 10;
						ViewGroup.LayoutParams imageViewParam = container.getLayoutParams();
						LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 193), ByteDecoder.decode(new byte[]{}, 211) + width + ByteDecoder.decode(new byte[]{}, 183) + container.getHeight() + StringDecoder.decode(new byte[]{}, 185) + container.getAspectRatio());
						LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 236), ByteDecoder.decode(new byte[]{}, 222) + width + ByteDecoder.decode(new byte[]{}, 188) + height);
						// 当竖版图片过窄或过宽，容器的宽高比会变得不正常，进行判断修正
						if (width < height) {
							if ( getTemplateType(AdCardView.this) >= 9 && getTemplateType(AdCardView.this) <= 17) {
								imageViewParam.width = height - paddingLeft - paddingRight - (ViewTextHelper.dpToPx(getContext(),10.0F) * 2);
							}else{
								imageViewParam.width = height - paddingLeft - paddingRight;
							}
							LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 0), ByteDecoder.decode(new byte[]{}, 204) + imageViewParam.width);
							float widthRatio = (float) imageViewParam.width  / container.getHeight();
							container.setAspectRatio(widthRatio);
							container.setLayoutParams(imageViewParam);
							width = height;
						}else{
							//宽高比 宽/高
							float width2 = (float) container.getWidth() / container.getHeight();

							if (container.getAspectRatio() != 0 &&
									(width2 > container.getAspectRatio() + 1
											|| width2 < container.getAspectRatio() - 1)) {
								Log.d(ByteDecoder.decode(new byte[]{}, 229), ByteDecoder.decode(new byte[]{}, 139) + container.getAspectRatio());
								imageViewParam.width = (int) (container.getHeight() * container.getAspectRatio());
								container.setAspectRatio(0);
								container.setLayoutParams(imageViewParam);
								if (getTemplateType(AdCardView.this) >= 9 && getTemplateType(AdCardView.this) <= 17) {
									width = imageViewParam.width + paddingLeft + paddingRight + (ViewTextHelper.dpToPx(getContext(),10.0F) * 2);
								}else{
									width = imageViewParam.width + paddingLeft + paddingRight;
								}
							} else if (container.getAspectRatio() == 0) {
								Log.d(ByteDecoder.decode(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 28) + container.getAspectRatio());
								imageViewParam.width = (int) (container.getHeight() * 1.6);
								container.setAspectRatio(1.6f);
								container.setLayoutParams(imageViewParam);
								Log.d(StringDecoder.decode(new byte[]{}, 117), ByteDecoder.decode(new byte[]{}, 42) + imageViewParam.width + ByteDecoder.decode(new byte[]{}, 195) + imageViewParam.height);
								if (getTemplateType(AdCardView.this) >= 9 && getTemplateType(AdCardView.this) <= 17) {
									width = imageViewParam.width + paddingLeft + paddingRight + (ViewTextHelper.dpToPx(getContext(),10.0F) * 2);
								}else{
									width = imageViewParam.width + paddingLeft + paddingRight;
								}
							} else if (container.getAspectRatio() == 0) {
								LogUtils.debug(StringDecoder.decode(new byte[]{}, 136), StringDecoder.decode(new byte[]{}, 96) + container.getAspectRatio());
								imageViewParam.width = (int) (container.getHeight() * 1.6);
								container.setAspectRatio(1.6f);
								container.setLayoutParams(imageViewParam);
								LogUtils.debug(StringDecoder.decode(new byte[]{}, 241), ByteDecoder.decode(new byte[]{}, 234) + imageViewParam.width + StringDecoder.decode(new byte[]{}, 85) + imageViewParam.height);
								if (getTemplateType(AdCardView.this) >= 9 && getTemplateType(AdCardView.this) <= 17) {
									width = imageViewParam.width + paddingLeft + paddingRight + (ViewTextHelper.dpToPx(getContext(),10.0F) * 2);
								}else{
									width = imageViewParam.width + paddingLeft + paddingRight;
								}
							} else if (container.getAspectRatio() == 0) {
								LogUtils.debug(ByteDecoder.decode(new byte[]{}, 80), ByteDecoder.decode(new byte[]{}, 167) + container.getAspectRatio());
								imageViewParam.width = (int) (container.getHeight() * 1.6);
								container.setAspectRatio(1.6f);
								container.setLayoutParams(imageViewParam);
								LogUtils.debug(StringDecoder.decode(new byte[]{}, 237), ByteDecoder.decode(new byte[]{}, 38) + imageViewParam.width + StringDecoder.decode(new byte[]{}, 75) + imageViewParam.height);
								if (getTemplateType(AdCardView.this) >= 9 && getTemplateType(AdCardView.this) <= 17) {
									width = imageViewParam.width + paddingLeft + paddingRight + (ViewTextHelper.dpToPx(getContext(),10.0F) * 2);
								}else{
									width = imageViewParam.width + paddingLeft + paddingRight;
								}
							}
						}
						params.width = width;
						params.height = ViewGroup.LayoutParams.MATCH_PARENT;
						pulseTarget.setLayoutParams(params);
					}
					clickCount++;
					return false;
				}
			});
		}
	}
}
