/*
 * A dialog that collects a code typed by the user and hands it to a registered listener. onCreate
 * inflates the layout, routes both image buttons to this dialog's onClick, then sizes the window
 * to a fraction of the screen width. Pressing confirm passes the raw field text to
 * CDKeyListener.startUseCDKey unless it is empty, and pressing close dismisses the dialog.
 */
package app.cdkey.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.yh.emkp.vivo.R;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

public class CDKeyDialog extends Dialog implements View.OnClickListener {

    public EditText codeInput;
    public ImageView closeButton;
    public ImageView confirmButton;
    public LayoutInflater inflater;

    public CDKeyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Sets the window width to ratio times the display width in pixels and lets the height wrap
     * its content. The float 0.9f is slightly below 0.9, so on a 1080-pixel-wide display the
     * product is just under 972 and the int cast truncates it to 971.
     */
    public void setWidthRatio(float ratio) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        double width = getContext().getResources().getDisplayMetrics().widthPixels;
        attributes.width = (int) (ratio * width);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(attributes);
    }

    public void initView() {
        Context context = getContext();
        context.getPackageName();
        // The returned service is cast to LayoutInflater, so the name passed here must resolve to
        // an inflater service or the cast throws.
        inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(new byte[]{}, 65));
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.xy8, null);
        closeButton = view.findViewById(R.id.yw6);
        codeInput = view.findViewById(R.id.phc);
        confirmButton = view.findViewById(R.id.m7q);
        // Both buttons share this listener, and onClick tells them apart by view id.
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setContentView(view);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame colour behind it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public interface CDKeyListener {
        void startUseCDKey(String cdkey);
    }

    /**
     * May stay null, in which case confirming with text does nothing beyond the click animation.
     */
    public CDKeyListener listener;

    public void setListener(CDKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every click, on confirm or close, fades the clicked view from fully transparent to
        // opaque over 300 ms before the id check.
        ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).setDuration(300).start();
        if (v.getId() == R.id.m7q) {
            String value = codeInput.getText().toString();
            // Only a zero-length string counts as empty here, so text made only of spaces still
            // reaches the listener.
            if (TextUtils.isEmpty(value)) {
                Toast.makeText(getContext(), ByteXorDecoder.decode(new byte[]{}, 251), Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog stays open after confirming; in this code only the close button or a
            // touch outside dismisses it.
            if (listener != null) {
                listener.startUseCDKey(value);
            }
        } else if (v.getId() == R.id.yw6) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it sets the content view and reads the window that
        // setWidthRatio then resizes.
        initView();
        setWidthRatio(0.9f);
        setCanceledOnTouchOutside(true);
    }
}
