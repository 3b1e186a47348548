/*
 * Boots the app's launcher activity under Robolectric and reports its first screen. The launch
 * intent comes from the package manager. The activity is then built through setup, and its view
 * tree is printed with each TextView's text and non-visible views marked. A PNG of the decor view
 * is saved to target/start.png. Native graphics mode lets the drawing produce real pixels.
 */
package app.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// README's start command: Android's start under Robolectric (the manifest's Application, then the
// launcher Activity), printing what the first screen shows. Not part of the test run.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A package that declares no launcher activity gives a null intent; the method prints that
        // and returns rather than failing.
        if (launch == null) {
            System.out.println("No launcher activity is declared.");
            return;
        }
        // Class.forName throws if the named class is absent, and asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed along so the activity sees the same action and extras as a
        // real start. setup runs create, start, post-create, resume and visible in order.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Each side is clamped to at least 1 because createBitmap rejects zero sizes. For example,
        // a decor view reporting 0x0 still yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The target directory must already exist. try-with-resources closes the stream even if
        // compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View view, String indent) {
        // TextView subclasses such as Button also match, so their text is printed in quotes too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // INVISIBLE and GONE both print as hidden.
        System.out.println(indent + view.getClass().getName() + text + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children print depth-first in child order, each level indented two spaces more than
            // its parent.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
