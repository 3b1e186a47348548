package com.obmevik;

import app.ui.text.ViewTextHelper;
import app.remote.config.NoticeManager;
import app.assetloader.LogUtils;
import app.assetloader.SpUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yh.emkp.vivo.R;

public class OverlayActivity extends Activity {
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            int resourceId = getResources().getIdentifier(ByteXorDecoder.decode(new byte[]{}, 12), ByteXorDecoder.decode(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 109));
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception ignored) {
            statusBarHeight = ViewTextHelper.dpToPx(this, 30.0F);
        }

        return statusBarHeight;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        int targetSdkVersion = getApplicationInfo().targetSdkVersion;
        int orientation = NoticeManager.getInstance().getTabIndex();
        if (targetSdkVersion >= Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 10),
                ByteXorDecoder.decode(new byte[]{}, 179));
        } else {
            setRequestedOrientation(orientation);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        final Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.horizontalMargin = 0f;
        final int y;
        if (orientation == 0) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.verticalMargin = 0f;
            y = 0;
        } else {
            y = getStatusBarHeight();
        }
        lp.y = y;
        window.setAttributes(lp);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.iq2);

        findViewById(R.id.a81).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        message = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, 97));
        titleView = (TextView) findViewById(R.id.b8s);
        if (orientation == 0) {
            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 47), ByteXorDecoder.decode(new byte[]{}, 175));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
            titleView.setGravity(Gravity.LEFT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ViewTextHelper.dpToPx(this, 10.0F);
            params.rightMargin = ViewTextHelper.dpToPx(this, 10.0F);
            params.topMargin = ViewTextHelper.dpToPx(this, 2.0F);
            titleView.setLayoutParams(params);
        }
        titleView.setText(message);
        SpUtils.putBoolean(StringDecoder.decode(new byte[]{}, 238), ByteXorDecoder.decode(new byte[]{}, 18), true);
    }

    public TextView titleView;
    public String message;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }


}
