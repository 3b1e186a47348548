/*
 * Checks that AutoSizeTextView, after being left at a shrunk size, draws short text at its maximum
 * size. The view is sized 200 by 100 pixels, given text, measured, laid out and drawn onto a
 * matching bitmap so onDraw runs.
 */
package app.ui.text;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// Robolectric's default graphics measure no text width, so the size a long text shrank to is set as onDraw sets it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoSizeTextViewTest {

    @Test
    public void shortTextAfterAShrinkIsDrawnAtTheLargestSize() {
        AutoSizeTextView view = new AutoSizeTextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(200, 100));
        // One pixel above the minimum is the size a long text would have shrunk to.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getmMinTextSize() + 1);

        view.setText("ok");
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        // The size is only reset while drawing, so the check must come after draw and not after
        // layout.
        view.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

        // The 0.01 delta allows for float rounding in the pixel size.
        assertEquals(view.getmMaxTextSize(), view.getTextSize(), 0.01f);
    }
}
