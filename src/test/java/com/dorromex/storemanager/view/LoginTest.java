/*
 * Tests SMS-code login on LoginActivity and the two-tab MainActivity reached after it. They use
 * the stub server held by AppTest, where codeFor returns the code issued for a phone, or null
 * before one has been sent. The helpers type and tap drive the widgets. pass advances main-looper
 * time, and waitFor and waitForToast poll until a later reply has been handled. One test destroys
 * the screen while the login reply is still on its way.
 */
package com.dorromex.storemanager.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dorromex.storemanager.AppTest;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.utils.UserInfoUtils;
import com.dorromex.storemanager.view.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void codeFromSmsLogsInAndOpensMain() {
        LoginActivity login = logIn(KEEPER);
        assertEquals(KEEPER, UserInfoUtils.getTel());
        next(login, MainActivity.class);
    }

    @Test
    public void emptyFieldsAndWrongCodeStayThenBackLeavesApp() {
        // below is built first, so it plays the earlier screen in the stack. The last assertion
        // shows that one back press finishes both.
        LoginActivity below = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.allTvLogin);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.allEtPhone, KEEPER);
        tap(login, R.id.allTvLogin);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        tap(login, R.id.allTvGetCode);
        waitForToast("验证码已发送");
        // A real code is requested first; the "x" prefix then guarantees a code that does not
        // match it.
        type(login, R.id.allEtVerifyCode, "x" + server.codeFor(KEEPER));
        tap(login, R.id.allTvLogin);
        waitForToast("验证码错误");
        // The token is empty, not null, after a rejected code, and the screen stays open.
        assertTrue(UserInfoUtils.getToken().isEmpty());
        assertFalse(login.isFinishing());

        login.onBackPressed();
        assertTrue(login.isFinishing() && below.isFinishing());
    }

    @Test
    public void anAnswerArrivingAfterTheScreenIsDestroyedIsDropped() throws InterruptedException {
        // The controller is kept so the activity can be taken through pause, stop and destroy
        // while its request is still running.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        type(login, R.id.allEtPhone, KEEPER);
        tap(login, R.id.allTvGetCode);
        waitFor(() -> server.codeFor(KEEPER) != null);
        type(login, R.id.allEtVerifyCode, server.codeFor(KEEPER));
        tap(login, R.id.allTvLogin);
        screen.pause().stop().destroy();
        // 25 rounds of a 20 ms sleep plus 20 ms of looper time give the reply about half a second
        // to arrive and be handled.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            pass(20);
        }
        assertTrue(UserInfoUtils.getToken().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void mainTabsSwitchPagesAndDoubleBackLeaves() {
        MainActivity main = next(logIn(KEEPER), MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.homeTabLayout);
        ViewPager pager = main.findViewById(R.id.homeViewPager);
        assertEquals(2, tabs.getTabCount());
        assertEquals(2, pager.getAdapter().getCount());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getTabAt(1).getCustomView().findViewById(R.id.home_action_item_tv).isSelected());
        assertFalse(tabs.getTabAt(0).getCustomView().findViewById(R.id.home_action_item_tv).isSelected());

        // The two back presses are 1 s apart in looper time: the first only shows the toast, the
        // second finishes the screen.
        pass(3000);
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pass(1000);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
