/*
 * Builds a popup whose layout and child views are looked up by resource name at runtime, instead
 * of through generated R constants. The constructor calls setupViews, which inflates the layout
 * and finds the body, banner, close image, two buttons and two rows. It then orders the rows
 * according to a stored integer mode and sizes the body, banner and close image for landscape or
 * portrait. Finally it makes the window a transparent, undimmed full-screen surface. Click
 * handlers read the listener fields at click time, so the setters can be called at any point after
 * construction.
 */
package app.ui.dialog2;

import app.assetloader.SpUtils;
import app.assetloader.LogUtils;
import app.ui.text.ViewTextHelper;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PopupDialog extends Dialog {

    /**
     * Child views found in setupViews; they stay null if the layout resource name does not
     * resolve.
     */
    public ImageView closeImage;
    public LinearLayout bodyLayout;
    public LinearLayout firstRowLayout;
    public LinearLayout secondRowLayout;
    public ImageView bannerImage;
    public View leftButton;
    public View rightButton;

    /**
     * Read when a click happens rather than when setupViews runs. A null value makes that view's
     * click do nothing apart from the close view's own dismiss.
     */
    public View.OnClickListener leftClickListener = null;
    public View.OnClickListener rightClickListener = null;
    public View.OnClickListener closeClickListener = null;
    /**
     * Read from SpUtils. A value of 0 puts the second row below the first, 1 reverses them, and
     * any other value keeps the positions from the layout resource.
     */
    public int layoutMode;
    /**
     * Kept as IDs because RelativeLayout BELOW rules anchor to a sibling's ID, not to its view
     * object.
     */
    public int firstRowId;
    public int secondRowId;

    /**
     * All views are built here, so the setters below act on views that already exist.
     */
    public PopupDialog(Context context) {
        super(context);
        setupViews(context);
    }

    public void setupViews(Context context) {
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        // The check below relies on that.
        int viewResId =
                context
                        .getResources()
                        .getIdentifier(
                                ByteXorDecoder.decode(new byte[]{}, 126),
                                ByteXorDecoder.decode(new byte[]{}, 36),
                                context.getPackageName());

        layoutMode = SpUtils.getInt(ByteXorDecoder.decode(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 251), 0);

        // When the layout is missing, nothing is inflated or styled, and every view field stays
        // null.
        if (viewResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the root's XML layout params are not applied.
            // Full-screen params are passed to setContentView further down instead.
            RelativeLayout dialogView = (RelativeLayout) inflater.inflate(viewResId, null);

            int bodyLayoutId =
                    context
                            .getResources()
                            .getIdentifier(
                                    StringDecoder.decode(new byte[]{}, 92),
                                    StringDecoder.decode(new byte[]{}, 33),
                                    context.getPackageName());

            int bannerLayoutId =
                    context
                            .getResources()
                            .getIdentifier(
                                    ByteXorDecoder.decode(new byte[]{}, 233),
                                    ByteXorDecoder.decode(new byte[]{}, 132),
                                    context.getPackageName());

            // The same resource ID is used later as the BELOW/ABOVE anchor, which works because
            // the view was found under that ID.
            bodyLayout = dialogView.findViewById(bodyLayoutId);
            bannerImage = dialogView.findViewById(bannerLayoutId);

            leftButton =
                    dialogView.findViewById(
                            context
                                    .getResources()
                                    .getIdentifier(
                                            StringDecoder.decode(new byte[]{}, 241),
                                            StringDecoder.decode(new byte[]{}, 165),
                                            context.getPackageName()));

            rightButton =
                    dialogView.findViewById(
                            context
                                    .getResources()
                                    .getIdentifier(
                                            StringDecoder.decode(new byte[]{}, 37),
                                            StringDecoder.decode(new byte[]{}, 15),
                                            context.getPackageName()));

            closeImage =
                    (ImageView) dialogView.findViewById(
                            context
                                    .getResources()
                                    .getIdentifier(
                                            ByteXorDecoder.decode(new byte[]{}, 218),
                                            ByteXorDecoder.decode(new byte[]{}, 173),
                                            context.getPackageName()));

            firstRowId =
                    getContext()
                            .getResources()
                            .getIdentifier(
                                    ByteXorDecoder.decode(new byte[]{}, 114),
                                    ByteXorDecoder.decode(new byte[]{}, 172),
                                    getContext().getPackageName());

            secondRowId =
                    getContext()
                            .getResources()
                            .getIdentifier(
                                    StringDecoder.decode(new byte[]{}, 219),
                                    ByteXorDecoder.decode(new byte[]{}, 61),
                                    getContext().getPackageName());

            firstRowLayout =
                    (LinearLayout) dialogView.findViewById(
                            firstRowId);

            secondRowLayout =
                    (LinearLayout) dialogView.findViewById(
                            secondRowId);


            // Only the row being moved gets new params, with MATCH_PARENT width, WRAP_CONTENT
            // height and a 20dp top margin. The other row keeps the params from its XML.
            if (layoutMode == 0) {
                // Second row goes below the first row
                int margin = ViewTextHelper.dpToPx(context, 20.0F);
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                layoutParams.addRule(RelativeLayout.BELOW, firstRowId);
                layoutParams.topMargin = margin;
                secondRowLayout.setLayoutParams(layoutParams);

            } else if (layoutMode == 1) {
                // First row goes below the second row
                int margin = ViewTextHelper.dpToPx(context, 20.0F);
                // Mirror of mode 0: the first row is anchored below the second one.
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                layoutParams.addRule(RelativeLayout.BELOW, secondRowId);
                layoutParams.topMargin = margin;
                firstRowLayout.setLayoutParams(layoutParams);
            }


            // Closing starts a 300 ms alpha fade-in on the tapped view, then runs the caller's
            // close listener and dismisses last. The listener therefore runs while the dialog is
            // still showing.
            closeImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ObjectAnimator animator =
                                    ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1).setDuration(300);
                            animator.start();
                            if (getCloseClickListener(PopupDialog.this) != null)
                                getCloseClickListener(PopupDialog.this).onClick(v);
                            dismiss();
                        }
                    });

            // The left and right buttons only forward to their listeners and never dismiss the
            // dialog, so the caller decides whether to close it.
            leftButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getLeftClickListener(PopupDialog.this) != null)
                                getLeftClickListener(PopupDialog.this).onClick(v);
                        }
                    });

            rightButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getRightClickListener(PopupDialog.this) != null)
                                getRightClickListener(PopupDialog.this).onClick(v);
                        }
                    });

            // A screen wider than it is tall is treated as landscape; a square or taller screen
            // takes the portrait branch.
            DisplayMetrics dm = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            int bannerHeight = ViewTextHelper.dpToPx(context, 60.0F);
            int rawBodyHeight = ViewTextHelper.dpToPx(context, 340.0F);
            // Debug message built from the raw 340dp body height and the screen width and height
            // in pixels.
            String initMsg = StringDecoder.decode(new byte[]{}, 66) + rawBodyHeight + StringDecoder.decode(new byte[]{}, 105) + screenWidth + ByteXorDecoder.decode(new byte[]{}, 59) + screenHeight;
            LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 121), initMsg);

            if (screenWidth > screenHeight) {
                // In landscape the 340dp body height is capped at the screen height. On a
                // 300px-tall screen whose 340dp converts to 680px, bodyHeight becomes 300.
                int bodyHeight = rawBodyHeight > screenHeight ? screenHeight : rawBodyHeight;
                // The body is sized from bodyHeight: its width is bodyHeight minus the banner
                // height, and its height is 10dp less than that. With an uncapped 340dp height
                // this gives roughly 280dp wide by 270dp tall.
                int bodyWidth = bodyHeight - bannerHeight;
                RelativeLayout.LayoutParams bodyLayoutParams =
                        new RelativeLayout.LayoutParams(
                                bodyWidth,
                                bodyWidth - ViewTextHelper.dpToPx(context, 10.0F));
                // The body is centred in the parent; its negative bottom margin equals the banner
                // height.
                bodyLayoutParams.bottomMargin = bannerHeight * -1;
                bodyLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                bodyLayout.setLayoutParams(bodyLayoutParams);

                LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 137), StringDecoder.decode(new byte[]{}, 247) + bodyHeight);
                LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{},247), ByteXorDecoder.decode(new byte[]{},211) + bannerHeight);

                // 70dp is taken off each side of bodyHeight for the banner width. With an uncapped
                // 340dp height the banner is roughly 340 - 140 = 200dp wide and 60dp tall.
                int halfExceedWidth = ViewTextHelper.dpToPx(context, 70.0F);
                RelativeLayout.LayoutParams bannerLayoutParams =
                        new RelativeLayout.LayoutParams(
                                bodyHeight - halfExceedWidth * 2,
                                bannerHeight);

                // With an ABOVE rule, RelativeLayout puts the banner's bottom at the body's top
                // minus this margin. The negative value pulls the banner 34dp down over the body's
                // top edge.
                bannerLayoutParams.bottomMargin = ViewTextHelper.dpToPx(context, -34.0F);
                bannerLayoutParams.topMargin = ViewTextHelper.dpToPx(context, 10.0F);

                bannerLayoutParams.addRule(RelativeLayout.ABOVE, bodyLayoutId);
                bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerImage.setLayoutParams(bannerLayoutParams);

                // In landscape the close image is a 40dp square placed to the right of the banner,
                // 10dp away from it and 18dp down. In portrait it keeps its XML params.
                int closeImageWidth = ViewTextHelper.dpToPx(context, 40.0F);
                RelativeLayout.LayoutParams closeImageLayoutParams =
                        new RelativeLayout.LayoutParams(closeImageWidth, closeImageWidth);
                closeImageLayoutParams.addRule(RelativeLayout.RIGHT_OF, bannerLayoutId);
                closeImageLayoutParams.leftMargin = ViewTextHelper.dpToPx(context, 10.0F);
                closeImageLayoutParams.topMargin = ViewTextHelper.dpToPx(context, 18.0F);
                closeImage.setLayoutParams(closeImageLayoutParams);
            } else {
                // Despite its name, this is the 30dp side margin of the portrait body. On a
                // 360dp-wide screen the body is about 300dp wide and a fixed 340dp tall, without
                // the landscape cap.
                int bodyWidth = ViewTextHelper.dpToPx(context, 30.0F);
                RelativeLayout.LayoutParams bodyLayoutParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, rawBodyHeight);
                bodyLayoutParams.rightMargin = bodyWidth;
                bodyLayoutParams.leftMargin = bodyWidth;
                bodyLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                bodyLayout.setLayoutParams(bodyLayoutParams);

                // The portrait banner spans the width minus 70dp on each side, about 220dp on a
                // 360dp screen. It overlaps the body's top by 22dp through the negative bottom
                // margin.
                int bannerWidth = ViewTextHelper.dpToPx(context, 70.0F);
                RelativeLayout.LayoutParams bannerLayoutParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
                bannerLayoutParams.rightMargin = bannerWidth;
                bannerLayoutParams.leftMargin = bannerWidth;
                bannerLayoutParams.bottomMargin = ViewTextHelper.dpToPx(context, -22.0F);
                bannerLayoutParams.addRule(RelativeLayout.ABOVE, bodyLayoutId);
                bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerImage.setLayoutParams(bannerLayoutParams);
            }

            // Hide title
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Fill layout
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
            // The no-title feature is requested just before this call because Android only accepts
            // window feature requests before content is set.
            setContentView(dialogView, params);

            // Style
            Window window = getWindow();
            // Clearing the dim flag and setting the dim amount to 0 leaves the screen behind
            // undimmed. The transparent background and zero decor padding let the full-screen
            // content show only the dialog's own views.
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setDimAmount(0f);
            }
        }
    }

    /**
     * Static accessor used by the close handler, so a listener set after construction is picked up
     * on the next tap.
     */
    public static View.OnClickListener getCloseClickListener(PopupDialog dialog) {
        return dialog.closeClickListener;
    }

    public void setCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public static View.OnClickListener getLeftClickListener(PopupDialog dialog) {
        return dialog.leftClickListener;
    }

    /**
     * Null hides the left button with GONE, so it takes no space; any other listener makes it
     * visible. This overrides whatever visibility the XML gave it.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        int visibility;
        if (listener == null) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        leftButton.setVisibility(visibility);
        this.leftClickListener = listener;
    }

    public static View.OnClickListener getRightClickListener(PopupDialog dialog) {
        return dialog.rightClickListener;
    }

    /**
     * Same rule as the left button: the right button is GONE while it has no listener and VISIBLE
     * once it has one.
     */
    public void setRightClickListener(View.OnClickListener listener) {
        int visibility;
        if (listener == null) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        rightButton.setVisibility(visibility);
        rightClickListener = listener;
    }
}
