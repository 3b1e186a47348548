/*
 * Builds a dialog that shows an amount and a message in one of three layouts chosen at
 * construction. init looks up two layout resources by decoded names and reads a stored layout
 * style, then uses the option-selection layout if it exists, otherwise the icon-and-close layout,
 * otherwise a simple wrap-content window. Each setup method inflates its layout, finds views by
 * identifiers resolved at runtime, and stores them in public fields that setPrimaryClickListener,
 * setSecondaryClickListener, setProgress and setTitle rely on later. Button clicks read the
 * listener fields through the static accessors at click time, so listeners set after construction
 * still take effect.
 */
package app.ui.dialog2;

import app.assetloader.LogUtils;
import app.assetloader.SpUtils;
import app.ui.text.ViewTextHelper;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.emkp.vivo.R;

import java.text.DecimalFormat;

/**
 * 通用弹窗类，用于展示标题、内容及主/副按钮
 * <p>
 * {@link #setPrimaryClickListener(View.OnClickListener)} 提供自定义主按钮点击事件
 * </p>
 * <p>
 * {@link #setSecondaryClickListener(View.OnClickListener)} 提供自定义副按钮点击事件
 * </p>
 */
public class PromptDialog extends Dialog {

    /**
     * Read at click time through getPrimaryClickListener, so replacing it after setup changes what
     * a later click does; null makes the click do nothing.
     */
    public View.OnClickListener primaryClickListener = null; // 主按钮点击事件
    public View.OnClickListener secondaryClickListener = null; // 副按钮点击事件

    public TextView titleText; // 弹窗标题
    public TextView messageText; // 显示内容文本
    public TextView amountText; // 显示金额文本
    public TextView progressText; // 显示进度文本
    public ImageView progressIcon; // 进度图标

    /**
     * Assigned by whichever setup method ran; setPrimaryClickListener changes its visibility, so
     * it must hold a view before that call.
     */
    public View primaryButton; // 主按钮
    public View secondaryButton; // 副按钮
    public ImageView closeButton; // 关闭按钮
    public ImageView confirmButton; // 确认按钮

    public ImageView iconView; // 图标
    public LinearLayout contentLayout; // 外层布局容器
    /**
     * Read in init from SpUtils with default 0 before any setup method runs; values other than 0
     * and 1 leave button order and option backgrounds as inflated.
     */
    public int layoutStyle; // 布局样式：0 或 1，决定默认选中项及按钮布局的先后顺序

    public LinearLayout leftButtonLayout; // 第一组按钮布局
    public LinearLayout rightButtonLayout; // 第二组按钮布局

    /**
     * Resolved only in setupWithLayoutId, where it serves both as the findViewById key and as the
     * anchor of a RelativeLayout.BELOW rule.
     */
    public int leftLayoutId; // 第一组按钮布局 ID
    public int rightLayoutId; // 第二组按钮布局 ID

    /**
     * Starts true; setupWithLayoutRes sets it from layoutStyle and the option buttons change it;
     * the confirm button reads it to decide which listener receives the click.
     */
    public boolean primarySelected = true; // 当前是否选中主选项

    /**
     * @param context 上下文对象
     * @param amount 展示金额
     * @param message 展示内容
     */
    public PromptDialog(Context context, int amount, String message) {
        super(context);
        // The whole view tree is built here, so every field above is filled by the time the
        // constructor returns.
        init(context, amount, message);
    }

    /**
     * Static accessors are what the anonymous listeners below use, so they always read the
     * dialog's current field values rather than values captured when the listener was created.
     */
    public static View.OnClickListener getSecondaryClickListener(PromptDialog dialog) {
        return dialog.secondaryClickListener;
    }

    public static TextView getMessageText(PromptDialog dialog) {
        return dialog.messageText;
    }

    /**
     * Returns the value it has just stored, so callers can chain on it.
     */
    public static boolean setPrimarySelected(PromptDialog dialog, boolean primarySelected) {
        dialog.primarySelected = primarySelected;
        return primarySelected;
    }

    public static View.OnClickListener getPrimaryClickListener(PromptDialog dialog) {
        return dialog.primaryClickListener;
    }

    public static boolean isPrimarySelected(PromptDialog dialog) {
        return dialog.primarySelected;
    }


    /**
     * getIdentifier returns 0 when no resource matches, so the > 0 checks below select the first
     * of the two layouts that exists in the package and fall back to the built-in simple layout
     * when neither does.
     */
    public void init(Context context, int amount, String message) {
        Resources haz = getContext().getResources();
        String packageName = getContext().getPackageName();
        int layoutId = haz.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 177), ByteXorDecoder.decode(new byte[]{}, 26), packageName);

        Resources haz2 = getContext().getResources();
        String packageName2 = getContext().getPackageName();
        int jljLayoutId = haz2.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 252), packageName2);

        // Must be read before the branch, because both custom setup methods consult layoutStyle
        // while building their views.
        layoutStyle = SpUtils.getInt(ByteXorDecoder.decode(new byte[]{}, 110), ByteXorDecoder.decode(new byte[]{}, 77), 0);
        LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 101), ByteXorDecoder.decode(new byte[]{}, 60) + layoutStyle + ByteXorDecoder.decode(new byte[]{}, 115) + amount + ByteXorDecoder.decode(new byte[]{}, 171) + layoutId + ByteXorDecoder.decode(new byte[]{}, 31) + jljLayoutId);

        // The check order gives setupWithLayoutRes priority when both layouts exist. For example,
        // jljLayoutId 0 with layoutId positive leads to setupWithLayoutId.
        if (jljLayoutId > 0){
            setupWithLayoutRes(context, amount, message, jljLayoutId);
        }else if (layoutId > 0)   {
            setupWithLayoutId(context, amount, message, layoutId);
        }else {
            setupSimpleLayout(context,amount,message);
        }

    }

    /**
     * 简单布局，普通窗口显示
     * @param context 上下文
     * @param yuan 展示金额
     * @param msg 展示内容
     */
    public final void setupSimpleLayout(Context context , int yuan, String msg) {
        // Sizes and centers the window first, then inflates the layout, sets it as content, and
        // only then looks views up through the dialog itself.
        String mypackpageName = context.getPackageName();

        // Wrap-content width and height with centered gravity keep the window only as large as the
        // inflated content.
        Window dialogWin = getWindow();
        WindowManager.LayoutParams lp = dialogWin.getAttributes();
        dialogWin.setGravity(Gravity.CENTER);
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT ;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT ;
        dialogWin.setAttributes(lp);

        ViewGroup vgroup;
        Resources nas = context.getResources();
        String nasName = context.getPackageName();
        int layoutID = nas.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 87), nasName);

        LayoutInflater li = LayoutInflater.from(context);
        // Inflating with a null parent drops the root's XML layout params, so the window
        // attributes set above decide the size.
        vgroup  = (ViewGroup) li.inflate(layoutID, null);

        TextView tv = vgroup.findViewById(R.id.txt_kfdh);
        tv.setText(StringDecoder.decode(new byte[]{}, 251));

        // The findViewById calls below search the dialog's content, not vgroup, so they only find
        // views once this call has run.
        setContentView(vgroup);

        // The background drawable is found by name; its id is 0 if no resource matches.
        int drawableId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 12), StringDecoder.decode(new byte[]{}, 11), mypackpageName);
        getWindow().setBackgroundDrawableResource(drawableId);

        // The amount is divided by 100 before formatting, so yuan 650 becomes 6.5, is formatted
        // with the decoded pattern, and gets the decoded suffix appended; yuan of 0 or less leaves
        // the amount view as inflated.
        if (yuan > 0) {
            DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[]{}, 227));
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            int resId = resources.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 201), ByteXorDecoder.decode(new byte[]{}, 18), packageName);
            TextView tv2 = (TextView) findViewById(resId);
            if ((null != tv2)) {
                tv2.setText(df.format(((double) yuan / 100)) + StringDecoder.decode(new byte[]{}, 178));
            }
        }

        // This branch calls msg.length() directly, so msg must not be null here, unlike in
        // setupWithLayoutRes.
        if (msg.length() > 0) {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            int resId = resources.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 243), ByteXorDecoder.decode(new byte[]{}, 59), packageName);
            TextView stv = (TextView) findViewById(resId);
            if (null != stv) {
                // Unlimited marquee repetition (-1), focusable in touch mode and an explicit focus
                // request let a long message scroll, since a TextView marquee only runs while the
                // view holds focus.
                stv.setHorizontallyScrolling(true);
                stv.setMarqueeRepeatLimit(-1);
                stv.setClickable(true);
                stv.setFocusableInTouchMode(true);
                stv.requestFocus();
                stv.setText(msg);
            }
        }


        // 获取进度文本 TextView 控件
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int resId = resources.getIdentifier(StringDecoder.decode(new byte[]{}, 226), ByteXorDecoder.decode(new byte[]{}, 89), packageName);
        // progressText and progressIcon are assigned only in this layout, so in the other two
        // layouts they stay null and setProgress changes nothing.
        progressText = (TextView) findViewById(resId);

        // 获取进度图标 ImageView 控件
        Resources nas2 = context.getResources();
        String nasName2 = context.getPackageName();
        int imgId = nas2.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 10), ByteXorDecoder.decode(new byte[]{}, 70), nasName2);
        progressIcon = (ImageView) findViewById(imgId);

        Resources resources2 = context.getResources();
        String packageName2 = context.getPackageName();
        int resId2 = resources2.getIdentifier(StringDecoder.decode(new byte[]{}, 33), StringDecoder.decode(new byte[]{}, 212), packageName2);
        // The close image dismisses the dialog directly without calling either listener; a layout
        // without it simply has no close control.
        ImageView iv2 = (ImageView) findViewById(resId2);
        if (null != iv2) {
            iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });
        }

        Resources resources3 = context.getResources();
        String packageName3 = context.getPackageName();
        int resId3 = resources3.getIdentifier(StringDecoder.decode(new byte[]{}, 117), StringDecoder.decode(new byte[]{}, 44), packageName3);
        // The primary view forwards clicks to whatever listener is set at click time.
        View primaryView = findViewById(resId3);
        primaryButton = primaryView;
        if (null != primaryView) {
            primaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPrimaryClickListener(PromptDialog.this) != null) {
                        getPrimaryClickListener(PromptDialog.this).onClick(v);
                    }
                }
            });
        }
        // Hidden until setPrimaryClickListener receives a non-null listener; this line runs even
        // when the view lookup found nothing.
        primaryButton.setVisibility(View.GONE);

        Resources resources4 = context.getResources();
        String packageName4 = context.getPackageName();
        int resId5 = resources4.getIdentifier(StringDecoder.decode(new byte[]{}, 232), ByteXorDecoder.decode(new byte[]{}, 136), packageName4);
        View secondaryView = findViewById(resId5);
        secondaryButton = secondaryView;
        if (null != secondaryView) {
            secondaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getSecondaryClickListener(PromptDialog.this) != null) {
                        getSecondaryClickListener(PromptDialog.this).onClick(v);
                    }
                }
            });
        }
        // Hidden like the primary button until setSecondaryClickListener receives a non-null
        // listener.
        secondaryButton.setVisibility(View.GONE);

        Resources resources5 = context.getResources();
        String packageName5 = context.getPackageName();
        // titleText is assigned only in this layout, so setTitle has no effect after either custom
        // setup.
        titleText=  (TextView) findViewById(resources5.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 36), StringDecoder.decode(new byte[]{}, 142), packageName5));
    }



    /**
     * 自定义布局，按横竖屏调整内容、图标及关闭按钮的布局
     * @param context 上下文
     * @param yuan 展示金额
     * @param msg 展示内容
     * @param jljLayoutId 自定义布局Id
     */
    public final void setupWithLayoutId(Context context, int yuan, String msg, int jljLayoutId) {
        // Inflates a custom layout, orders the two button groups by layoutStyle, wires the close
        // and action buttons, then sizes the content, icon and close views by orientation before
        // filling a transparent full-screen window.
        RelativeLayout rlayout;
        LayoutInflater li = LayoutInflater.from(getContext());
        // The root is cast to RelativeLayout, which the RelativeLayout.LayoutParams and rules
        // applied below depend on.
        rlayout  = (RelativeLayout) li.inflate(jljLayoutId, null);

        Resources resources = getContext().getResources();
        String nasName = getContext().getPackageName();
        // contentId is kept in a local because the icon's ABOVE rules below reference it as an
        // anchor.
        int contentId = resources.getIdentifier(StringDecoder.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 187), nasName);


        Resources resources2 = getContext().getResources();
        String nasName2 = getContext().getPackageName();
        int iconId = resources2.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 99), ByteXorDecoder.decode(new byte[]{}, 62), nasName2);

        contentLayout = rlayout.findViewById(contentId);
        iconView = rlayout.findViewById(iconId);

        Resources nas2 = getContext().getResources();
        String packageName1 = getContext().getPackageName();
        messageText = rlayout.findViewById(nas2.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 209), ByteXorDecoder.decode(new byte[]{}, 74), packageName1));

        Resources nas3 = getContext().getResources();
        String resId = getContext().getPackageName();
        amountText = rlayout.findViewById(nas3.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 80), StringDecoder.decode(new byte[]{}, 214), resId));

        Resources nas5 = getContext().getResources();
        String packageName7 = getContext().getPackageName();
        primaryButton = rlayout.findViewById(nas5.getIdentifier(StringDecoder.decode(new byte[]{}, 167), StringDecoder.decode(new byte[]{}, 180), packageName7));

        Resources nas6 = getContext().getResources();
        String packageName8 = getContext().getPackageName();
        secondaryButton = rlayout.findViewById(nas6.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 15), ByteXorDecoder.decode(new byte[]{}, 109), packageName8));

        Resources nas4 = getContext().getResources();
        String packageName = getContext().getPackageName();
        closeButton = rlayout.findViewById(nas4.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 77), ByteXorDecoder.decode(new byte[]{}, 22), packageName));

        Resources haz3 = getContext().getResources();
        String packageName3 = getContext().getPackageName();
        leftLayoutId = haz3.getIdentifier(StringDecoder.decode(new byte[]{}, 243), StringDecoder.decode(new byte[]{}, 80), packageName3);

        Resources haz4 = getContext().getResources();
        String packageName4 = getContext().getPackageName();
        rightLayoutId = haz4.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 128), ByteXorDecoder.decode(new byte[]{}, 100), packageName4);

        // Both group ids are needed later as anchors for BELOW rules, so they are kept in fields
        // as well as used for lookup.
        leftButtonLayout = rlayout.findViewById(leftLayoutId);
        rightButtonLayout = rlayout.findViewById(rightLayoutId);

        // Style 0 puts the right group 10dp below the left group, and style 1 puts the left group
        // 10dp below the right one; for any other value both keep their XML positions.
        if (layoutStyle == 0){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, leftLayoutId);
            lp.topMargin = ViewTextHelper.dpToPx(context, 10.0F);
            rightButtonLayout.setLayoutParams(lp);

        } else if (layoutStyle == 1) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, rightLayoutId);
            lp.topMargin = ViewTextHelper.dpToPx(context, 10.0F);
            leftButtonLayout.setLayoutParams(lp);
        }

        // Same scaling as the simple layout: yuan 1250 becomes 12.5 before the decoded pattern and
        // suffix are applied.
        if (yuan > 0) {
            DecimalFormat df = new DecimalFormat(ByteXorDecoder.decode(new byte[]{}, 183));
            if ((null != amountText)) {
                String String = df.format(((double) yuan / 100)) + StringDecoder.decode(new byte[]{}, 74);

                amountText.setText(String);
            }

        }

        // msg must be non-null because length() is called on it.
        if(msg.length() > 0){
            if (null != messageText) {
                messageText.setText(msg);
                messageText.setHorizontallyScrolling(true);
                messageText.setMarqueeRepeatLimit(-1);
                messageText.setClickable(true);
                messageText.setFocusableInTouchMode(true);
                messageText.requestFocus();
                // Clicking the message asks for focus again, so the marquee resumes after focus
                // has moved to another view.
                messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //   获取焦点
                        getMessageText(PromptDialog.this).setClickable(true);
                        getMessageText(PromptDialog.this).setFocusableInTouchMode(true);
                        getMessageText(PromptDialog.this).requestFocus();
                    }
                });
            }
        }

        // Dismisses without calling either listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Unlike setupWithLayoutRes, the buttons here call their listeners directly on click.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPrimaryClickListener(PromptDialog.this) != null) {
                    getPrimaryClickListener(PromptDialog.this).onClick(v);
                }
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSecondaryClickListener(PromptDialog.this) != null) {
                    getSecondaryClickListener(PromptDialog.this).onClick(v);
                }
            }
        });

        // Pixel metrics of the default display decide orientation: width greater than height takes
        // the landscape branch, and equal sides take the portrait branch.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;
        int windowHeight = displayMetrics.heightPixels;

        // 60dp is the icon band height and 350dp caps the content size.
        int iconHeight = ViewTextHelper.dpToPx(getContext(), 60.0F);
        int maxAllowedHeight = ViewTextHelper.dpToPx(getContext(), 350.0F);

        String dataInfo = StringDecoder.decode(new byte[]{}, 227) + maxAllowedHeight + StringDecoder.decode(new byte[]{}, 75) + windowWidth + StringDecoder.decode(new byte[]{}, 227) + windowHeight;
        LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 67), dataInfo);

        RelativeLayout.LayoutParams viewParams;
        ImageView targetView;
        if (windowWidth > windowHeight) {
            // 横屏：内容区域高度不超过 maxAllowedHeight
            if (maxAllowedHeight <= windowHeight) {
                windowHeight = maxAllowedHeight;
            }
            // The content width is the capped height minus the icon band, and its height is 10dp
            // less than that. With 1050 and an icon of 180 the box is 870 wide. The negative
            // bottom margin equal to iconHeight shifts the centered box down to leave room for the
            // icon above it.
            int contentWidth = windowHeight - iconHeight;
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(contentWidth,
                    contentWidth - ViewTextHelper.dpToPx(getContext(), 10.0F));
            contentParams.bottomMargin = iconHeight * -1;
            contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(contentParams);

            String heightInfo = ByteXorDecoder.decode(new byte[]{}, 139) + windowHeight;
            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 192), heightInfo);
            String iconInfo = ByteXorDecoder.decode(new byte[]{}, 73) + iconHeight;
            LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 187), iconInfo);

            int iconMargin = ViewTextHelper.dpToPx(getContext(), 70.0F);
            // The icon is the capped height less 70dp on each side. With 1050 and a margin of 210
            // it is 630 wide. The -34dp bottom margin makes it overlap the top of the content box.
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(windowHeight - iconMargin * 2, iconHeight);
            iconParams.bottomMargin = ViewTextHelper.dpToPx(getContext(), -34.0F);
            iconParams.topMargin = ViewTextHelper.dpToPx(getContext(), 10.0F);
            iconParams.addRule(RelativeLayout.ABOVE, contentId);
            iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconView.setLayoutParams(iconParams);

            // The 40dp close button sits to the right of the icon, 10dp from it and 18dp down.
            int closeSize = ViewTextHelper.dpToPx(getContext(), 40.0F);
            viewParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
            viewParams.addRule(RelativeLayout.RIGHT_OF, iconId);
            viewParams.leftMargin = ViewTextHelper.dpToPx(getContext(), 10.0F);
            viewParams.topMargin = ViewTextHelper.dpToPx(getContext(), 18.0F);
            // targetView and viewParams carry the branch's last view, so the single
            // setLayoutParams call after the branch applies to the close button in landscape or
            // the icon in portrait.
            targetView = closeButton;
        } else {
            // In portrait the content fills the width less 30dp on each side at a fixed 350dp
            // height, and the close button keeps its XML layout.
            int sideMargin = ViewTextHelper.dpToPx(getContext(), 30.0F);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, maxAllowedHeight);
            contentParams.rightMargin = sideMargin;
            contentParams.leftMargin = sideMargin;
            contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(contentParams);

            int iconMargin = ViewTextHelper.dpToPx(getContext(), 70.0F);
            viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, iconHeight);
            viewParams.rightMargin = iconMargin;
            viewParams.leftMargin = iconMargin;
            // The -22dp bottom margin pulls the icon band down so it overlaps the top of the
            // content box.
            viewParams.bottomMargin = ViewTextHelper.dpToPx(getContext(), -22.0F);
            viewParams.addRule(RelativeLayout.ABOVE, contentId);
            viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            targetView = iconView;
        }
        targetView.setLayoutParams(viewParams);

        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout.LayoutParams myParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(rlayout,myParams);
        Window window = getWindow();

        if (null != window) {
            // The window fills the screen with a transparent background and no dimming, so only
            // the inflated layout is visible over the activity.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.getDecorView().setPadding(0,0,0,0);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setDimAmount(0.0f); // 背景色的不透明度
        }
    }

    /**
     * 带主/副选项及确认按钮的自定义布局弹窗
     * @param context 上下文
     * @param yuan 展示金额
     * @param msg 展示内容
     * @param jljLayoutId 自定义布局Id
     */
    public final void setupWithLayoutRes(Context context, int yuan, String msg, int jljLayoutId) {
        // Builds a two-option chooser: the primary and secondary buttons only move the selection
        // highlight, and the confirm button sends the click to the listener of the selected
        // option.
        RelativeLayout rlayout;
        LayoutInflater li = LayoutInflater.from(getContext());
        // The root must be a RelativeLayout for the params and content lookups below.
        rlayout  = (RelativeLayout) li.inflate(jljLayoutId, null);

        Resources resources = getContext().getResources();
        String nasName = getContext().getPackageName();
        contentLayout = rlayout.findViewById(resources.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 201), ByteXorDecoder.decode(new byte[]{}, 5), nasName));

        Resources nas2 = getContext().getResources();
        String packageName1 = getContext().getPackageName();
        messageText = rlayout.findViewById(nas2.getIdentifier(StringDecoder.decode(new byte[]{}, 89), ByteXorDecoder.decode(new byte[]{}, 147), packageName1));

        Resources nas3 = getContext().getResources();
        String resId = getContext().getPackageName();
        amountText = rlayout.findViewById(nas3.getIdentifier(StringDecoder.decode(new byte[]{}, 49), ByteXorDecoder.decode(new byte[]{}, 20), resId));

        Resources nas5 = getContext().getResources();
        String packageName7 = getContext().getPackageName();
        primaryButton = rlayout.findViewById(nas5.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 63), StringDecoder.decode(new byte[]{}, 149), packageName7));

        Resources nas6 = getContext().getResources();
        String packageName8 = getContext().getPackageName();
        secondaryButton = rlayout.findViewById(nas6.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 165), ByteXorDecoder.decode(new byte[]{}, 235), packageName8));

        Resources nas4 = getContext().getResources();
        String packageName = getContext().getPackageName();
        closeButton = rlayout.findViewById(nas4.getIdentifier(StringDecoder.decode(new byte[]{}, 89), ByteXorDecoder.decode(new byte[]{}, 141), packageName));

        Resources haz2 = getContext().getResources();
        String packageName2 = getContext().getPackageName();
        confirmButton = rlayout.findViewById(haz2.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 126), StringDecoder.decode(new byte[]{}, 201), packageName2));

        Resources haz3 = getContext().getResources();
        String packageName3 = getContext().getPackageName();
        // These two drawables are swapped between the option containers to show which one is
        // selected.
        int selectedBackgroundId = haz3.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 73), StringDecoder.decode(new byte[]{}, 217), packageName3);

        Resources haz4 = getContext().getResources();
        String packageName4 = getContext().getPackageName();
        int normalBackgroundId = haz4.getIdentifier(StringDecoder.decode(new byte[]{}, 83), ByteXorDecoder.decode(new byte[]{}, 56), packageName4);

        Resources haz5 = getContext().getResources();
        String packageName5 = getContext().getPackageName();
        int primaryOptionId = haz5.getIdentifier(ByteXorDecoder.decode(new byte[]{}, 67), ByteXorDecoder.decode(new byte[]{}, 63), packageName5);

        Resources haz6 = getContext().getResources();
        String packageName6 = getContext().getPackageName();
        int secondaryOptionId = haz6.getIdentifier(StringDecoder.decode(new byte[]{}, 23), ByteXorDecoder.decode(new byte[]{}, 9), packageName6);

        // The option containers, not the buttons, carry the selection backgrounds; the button
        // listeners capture them, along with the two drawable ids, as effectively final locals.
        LinearLayout primaryOption = rlayout.findViewById(primaryOptionId);
        LinearLayout secondaryOption = rlayout.findViewById(secondaryOptionId);

        // The initial selection follows layoutStyle: 0 selects primary and 1 selects secondary.
        // Any other value keeps primarySelected at its field value and leaves the backgrounds as
        // inflated.
        if (layoutStyle == 0){
            primarySelected = true;
            primaryOption.setBackgroundResource(selectedBackgroundId);
            secondaryOption.setBackgroundResource(normalBackgroundId);
        } else if (layoutStyle == 1) {
            primarySelected = false;
            secondaryOption.setBackgroundResource(selectedBackgroundId);
            primaryOption.setBackgroundResource(normalBackgroundId);
        }

        // Here the decoded text is a prefix and no suffix is added: yuan 1200 becomes 12.0 before
        // the decoded pattern is applied.
        if (yuan > 0) {
            DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[]{}, 64));
            if ((null != amountText)) {
                String String = df.format(((double) yuan / 100));

                amountText.setText(StringDecoder.decode(new byte[]{}, 211) + String);
            }

        }

        // TextUtils.isEmpty treats null and "" alike, so a null msg is skipped here instead of
        // failing.
        if(!TextUtils.isEmpty(msg)){
            if (null != messageText) {
                messageText.setText(msg);
                messageText.setHorizontallyScrolling(true);
                messageText.setMarqueeRepeatLimit(-1);
                messageText.setClickable(true);
                messageText.setFocusableInTouchMode(true);
                messageText.requestFocus();
                messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //   获取焦点
                        getMessageText(PromptDialog.this).setClickable(true);
                        getMessageText(PromptDialog.this).setFocusableInTouchMode(true);
                        getMessageText(PromptDialog.this).requestFocus();
                    }
                });
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // In this layout the option buttons never call the listeners; they only record the choice
        // and swap backgrounds.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPrimarySelected(PromptDialog.this, true);
                primaryOption.setBackgroundResource(selectedBackgroundId);
                secondaryOption.setBackgroundResource(normalBackgroundId);
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPrimarySelected(PromptDialog.this, false);
                secondaryOption.setBackgroundResource(selectedBackgroundId);
                primaryOption.setBackgroundResource(normalBackgroundId);
            }
        });

        // Confirm does not dismiss the dialog; it calls only the listener matching primarySelected
        // and returns quietly when that listener is null.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String primarySelectedInfo = ByteXorDecoder.decode(new byte[]{}, 25) + isPrimarySelected(PromptDialog.this);
                LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 237), primarySelectedInfo);

                if (isPrimarySelected(PromptDialog.this)){
                    if (getPrimaryClickListener(PromptDialog.this) == null) {
                        return;
                    }
                    getPrimaryClickListener(PromptDialog.this).onClick(v);
                }else {
                    if (getSecondaryClickListener(PromptDialog.this) == null) {
                        return;
                    }
                    getSecondaryClickListener(PromptDialog.this).onClick(v);
                }
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;
        int windowHeight = displayMetrics.heightPixels;

        // leftMargin is only written to the log and does not affect layout.
        int leftMargin = ViewTextHelper.dpToPx(getContext(), 60.0F);
        int maxAllowedHeight = ViewTextHelper.dpToPx(getContext(), 350.0F);

        String dataInfo = StringDecoder.decode(new byte[]{}, 55) + maxAllowedHeight + StringDecoder.decode(new byte[]{}, 64) + windowHeight + ByteXorDecoder.decode(new byte[]{}, 220) + windowWidth + ByteXorDecoder.decode(new byte[]{}, 157) + leftMargin;
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 69), dataInfo);

        // In landscape both text views shrink to 12sp only when both exist, and the content
        // becomes a centered box 320dp wide with wrap-content height. In portrait, and when width
        // equals height, the XML layout is kept.
        if (windowWidth > windowHeight) {
            int txtGay = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 181), getContext().getPackageName());
            TextView txt0 = (TextView)rlayout.findViewById(txtGay);
            int txtYay = getContext().getResources().getIdentifier(ByteXorDecoder.decode(new byte[]{}, 187), ByteXorDecoder.decode(new byte[]{}, 160), getContext().getPackageName());
            TextView txt1 = (TextView)rlayout.findViewById(txtYay);

            if(null != txt0 && null != txt1){
                txt0.setTextSize(12.0F);
                txt1.setTextSize(12.0F);
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 34),StringDecoder.decode(new byte[]{}, 206));
            }

            // myHeight is 70% of the display height with a floor of 280dp, so 1080 gives 756
            // unless 280dp converts to more. It is only logged and never applied to a view.
            int myHeight = (int)((double)windowHeight*0.7);

            int minHeight = ViewTextHelper.dpToPx(getContext(), 280.0F);
            if (myHeight < minHeight){
                myHeight = minHeight;
            }
            int maxWidth = ViewTextHelper.dpToPx(getContext(), 320.0F);

            String dataInfo3 = StringDecoder.decode(new byte[]{}, 69) + maxWidth + ByteXorDecoder.decode(new byte[]{}, 41) + myHeight;
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 49),dataInfo3);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(maxWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            contentLayout.setLayoutParams(lp);
        }

        // As in setupWithLayoutId, the feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout.LayoutParams myParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(rlayout,myParams);
        Window window = getWindow();

        if (null != window) {
            // Unlike setupWithLayoutId, this layout goes full screen and dims what is behind it by
            // half.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.getDecorView().setPadding(0,0,0,0);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setDimAmount(0.5f); // 背景色的不透明度
        }
    }

    /**
     * Visibility follows whether a listener is given, so passing null hides the button. In the
     * selection layout, hiding the primary button also stops that option from being chosen by tap.
     */
    public void setPrimaryClickListener(View.OnClickListener l) {
        primaryButton.setVisibility(l == null ? View.GONE : View.VISIBLE);
        primaryClickListener = l;
    }


    /**
     * Same pattern for the secondary button and its listener.
     */
    public void setSecondaryClickListener(View.OnClickListener l) {
        secondaryButton.setVisibility(l == null ? View.GONE : View.VISIBLE);
        secondaryClickListener = l;
    }


    /**
     * 更新进度文本并显示进度文本与进度图标
     * 当progress小于或等于0，或布局中没有进度控件时，不做任何更改
     * @param progress 进度，乘以 100 后以整数显示
     */
    public void setProgress(float progress) {
        // Applies only to the simple layout, where the progress views exist. The value is
        // multiplied by 100 and truncated to an int between decoded prefix and suffix, so 0.257
        // shows 25 and 1.5 shows 150.
        if (progress > 0 && null != progressText && null != progressIcon) {

            progressText.setText(StringDecoder.decode(new byte[]{}, 158) + ((int)(progress * 100)) + ByteXorDecoder.decode(new byte[]{}, 134));
            progressText.setVisibility(View.VISIBLE);
            progressIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Calls title.length(), so a null title throws; an empty title or a missing titleText
        // leaves the text unchanged, and the Dialog window title is never set.
        if ((title.length() > 0) && (null != titleText)) {
            titleText.setText(title);
        }
    }
}
