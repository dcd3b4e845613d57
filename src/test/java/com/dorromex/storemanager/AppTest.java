package com.dorromex.storemanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorromex.storemanager.utils.UserInfoUtils;
import com.dorromex.storemanager.view.LoginActivity;
import com.maning.imagebrowserlibrary.utils.FastClickUtils;

import org.junit.After;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for each test and points the app at it; helpers drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String KEEPER = "13800000001";
    protected StandInServer server;

    @Before
    public void startServer() {
        server = new StandInServer(0);
        server.start();
        System.setProperty("storemanager.url", "http://127.0.0.1:" + server.port() + "/");
        FastClickUtils.isFastClick(); // its last tap time outlives the fake clock, which restarts each test
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Screens of ended tests stay registered on the static default bus: start each test with a fresh one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    protected static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    protected static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A PNG file outside the app, as an album answers with. */
    protected static Uri albumPhoto() throws IOException {
        File png = File.createTempFile("album", ".png");
        png.deleteOnExit();
        Files.write(png.toPath(), PNG);
        return Uri.fromFile(png);
    }

    /** Picks an item of the action sheet now showing; the screen starts the camera or the album for a result. */
    protected static IntentForResult sheet(Activity screen, int item) {
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertTrue(items.performItemClick(null, item, item));
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Runs the main looper until the condition holds, giving the io threads time to answer. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets the app's own timers run (count-downs, delayed reloads) and any answers arrive. */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void tap(Activity activity, int id) {
        pass(1000);
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** The first view of the class at or under root. */
    protected static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** How many rows the list at or under root holds. */
    protected static int count(View root) {
        return find(root, RecyclerView.class).getAdapter().getItemCount();
    }

    /** Row pos of the list at or under root, as laid out on screen. */
    protected static View row(View root, int pos) {
        pass(100);
        return find(root, RecyclerView.class).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The screen the activity opened last, checked by class and started. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + cls.getSimpleName() + ", got " + intent,
                intent != null && intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs in as a user of the stand-in server through the login screen, with the SMS code it sent. */
    protected LoginActivity logIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.allEtPhone, phone);
        tap(login, R.id.allTvGetCode);
        waitFor(() -> server.codeFor(phone) != null);
        type(login, R.id.allEtVerifyCode, server.codeFor(phone));
        tap(login, R.id.allTvLogin);
        waitFor(() -> phone.equals(UserInfoUtils.getTel()) && !UserInfoUtils.getToken().isEmpty());
        return login;
    }
}
