/*
 * Shows one approval record on its own screen. onCreate loads the layout, then initData reads the
 * "id" extra, sets up a list that does not scroll vertically, and calls getDetailData. That method
 * sends the id through Api and HttpUtil, and its _onNext callback fills the header text, the
 * status icon, the approval steps list and the remarks block. mApproveDetailBean is lateinit and
 * is assigned only in that callback, so nothing may read it before the response arrives.
 */
package com.dorromex.storemanager.view.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.models.ApproveDetailBean
import com.dorromex.storemanager.models.MoblieApproveListBean
import com.dorromex.storemanager.retrofit.http.Api
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.model.HttpResult
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.viewholder.ApproveStepItemViewHolder
import kotlinx.android.synthetic.main.activity_approve_detail.*

class ApproveDetailActivity : BaseActivity() {
    // Stays null until the first response, then a new adapter is built for each response.
    var adapter:RecyclerArrayAdapter<MoblieApproveListBean>?=null
    lateinit var mApproveDetailBean:ApproveDetailBean
    var modelList: ArrayList<MoblieApproveListBean> = ArrayList()
    var mId: String = ""
    override fun initListener() {
        rlTitleBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        tvTitle.text = "审批详情"
        // If the extra is absent, toString turns the null into the literal text "null", and that
        // text becomes the request id.
        mId=intent.getStringExtra("id").toString()

        // The list's layout manager reports that it cannot scroll vertically, so the list never
        // scrolls on its own.
        aadErv.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                //禁止滑动
                return false
            }
        }

        getDetailData()
    }

    /**
     * 获取详情数据
     */
    private fun getDetailData() {
        // The request carries a single key, "id", in the map that MapUtils creates.
        var map = MapUtils.createMap()
        map["id"] = mId
        val observable: rx.Observable<HttpResult<List<ApproveDetailBean>>> =
                Api.getDefault().approveDetail(map)
        HttpUtil.getInstance().toSubscribe(observable, object :
                ProgressSubscriber<List<ApproveDetailBean>>(this@ApproveDetailActivity) {
            override fun _onNext(ls: List<ApproveDetailBean>) {
                // Only the first returned bean is displayed. It is stored so the adapter's view
                // holders can read the step count.
                mApproveDetailBean=ls[0]
                aadTvComName.text=mApproveDetailBean.comName
                aadTvWarehouseName.text=mApproveDetailBean.warehouseName
                aadTvApplyNode.text=mApproveDetailBean.applyNode
                aadTvApplyProblem.text=mApproveDetailBean.applyProblem
                aadTvApplyMan.text=mApproveDetailBean.applyMan
                aadTvApplyTime.text=mApproveDetailBean.applyTime
                // A status of "1" hides the icon, "2" shows the approve icon and "3" shows the
                // refuse icon. Any other value leaves the icon as the layout set it.
                when(mApproveDetailBean.status){
                    "1"->{
                        aadIvStatus.visibility=View.GONE
                    }
                    "2"->{
                        aadIvStatus.setImageResource(R.mipmap.icon_approve_state_approve)
                        aadIvStatus.visibility=View.VISIBLE
                    }
                    "3"->{
                        aadIvStatus.setImageResource(R.mipmap.icon_approve_state_refuse)
                        aadIvStatus.visibility=View.VISIBLE
                    }
                }


                adapter=object :RecyclerArrayAdapter<MoblieApproveListBean>(this@ApproveDetailActivity){
                    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                        // Every holder gets the total number of steps. For example, with three
                        // steps each holder receives 3.
                        return ApproveStepItemViewHolder(parent,mApproveDetailBean.moblieApproveList.size)
                    }
                }
                aadErv.adapter=adapter
                adapter!!.clear()
                adapter!!.addAll(mApproveDetailBean.moblieApproveList)
                // The remarks block appears only when isEmpty reports that the remarks are not
                // empty.
                if(isEmpty(mApproveDetailBean.remarks)){
                    aadLlRemarksCon.visibility=View.GONE
                }else{
                    aadLlRemarksCon.visibility=View.VISIBLE
                    aadTvRemarks.text=mApproveDetailBean.remarks
                }
            }
        }, "approveDetail", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData, because initData writes to the synthetic views.
        setContentView(R.layout.activity_approve_detail)
        setStatusBarGreen()
        initData()
        initListener()
    }
}
