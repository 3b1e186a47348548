/*
 * Builds and fills a white banner row for a video ad: an icon, a title and description block, and
 * an install button, with an ad tag overlaid at the top-left. The constructors build the whole
 * view tree through initView, and the landscape flag chooses how the app-detail rows are arranged.
 * A host then calls render with the ad data, may call renderDeployClickView and renderFiveElement,
 * and wires clicks through setBgClick, setBtnClick and setFiveElementClickListener. Touch
 * coordinates from the last finger-up are stored by dispatchTouchEvent and read by the root click
 * handler to build its Analysis.
 */
package com.vivo.ad.video.video;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.vivo.ad.helper.AdViewUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.DeployClickBtnInfo;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.Video;
import com.vivo.ad.view.ADTagView;
import com.vivo.ad.view.FiveElementLinearLayoutView;
import com.vivo.ad.view.PrivacyAndPermission;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.BannerBtnAdInstallView;
import com.vivo.mobilead.unified.base.view.area.BannerBtnDeployHotView;
import com.vivo.mobilead.unified.base.view.area.BannerFiveElementLinearLayoutView;
import com.vivo.mobilead.unified.base.view.area.BannerGifView;
import com.vivo.mobilead.util.ADECommerceMarkUtils;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;

import java.io.File;

public class VBannerView extends RelativeLayout implements S1View {

    /**
     * Padding values in dp; the portrait set below is what initView applies to the row container.
     */
    public static final int LANDSCAPE_PADDING_TOP = 10;
    public static final int LANDSCAPE_PADDING_LEFT = 20;
    public static final int LANDSCAPE_PADDING_BOTTOM = 10;
    public static final int LANDSCAPE_PADDING_RIGHT = 13;
    public static final int PORTRAIT_PADDING_TOP = 14;
    public static final int PORTRAIT_PADDING_LEFT = 17;
    public static final int PORTRAIT_PADDING_BOTTOM = 14;
    public static final int PORTRAIT_PADDING_RIGHT = 23;

    // icon
    private static final int ICON_WIDTH = 40;//dp
    private static final int ICON_HEIGHT = 40;//dp
    private static final int ICON_RADIUS = 16;//dp

    // detail
    private static final int DETAIL_LEFT = 12;
    private static final int DETAIL_RIGHT = 14;

    // title
    private static final int TITLE_TEXT_SIZE = 17;//dp
    private static final String TITLE_TEXT_COLOR = null;

    // desc
    private static final int DESC_TEXT_SIZE = 12;//dp
    private static final String DESC_TEXT_COLOR = null;
    private static final int DESC_PADDING_TOP = 2;//dp

    // install
    private static final int INSTALL_WIDTH = 87;
    private static final int INSTALL_HEIGHT = 25;

    // install bg
    private static final int INSTALL_BG_CORNER_RADIUS = 18;
    private static final String INSTALL_BG_COLOR = null;

    // install text
    private static final int INSTALL_TEXT_SIZE = 12;
    private static final String INSTALL_TEXT_COLOR = null;

    /**
     * Read by addFiveElement while initView runs, so it must be set before initView; a later
     * change through render does not rebuild the detail rows.
     */
    private boolean mIsLandscape;
    private LinearLayout llContainer;
    private BannerGifView ivIcon;
    private BannerFiveElementLinearLayoutView llDetail;
    private TextView tvTitle;
    private TextView tvDesc;
    private BannerBtnAdInstallView adInstallView;
    private ADTagView adTagView;
    /**
     * Kept as a field so setDescDivider can change the margins of the same params object that
     * llDetail already holds.
     */
    private LinearLayout.LayoutParams detailLayoutParams;
    private LinearLayout.LayoutParams btnLayoutParams;

    /**
     * RelativeLayout wrapping the install button, so a deploy hot view added later in
     * renderDeployClickView stacks over the button in the same spot.
     */
    private RelativeLayout mClickDeployWrapper;//for deploy
    private BannerBtnDeployHotView mHotView;

    private BannerFiveElementLinearLayoutView mFiveLL;
    private TextView mTvFiveTitle;
    private TextView mTvFiveDec;
    private TextView tvDeveloper;
    private TextView tvAppSize;
    private PrivacyAndPermission privacyAndPermission;
    private FiveElementLinearLayoutView privacyLayout;

    /**
     * Set once a complete deploy hot area is rendered; from then on setBtnText leaves the button
     * text alone.
     */
    private boolean isDeploy;//for deploy
    private ADItemData mADItemData;
    /**
     * Button mode passed to renderDeployClickView; setInstallStyle sets it to 3, so it takes
     * effect only if setInstallStyle is called first.
     */
    private int mBtnMode = 0;
    private OnADWidgetItemClickListener mOnADWidgetClickListener;
    private String mTvTitleString;

    private String encodedTextA;

    private String encodedTextB;

    private String encodedTextD;

    /**
     * mIsLandscape is assigned before initView because addFiveElement reads it while the tree is
     * built.
     */
    public VBannerView(Context context, boolean landscape) {
        super(context);
        encodedTextA = StringDecoder.decode(new byte[]{}, 197);
        encodedTextB = ByteXorDecoder.decode(new byte[]{}, 197);
        encodedTextD = ByteXorDecoder.decode(new byte[]{}, 171);
        this.mIsLandscape = landscape;
        initView(context);
    }

    /**
     * This path never sets mIsLandscape, so it stays false and the detail rows get the portrait
     * arrangement.
     */
    public VBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        encodedTextA = ByteXorDecoder.decode(new byte[]{}, 30);
        encodedTextB = ByteXorDecoder.decode(new byte[]{}, 197);
        encodedTextD = ByteXorDecoder.decode(new byte[]{}, 91);
        initView(context);
    }

    /**
     * Builds the whole tree once: icon, detail column and button wrapper go in a horizontal
     * container, and the ad tag is added to the root last so it draws above the container.
     */
    private void initView(Context context) {
        setBackgroundColor(Color.WHITE);

        //初始化容器
        llContainer = new LinearLayout(context);
        // Vertical centring lines up the 40dp icon, the text column and the button on one axis
        // whatever their heights.
        llContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The portrait padding is applied no matter which orientation was requested; each dp value
        // goes through dip2px.
        llContainer.setPadding(DensityUtils.dip2px(context, PORTRAIT_PADDING_LEFT),
                DensityUtils.dip2px(context, PORTRAIT_PADDING_TOP),
                DensityUtils.dip2px(context, PORTRAIT_PADDING_RIGHT),
                DensityUtils.dip2px(context, PORTRAIT_PADDING_BOTTOM));

        //初始化图标
        ivIcon = new BannerGifView(context, DensityUtils.dip2px(context, ICON_RADIUS));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, ICON_WIDTH), DensityUtils.dip2px(context, ICON_HEIGHT));
        ivIcon.setLayoutParams(iconParams);

        //补充描述布局
        llDetail = new BannerFiveElementLinearLayoutView(context);
        llDetail.setOrientation(LinearLayout.VERTICAL);
        // Width wrap_content with weight 1 lets the detail column take the space left between the
        // icon and the button, so long titles get ellipsized and don't push the button out.
        detailLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailLayoutParams.leftMargin = DensityUtils.dip2px(context, DETAIL_LEFT);
        detailLayoutParams.rightMargin = DensityUtils.dip2px(context, DETAIL_RIGHT);
        detailLayoutParams.weight = 1;
        llDetail.setLayoutParams(detailLayoutParams);

        //添加标题
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        // The colour comes from a decoded string; Color.parseColor throws IllegalArgumentException
        // if it is not a valid colour.
        tvTitle.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 242)));
        tvTitle.setTypeface(Typeface.create(StringDecoder.decode(new byte[]{}, 40), Typeface.NORMAL));
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setMaxLines(1);

        //添加描述
        tvDesc = new TextView(context);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DESC_TEXT_SIZE);
        tvDesc.setMaxLines(1);
        tvDesc.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 236)));
        tvDesc.setEllipsize(TextUtils.TruncateAt.END);
        // Only the top padding changes, so the description sits 2dp below the title and keeps its
        // other default paddings.
        tvDesc.setPadding(tvDesc.getPaddingLeft(), DensityUtils.dip2px(context, DESC_PADDING_TOP),
                tvDesc.getPaddingRight(), tvDesc.getPaddingBottom());

        //添加详情
        llDetail.addView(tvTitle);
        llDetail.addView(tvDesc);
        //添加五要素
        addFiveElement(llDetail);

        //安装文案
        mClickDeployWrapper = new RelativeLayout(getContext());
        adInstallView = new BannerBtnAdInstallView(context);
        adInstallView.setBtnSmall();
        AdViewUtils.recordBannerInstallView(adInstallView);
        mClickDeployWrapper.addView(adInstallView);

        //广告标签
        adTagView = new ADTagView(getContext());
        // The tag background uses eight zero radii, which gives square corners at every corner.
        adTagView.setTagBackground(Color.parseColor(StringDecoder.decode(new byte[]{}, 255)),
                new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        adTagView.setTextStyle(10, Color.WHITE);
        LayoutParams adTagViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the root's top-left corner, over the row's padding.
        adTagViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adTagViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        //添加标签到容器
        llContainer.addView(ivIcon);
        llContainer.addView(llDetail);
        llContainer.addView(mClickDeployWrapper);

        //添加容器到布局
        addView(llContainer, containerParams);
        addView(adTagView, adTagViewParams);
    }

    /**
     * Builds the hidden app-detail block inside the given group. In landscape it has three rows:
     * title, then description with size, then developer with the privacy and permission view. In
     * portrait it has title, description, developer, then a row with size and privacy.
     */
    private void addFiveElement(ViewGroup viewGroup) {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mFiveLL = new BannerFiveElementLinearLayoutView(getContext());
        mFiveLL.setOrientation(LinearLayout.VERTICAL);
        //标题
        mTvFiveTitle = new TextView(getContext());
        mTvFiveDec = new TextView(getContext());
        mTvFiveTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        mTvFiveTitle.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 52)));
        mTvFiveTitle.setSingleLine();
        mTvFiveTitle.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTvFiveTitle.setLayoutParams(layoutParams);
        mTvFiveDec.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        mTvFiveDec.setSingleLine();
        mTvFiveDec.setEllipsize(TextUtils.TruncateAt.END);
        mTvFiveDec.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 247)));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.rightMargin = DensityUtils.dp2px(getContext(), 8);
        mTvFiveDec.setLayoutParams(layoutParams2);
        //文件大小
        tvAppSize = new TextView(getContext());
        tvAppSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        tvAppSize.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 185)));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvAppSize.setLayoutParams(layoutParams3);
        // Forwards a tap on the size text to the parent group (llDetail when called from
        // initView), so that tap acts as a tap on the detail area.
        tvAppSize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewGroup.performClick();
            }
        });
        //隐私、权限界面
        tvDeveloper = new TextView(getContext());
        tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        // With developer text and the privacy row not clickable, taps there fall through to the
        // parent, except on privacyAndPermission, whose own handling is not visible here.
        tvDeveloper.setClickable(false);
        tvDeveloper.setSingleLine();
        tvDeveloper.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 96)));
        LinearLayout.LayoutParams tvlayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvDeveloper.setLayoutParams(tvlayoutParams2);

        privacyAndPermission = new PrivacyAndPermission(getContext());
        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        privacyAndPermission.setLayoutParams(linearLayoutParams2);

        privacyLayout = new FiveElementLinearLayoutView(getContext());
        LinearLayout.LayoutParams tvlayoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        privacyLayout.setOrientation(LinearLayout.HORIZONTAL);
        privacyLayout.setClickable(false);
        privacyLayout.setLayoutParams(tvlayoutParams3);


        mFiveLL.addView(mTvFiveTitle);
        mFiveLL.setClickable(false);
        // The arrangement is fixed here; nothing rebuilds it if mIsLandscape later changes.
        if (mIsLandscape) {//横版
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(mTvFiveDec);
            linearLayout.addView(tvAppSize);
            mFiveLL.addView(linearLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            privacyLayout.addView(tvDeveloper);
            privacyLayout.addView(privacyAndPermission, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mFiveLL.addView(privacyLayout);
        } else {
            mFiveLL.addView(mTvFiveDec);
            mFiveLL.addView(tvDeveloper);
            privacyLayout.addView(tvAppSize);
            privacyLayout.addView(privacyAndPermission);
            mFiveLL.addView(privacyLayout);
        }
        // Stays hidden until renderFiveElement finds the app elements should be shown.
        mFiveLL.setVisibility(GONE);
        viewGroup.addView(mFiveLL, linearLayoutParams);
    }

    public void hidAdLogo() {
        if (adTagView != null) {
            adTagView.setVisibility(GONE);
        }
    }

    /**
     * Context that is not an Activity counts as not finishing, so the icon is still set.
     */
    private boolean isFinish(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    /**
     * View-local and screen coordinates of the last ACTION_UP, truncated to int; all zero until
     * the first finger-up.
     */
    private int x, y, rawX, rawY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stored before super dispatches the event, so the click that the same ACTION_UP triggers
        // already sees these coordinates in setBgClick's root handler.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            x = (int) ev.getX();
            y = (int) ev.getY();
            rawX = (int) ev.getRawX();
            rawY = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fills icon, title, description, button and ad tag from the ad data. With no Video it returns
     * early, after storing the landscape flag and the data, and leaves every view unchanged.
     */
    public void render(ADItemData adItemData, boolean landscape, final int iconGifRoundWithOverlayColor) {
        mIsLandscape = landscape;
        mADItemData = adItemData;
        Video video = adItemData.getVideo();
        if (video == null) {
            return;
        }
        // The title defaults to the video title and is replaced by the app name only when the
        // app-detail check passes and app info exists.
        mTvTitleString = video.getTitle();

        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
            if (normalAppInfo != null) {
                mTvTitleString = normalAppInfo.getName();
            }
        }

        String desc = video.getDesc();
        String iconUrl = AdItemDataUtil.getIconUrl(adItemData);

        // Three icon paths. With the loader switch on, the async loader may deliver either a
        // bitmap or raw bytes. Otherwise a URL ending with the decoded suffix loads bytes for the
        // animated icon. Any other URL gets a bitmap straight from MaterialHelper.
        if (adItemData.getImageLoaderSwitch()) {
            VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {
                @Override public void onSuccess(String imageUrl, Bitmap bitmap) {
                    // Callback may come after the screen closes; setting the bitmap is skipped
                    // while the Activity is finishing.
                    if (!isFinish(getContext())) {
                        setIcon(bitmap);
                    }
                }

                @Override public void onSuccess(String imageUrl, byte[] data, File file) {
                    super.onSuccess(imageUrl, data, file);
                    // Overlay colour is set before decoding so the decoded animation already uses
                    // it.
                    setIconGifRoundWithOverlayColor(iconGifRoundWithOverlayColor);
                    setIconGifData(data, file);
                }
            });
        } else {
            if (!TextUtils.isEmpty(iconUrl) && iconUrl.endsWith(StringDecoder.decode(new byte[]{}, 99))) {
                VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {
                    @Override public void onSuccess(String imageUrl, byte[] data, File file) {
                        super.onSuccess(imageUrl, data, file);
                        setIconGifRoundWithOverlayColor(iconGifRoundWithOverlayColor);
                        setIconGifData(data, file);
                    }
                });
            } else {
                Bitmap bitmap = MaterialHelper.from().getBitmap(iconUrl);
                setIcon(bitmap);
            }
        }

        // Calls setTitle and setDesc; renderFiveElement later reads tvDesc's text, so render
        // should run first.
        setTitle(mTvTitleString);
        setDesc(desc);

        adInstallView.setText(adItemData);
        adTagView.setTagData(
                MaterialHelper.from().getBitmap(adItemData.getAdLogo()),
                adItemData.getAdText(),
                adItemData.getTag());
        // Runs after setTitle and applies the e-commerce mark to the title view, starting from the
        // chosen title string.
        ADECommerceMarkUtils.setECommerceTextView(getContext(), adItemData, tvTitle, mTvTitleString);
        // The e-commerce styling of the button applies only when the install view reports mode 2
        // or 3.
        if (adInstallView.getMode() == 3 || adInstallView.getMode() == 2) {
            ADECommerceMarkUtils.setECommerceButton(getContext(), adItemData, adInstallView);
        }
    }

    /**
     * Acts only when deploy button info exists and the ad type is 4. The button is redrawn with
     * mBtnMode, and when the hot area is complete a hot view is stacked over it.
     */
    public void renderDeployClickView(ADItemData adItemData) {
        DeployClickBtnInfo.DeployBtnInfo info = adItemData.getDeployClickBtn();
        if (null != info && adItemData.getAdType() == 4) {
            adInstallView.renderDeployClickView(adItemData, mBtnMode);
            if (info.isHotAreaComplete()) {
                // The button's listener is cleared so taps are handled only by the hot view laid
                // over it.
                adInstallView.setOnAWClickListener(null);//当存在热区时置空
                isDeploy = true;
                mHotView = new BannerBtnDeployHotView(getContext());
                // Takes the listener stored by setBtnClick at this moment; setBtnClick must come
                // first or the hot view gets null.
                mHotView.setOnADWidgetClickListener(mOnADWidgetClickListener);
                mHotView.setDataToView(info);
                mClickDeployWrapper.addView(mHotView);
            }
        }
    }

    /**
     * Swaps the plain title and description for the app-detail block when the check passes, and
     * applies e-commerce marks in either case.
     */
    public void renderFiveElement(final ADItemData adItemData, PrivacyPermissionDialog.OnDialogListener onDialogListener, String positionId) {
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
            mFiveLL.setVisibility(VISIBLE);
            privacyAndPermission.setAdItemData(adItemData,positionId);
            privacyAndPermission.setDialogListener(onDialogListener);
            // Title row is the app name, a decoded separator and the version name joined together.
            mTvFiveTitle.setText(normalAppInfo.getName() + ByteXorDecoder.decode(new byte[]{}, 3)
                    + normalAppInfo.getVersionName());
            tvDeveloper.setText(normalAppInfo.getDeveloper());
            // Integer division by 1024 drops any remainder: a size of 3000 gives 2, then the
            // decoded unit suffix is appended.
            tvAppSize.setText((normalAppInfo.getSize() / 1024) + StringDecoder.decode(new byte[]{}, 64));
            mTvFiveDec.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 139)));
            tvAppSize.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 158)));
            tvDeveloper.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 14)));
            if (tvTitle != null) {
                tvTitle.setVisibility(GONE);
            }
            if (tvDesc != null) {
                // Copies whatever tvDesc holds now, plus a decoded suffix, into the detail
                // description, so setDesc or render must have run before this.
                mTvFiveDec.setText(tvDesc.getText() + StringDecoder.decode(new byte[]{}, 218));
                tvDesc.setVisibility(GONE);
            }
        }
        // Runs even when the block stays hidden; in that case the five-title text is whatever was
        // set before, empty if nothing was.
        ADECommerceMarkUtils.setECommerceTextView(getContext(), adItemData, mTvFiveTitle, String.valueOf(mTvFiveTitle.getText()));
        if (adInstallView.getMode() == 3 || adInstallView.getMode() == 2) {
            ADECommerceMarkUtils.setECommerceButton(getContext(), adItemData, adInstallView);
        }
    }

    public void setIcon(Bitmap bitmap) {
        ivIcon.setImageBitmap(bitmap);
    }

    public void setIconGifData(byte[] imageBytes, File mCacheFilePath) {
        ivIcon.decode(imageBytes, mCacheFilePath);
    }

    public void setIconGifRoundWithOverlayColor(int iconGifRoundWithOverlayColor) {
        ivIcon.setGifRoundWithOverlayColor(iconGifRoundWithOverlayColor);
    }

    public void setTitle(String tvTitle) {
        this.tvTitle.setText(tvTitle);
    }

    public void setDesc(String desc) {
        tvDesc.setText(desc);
    }

    /**
     * Values are in dp and are converted here. Only the params object is changed, with no relayout
     * request, so the new margins show on the next layout pass.
     */
    public void setDescDivider(int left, int right) {
        detailLayoutParams.leftMargin = DensityUtils.dip2px(getContext(), left);
        detailLayoutParams.rightMargin = DensityUtils.dip2px(getContext(), right);
    }

    /**
     * Kept in a field so a deploy hot view created later by renderDeployClickView can use the same
     * listener.
     */
    public void setBtnClick(OnADWidgetItemClickListener listener) {
        mOnADWidgetClickListener = listener;
        adInstallView.setOnAWClickListener(listener);
    }

    /**
     * Ignored once a deploy hot area has been rendered.
     */
    public void setBtnText(String btnText) {
        if (!isDeploy) {
            adInstallView.setText(btnText);
        }
    }

    public void setFiveElementClickListener(OnADWidgetItemClickListener listener) {
        mFiveLL.setOnADWidgetClickListener(listener);
    }


    /**
     * Taps on the detail column and the icon pass on the Analysis those views build. A tap
     * elsewhere on the banner builds one here from the stored touch coordinates. A null listener
     * is tolerated on every path.
     */
    public void setBgClick(final OnADWidgetItemClickListener listener) {
        llDetail.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View v, Analysis analysis) {
                if (listener != null) {
                    listener.onClick(v, analysis);
                }
            }
        });
        ivIcon.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View v, Analysis analysis) {
                if (listener != null) {
                    listener.onClick(v, analysis);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analysis analysis = new Analysis();
                // If building the click data throws, the default-constructed Analysis is passed on
                // instead, so the listener is still called.
                try {
                    analysis = Analysis.defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK)
                            .setStoreParam(NativeManager.from().handlerJump(v)).setArea(NativeManager.from().getArea(v));
                } catch (Throwable e) {
                    //ignore
                }
                if (listener != null) {
                    listener.onClick(v, analysis);
                }
            }
        });
    }

    /**
     * Also sets mBtnMode to 3, so call it before renderDeployClickView for the larger mode to
     * reach the deploy rendering.
     */
    public void setInstallStyle() {
        if (adInstallView != null) {
            adInstallView.setBtnBigger();
            mBtnMode = 3;
        }
    }

}
