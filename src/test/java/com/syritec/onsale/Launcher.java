/*
 * Launches the app's launcher activity once under Robolectric, with native graphics on a 360 by
 * 640 dp screen. It then waits for the home data, prints every visible text and saves a
 * screenshot. The activity class is resolved from the package's launch intent, so the run follows
 * whichever activity the manifest marks as the launcher.
 */
package com.syritec.onsale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syritec.onsale.object.CommonAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, under Robolectric: run by the README's start command, not
 * by the test run. -Donsale.indexUrl=URL points the home data at a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        // Without the property, the home data comes from CommonAPI's own indexUrl.
        if (System.getProperty("onsale.indexUrl") != null) {
            CommonAPI.indexUrl = System.getProperty("onsale.indexUrl");
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component, so renaming the main activity needs
        // no change here.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        View loading = activity.findViewById(R.id.pb_loading);
        // Polls at most 300 times at 100 ms each, about 30 s, while the progress bar is visible.
        // Sleeping lets the request proceed in the background, and idle delivers what it posts to
        // the main thread.
        for (int i = 0; i < 300 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View window = activity.getWindow().getDecorView().getRootView();
        printTexts(window);

        // Native graphics mode makes draw produce real pixels, and the bitmap matches the laid-out
        // size of the decor view.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative, so the file is written under target in the working directory,
        // which must already exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/home.png");
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the view is skipped together with its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print as well, in depth-first order of the
        // view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
