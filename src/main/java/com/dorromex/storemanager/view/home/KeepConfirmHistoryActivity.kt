/*
 * Shows a list of KlRecordDatasBean records from getKlRecordDatas, filtered by a status choice and
 * a typed number. Every fetch goes through getData, which builds the query from mType and the
 * search box text and then replaces both modelList and the adapter contents with the result. The
 * search key, clearing the box, pull-to-refresh, load-more, a pick in the sort popup and a
 * SignSuccessEvent all call getData. EventBus registration happens in initData and is undone in
 * onDestroy.
 */
package com.dorromex.storemanager.view.home

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.event.SignSuccessEvent
import com.dorromex.storemanager.models.KlRecordDatasBean
import com.dorromex.storemanager.retrofit.http.Api
import com.dorromex.storemanager.retrofit.http.ApiException
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.utils.CommonUtils
import com.dorromex.storemanager.utils.MySortPopWindow
import com.dorromex.storemanager.utils.SPUtils
import com.dorromex.storemanager.view.LoginActivity
import com.dorromex.storemanager.viewholder.HistoryItemViewHolder
import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.activity_keep_confirm_history.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class KeepConfirmHistoryActivity : BaseActivity() {
    lateinit var adapter: RecyclerArrayAdapter<KlRecordDatasBean>
    var mType = 0
    var sortPopWindow: MySortPopWindow? = null
    var sortDataList = ArrayList<String>()
    /**
     * Holds the same records as the adapter; both are cleared and refilled together in getData.
     */
    var modelList = ArrayList<KlRecordDatasBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keep_confirm_history)
        setStatusBarGreen()
        initData()
        initListener()
    }

    override fun initListener() {
        rlTitleBack.setOnClickListener { finish() }

    }

    override fun initData() {
        var tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.setText("历史记录")

        // Paired with the unregister in onDestroy; initData must run only once per instance,
        // because EventBus throws when the same subscriber registers twice.
        EventBus.getDefault().register(this)

        akchErv.layoutManager = LinearLayoutManager(this)
        adapter = object : RecyclerArrayAdapter<KlRecordDatasBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return HistoryItemViewHolder(parent)
            }
        }
        akchErv.adapter = adapter
        adapter.clear()

        // Refresh and load-more run the same full query after a 500 ms delay without a progress
        // dialog, and the result replaces the list rather than appending to it.
        akchRefreshlayout.setOnRefreshListener { refreshLayout ->
            akchRefreshlayout.postDelayed(Runnable { getData(false) }, 500)

        }
//        加载更多
        akchRefreshlayout.setOnLoadMoreListener { refreshLayout ->
            akchRefreshlayout.postDelayed(Runnable { getData(false) }, 500)

        }
        // Only the IME search action triggers a query (with a progress dialog); returning true
        // consumes the action, while other actions fall through.
        commonEtContent.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonUtils.hideSoft(this@KeepConfirmHistoryActivity, commonEtContent)
                getData(true)
                true

            } else false
        })
        commonEtContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Queries only when the box becomes empty, not on each keystroke, so clearing the
                // text reloads the list without the "num" filter.
                if (s.toString().length == 0) {
                    getData(true)
                    CommonUtils.hideSoft(this@KeepConfirmHistoryActivity, commonEtContent)
                }
            }

        })


        // The order matters because the picked index becomes mType and is sent as "typ": picking
        // "已退回" at position 2 sends typ=2.
        sortDataList.add("全部")
        sortDataList.add("已签收")
        sortDataList.add("已退回")
        akchLlSort.setOnClickListener {
            showFilter()
        }
        adapter.clear()
        getData(false)
    }

    fun getData(showPro: Boolean) {
        var map = MapUtils.createMap()
        // mType is the chosen index in sortDataList, so 0 ("全部") sends no "typ" filter, while 1 and
        // 2 are sent as "typ".
        if (mType != 0) {
            map.put("typ", "$mType")
        }
        // "num" is added only for non-empty text, so a blank box searches all numbers.
        if (!isEmpty(commonEtContent.text.toString())) {
            map.put("num", commonEtContent.text.toString())
        }

        HttpUtil.getInstance().toSubscribe(Api.getDefault().getKlRecordDatas(map), object : ProgressSubscriber<List<KlRecordDatasBean>>(this@KeepConfirmHistoryActivity) {

            override fun _onNext(ls: List<KlRecordDatasBean>) {
                // Both indicators are finished because either a refresh or a load-more may have
                // started this call.
                akchRefreshlayout.finishRefresh()
                akchRefreshlayout.finishLoadMore()
                modelList.clear()
                adapter.clear()
                modelList.addAll(ls)
                adapter.addAll(modelList)
            }

            override fun onError(e: Throwable?) {
                // On failure the list is emptied, so results from an earlier query are not left on
                // screen.
                dismissProgressDialog()
                akchRefreshlayout.finishRefresh()
                akchRefreshlayout.finishLoadMore()
                modelList.clear()
                adapter.clear()
                if (e is ApiException) {
                    // For code 399 the stored token, SPUtils data and all Hawk entries are wiped;
                    // "isfirst" is written after deleteAll so it survives, and then LoginActivity
                    // is opened.
                    if (e.code == 399) {
                        SPUtils.put(this@KeepConfirmHistoryActivity, "token", "")
                        SPUtils.clear(this@KeepConfirmHistoryActivity)
                        Hawk.deleteAll()
                        Hawk.put("isfirst", "1")

                        startActivity(
                                Intent(this@KeepConfirmHistoryActivity, LoginActivity::class.java))
                    }

                }


            }
        }, "getKlRecordDatas", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, showPro)
    }

    fun showFilter() {
        // The popup is built once and reused, so its list and callback are fixed at first use.
        if (null == sortPopWindow) {
            sortPopWindow = MySortPopWindow(this@KeepConfirmHistoryActivity, sortDataList, object : MySortPopWindow.IChoosePosition {
                override fun selectPosition(position: Int) {
                    sortPopWindow!!.dismiss()
                    findViewById<TextView>(R.id.akchTvSort).setText(sortDataList[position])
                    // Storing the position before getData makes the new query use the new status
                    // filter.
                    mType = position
                    getData(true)
                }

            })
            sortPopWindow!!.alignCenter(true)
                    .anchorView(akchLlSort)
                    .gravity(Gravity.BOTTOM)
                    .offset(-4f, -30f)
                    .dimEnabled(false)

        }
        // A second tap on the sort bar closes an open popup instead of opening it again.
        if (sortPopWindow!!.isShowing) {
            sortPopWindow!!.dismiss()
        } else {
            sortPopWindow!!.show()
            akchIvArrow.isSelected = true
        }
        // Set on every call; it resets the arrow however the popup closes, whether by a pick, a
        // toggle or a tap outside.
        sortPopWindow!!.setOnDismissListener {
            akchIvArrow.isSelected = false
        }


    }
    //签收成功后刷新数据
    @Subscribe
    fun event(event: SignSuccessEvent) {
        // Reloads with the current status and search text, without a progress dialog.
        getData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
