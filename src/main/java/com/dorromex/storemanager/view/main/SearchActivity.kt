/*
 * A search screen where the user enters a plate or card number and picks a matching record to
 * return to the caller. The search button and the keyboard's search action both hide the keyboard
 * and call getData. getData posts "num" to getKldata and replaces the list contents. Tapping a row
 * returns that KlDataBean with RESULT_OK and finishes. An ApiException with code 399 clears the
 * stored session and opens LoginActivity.
 */
package com.dorromex.storemanager.view.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.models.KlDataBean
import com.dorromex.storemanager.retrofit.http.Api
import com.dorromex.storemanager.retrofit.http.ApiException
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.utils.CommonUtils
import com.dorromex.storemanager.utils.SPUtils
import com.dorromex.storemanager.view.LoginActivity
import com.dorromex.storemanager.viewholder.SearchItemViewHolder
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    // Assigned in initData through also, so onCreate must run initData before initListener or
    // getData touch it.
    lateinit var adapter: RecyclerArrayAdapter<KlDataBean>
    // Mirrors the adapter's items in the same order, so a clicked position indexes the matching
    // bean here; the two are always cleared and filled together.
    var modelList = ArrayList<KlDataBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setStatusBarGreen()

        initData()
        initListener()
    }

    override fun initListener() {
        rlTitleBack.setOnClickListener { finish() }

        asTvSearch.setOnClickListener {
            CommonUtils.hideSoft(this@SearchActivity, commonEtContent)
            getData()
        }
    }

    override fun initData() {
        tvTitle.text = "搜索"

        asErv.layoutManager = LinearLayoutManager(this)
        // The anonymous adapter only supplies SearchItemViewHolder for every row; also stores it
        // in the lateinit field.
        asErv.adapter = object : RecyclerArrayAdapter<KlDataBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
                    SearchItemViewHolder(parent)
        }.also { adapter = it }

        // The field is made focusable and asked for focus so typing can begin on entry.
        commonEtContent.isFocusable = true
        commonEtContent.isFocusableInTouchMode = true
        commonEtContent.requestFocus()

        commonEtContent.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击了回车
                CommonUtils.hideSoft(this@SearchActivity, commonEtContent)
                getData()
                true
            } else {
                false
            }
        }

        commonEtContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        adapter.setOnItemClickListener {
            val intent = Intent()
            // it is the clicked position, valid for modelList because both lists received ls in
            // the same order.
            intent.putExtra("model", modelList[it])
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        adapter.clear()
    }

    private fun getData() {
        // Empty input shows a toast and sends no request.
        if (isEmpty(commonEtContent.text.toString())) {
            showToast("请输入车牌号/卡号")
            return
        }

        val map = MapUtils.createMap()
        // The text is sent exactly as typed, with no trimming.
        map.put("num", commonEtContent.text.toString())
        val observable = Api.getDefault().getKldata(map)
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<KlDataBean>>(this) {
            override fun _onNext(ls: List<KlDataBean>) {
                // Each successful response replaces the previous results instead of appending to
                // them.
                modelList.clear()
                adapter.clear()

                adapter.addAll(ls)
                modelList.addAll(ls)
            }

            override fun onError(e: Throwable?) {
                // This override does not call super.onError, so it replaces ProgressSubscriber's
                // own error handling; it only closes the dialog, and errors other than code 399
                // are otherwise silent.
                dismissProgressDialog()
                if (e is ApiException) {
                    // Code 399 triggers the same session wipe as logout, but this activity is not
                    // finished, so it stays behind LoginActivity.
                    if (e.code == 399) {
                        SPUtils.put(this@SearchActivity, "token", "")
                        SPUtils.clear(this@SearchActivity)
                        Hawk.deleteAll()
                        Hawk.put("isfirst", "1")

                        startActivity(Intent(this@SearchActivity, LoginActivity::class.java))
                    }
                }
            }
        }, "getKldata", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
    }
}
