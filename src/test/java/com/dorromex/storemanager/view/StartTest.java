/*
 * Covers the start flow on WelcomeActivity and NavActivity, where the path depends on the Hawk
 * keys "isfirst" and "token". With no "isfirst", the first-run tip appears. With it and a token,
 * MainActivity opens. With it and no token, LoginActivity opens. offered() sets the version the
 * server reports and waits for a dialog. moveOn() runs the looper forward until the welcome screen
 * finishes.
 */
package com.dorromex.storemanager.view;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorromex.storemanager.AppTest;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.view.main.MainActivity;
import com.dorromex.storemanager.view.mine.WebviewActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    private static WelcomeActivity welcome() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static void moveOn(WelcomeActivity w) {
        // Looper time is advanced inside the condition on every poll. Otherwise delayed navigation
        // would never fire while waitFor watches.
        waitFor(() -> {
            pass(200);
            return w.isFinishing();
        });
    }

    /** A later run against a server offering this version: the welcome screen once its update dialog shows. */
    private WelcomeActivity offered(String version, String force) {
        server.setVersion(version, force);
        // Marking the first run as done keeps the first-run tip away, so the latest dialog is the
        // update dialog.
        Hawk.put("isfirst", "1");
        WelcomeActivity w = welcome();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return w;
    }

    @Test
    public void firstRunTipLinksCancelsOrAgreesThenLogin() {
        WelcomeActivity refused = welcome();
        // Cancelling the tip finishes the welcome screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        assertTrue(refused.isFinishing());

        WelcomeActivity w = welcome();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The link row starts a WebviewActivity. The tip then still takes the submit tap below.
        tip.findViewById(R.id.llLimitCon).performClick();
        assertEquals("隐私政策", text(next(w, WebviewActivity.class), R.id.tvTitle));
        // Submitting stores "1" under "isfirst", closes the tip and lets the flow continue.
        tip.findViewById(R.id.tv_dialog_submit).performClick();
        assertFalse(tip.isShowing());
        assertEquals("1", Hawk.get("isfirst"));
        moveOn(w);
        next(w, LoginActivity.class);
    }

    @Test
    public void laterRunWithTokenOpensMainWithoutTip() {
        Hawk.put("isfirst", "1");
        Hawk.put("token", "t");
        WelcomeActivity w = welcome();
        assertNull(ShadowDialog.getLatestDialog());
        moveOn(w);
        next(w, MainActivity.class);
    }

    @Test
    public void newerVersionShowsUpdateDialogAndStays() {
        // With force "1" the dialog cannot be cancelled, and after 3 s of looper time nothing has
        // been started.
        WelcomeActivity w = offered("1.0.1", "1");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        ArrayList<View> title = new ArrayList<>();
        update.getWindow().getDecorView().findViewsWithText(title, "新版本提醒", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        assertFalse(shadowOf(update).isCancelable());
        pass(3000);
        assertFalse(w.isFinishing());
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateToATwoPartVersionCanBeDismissedThenLogin() {
        // A two-part version string also brings up the dialog. Force "0" makes it cancelable, and
        // cancelling it resumes the flow to login.
        WelcomeActivity w = offered("1.1", "0");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(update).isCancelable());
        update.cancel();
        moveOn(w);
        next(w, LoginActivity.class);
    }

    @Test
    public void navShowsFourGuidePagesOrSendsOnToLogin() {
        NavActivity guide = Robolectric.buildActivity(NavActivity.class).setup().get();
        // Without "isfirst" the guide offers four pages and stays open.
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertFalse(guide.isFinishing());

        Hawk.put("isfirst", "1");
        // With "isfirst" set, the screen finishes during setup and starts login.
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        assertTrue(nav.isFinishing());
        next(nav, LoginActivity.class);
    }
}
