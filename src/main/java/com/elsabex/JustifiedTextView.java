/*
 * Draws the TextView's text by hand, one layout line at a time, so that lines other than the last
 * are stretched to the measured view width. The leftover width is spread as equal gaps between
 * characters. onDraw resets the shared fields and reads line boundaries from the platform Layout.
 * For each line it then picks a painter: drawJustifiedLine for a numbered first line,
 * drawIndentedJustified for lines that can be stretched, or drawSpacedText for the rest. The
 * painters share baseY, lineWidth, charSpacing and currentLine through fields, so onDraw must set
 * them for the current line before calling any painter.
 */
package com.elsabex;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;
import app.assetloader.LogUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class JustifiedTextView extends TextView {

    /**
     * Target width for stretched lines, set from getMeasuredWidth() at the start of each onDraw.
     */
    private int viewWidth; // TextView的测量宽度

    /**
     * Baseline Y of the line being drawn. It starts at the text size and grows by lineHeight after
     * each drawn line.
     */
    private int baseY; // 文字基线
    /**
     * Gap last used between characters. drawSpacedText starts from this value, so a gap computed
     * for one line carries over to later unstretched lines.
     */
    private float charSpacing; // 字间距
    private int lineStart; // 行开始下标
    private int lineEnd; // 行结束下标
    private int nextLineStart; // 下行开始下标
    private int nextLineEnd; // 下行结束下标
    private float lineWidth; // 行宽
    private String lineText; // 行文字
    private String nextLineText; // 下行文字
    private int lineHeight; // 行高

    /**
     * Index of the Layout line being drawn. drawJustifiedLine reads it to avoid stretching the
     * final line.
     */
    private int currentLine = 0;
    private int nextLine = 0;

    /**
     * Number of layout lines, read from the Layout in onDraw.
     */
    private int lineCount;

    public JustifiedTextView(Context context) {
        super(context);
        charSpacing = 0;
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        charSpacing = 0;
    }

    public JustifiedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        charSpacing = 0;
    }

    @RequiresApi(api = 21)
    public JustifiedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        charSpacing = 0;
    }

    /**
     * 绘制带有缩进的文本，并调整字间距实现两端对齐
     *
     * @param canvas  画布对象
     * @param text    需要绘制的文本内容
     * @param lineWidth 当前行宽度
     * @param baseY   绘制的Y坐标
     * @param baseX   绘制的X坐标
     * @return 调整后的实际间距
     */
    private float drawIndentedJustified(Canvas canvas, String text, float lineWidth, int baseY,
                                        float baseX) {
        // Index in text where per-character drawing starts. It becomes 2 when the two full-width
        // spaces were already drawn as one piece.
        int offset = 0;

        // 1. 如果以两个空格开头，特殊绘制缩进
        if (hasIndent(text)) {
            TextPaint paint = getPaint();
            // The indent is drawn as its own string and X is advanced by the measured indent
            // width. The first two characters are then cut off so the loop below does not draw
            // them again.
            canvas.drawText(ByteXorDecoder.decode(new byte[]{}, 177), baseX, baseY, paint);
            float indentWidth = StaticLayout.getDesiredWidth(StringDecoder.decode(new byte[]{}, 41), getPaint());
            baseX += indentWidth; // X坐标向后移动
            text = text.substring(2); // 去掉缩进符部分
        }

        // n is the number of gaps between characters. For example, a 10-character line has 9 gaps;
        // with viewWidth 300 and lineWidth 282 each gap is (300 - 282) / 9 = 2 px.
        int n = text.length() - 1;

        // 2. 处理两个全角空格作为特殊字符
        if (text.length() > 2 && text.charAt(0) == '\u3000' && text.charAt(1) == '\u3000') {
            // Two leading full-width spaces (U+3000) are drawn together with no added gap, and
            // offset makes the loop skip them.
            String specialChars = text.substring(0, 2);
            float charWidth = StaticLayout.getDesiredWidth(specialChars, getPaint());
            canvas.drawText(specialChars, baseX, baseY, getPaint());
            baseX += charWidth;
            offset = 2;
        }

        // 3. 计算字间距：两端对齐
        float actualSpacing = (viewWidth - lineWidth) / n;

        // 4. 逐字符绘制，应用字间距
        for (int i = offset; i < text.length(); i++) {
            String charStr = String.valueOf(text.charAt(i));
            float charWidth = StaticLayout.getDesiredWidth(charStr, getPaint());
            canvas.drawText(charStr, baseX, baseY, getPaint());
            // Each step advances by the character's own width plus the same gap. In the example
            // above, 282 + 9 * 2 = 300, so the last character ends at the view width.
            baseX += charWidth + actualSpacing;
        }

        // Returned so callers can store it in charSpacing, which drawSpacedText later starts from.
        return actualSpacing;
    }


    /**
     * 计算字间距，用于两端对齐
     *
     * @param text      文本内容
     * @param lineWidth 当前行宽度
     * @param spacing   初始字间距
     * @return 调整后的最终字间距
     */
    private float measureCharSpacing(String text, float lineWidth, float spacing) {
        // 1. 防止空文本处理
        if (text == null || TextUtils.isEmpty(text)) {
            // Null or empty text keeps the incoming spacing unchanged.
            return spacing;
        }

        // 2. 获取文本最后一个字符的宽度
        String lastChar = text.substring(text.length() - 1);
        // The last character's width is added once more in the fit check below, as a margin.
        float lastCharWidth = StaticLayout.getDesiredWidth(lastChar, getPaint());

        // 3. 根据每个字符进行布局计算（字符间距调整）
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            String charStr = String.valueOf(ch);
            float charWidth = StaticLayout.getDesiredWidth(charStr, getPaint());
            // lineWidth starts at the caller's start X, so the sum is start X plus every character
            // width plus one gap per character.
            lineWidth += charWidth + spacing; // 行宽应加上当前字符宽度和字间距
        }

        // 4. 如果字符总宽度加上最后一个字符宽度已经超出可用宽度，则缩小字间距
        if (lineWidth + lastCharWidth >= viewWidth) {
            // Shrinks the gap by a third, once; for example 6 becomes 6 - 2 = 4. The check is not
            // repeated, so the text may still not fit.
            spacing -= spacing / 3;
        }

        return spacing; // 返回最终的字间距
    }

    /**
     * 重置参数方法
     */
    private void resetState() {
        // Clears every per-draw field so each onDraw starts at the top with no gap carried over
        // from the previous frame; viewWidth and lineCount are set again in onDraw.
        baseY = 0;
        charSpacing = 0;
        lineStart = 0;
        lineEnd = 0;
        nextLineStart = 0;
        nextLineEnd = 0;
        lineWidth = 0;
        lineText = "";
        nextLineText = "";
        lineHeight = 0;
        currentLine = 0;
        nextLine = 0;
    }

    /**
     * 以两端对齐的方式绘制编号文本行，前两个字符单独绘制
     *
     * @param canvas  画布对象
     * @param text    需要绘制的文本内容
     * @param baseY   绘制的Y坐标位置
     */
    private void drawJustifiedLine(Canvas canvas, String text, float baseY) {
        // Texts shorter than two characters are skipped, so nothing is drawn for them.
        if (text == null || text.isEmpty() || text.length() < 2) {
            return; // 输入文本为空或长度不够时不进行绘制
        }

        // 提取文本的前两个字符和剩余字符
        String leadingChars = text.substring(0, 2); // 前两个字符
        // The first two characters (such as "3.") are drawn unstretched at X = 0. The rest starts
        // after their summed widths and is stretched only when it does not end in a newline and
        // this is not the final layout line.
        String restOfText = text.substring(2); // 剩余字符

        // 绘制前两个字符
        canvas.drawText(leadingChars, 0, baseY, getPaint());

        // 计算前两个字符的宽度
        float leadingCharWidth = StaticLayout.getDesiredWidth(leadingChars.substring(0, 1), getPaint()) +
                StaticLayout.getDesiredWidth(leadingChars.substring(1, 2), getPaint());

        // 判断是否需要两端对齐
        if (isJustifiable(restOfText) && currentLine != lineCount - 1) {
            // 调用两端对齐绘制方法
            this.charSpacing = drawIndentedJustified(canvas, restOfText, lineWidth, this.baseY, leadingCharWidth);

        } else {
            // 使用普通字间距绘制剩余字符
            drawSpacedText(canvas, restOfText, leadingCharWidth);
        }
    }

    /**
     * 判断文本是否带有缩进
     */
    private boolean hasIndent(String text) {
        // 检测是否以两个空格作为缩进符
        return text.length() > 3 && text.charAt(0) == ' ' && text.charAt(1) == ' ';
    }

    /**
     * 普通字间距绘制
     *
     * @param canvas    画布
     * @param text      要绘制的文本
     * @param startX    初始绘制位置
     */
    private void drawSpacedText(Canvas canvas, String text, float startX) {
        // A negative carried-over gap is clamped to 0 before it is measured.
        charSpacing = charSpacing < 0 ? 0 : charSpacing; // 确保字间距有效
        // startX is passed as the starting width, so the fit check counts the space already used
        // on the left.
        charSpacing = measureCharSpacing(text, startX, charSpacing); // 计算字间距

        float currentX = startX;
        for (int i = 0; i < text.length(); i++) {
            String charStr = String.valueOf(text.charAt(i));
            float charWidth = StaticLayout.getDesiredWidth(charStr, getPaint());
            canvas.drawText(charStr, currentX, baseY, getPaint());
            // The same gap follows every character, including any value shrunk by
            // measureCharSpacing.
            currentX += charWidth + charSpacing; // 调整字间距
        }
    }

    /**
     * 判断一段文本是否为编号项（数字加点开头）
     */
    private boolean isNumberedItem(String text) {
        // 如果文本为null，则直接返回false
        if (text == null) {
            return false;
        }
        // 如果文本为空或者长度小于3，不能是编号项
        if (text.isEmpty() || text.length() <= 2) {
            // Needs at least three characters, so a bare "1." is not treated as numbered.
            return false;
        }

        // 认为编号项的第一个字符是数字，第二个字符是点
        char first = text.charAt(0);
        char second = text.charAt(1);

        // Only a single digit followed by '.' counts: "3. Text" matches, but "12. Text" does not
        // because its second character is '2'.
        return Character.isDigit(first) && second == '.';
    }

    /**
     * A line can be stretched only when it is non-empty and does not end in a newline, so the last
     * line of each paragraph keeps plain spacing.
     */
    private boolean isJustifiable(String text) {
        // 判断文本是否存在且长度不为0
        // 同时判断文本的最后一个字符是否不为换行符，如果最后一个字符是换行符，则认为该文本无法进行两端对齐
        return text != null && text.length() != 0 && text.charAt(text.length() - 1) != '\n';
    }

    /**
     * Replaces TextView's own drawing with manual per-line painting. super.onDraw is not called,
     * so only this method paints the text.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 重置参数
        resetState();

        // 获取画笔
        TextPaint paint = getPaint();
        // Color and drawable state are copied from the view so the manual drawText calls use the
        // TextView's current text color.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        // 计算TextView宽度
        viewWidth = getMeasuredWidth();

        // 获取文本内容
        String text = getText().toString();
        // baseY was reset to 0, so the first baseline sits one text size below the top.
        baseY += getTextSize();
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 39),
                ByteXorDecoder.decode(new byte[]{}, 181) + text != null ? text.length() + "" : ByteXorDecoder.decode(new byte[]{}, 125));

        // 判断排版是否有缺失
        Layout layout = getLayout();
        // With no Layout there are no line boundaries to read, so nothing is drawn.
        if (layout == null) {
            return;
        }

        // 获取文本行高
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Line height is descent minus ascent rounded up, then scaled by the line spacing
        // multiplier plus the extra spacing. For example, ascent -28 and descent 7 give 35; a
        // multiplier of 1.2 and an extra of 4 then give 42 + 4 = 46.
        lineHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent));
        lineHeight = (int) (lineHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        // 获取行数
        lineCount = layout.getLineCount();
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 248), StringDecoder.decode(new byte[]{}, 220) + lineCount);

        // 只有一行时直接绘制
        if (lineCount == 1) {
            // A single line is drawn as the whole text at X = 0, without stretching.
            canvas.drawText(text, 0, baseY, getPaint());
            return;
        }

        if (lineCount <= 1) return;

        boolean isTwoLines = (lineCount == 2); // 如果文本只有两行，该变量记录这一情况

        // 逐行分析文本绘制
        while (currentLine < lineCount) {
            // 计算当前行和下一行
            nextLine = currentLine + 1;

            // 判断下一行是不是最后一行
            if (nextLine == lineCount - 1) {
                LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 221), StringDecoder.decode(new byte[]{}, 144));
                lineStart = layout.getLineStart(currentLine);
                lineEnd = layout.getLineEnd(currentLine);

                // 获取下一行开始的下标
                nextLineStart = layout.getLineStart(nextLine);
                nextLineEnd = layout.getLineEnd(nextLine);

                LogUtils.debug(StringDecoder.decode(new byte[]{}, 18), ByteXorDecoder.decode(new byte[]{}, 159) + lineStart
                        + ByteXorDecoder.decode(new byte[]{}, 118) + lineEnd);
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 171), StringDecoder.decode(new byte[]{}, 1) + nextLineStart
                        + ByteXorDecoder.decode(new byte[]{}, 111) + nextLineEnd
                        + StringDecoder.decode(new byte[]{}, 180) + (nextLineEnd - nextLineStart));

                // When the last line has fewer than 3 characters, the current line gives up its
                // final character to it. For example, layout ranges [0,20) and [20,22) become
                // characters 0..18 on this line and 19..21 on the last line.
                if (nextLineEnd - nextLineStart < 3) {
                    LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 98), StringDecoder.decode(new byte[]{}, 108));

                    // 获取当前行宽度和文字内容
                    lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd - 1, getPaint());
                    lineText = text.substring(lineStart, lineEnd - 1);
                    nextLineText = text.substring(nextLineStart - 1, nextLineEnd);

                    LogUtils.debug(StringDecoder.decode(new byte[]{}, 220), StringDecoder.decode(new byte[]{}, 101) + nextLineText
                            + StringDecoder.decode(new byte[]{}, 227) + StringDecoder.decode(new byte[]{}, 29) + lineText
                            + StringDecoder.decode(new byte[]{}, 148) + lineWidth);
                } else {
                    LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 16), StringDecoder.decode(new byte[]{}, 61));

                    // 获取当前行宽度和文字内容
                    lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                    lineText = text.substring(lineStart, lineEnd);
                    nextLineText = text.substring(nextLineStart, nextLineEnd);
                    LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 175), ByteXorDecoder.decode(new byte[]{}, 158) + nextLineText
                            + ByteXorDecoder.decode(new byte[]{}, 227) + ByteXorDecoder.decode(new byte[]{}, 46) + lineText
                            + ByteXorDecoder.decode(new byte[]{}, 146) + lineWidth);
                }

                // Here the current line is always the second-to-last line, so it is never the
                // final line and isJustifiable alone decides whether it is stretched.
                if (isTwoLines && isNumberedItem(lineText)) {
                    LogUtils.debug(StringDecoder.decode(new byte[]{}, 226), ByteXorDecoder.decode(new byte[]{}, 196));
                    LogUtils.debug(StringDecoder.decode(new byte[]{}, 11), ByteXorDecoder.decode(new byte[]{}, 7) + lineText
                            + StringDecoder.decode(new byte[]{}, 235) + lineWidth
                            + ByteXorDecoder.decode(new byte[]{}, 148) + baseY);

                    drawJustifiedLine(canvas, lineText, baseY);
                } else if (isJustifiable(lineText)) {
                    charSpacing = drawIndentedJustified(canvas, lineText, lineWidth,
                            baseY, 0);
                } else {
                    drawSpacedText(canvas, lineText, 0);
                }

                // 更新参数
                baseY += lineHeight;

                // 绘制最后一行
                drawSpacedText(canvas, nextLineText, 0);
                // Both remaining lines are now drawn, so the loop ends here. The last line above
                // goes through drawSpacedText and is never stretched.
                return;
            } else {
                // 获取当前行开始和结束的下标
                lineStart = layout.getLineStart(currentLine);
                lineEnd = layout.getLineEnd(currentLine);

                // 获取当前行宽度和文字内容
                lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 45) + (lineEnd - lineStart)
                        + ByteXorDecoder.decode(new byte[]{}, 128) + lineStart
                        + ByteXorDecoder.decode(new byte[]{}, 149) + lineEnd);
                // Lines before the last pair use their exact layout range, including any trailing
                // newline that isJustifiable checks.
                lineText = text.substring(lineStart, lineEnd);

                // 判断是不是第一行且为编号项
                if (currentLine == 0 && isNumberedItem(lineText)) {
                    LogUtils.debug(StringDecoder.decode(new byte[]{}, 87), StringDecoder.decode(new byte[]{}, 57));

                    LogUtils.debug(StringDecoder.decode(new byte[]{}, 143), StringDecoder.decode(new byte[]{}, 249) + lineText
                            + ByteXorDecoder.decode(new byte[]{}, 161) + lineWidth
                            + StringDecoder.decode(new byte[]{}, 167) + baseY);

                    drawJustifiedLine(canvas, lineText, baseY);
                } else {
                    // 判断行文字是否可以两端对齐
                    if (isJustifiable(lineText) && currentLine != lineCount - 1) {
                        // 文字能两端对齐
                        charSpacing = drawIndentedJustified(canvas, lineText, lineWidth, baseY, 0);
                    } else {
                        // Lines ending in a newline keep the carried-over gap instead of being
                        // stretched.
                        drawSpacedText(canvas, lineText, 0);
                    }
                }
                // Moves the baseline down for the next line.
                baseY += lineHeight;
            }

            currentLine++;
        }
    }

    /**
     * Only forwards to TextView; all line measuring happens in onDraw.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
