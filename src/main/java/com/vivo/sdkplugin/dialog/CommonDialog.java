/*
 * Base for the plugin's modal dialogs. The constructor builds a DialogLayout through the
 * overridable initContentView, copies its title, content and two button views into fields, then
 * tries to clear the window root's background. Subclasses change the layout by overriding
 * initContentView and fill the views through the text setters.
 */
package com.vivo.sdkplugin.dialog;

import app.text.bytes.StringDecoder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

public class CommonDialog extends Dialog {
    private android.widget.TextView titleText;
    private android.widget.TextView contentText;
    private android.widget.TextView leftButton;
    private android.widget.TextView rightButton;
    public DialogLayout contentLayout;
    public Context context;
    /**
     * Subclasses set this as a guard, and it is cleared only through resetBrowserOpened; this
     * class never reads it.
     */
    public boolean browserOpened = false;

    /**
     * initContentView runs before any subclass constructor body, so an override must set
     * contentLayout itself, or bindViews leaves every view field null.
     */
    public CommonDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(false);
        initContentView();
        bindViews();
        clearRootBackground();
    }

    public void initContentView() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DialogLayout root = new DialogLayout(context);
        setContentView(root, root.getDefaultLayoutParams());
        contentLayout = root;
    }

    private void bindViews() {
        if (contentLayout != null) {
            titleText = contentLayout.getTitleTextView();
            contentText = contentLayout.getContentView();
            leftButton = contentLayout.getLeftButton();
            rightButton = contentLayout.getRightButton();
        }
    }

    private void clearRootBackground() {
        try {
            // The id is resolved by name at runtime; if that or the view lookup fails, the
            // exception is swallowed and the background stays.
            int rootId = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 76), null, null);
            View rootView = findViewById(rootId);
            rootView.setBackgroundColor(0);
        } catch (Exception e) {
        }
    }

    public void setContentText(String text) {
        if (contentText != null) {
            // The text is parsed as HTML, so markup is rendered rather than shown literally.
            contentText.setText(android.text.Html.fromHtml(text));
        }
    }

    public View getContentText() {
        return contentText;
    }

    public void setTitleText(String text) {
        if (titleText != null) {
            titleText.setText(android.text.Html.fromHtml(text));
        }
    }


    /**
     * Unlike the other setters, this has no null check, so the layout must supply a right button;
     * it returns the view so callers can chain a click listener.
     */
    public android.widget.TextView setRightButtonText(String text) {
        rightButton.setText(text);
        return rightButton;
    }


    public TextView setLeftButtonText(String text) {
        leftButton.setText(text);
        return leftButton;
    }

    public Context getOwnerContext() {
        return context;
    }

    public void resetBrowserOpened() {
        browserOpened = false;
    }
}
