package com.renvatec;

import app.bootstrap.StatsReporter;
import app.net.info.AgreementLinks;
import app.remote.config.NoticeManager;
import app.assetloader.DeviceUtils;
import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.ui.AgreementManager;
import app.ui.dialog.SizedDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.yh.emkp.vivo.R;

public class ProtocolDialogActivity extends FragmentActivity implements View.OnClickListener {
    private Button closeBtn;
    private Dialog cancelDialog;
    public int companyIndex;
    public int flag;
    private Button nagativeBtn;
    private Button positiveBtn;
    private View rootView;
    private ImageView ageAppropriateTips;
    private final String TAG = ByteXorDecoder.decode(new byte[]{}, 178);

    public ProtocolDialogActivity() {
        this.rootView = null;
        this.flag = 0;
        this.companyIndex = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int i;
        if (getApplicationInfo().targetSdkVersion >= 28 && (i = Build.VERSION.SDK_INT) >= 26 && i < 28) {
            LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 244), StringDecoder.decode(new byte[]{}, 157));
        } else {
            setRequestedOrientation(NoticeManager.getInstance().getTabIndex());
        }
        NoticeManager.getInstance().applyStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wb_protocol_dialog);
        this.rootView = findViewById(R.id.xyy);
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.CENTER);
        TextView tv_person = (TextView) this.findViewById(R.id.jwp);
        TextView tv_child_privacy = (TextView) this.findViewById(R.id.qx8);
        TextView tv_info_collect = (TextView) this.findViewById(R.id.ofx);
        tv_person.setVisibility(View.GONE);
        tv_child_privacy.setVisibility(View.GONE);
        tv_info_collect.setVisibility(View.GONE);
        String[] buttons = NoticeManager.getInstance().getButtons();
        if (buttons != null && buttons.length > 0) {
            for (int i2 = 0; i2 < NoticeManager.getInstance().getButtons().length; i2++) {
                String top_text = NoticeManager.getInstance().getButtons()[i2];
                if (top_text.contains(ByteXorDecoder.decode(new byte[]{}, 152))) {
                    tv_child_privacy.setVisibility(View.VISIBLE);
                    tv_child_privacy.setText(getResources().getString(R.string.ot8) + getResources().getString(R.string.xe7));
                }
                if (top_text.contains(StringDecoder.decode(new byte[]{}, 0))) {
                    tv_person.setVisibility(View.VISIBLE);
                    tv_person.setText(getResources().getString(R.string.kem) + getResources().getString(R.string.i4x));
                }
                if (top_text.contains(StringDecoder.decode(new byte[]{}, 233))) {
                    tv_info_collect.setVisibility(View.VISIBLE);
                    tv_info_collect.setText(getResources().getString(R.string.e55) + getResources().getString(R.string.kbh));
                }
            }
        } else {
            tv_child_privacy.setVisibility(View.VISIBLE);
            tv_child_privacy.setText(getResources().getString(R.string.ot8) + getResources().getString(R.string.xe7));
        }

        this.companyIndex = getIntent().getIntExtra(StringDecoder.decode(new byte[]{}, 234), 0);
        TextView btn_fw = (TextView) findViewById(R.id.gzo);
        btn_fw.setMovementMethod(LinkMovementMethod.getInstance());
        btn_fw.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);
        this.closeBtn = (Button) findViewById(R.id.vkh);
        this.closeBtn.setTag(1);
        this.nagativeBtn = (Button) findViewById(R.id.noe);
        this.nagativeBtn.setTag(3);
        this.positiveBtn = (Button) findViewById(R.id.ltw);
        this.positiveBtn.setTag(2);
        this.ageAppropriateTips = (ImageView) findViewById(R.id.mhn);
        LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 14), ByteXorDecoder.decode(new byte[]{}, 40) + NoticeManager.getInstance().resolveChannelId());
        int flag = NoticeManager.getInstance().resolveChannelId();
        this.flag = flag;
        switch (flag) {
            case 1:
                this.ageAppropriateTips.setVisibility(View.VISIBLE);
                this.ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.xha));
                break;
            case 2:
                this.ageAppropriateTips.setVisibility(View.VISIBLE);
                this.ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.m21));
                break;
            case 3:
                this.ageAppropriateTips.setVisibility(View.VISIBLE);
                this.ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.dq4));
                break;
            default:
                this.ageAppropriateTips.setVisibility(View.GONE);
                break;
        }
        this.closeBtn.setOnClickListener(this);
        this.nagativeBtn.setOnClickListener(this);
        this.positiveBtn.setOnClickListener(this);
        this.ageAppropriateTips.setOnClickListener(this);
        int flagCode = getAgreementFlag();
        if (flagCode == 4 || flagCode == 5 || flagCode == 6) {
            this.nagativeBtn.setVisibility(View.VISIBLE);
        } else {
            this.nagativeBtn.setVisibility(View.GONE);
        }
        DeviceUtils.setFullScreenImmersive(this);
        StatsReporter.reportName(StringDecoder.decode(new byte[]{}, 91));
    }

    private Dialog createMyDialog(Context context, String content, String leftBtn, String rightBtn, final View.OnClickListener onLeftClickLister, final View.OnClickListener onRightClickLister, final View.OnClickListener onCloseClickLister) {
        Dialog myDialog = new SizedDialog(context, 330.0f, -2.0f, R.layout.yuk, R.style.a4t);
        myDialog.setContentView(R.layout.yuk);
        TextView tvContent = (TextView) myDialog.findViewById(R.id.lr0);
        Button btnCancel = (Button) myDialog.findViewById(R.id.btn_positive);
        Button btnSubmit = (Button) myDialog.findViewById(R.id.btn_negative);
        ImageView pop_close = (AppCompatImageView) myDialog.findViewById(R.id.dg0);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        btnCancel.setText(leftBtn);
        btnSubmit.setText(rightBtn);
        if (onLeftClickLister != null) {
            btnCancel.setOnClickListener(onLeftClickLister);
        }
        if (onRightClickLister != null) {
            btnSubmit.setOnClickListener(onRightClickLister);
        }
        if (onCloseClickLister != null) {
            pop_close.setOnClickListener(onCloseClickLister);
        }
        return myDialog;
    }

    private SpannableStringBuilder createSpannableString(int type) {
        int posStart;
        int posLenth;
        int pos1Start;
        int pos1Lenth;
        int pos2Start;
        int pos2Lenth;
        String otherTitle;
        String extra_label = NoticeManager.getInstance().getExtraLabel();
        if (TextUtils.isEmpty(extra_label)) {
            otherTitle = getResources().getString(R.string.pgb);
        } else {
            otherTitle = getResources().getString(R.string.u13);
        }

        if (type == 1) {
            if (TextUtils.isEmpty(extra_label)) {
                otherTitle = getResources().getString(R.string.ju6);
            } else {
                otherTitle = getResources().getString(R.string.pfk);
            }
            pos1Start = 7;
            pos1Lenth = 4;
            posStart = 2;
            posLenth = 4;
            pos2Start = 12;
            pos2Lenth = 6;
        } else {
            pos1Start = 14;
            pos1Lenth = 6;
            posStart = 7;
            posLenth = 6;
            pos2Start = 21;
            pos2Lenth = 8;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();

        String firstInfoTitle = otherTitle;
        builder.append(firstInfoTitle);
        if (TextUtils.isEmpty(extra_label)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 164))), posStart, posStart + posLenth, 34);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 230))), pos1Start, pos1Start + pos1Lenth, 34);
        } else {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 36))), posStart, posStart + posLenth, 34);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 76))), pos1Start, pos1Start + pos1Lenth, 34);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 56))), pos2Start, pos2Start + pos2Lenth, 34);
        }

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                StatsReporter.reportName(ByteXorDecoder.decode(new byte[]{}, 33));
                AgreementLinks.create().reportLaunch(ProtocolDialogActivity.this, companyIndex);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 200)));
                ds.setUnderlineText(false);
            }
        }, posStart, posStart + posLenth, 0);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AgreementLinks.create().reportDisplay(ProtocolDialogActivity.this, companyIndex);
                StatsReporter.reportName(ByteXorDecoder.decode(new byte[]{}, 45));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 231)));
                ds.setUnderlineText(false);
            }
        }, pos1Start, pos1Start + pos1Lenth, 0);
        if (!TextUtils.isEmpty(extra_label)) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    AgreementLinks.create().reportOpen(ProtocolDialogActivity.this, companyIndex);
                    StatsReporter.reportName(StringDecoder.decode(new byte[]{}, 180));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 105)));
                    ds.setUnderlineText(false);
                }
            }, pos2Start, pos2Start + pos2Lenth, 0);
        }
        return builder;
    }

    private int getAgreementFlag() {
        int code = AgreementLinks.create().getResultCode();
        if (code == -1) {
            return 6;
        }

        return code;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    private void showCancelDialog(final int rst) {
        StatsReporter.reportName(StringDecoder.decode(new byte[]{}, 165));
        this.cancelDialog = createMyDialog(this, "", getString(R.string.hsz), getString(R.string.l0o), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportName(StringDecoder.decode(new byte[]{}, 146));
                ProtocolDialogActivity.this.cancelDialog.cancel();
                AgreementManager.from(ProtocolDialogActivity.this).accept();
                if (AgreementManager.from(ProtocolDialogActivity.this).session != null) {
                    AgreementManager.from(ProtocolDialogActivity.this).session.dismiss();
                }
                ProtocolDialogActivity.this.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportName(StringDecoder.decode(new byte[]{}, 83));
                if (rst == 3 || rst == 6) {
                    ProtocolDialogActivity.this.closeDialog();
                    return;
                }
                ProtocolDialogActivity.this.cancelDialog.cancel();
                ProtocolDialogActivity.this.rootView.setVisibility(View.VISIBLE);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportName(StringDecoder.decode(new byte[]{}, 76));
                ProtocolDialogActivity.this.cancelDialog.cancel();
                ProtocolDialogActivity.this.rootView.setVisibility(View.VISIBLE);
            }
        });
        this.cancelDialog.setCancelable(false);
        this.cancelDialog.setCanceledOnTouchOutside(false);
        this.cancelDialog.show();
        this.rootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            switch ((Integer) v.getTag()) {
                case 1:
                    StatsReporter.reportName(ByteXorDecoder.decode(new byte[]{}, 117));
                    int resultCode = getAgreementFlag();
                    if (resultCode == 2 || resultCode == 3 || resultCode == 5 || resultCode == 6) {
                        showCancelDialog(resultCode);
                        return;
                    } else {
                        closeDialog();
                        return;
                    }
                case 2:
                    StatsReporter.reportName(ByteXorDecoder.decode(new byte[]{}, 117));
                    AgreementManager.from(this).accept();
                    if (AgreementManager.from(this).session != null) {
                        AgreementManager.from(this).session.dismiss();
                    }
                    finish();
                    return;
                case 3:
                    StatsReporter.reportName(ByteXorDecoder.decode(new byte[]{}, 213));
                    int flagCode = getAgreementFlag();
                    if (flagCode == 5 || flagCode == 6) {
                        showCancelDialog(flagCode);
                        return;
                    } else {
                        closeDialog();
                        return;
                    }
                default:
                    return;
            }
        } else if (v.getId() == R.id.mhn) {
            String detailUrl = NoticeManager.getInstance().resolveButtonText(this, this.flag);
            if (TextUtils.isEmpty(detailUrl)) {
                return;
            }
            NoticeManager.getInstance().showDetailDialog(this, detailUrl);
        }
    }

    private void closeDialog() {
        AgreementManager.from(this).reset();
        if (AgreementManager.from(this).session != null) {
            AgreementManager.from(this).session.close();
        }
        finish();
    }
}
