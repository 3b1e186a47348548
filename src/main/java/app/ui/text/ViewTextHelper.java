/*
 * Converts dp to pixels and fills a LinearLayout with JustifiedTextView lines. showText replaces
 * one substring when another is present, splits the text into pieces and hands each piece to
 * addTextLine. addTextLine builds a styled view with createTextView and appends it to the layout.
 */
package app.ui.text;

import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsabex.JustifiedTextView;

public class ViewTextHelper {

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25, giving 26, and 14 dp at 3.0 gives 42.
        return (int) (dp * scale + 0.5f);
    }

    public static JustifiedTextView createTextView(Context context){
        JustifiedTextView textView = new JustifiedTextView(context);
        // The extra spacing is 10 dp converted to pixels with a multiplier of 1, so each line is
        // spaced by the font height plus that amount.
        textView.setLineSpacing(dpToPx(context, 10) /* 行距 */, 1 /* 行距倍数 */);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16f);
        // 创建 LayoutParams（使用 LinearLayout.LayoutParams）
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // 设置外边距：left, top, right, bottom
        layoutParams.setMargins(0, 4, 0, 0);
        // 应用到 TextView
        textView.setLayoutParams(layoutParams);
        // The top margin of 4 set above is in raw pixels and is not scaled by density, unlike the
        // line spacing.
        return textView;
    }

    public static void addTextLine(String line, View view) {
        // Views other than LinearLayout are ignored, so text sent to them is dropped without
        // notice.
        if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            // 动态创建 JustifiedTextView
            TextView textView = createTextView(linearLayout.getContext());
            // 设置文本内容
            textView.setText(line);

            // 将 TextView 添加到父布局中（LinearLayout）
            linearLayout.addView(textView);
        }
    }

    /**
     * 显示文本
     *
     * @param text
     */
    public static void showText(String text, View view) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(text) && text.contains(ByteXorDecoder.decode(new byte[]{}, 97))) {
            text = text.replace(ByteXorDecoder.decode(new byte[]{}, 246), StringDecoder.decode(new byte[]{}, 243));
        }
        // Text without the marker becomes one line; otherwise the text is split and each piece is
        // added in order.
        if (!text.contains(StringDecoder.decode(new byte[]{}, 22))) {
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 226),
                    StringDecoder.decode(new byte[]{}, 55));
            addTextLine(text, view);
        } else {
            // split treats its argument as a regular expression and drops trailing empty pieces,
            // so text made only of separators yields length 0 and is added whole.
            String[] split = text.split(StringDecoder.decode(new byte[]{}, 43));
            if (split == null || split.length <= 0) {
                LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 161),
                        StringDecoder.decode(new byte[]{}, 183));
                addTextLine(text, view);
            } else {
                for (int i = 0; i < split.length; i++) {
                    addTextLine(split[i], view);
                }
            }
        }
    }
}
