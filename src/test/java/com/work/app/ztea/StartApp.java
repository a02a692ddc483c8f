/*
 * Runs the whole app under Robolectric with native graphics. It resets the server, builds the
 * launcher activity from the package's launch intent, then advances the main looper for up to
 * twelve simulated seconds. On the way it taps the agree button whenever it is visible and follows
 * each activity the current one starts. Every screen it reaches goes to show, which prints the
 * screen's visible texts and writes a 1080x1920 PNG named by its order and class.
 */
package com.work.app.ztea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The start command (README), not a test: starts the backend stand-in and the app the way a launcher does, lets
 * the main looper run as a user waits, and leaves what each screen reached shows: its texts printed and a PNG
 * under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This has to come before the activity is built, because building the activity may load
        // Api, which must find ztea.api already set.
        TestServer.reset();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names the activity class, and setup() takes that activity through its
        // lifecycle up to a resumed, visible screen.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        show(activity, 0);
        // second counts simulated seconds; screen numbers the pictures taken after the first one,
        // which has index 0.
        for (int second = 1, screen = 1; second <= 12; second++) {
            // Advance the looper clock by one second, then sleep in real time so that background
            // request threads can post their replies before the looper is drained again.
            idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(200);
            idleMainLooper();
            View agree = activity.findViewById(R.id.btn_agree);
            // The check uses isShown, not just non-null, because the panel can be in the layout
            // while hidden; the screen is captured before the tap so that the picture shows the
            // panel.
            if (agree != null && agree.isShown()) {
                show(activity, screen++);
                System.out.println("[start] the user taps 同意 on the user-rights panel");
                agree.performClick();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                // Once a new activity opens, the counter jumps to at least 10, so only about two
                // more seconds run on it. For example, an activity opened at second 3 gets the
                // passes for seconds 11 and 12.
                second = Math.max(second, 10);
                Thread.sleep(500);
                idleMainLooper();
                show(activity, screen++);
            }
        }
    }

    /**
     * Texts are printed before the forced layout, so they reflect visibility as the activity left
     * it. The decor view is then measured and laid out at exactly the bitmap's 1080x1920, so the
     * drawing fills the image.
     */
    private static void show(Activity activity, int index) throws IOException {
        String name = index + "-" + activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        System.out.println("[start] screen " + name + ":");
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // The mkdirs result is ignored because the directory may already exist; the path is
        // relative to the working directory.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
