/*
 * Shows a paged, searchable and filterable list of past approval records. onCreate sets the
 * layout, then initData wires the list, pull-to-refresh, load-more, the search box and the status
 * filter popup, and requests the first page. getData builds the query from the search text, the
 * filter index mType and the page counter. On success it appends each result to both the adapter
 * and modelList, so a click can read the record id by position. The page counter is shared state:
 * a refresh resets it to 1, a load-more raises it, and a failed load-more lowers it again.
 */
package com.dorromex.storemanager.view.home

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.base.MyApplication
import com.dorromex.storemanager.models.ApproveDataBean
import com.dorromex.storemanager.retrofit.http.Api
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.utils.CommonUtils
import com.dorromex.storemanager.utils.MySortPopWindow
import com.dorromex.storemanager.utils.NetworkUtils
import com.dorromex.storemanager.viewholder.ApproveHistoryItemViewHolder

import kotlinx.android.synthetic.main.activity_approve_history.*

class ApproveHistoryActivity : BaseActivity() {
    // Holds the same rows in the same order as modelList, because the item click reads modelList
    // at the adapter position.
    lateinit var adapter: RecyclerArrayAdapter<ApproveDataBean>
    // Index chosen in the filter popup, matching sortDataList order: 0 sends no status, 1 sends
    // status "1", 2 sends status "2".
    var mType: Int = 0
    var sortPopWindow: MySortPopWindow?=null
    var sortDataList = ArrayList<String>()
    var modelList = ArrayList<ApproveDataBean>()
    // Page number of the latest request, changed before each request is built.
    private var page = 1
    val pageSize = 10
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_history)
        setStatusBarGreen()
        // initData fills the views and starts the first load before initListener wires the back
        // button.
        initData()
        initListener()
    }

    override fun initListener() {
        rlTitleBack.setOnClickListener(View.OnClickListener { finish() })
    }

    override fun initData() {
        tvTitle.text = "历史审批"
        commonEtContent.setHint("请输入申请人姓名")
        aahErv.layoutManager = LinearLayoutManager(this)
        adapter = object : RecyclerArrayAdapter<ApproveDataBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return ApproveHistoryItemViewHolder(parent)
            }
        }
        aahErv.adapter = adapter
        adapter.setOnItemClickListener { position ->
            val intent = Intent(this@ApproveHistoryActivity, ApproveDetailActivity::class.java)
            // Works only while modelList mirrors the adapter, which getData keeps true by clearing
            // and adding to both together.
            intent.putExtra("id", modelList[position].id)
            startActivity(intent)
        }
        // 初始化其它参数
        aahRefreshlayout.setOnRefreshListener {
            // The 500 ms delay defers the reload; isRefresh true makes getData reset the page to
            // 1.
            aahRefreshlayout.postDelayed({ getData(true, false) }, 500)
        }
        aahRefreshlayout.setOnLoadMoreListener {
            // isRefresh false makes getData advance the page, for example from 1 to 2.
            aahRefreshlayout.postDelayed({ getData(false, false) }, 500)
        }
        commonEtContent.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonUtils.hideSoft(this, commonEtContent)
                // Searching reloads from page 1 with the current text sent as applyMan.
                getData(true, false)
                true
            } else false
        }

        commonEtContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Only clearing the box reloads, here the list without a name filter; other edits
                // wait for the search action.
                if (s.toString().length == 0) {
                    getData(true, false)
                    CommonUtils.hideSoft(this@ApproveHistoryActivity, commonEtContent)
                }
            }
        })
        // The order of these labels defines mType, since the popup reports a position into this
        // list.
        sortDataList.add("全部")
        sortDataList.add("已审批")
        sortDataList.add("已拒绝")
        // Must run after sortDataList is filled, because the popup is built from it.
        initFilter()

        aahLlSort.setOnClickListener {
            showFilter()
        }

        adapter.clear()
        getData(true, false)
    }
    /**
     * 审批数据列表
     *
     * @param isRefresh 是否刷新
     */
    internal fun getData(isRefresh: Boolean, isShowProgress: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        val map = MapUtils.createMap()
        // applyMan is left out of the query when the box is empty.
        if (!isEmpty(commonEtContent.text.toString())) {
            map["applyMan"] = commonEtContent.text.toString()
        }
        if (mType==1){
            map["status"] = "1"
        }
        if (mType==2){
            map["status"] = "2"
        }
        // For example, the second load-more after a refresh sends pageNo "3" and pageSize "10".
        map["pageNo"] = page.toString()
        map["pageSize"] = pageSize.toString()
        val observable = Api.getDefault()
                .approveData(map)
        HttpUtil.getInstance()
                .toSubscribe(observable, object : ProgressSubscriber<List<ApproveDataBean>>(this@ApproveHistoryActivity) {
                    override fun _onNext(ls: List<ApproveDataBean>) {
                        // On refresh the old rows go before the new page is added, so the list
                        // holds only page 1.
                        if (isRefresh) {
                            adapter.clear()
                            modelList.clear()
                            aahRefreshlayout.finishRefresh()
                        } else {
                            aahRefreshlayout.finishLoadMore()
                        }
                        adapter.addAll(ls)
                        modelList.addAll(ls)
                        // A short page, such as 7 items, turns off load-more. A last page of
                        // exactly 10 leaves it on until a later request comes back short.
                        if (ls.size < pageSize) {
                            aahRefreshlayout.setNoMoreData(true)
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        // Only a refresh failure empties the list and checks the network; a
                        // load-more failure takes the page back and ends the loading state.
                        if (isRefresh) {
                            adapter.clear()
                            modelList.clear()
                            e.printStackTrace()
                            if (!NetworkUtils.getInstance().isNetworkAvailable(MyApplication.getInstances())) {
                                showToast("请检查网络")
                            }
                            aahRefreshlayout.finishRefresh()
                        } else {
                            // Undoes the increment made for this load-more, so the next attempt
                            // asks for the same page again.
                            page--
                            aahRefreshlayout.finishLoadMore()
                        }
                    }
                }, "approveData", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, isShowProgress)
    }

    /**
     * 选择排序
     */
    private fun initFilter() {
        // The popup is built once and reused on later calls.
        if (sortPopWindow ==null) {
            sortPopWindow = MySortPopWindow(this, sortDataList, object : MySortPopWindow.IChoosePosition {
                override fun selectPosition(position: Int) {
                    sortPopWindow!!.dismiss()
                    aahTvSort.text = sortDataList[position]
                    // Storing the position as mType before the refresh makes the new request carry
                    // the chosen status.
                    mType = position
                    getData(true, false)
                }
            })
        }
        //给定初始位置
        sortPopWindow!!.setInitPosition(0)
    }
    fun showFilter() {
        sortPopWindow!!
                .alignCenter(true)
                .anchorView(aahLlSort)
                .gravity(Gravity.BOTTOM)
                .offset(-4f, -30f)
                .dimEnabled(false)
        // A tap on the sort area toggles the popup, and the arrow is marked selected while it is
        // open.
        if (sortPopWindow!!.isShowing()) {
            sortPopWindow!!.dismiss()
        } else {
            sortPopWindow!!.show()
            aahIvArrow.setSelected(true)

        }
        // The dismiss listener clears the arrow's selected state whether the popup closes from a
        // tap here or from a selection.
        sortPopWindow!!.setOnDismissListener {
            aahIvArrow.setSelected(false)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }
}
