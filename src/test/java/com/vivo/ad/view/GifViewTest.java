/*
 * Lays out a GifView built with 0 as its second argument over 120 by 80 pixels and checks that it
 * keeps the full 120-pixel width that layout gives it.
 */
package com.vivo.ad.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifViewTest {

    @Test
    public void squareCorneredGifTakesItsSize() {
        GifView gif = new GifView(RuntimeEnvironment.getApplication(), 0);

        gif.layout(0, 0, 120, 80);

        assertEquals(120, gif.getWidth());
    }
}
