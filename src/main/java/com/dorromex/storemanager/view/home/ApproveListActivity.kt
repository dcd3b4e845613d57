/*
 * Shows a paged list of pending approval items from the server, optionally filtered by the
 * applicant text typed in the search box. Every load goes through getData: the initial load,
 * pull-to-refresh, load-more, the search key, clearing the search text and an approval-success
 * event. Results go into both the adapter and modelList, which must stay in the same order because
 * item clicks read the id from modelList by position. The activity registers with EventBus in
 * initData and unregisters in onDestroy.
 */
package com.dorromex.storemanager.view.home

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.base.MyApplication
import com.dorromex.storemanager.event.OperateApproveSuccessEvent
import com.dorromex.storemanager.models.UnauditedDataBean
import com.dorromex.storemanager.retrofit.http.Api
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.utils.CommonUtils
import com.dorromex.storemanager.utils.NetworkUtils
import com.dorromex.storemanager.viewholder.ApproveItemViewHolder

import kotlinx.android.synthetic.main.activity_approve_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ApproveListActivity : BaseActivity() {
    /**
     * Sent as the request's page size and also used as the threshold for deciding that the last
     * page has been reached.
     */
    private val pageSize = 10
    /**
     * Page numbers start at 1; getData resets this to 1 on refresh and increments it before a
     * load-more.
     */
    private var page = 1
    var adapter: RecyclerArrayAdapter<UnauditedDataBean>? = null
    private var mClickPosition: Int = 0
    /**
     * Holds the same items as the adapter and is cleared and appended at the same points, so
     * adapter positions index straight into it.
     */
    var modelList = arrayListOf<UnauditedDataBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_list)
        setStatusBarGreen()
        initData()
        initListener()
    }
    override fun initListener() {
        rlTitleBack.setOnClickListener {
            finish()
        }
        //审批历史
        aaTvApproveHistory.setOnClickListener {
            openActivity(ApproveHistoryActivity::class.java)
        }
    }

    override fun initData() {
        tvTitle.text = "主管审批"
        // Without this registration the @Subscribe method never receives approval-success events;
        // it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this@ApproveListActivity)
        apErv.setLayoutManager(LinearLayoutManager(this))
        adapter = object : RecyclerArrayAdapter<UnauditedDataBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return ApproveItemViewHolder(parent)
            }
        }
        apErv.adapter = adapter
        apRefresh.setOnRefreshListener {
            // Both gestures fetch one second after they fire; refresh passes isRefresh true, so
            // loading restarts at page 1.
            apRefresh.postDelayed({
                getData(true, false)
            }, 1000)
        }
        apRefresh.setOnLoadMoreListener {
            apRefresh.postDelayed({
                getData(false, false)
            }, 1000)
        }

        adapter!!.setOnItemClickListener( object :RecyclerArrayAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(this@ApproveListActivity, ApproveDetailActivity::class.java)
                // Safe to index by position only while modelList mirrors the adapter's contents.
                intent.putExtra("id",modelList[position].id)
                startActivity(intent)
            }
        })

        apEtContent.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonUtils.hideSoft(this@ApproveListActivity, apEtContent)
                // A search restarts from page 1 with no progress dialog, and the current text
                // becomes the applyMan filter.
                getData(true, false)
                return@OnEditorActionListener true
            }
            false
        })
        //监听删除，重新设置数据
        apEtContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Fires when the field has been emptied, for example by deleting the last
                // character, and reloads page 1 with no applyMan filter.
                if (s.toString().length == 0) {
                    getData(true, false)
                    CommonUtils.hideSoft(this@ApproveListActivity, apEtContent)
                }
            }
        })
        adapter!!.clear()
        // Only this initial load passes true to show the progress dialog.
        getData(true, true)
    }

    fun getData(isRefresh: Boolean, isShowProgress: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            // Load-more advances the page before the request, so page 2 becomes 3, and onError
            // sets it back to 2 if the request fails.
            page++
        }
        val map = MapUtils.createMap()
        if (!isEmpty(apEtContent.text.toString())) {
            // The filter is added only when isEmpty reports that the box has text; otherwise the
            // request is unfiltered.
            map.put("applyMan", apEtContent.text.toString())
        }
        map.put("pageNo", page.toString())
        map.put("pageSize", pageSize.toString())
        val observable = Api.getDefault().unauditedData(map)
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<UnauditedDataBean>>(this@ApproveListActivity) {
            override fun _onNext(ls: List<UnauditedDataBean>) {
                // A refresh replaces the list, while load-more appends to it.
                if (isRefresh) {
                    adapter!!.clear()
                    modelList.clear()
                    apRefresh.finishRefresh()
                } else {
                    apRefresh.finishLoadMore()
                }
                adapter!!.addAll(ls)
                modelList.addAll(ls)
                // A short page marks the end of the data. With pageSize 10, receiving 7 items
                // stops further loading. Receiving exactly 10 keeps loading enabled, so the next
                // call may return 0 items, and only then are no more loads allowed.
                if (ls.size < pageSize) {
                    apRefresh.setNoMoreData(true)
                }
            }

            override fun onError(e: Throwable) {
                dismissProgressDialog()
                // A failed refresh empties the list, and a failed load-more keeps what is already
                // shown and takes the page back.
                if (isRefresh) {
                    adapter!!.clear()
                    modelList.clear()
                    e.printStackTrace()
                    if (!NetworkUtils.getInstance().isNetworkAvailable(MyApplication.getInstances())) {
                        showToast("请检查网络")
                    }
                    apRefresh.finishRefresh()
                } else {
                    page--
                    apRefresh.finishLoadMore()
                }
            }
        }, "unauditedData", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, isShowProgress)
    }

    /*
    * 审批成功
    * */
    @Subscribe
    fun event(event: OperateApproveSuccessEvent){
        // After an approval, the list reloads from page 1 without a progress dialog.
        getData(true,false)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the subscription that was made in initData.
        EventBus.getDefault().unregister(this)
    }
}
