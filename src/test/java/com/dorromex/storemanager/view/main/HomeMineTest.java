/*
 * Robolectric tests of the main screen's home and mine tabs and of the about, feedback and web
 * screens they lead to. openMain logs a phone number in before building MainActivity, and that
 * user's rights decide which home entries show. The mine tests follow the support call, about,
 * feedback and logout. After logout the first-run flag is kept, so the welcome screen shows no
 * privacy tip.
 */
package com.dorromex.storemanager.view.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorromex.storemanager.AppTest;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.utils.SPUtils;
import com.dorromex.storemanager.utils.UserInfoUtils;
import com.dorromex.storemanager.view.LoginActivity;
import com.dorromex.storemanager.view.WelcomeActivity;
import com.dorromex.storemanager.view.home.ApproveListActivity;
import com.dorromex.storemanager.view.home.KeepConfirmActivity;
import com.dorromex.storemanager.view.mine.AboutUsActivity;
import com.dorromex.storemanager.view.mine.FeedBackActivity;
import com.dorromex.storemanager.view.mine.WebviewActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeMineTest extends AppTest {

    /**
     * Logs in before the activity is built, so the home tab loads that user's rights.
     */
    private MainActivity openMain(String phone) {
        logIn(phone);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeShowsTheEntriesOfTheUsersRightsAndRefreshReloadsThem() {
        // KEEPER has both rights; the approve entry appears only after loading.
        MainActivity main = openMain(KEEPER);
        View approve = main.findViewById(R.id.fnLlApproveCon);
        waitFor(() -> approve.getVisibility() == View.VISIBLE);
        tap(main, R.id.fnLlConfirmCon);
        next(main, KeepConfirmActivity.class);
        tap(main, R.id.fnLlApproveCon);
        next(main, ApproveListActivity.class);

        // This number has only the confirm right.
        main = openMain("13800000002");
        View onlyConfirm = main.findViewById(R.id.fnLlConfirmCon);
        View noApprove = main.findViewById(R.id.fnLlApproveCon);
        waitFor(() -> onlyConfirm.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noApprove.getVisibility());
        // Approve is forced visible so that the refresh is what hides it again; pass(2000) lets
        // the refresh run.
        noApprove.setVisibility(View.VISIBLE);
        ((SmartRefreshLayout) main.findViewById(R.id.fhRefresh)).autoRefresh();
        pass(2000);
        waitFor(() -> noApprove.getVisibility() == View.GONE);
    }

    @Test
    public void mineCallsSupportOpensAboutAndFeedbackAndLogsOut() {
        MainActivity main = openMain(KEEPER);
        assertEquals(KEEPER, text(main, R.id.fmTvTel));
        // The tap is retried until the popup shows the support number, which arrives
        // asynchronously; child 0 holds the number and child 1 the call action.
        waitFor(() -> {
            tap(main, R.id.fmLlCall);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && ((TextView) ((ViewGroup) popup.getContentView()).getChildAt(0)).getText().equals("400-000-0000");
        });
        ViewGroup call = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        call.getChildAt(1).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer, without calling.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        tap(main, R.id.fmLlAboutUs);
        AboutUsActivity about = next(main, AboutUsActivity.class);
        assertEquals("1.0.0", text(about, R.id.aauTvVersion));
        assertEquals("示例ICP备00000000号", text(about, R.id.tvFilingNumber));
        tap(about, R.id.aauLlPrivacy);
        assertEquals("http://app.example/privacy.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        tap(main, R.id.fmLlFeedBack);
        next(main, FeedBackActivity.class);

        tap(main, R.id.fmTvExit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", UserInfoUtils.getToken());
        assertEquals("1", SPUtils.get(main, "isfirst", "0"));
        // Clears recorded dialogs so that only one from WelcomeActivity could fail the check.
        ShadowDialog.reset();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertNull("no privacy tip after logout", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutFallsBackToTheFixedFilingNumberAndNoticesDeletion() {
        // All three extras are empty, so the screen falls back to its fixed filing number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class)
                .putExtra("user_agreement", "").putExtra("privacy_agreement", "").putExtra("filing_number", "");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        assertEquals("豫ICP备18037639号-6A", text(about, R.id.tvFilingNumber));
        tap(about, R.id.aauLlDelete);
        // The deletion notice appears only after a delay, hence pass(1000).
        pass(1000);
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(((TextView) notice.findViewById(android.R.id.message)).getText().toString().contains("注销申请已提交"));
    }

    @Test
    public void feedbackCountsTheTextAndIsSent() {
        logIn(KEEPER);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(feedback, R.id.afbEtContent, "仓库门锁坏了");
        // "仓库门锁坏了" has six characters, so the counter reads 6/200.
        assertEquals("6/200", text(feedback, R.id.afbTvTextNumberCount));
        tap(feedback, R.id.afbTvSubmit);
        waitFor(feedback::isFinishing);
    }

    @Test
    public void webPageShowsTheGivenTitleAndLoadsTheGivenUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("title", "用户协议").putExtra("url", "http://app.example/agreement.html");
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals("用户协议", text(web, R.id.tvTitle));
        // The WebView's shadow records the last URL it was asked to load.
        assertEquals("http://app.example/agreement.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.awWebview)).getLastLoadedUrl());
        assertFalse(web.isFinishing());
    }
}
