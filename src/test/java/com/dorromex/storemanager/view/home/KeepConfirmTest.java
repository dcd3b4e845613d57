/*
 * Robolectric tests that drive the keep-confirm flow end to end: search for a load, choose its
 * position and slot, then sign it or return it, and check that the result reaches the history
 * list. Each test logs in through the base class and builds activities with setup(). It then waits
 * on list counts and toasts with waitFor, because the screens fill themselves asynchronously. The
 * choose helper links the search screen to the keep screen by handing the search's result back by
 * hand. History counts depend on data shared across the flow: three records, then four after a
 * sign or a return.
 */
package com.dorromex.storemanager.view.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorromex.storemanager.AppTest;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.utils.SPUtils;
import com.dorromex.storemanager.utils.UserInfoUtils;
import com.dorromex.storemanager.view.LoginActivity;
import com.dorromex.storemanager.view.main.SearchActivity;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeepConfirmTest extends AppTest {

    /**
     * Builds a KeepConfirmActivity through create, start and resume, with no extras.
     */
    private static KeepConfirmActivity keep() {
        return Robolectric.buildActivity(KeepConfirmActivity.class).setup().get();
    }

    /** Opens the search from the keep-confirm screen, searches for num and hands the first result back. */
    private static SearchActivity choose(KeepConfirmActivity keep, String num, int rows) {
        tap(keep, R.id.akcLlSearchCon);
        IntentForResult request = shadowOf(keep).getNextStartedActivityForResult();
        // The request code is checked so that the result fed back below carries the code the keep
        // screen asked with.
        assertEquals(KeepConfirmActivity.Companion.getREQUEST_SEARCH_CODE(), request.requestCode);
        // The search is built from the very intent the keep screen started, so any extras it put
        // there reach SearchActivity.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request.intent).setup().get();
        type(search, R.id.commonEtContent, num);
        tap(search, R.id.asTvSearch);
        // rows is the number of results expected; with 0 nothing is clicked and no result is
        // returned, and with "IC100" two loads match, so the first of the two is chosen.
        waitFor(() -> count(search.findViewById(R.id.asErv)) == rows);
        if (rows > 0) {
            row(search.findViewById(R.id.asErv), 0).performClick();
            assertTrue(search.isFinishing());
            // Robolectric does not pass a finished activity's result to its caller, so the
            // search's result intent is delivered by hand under the original request.
            shadowOf(keep).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        }
        return search;
    }

    /**
     * item is the zero-based row of the list in the latest AlertDialog, which the tap on id opens.
     */
    private static void pick(Activity screen, int id, int item) {
        tap(screen, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Reads the text of view id inside row pos of the list with id list.
     */
    private static String rowText(Activity screen, int list, int pos, int id) {
        return ((TextView) row(screen.findViewById(list), pos).findViewById(id)).getText().toString();
    }

    @Test
    public void signNeedsVehicleAndHweiThenResetsFormAndShowsInHistory() throws IOException {
        logIn(KEEPER);
        KeepConfirmActivity keep = keep();
        // History is opened first and kept alive, so its later reload to four rows shows the new
        // record without reopening it.
        tap(keep, R.id.akcTvHistory);
        KeepConfirmHistoryActivity history = next(keep, KeepConfirmHistoryActivity.class);
        waitFor(() -> count(history.findViewById(R.id.akchErv)) == 3);
        tap(keep, R.id.akcTvSign);
        waitForToast("请搜索并选择车牌信息");
        // k3 waits on c2, which has no hwei
        choose(keep, "IC1003", 1);
        assertEquals("粤C34567", text(keep, R.id.akcTvPlate));
        assertEquals("二号仓", text(keep, R.id.akcTvPosition));
        // The chosen load's own position has no slots, so the toast appears on its own; the reset
        // makes the tap below raise it afresh.
        waitForToast("暂无货位！");
        ShadowToast.reset();
        tap(keep, R.id.akcLlGoodsAllocation);
        waitForToast("暂无货位！");
        tap(keep, R.id.akcTvSign);
        waitForToast("请选择货位");
        // Choosing the first position loads its slots and shows the first, A区01, by default; item
        // 1 then switches to A区02.
        pick(keep, R.id.akcLlPosition, 0);
        assertEquals("一号仓", text(keep, R.id.akcTvPosition));
        waitFor(() -> text(keep, R.id.akcTvGoodsAllocation).equals("A区01"));
        pick(keep, R.id.akcLlGoodsAllocation, 1);
        assertEquals("A区02", text(keep, R.id.akcTvGoodsAllocation));
        type(keep, R.id.akcEtReduce, "15");
        type(keep, R.id.akcEtMark, " 包装破损 ");
        // Permissions are granted before the add area is tapped.
        grant();
        View photos = keep.findViewById(R.id.akcErv);
        row(photos, 0).findViewById(R.id.rlPlace).performClick();
        // The second option of the sheet starts an activity for result, which is answered here
        // with an album photo.
        IntentForResult album = sheet(keep, 1);
        shadowOf(keep).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(albumPhoto()));
        // The counter reads photos taken over the limit of four.
        waitFor(() -> text(keep, R.id.akcTvPictureNumber).equals("(1/4)"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        row(photos, 1).performClick(); // beside the add area: nothing to preview
        // The latest dialog is still the photo sheet, so no preview dialog was opened.
        assertSame(sheet, ShadowDialog.getLatestDialog());
        tap(keep, R.id.akcTvSign);
        waitForToast("签收成功!");
        assertEquals("(0/4)", text(keep, R.id.akcTvPictureNumber));
        assertEquals("-", text(keep, R.id.akcTvIcNo));
        assertEquals("-", text(keep, R.id.akcTvPlate));
        // The three texts are joined so that one assertion proves all three are empty.
        assertEquals("", text(keep, R.id.akcTvPosition) + text(keep, R.id.akcEtReduce) + text(keep, R.id.akcEtMark));
        waitFor(() -> count(history.findViewById(R.id.akchErv)) == 4);
        // Row 0 is the newest record, and tvKl shows the reduce amount typed above.
        assertEquals("签收", rowText(history, R.id.akchErv, 0, R.id.tvStatus));
        assertEquals("车牌号：粤C34567", rowText(history, R.id.akchErv, 0, R.id.tvPlate));
        assertEquals("15", rowText(history, R.id.akchErv, 0, R.id.tvKl));
        // the signed load has left the waiting list: only k1 and k2 match now
        choose(keep, "IC100", 2);
    }

    @Test
    public void searchAsksForInputAndLogsOutOnUnknownToken() {
        // A stale token plus a first-run flag in Hawk: the test checks that logout clears the
        // token but keeps the flag.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "stale");
        Hawk.put("isfirst", "1");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An empty box gives a toast instead of a request.
        tap(search, R.id.asTvSearch);
        waitForToast("请输入车牌号/卡号");
        type(search, R.id.commonEtContent, "IC1001");
        // The keyboard's search action searches just like the button.
        search.<TextView>findViewById(R.id.commonEtContent).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The unknown token makes the app clear it and open the login screen.
        waitFor(() -> UserInfoUtils.getToken().isEmpty());
        next(search, LoginActivity.class);
        assertNull("the empty search sent a request", shadowOf(search).getNextStartedActivity());
        assertEquals("1", Hawk.get("isfirst"));
    }

    @Test
    public void returnNeedsReasonThenResetsKeepConfirmAndIsRecorded() {
        logIn(KEEPER);
        KeepConfirmActivity keep = keep();
        tap(keep, R.id.akcTvBack);
        waitForToast("请搜索并选择车牌信息");
        // A partial plate is enough: "沪B" matches the single load IC1002, whose slot is A区02.
        choose(keep, "沪B", 1);
        assertEquals("IC1002", text(keep, R.id.akcTvIcNo));
        assertEquals("A区02", text(keep, R.id.akcTvGoodsAllocation));
        tap(keep, R.id.akcTvBack);
        BackActivity back = next(keep, BackActivity.class);
        assertEquals("IC1002", text(back, R.id.abTvNo));
        assertEquals("沪B23456", text(back, R.id.abTvPlate));
        tap(back, R.id.abTvSubmit);
        waitForToast("请输入原因");
        type(back, R.id.abEtContent, "货物受潮");
        // "货物受潮" has four characters, so the counter reads 4/200.
        assertEquals("4/200", text(back, R.id.abTvTextNumberCount));
        tap(back, R.id.abTvSubmit);
        waitFor(back::isFinishing);
        // No result is delivered back, yet the keep screen behind is already reset.
        assertEquals("-", text(keep, R.id.akcTvIcNo));
        tap(keep, R.id.akcTvHistory);
        KeepConfirmHistoryActivity history = next(keep, KeepConfirmHistoryActivity.class);
        // Four rows are the three existing records plus the return, which sorts first.
        waitFor(() -> count(history.findViewById(R.id.akchErv)) == 4);
        assertEquals("退回", rowText(history, R.id.akchErv, 0, R.id.tvStatus));
        assertEquals("货物受潮", rowText(history, R.id.akchErv, 0, R.id.tvRemarks));
    }

    @Test
    public void historyFiltersBySortAndNumberAndLogsOutOn399() {
        logIn(KEEPER);
        KeepConfirmHistoryActivity history = Robolectric.buildActivity(KeepConfirmHistoryActivity.class).setup().get();
        // Each pair is {row of the sort popup, rows expected}: row 1 keeps two signed records, row
        // 2 one returned record, row 0 all three.
        int[][] sorts = {{1, 2}, {2, 1}, {0, 3}};
        for (int[] sort : sorts) {
            tap(history, R.id.akchLlSort);
            row(history.getSortPopWindow().getContentView(), sort[0]).performClick();
            waitFor(() -> count(history.findViewById(R.id.akchErv)) == sort[1]);
            // Statuses are checked only under a filter; row 0 mixes both kinds.
            for (int i = 0; i < sort[1] && sort[0] > 0; i++)
                assertEquals(sort[0] == 1 ? "签收" : "退回", rowText(history, R.id.akchErv, i, R.id.tvStatus));
        }
        // Ending on row 0 leaves the label on 全部.
        assertEquals("全部", text(history, R.id.akchTvSort));
        type(history, R.id.commonEtContent, "鲁F");
        history.<TextView>findViewById(R.id.commonEtContent).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(history.findViewById(R.id.akchErv)) == 1);
        assertEquals("车牌号：鲁F67890", rowText(history, R.id.akchErv, 0, R.id.tvPlate));
        // Clearing the text reloads all three rows with no search action.
        type(history, R.id.commonEtContent, "");
        waitFor(() -> count(history.findViewById(R.id.akchErv)) == 3);
        SPUtils.put(history, "token", "stale");
        history.<SmartRefreshLayout>findViewById(R.id.akchRefreshlayout).autoRefresh();
        // pass(100) inside the poll advances the clock, so the refresh under the stale token runs
        // and empties the list.
        waitFor(() -> { pass(100); return count(history.findViewById(R.id.akchErv)) == 0; });
        next(history, LoginActivity.class);
        assertEquals("", UserInfoUtils.getToken());
    }
}
