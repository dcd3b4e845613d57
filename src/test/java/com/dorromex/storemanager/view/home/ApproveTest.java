/*
 * Drives the approval screens (list, detail, approval and history) against the AppTest server,
 * whose data the assertions pin down. Unaudited entries a1 to a12 are served ten per page.
 * Approvals sent through approveSave show up in the detail steps and in the history. Lists are
 * read both from each activity's getModelList and from the RecyclerView found inside a given view.
 * row() advances the looper before reading a row so the recycler has bound it.
 * failOfflineThenLoadMore switches the app's base URL to a dead port and back, checking that
 * paging recovers after failed requests.
 */
package com.dorromex.storemanager.view.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorromex.storemanager.AppTest;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.models.ApproveDataBean;
import com.dorromex.storemanager.models.UnauditedDataBean;
import com.dorromex.storemanager.retrofit.http.Api;
import com.dorromex.storemanager.retrofit.util.MapUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApproveTest extends AppTest {

    @Test
    public void listPagesSearchesAndOpensDetailAndHistory() {
        logIn(KEEPER);
        ApproveListActivity list = Robolectric.buildActivity(ApproveListActivity.class).setup().get();
        // The first page is a1 to a10, in order.
        waitFor(() -> count(list, R.id.apErv) == 10);
        assertEquals("a1,a2,a3,a4,a5,a6,a7,a8,a9,a10", ids(list.getModelList()));
        SmartRefreshLayout refresh = list.findViewById(R.id.apRefresh);
        // autoLoadMore returns true when it starts a load; pass(1500) then gives that load looper
        // time.
        assertTrue(refresh.autoLoadMore());
        pass(1500);
        // Page 2 adds only a11 and a12, making twelve rows. Because that page is shorter than ten,
        // the next autoLoadMore is refused.
        waitFor(() -> count(list, R.id.apErv) == 12);
        assertTrue(ids(list.getModelList()).endsWith("a10,a11,a12"));
        pass(2000);
        assertFalse("a short page ends paging", refresh.autoLoadMore());

        // search types the text and then fires IME_ACTION_SEARCH. Only a11 and a12 match this
        // applicant.
        search(list, R.id.apEtContent, "赵");
        waitFor(() -> ids(list.getModelList()).equals("a11,a12"));
        assertEquals(2, count(list, R.id.apErv));
        assertEquals("申请人：赵一", text(row(list, R.id.apErv, 0), R.id.tvApplyMan));
        row(list, R.id.apErv, 0).performClick();
        ApproveDetailActivity detail = next(list, ApproveDetailActivity.class);
        waitFor(() -> text(detail, R.id.aadTvApplyMan).equals("赵一"));
        assertEquals("示例物流公司 一号仓 入库申请 申请入库小麦9吨 2024-06-06 10:10", text(detail, R.id.aadTvComName) + " "
                + text(detail, R.id.aadTvWarehouseName) + " " + text(detail, R.id.aadTvApplyNode) + " "
                + text(detail, R.id.aadTvApplyProblem) + " " + text(detail, R.id.aadTvApplyTime));
        // For this unaudited entry the status icon and remarks are hidden and no approval steps
        // are listed.
        assertEquals(View.GONE, detail.findViewById(R.id.aadIvStatus).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.aadLlRemarksCon).getVisibility());
        assertEquals(0, count(detail, R.id.aadErv));

        // Clearing the field alone, without the search action, brings the full list back.
        type(list, R.id.apEtContent, "");
        waitFor(() -> ids(list.getModelList()).startsWith("a1,a2,"));
        tap(list, R.id.aaTvApproveHistory);
        next(list, ApproveHistoryActivity.class);
    }

    @Test
    public void listAfterFailedRefreshAndLoadMoreLoadsPageTwoAndOpensItsRows() {
        logIn(KEEPER);
        ApproveListActivity list = Robolectric.buildActivity(ApproveListActivity.class).setup().get();
        waitFor(() -> count(list, R.id.apErv) == 10);
        // The list's second page holds a11 and a12, hence 2.
        assertEquals("a11", failOfflineThenLoadMore(list, R.id.apRefresh, R.id.apErv, 2));
    }

    @Test
    public void agreeClosesApprovalReloadsListAndDetailShowsApproved() {
        logIn(KEEPER);
        ApproveListActivity list = Robolectric.buildActivity(ApproveListActivity.class).setup().get();
        waitFor(() -> count(list, R.id.apErv) == 10);
        // The row's approve button, not the row body, opens ApprovalActivity for that entry.
        row(list, R.id.apErv, 0).findViewById(R.id.tvSubmitApprove).performClick();
        ApprovalActivity approval = next(list, ApprovalActivity.class);
        waitFor(() -> text(approval, R.id.aaTvApplyMan).equals("张一"));
        assertEquals("申请出库玉米20吨", text(approval, R.id.aaTvApply));
        tap(approval, R.id.aaTvAgree);
        waitFor(approval::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // a1 leaves the unaudited list, so the reloaded first page runs from a2 to a11 and still
        // has ten rows.
        waitFor(() -> ids(list.getModelList()).startsWith("a2,"));
        assertEquals("a2,a3,a4,a5,a6,a7,a8,a9,a10,a11", ids(list.getModelList()));

        // Opened straight from an "id" extra, the same extra the list rows pass.
        ApproveDetailActivity detail = open(ApproveDetailActivity.class, "a1");
        waitFor(() -> count(detail, R.id.aadErv) == 1);
        // Compares the resource id the status drawable was created from.
        assertEquals(R.mipmap.icon_approve_state_approve, icon(detail));
        assertEquals("王保管 同意", text(row(detail, R.id.aadErv, 0), R.id.tvApproveMan) + " "
                + text(row(detail, R.id.aadErv, 0), R.id.tvApproveStatus));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's height leaves the steps list room below the remarks
    public void refuseNeedsReasonThenDetailShowsRefusalAndReason() {
        logIn(KEEPER);
        ApprovalActivity approval = open(ApprovalActivity.class, "a3");
        waitFor(() -> text(approval, R.id.aaTvApplyMan).equals("张三"));
        tap(approval, R.id.aaTvRefuse);
        Dialog dialog = ShadowDialog.getLatestDialog();
        pass(1000);
        dialog.findViewById(R.id.darlConfrim).performClick();
        // An empty reason gives only a toast; the dialog stays open.
        assertEquals("请输入驳回原因", ShadowToast.getTextOfLatestToast());
        assertSame("nothing sent: no loading dialog", dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.darlEtContent)).setText("数量不符");
        pass(1000);
        dialog.findViewById(R.id.darlConfrim).performClick();
        // With a reason given, confirming finishes the approval screen and closes the dialog.
        waitFor(approval::isFinishing);
        assertFalse(dialog.isShowing());

        ApproveDetailActivity detail = open(ApproveDetailActivity.class, "a3");
        waitFor(() -> count(detail, R.id.aadErv) == 1);
        assertEquals(R.mipmap.icon_approve_state_refuse, icon(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.aadLlRemarksCon).getVisibility());
        assertEquals("数量不符", text(detail, R.id.aadTvRemarks));
        assertEquals("拒绝", text(row(detail, R.id.aadErv, 0), R.id.tvApproveStatus));
    }

    @Test
    public void historyAfterFailedRefreshAndLoadMoreLoadsPageTwoAndOpensItsRows() {
        ApproveHistoryActivity history = historyAfterEightApprovals();
        // The history holds 11 entries, so page 2 holds one row: a15.
        assertEquals("a15", failOfflineThenLoadMore(history, R.id.aahRefreshlayout, R.id.aahErv, 1));
    }

    @Test
    public void historyPagesFiltersAndSearches() {
        ApproveHistoryActivity history = historyAfterEightApprovals();
        SmartRefreshLayout refresh = history.findViewById(R.id.aahRefreshlayout);
        assertTrue(refresh.autoLoadMore());
        pass(1000);
        waitFor(() -> count(history, R.id.aahErv) == 11);
        // The eleventh row arrives on page 2, after which paging stops.
        assertTrue(ids(history.getModelList()).endsWith("a1,a13,a14,a15"));
        pass(2000);
        assertFalse(refresh.autoLoadMore());

        // Sort position 2 leaves only a14, and its label appears both on the sort control and on
        // the row.
        sort(history, 2);
        waitFor(() -> ids(history.getModelList()).equals("a14"));
        assertEquals("已拒绝", text(history, R.id.aahTvSort));
        assertEquals("已拒绝", text(row(history, R.id.aahErv, 0), R.id.tvStatus));
        // Position 1 leaves ten rows; the search then narrows them to a13 and a15.
        sort(history, 1);
        waitFor(() -> count(history, R.id.aahErv) == 10);
        assertEquals("已审批", text(row(history, R.id.aahErv, 0), R.id.tvStatus));
        search(history, R.id.commonEtContent, "钱");
        waitFor(() -> ids(history.getModelList()).equals("a13,a15"));
    }

    /** Logged in, a1 to a8 approved: the history screen with its first page of 10 (of 11) shown. */
    private ApproveHistoryActivity historyAfterEightApprovals() {
        logIn(KEEPER);
        // Each approval goes straight through Api, and toBlocking().single() waits for its reply.
        // The server has therefore stored all eight before the history screen asks, and a failed
        // call throws and fails the test.
        for (int i = 1; i <= 8; i++) {
            Map<String, String> map = MapUtils.createMap();
            map.put("id", "a" + i);
            map.put("type", "1");
            Api.getDefault().approveSave(map).toBlocking().single();
        }
        ApproveHistoryActivity history = Robolectric.buildActivity(ApproveHistoryActivity.class).setup().get();
        waitFor(() -> count(history, R.id.aahErv) == 10);
        return history;
    }

    /**
     * With nothing listening at the app's server, a pull refresh and then a load-more fail; back
     * online, a load-more must bring page 2, and its first row must open its own entry, whose id is returned.
     */
    private String failOfflineThenLoadMore(Activity screen, int refreshId, int listId, int pageTwo) {
        SmartRefreshLayout refresh = screen.findViewById(refreshId);
        // From here the app's requests go to a port where nothing listens, so both the refresh and
        // the load-more fail.
        System.setProperty("storemanager.url", "http://127.0.0.1:1/");
        assertTrue(refresh.autoRefresh());
        pass(1500);
        // The failed refresh empties the list. The count is 0, not -1, so the adapter is still
        // set.
        waitFor(() -> count(screen, listId) == 0);
        assertTrue(refresh.autoLoadMore());
        pass(1500);
        // Polls while advancing the looper until the layout is idle again, so the next
        // autoLoadMore starts fresh.
        waitFor(() -> {
            pass(200);
            return refresh.getState() == RefreshState.None;
        });
        // Back on the real server, the load-more must bring page 2 even though both earlier
        // requests failed.
        System.setProperty("storemanager.url", "http://127.0.0.1:" + server.port() + "/");
        assertTrue(refresh.autoLoadMore());
        pass(1500);
        // Only page 2's rows show, because the failed refresh cleared page 1.
        waitFor(() -> count(screen, listId) == pageTwo);
        row(screen, listId, 0).performClick();
        // The row click starts the entry's screen with its "id" extra; that id is returned for the
        // caller to check.
        return shadowOf(screen).getNextStartedActivity().getStringExtra("id");
    }

    private static void search(Activity a, int id, String applicant) {
        type(a, id, applicant);
        ((TextView) a.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void sort(ApproveHistoryActivity history, int position) {
        tap(history, R.id.aahLlSort);
        // The popup must show after the tap and close once a position is chosen.
        assertTrue(history.getSortPopWindow().isShowing());
        row(recycler(history.getSortPopWindow().getContentView()), position).performClick();
        assertFalse(history.getSortPopWindow().isShowing());
    }

    private static <T extends Activity> T open(Class<T> cls, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String ids(List<?> beans) {
        // The list holds UnauditedDataBean and the history ApproveDataBean. Any other element type
        // would throw ClassCastException.
        return beans.stream().map(b -> b instanceof UnauditedDataBean ? ((UnauditedDataBean) b).getId()
                : ((ApproveDataBean) b).getId()).collect(Collectors.joining(","));
    }

    private static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.aadIvStatus)).getDrawable()).getCreatedFromResId();
    }

    private static int count(Activity a, int id) {
        RecyclerView.Adapter adapter = recycler(a.findViewById(id)).getAdapter();
        // -1 means no adapter yet, which keeps that case apart from an empty list at 0. A wait for
        // 0 rows therefore needs a real empty result.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, int id, int position) {
        return row(recycler(a.findViewById(id)), position);
    }

    private static View row(RecyclerView recycler, int position) {
        // 100 ms of looper time lets pending layout bind the rows.
        // findViewHolderForAdapterPosition returns null for a position that is not bound, and
        // reading itemView would then throw.
        pass(100);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView recycler(View view) {
        // A depth-first search that checks the view itself first; it returns null when no
        // RecyclerView is found.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
