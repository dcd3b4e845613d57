/*
 * Runs a single launch chain against a local StandInServer. The server is started first so its
 * port is known, then the URL property is set. launch() builds each started activity from its
 * explicit component class name. The polling loop replaces the current screen with whatever it
 * last started. Once the chain settles, printTexts walks the chosen view tree depth first, parents
 * before children.
 */
package com.dorromex.storemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of README command 2, not a test: starts the stand-in server, points the app at it,
 * launches the manifest's launcher, lets the app go where it goes, prints the screen's texts and
 * saves it as target/start-screen.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port; port() reports which one once it has started.
        StandInServer server = new StandInServer(0);
        server.start();
        // This is set before the first activity is built, so every screen in the chain sees the
        // same server.
        System.setProperty("storemanager.url", "http://127.0.0.1:" + server.port() + "/");
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = launch(intent);
            // There are 20 rounds. Each sleeps 100 ms so server replies on other threads can
            // arrive, then runs 100 ms of main-looper time so posted work can fire. That is about
            // two seconds of each.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) screen = launch(next);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog is drawn on top of the activity, so its decor view is what gets
            // printed and saved.
            View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getSimpleName() + (shown != screen.getWindow().getDecorView() ? " with a dialog" : ""));
            printTexts(shown);
            // Width and height come from the layout done by setup(). A view that has not been laid
            // out would give zero sizes, and createBitmap rejects those.
            Bitmap bitmap = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
            shown.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, and the target directory
            // must already exist.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start-screen.png");
        } finally {
            // The server is stopped even when launching, drawing or saving throws.
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Works only for explicit intents: getComponent() is null for an implicit one.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with their whole subtree, so their texts
        // are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
