/*
 * Home tab that shows two entries, one opening KeepConfirmActivity and one opening
 * ApproveListActivity, each visible only when the icon codes fetched from the iconAuth endpoint
 * allow it. Setup sets the title, hides the back control, wires both entries and pull-to-refresh,
 * then requests the codes; each response shows or hides the entries. The request is bound to the
 * hosting activity's lifecycle subject with the DESTROY event.
 */
package com.dorromex.storemanager.view.main

import android.view.View
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.base.BaseFragment
import com.dorromex.storemanager.models.IconAuthBean
import com.dorromex.storemanager.retrofit.http.Api
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.model.HttpResult
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.view.home.ApproveListActivity
import com.dorromex.storemanager.view.home.KeepConfirmActivity
import kotlinx.android.synthetic.main.fragment_home.*
import rx.Observable

class HomeFragment : BaseFragment(){
    override fun initFragmentData() {

        tvTitle.text = "首页"
        rlTitleBack.visibility = View.GONE

        fnLlConfirmCon.setOnClickListener {
            openActivity(context, KeepConfirmActivity::class.java)
        }
        fnLlApproveCon.setOnClickListener {
            openActivity(context, ApproveListActivity::class.java)
        }

        fhRefresh.setOnRefreshListener {
            // A pull waits 1000 ms before fetching again.
            fhRefresh.postDelayed(Runnable {
                getIcon()
            }, 1000)
        }
        getIcon()
    }

    fun getIcon() {
        // The refresh indicator is closed before the request is sent, so it does not wait for the
        // response.
        fhRefresh.finishRefresh()
        val map = MapUtils.createMap()
        val observable: Observable<HttpResult<List<IconAuthBean>>> = Api.getDefault().iconAuth(map)
        // The cast requires the fragment to be hosted by a BaseActivity, whose lifecycleSubject
        // the request is tied to.
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<IconAuthBean>>(context) {
            override fun _onNext(ls: List<IconAuthBean>) {
                // Only the first element is read, so the response must hold at least one entry.
                val icons = ls[0]
                // For example, icons containing "1" but not "2" show the confirm entry and hide
                // the approve entry.
                if (icons.icons.contains("1")) {
                    fnLlConfirmCon.visibility = View.VISIBLE
                } else {
                    fnLlConfirmCon.visibility = View.GONE
                }
                if (icons.icons.contains("2")) {
                    fnLlApproveCon.visibility = View.VISIBLE
                } else {
                    fnLlApproveCon.visibility = View.GONE
                }
            }
        }, "iconAuth", ActivityLifeCycleEvent.DESTROY, (context as BaseActivity).lifecycleSubject, false, false, false)
    }


    override fun lazyLoad() {
    }

    override fun setLayout(): Int {
        return R.layout.fragment_home
    }
}
