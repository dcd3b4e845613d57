/*
 * Shows one approval request and lets the user agree or refuse it. The id passed in the intent is
 * used both to load the details and to submit the decision. Agreeing submits right away. Refusing
 * opens a full-screen dialog that requires a reason. A successful submission closes that dialog if
 * one exists, shows a success notice, and posts an OperateApproveSuccessEvent on the default
 * EventBus for other subscribers.
 */
package com.dorromex.storemanager.view.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.event.OperateApproveSuccessEvent
import com.dorromex.storemanager.models.ApproveDetailBean
import com.dorromex.storemanager.retrofit.http.Api
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.utils.CommonUtils
import com.maning.imagebrowserlibrary.utils.FastClickUtils
import com.yanzhenjie.alertdialog.AlertDialog
import org.greenrobot.eventbus.EventBus

class ApprovalActivity:BaseActivity() {

    private var alertDialogBuilder: AlertDialog.Builder? = null
    /**
     * Holds the refuse dialog. It stays null if the user agrees without ever opening it, which is
     * why requestApproveSave checks for null.
     */
    var dialog: AlertDialog? = null

    /**
     * Request id read from the "id" extra; it is sent with both the detail and the save calls.
     */
    var mId:String=""
    /**
     * Set only when the detail response arrives; reading it before then throws.
     */
    lateinit var mApproveDetailBean: ApproveDetailBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approval)
        setStatusBarGreen()
        initData()
        initListener()
    }


    override fun initListener() {

        findViewById<RelativeLayout>(R.id.rlTitleBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.aaTvRefuse).setOnClickListener {
            // Skips taps that FastClickUtils reports as too quick, so the dialog or request is not
            // triggered twice.
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            showRefuseDialog()
        }

        findViewById<TextView>(R.id.aaTvAgree).setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            // Type "1" is the agree path and sends no reason.
            requestApproveSave("1","")
        }
    }

    override fun initData() {

        findViewById<TextView>(R.id.tvTitle).text = "审批"

        mId=intent.getStringExtra("id").toString()

        getDetailData()
    }

    private fun getDetailData(){

        val params = MapUtils.createMap()
        params["id"]=mId

        val observable = Api.getDefault().approveDetail(params)
        HttpUtil.getInstance().toSubscribe(observable,object : ProgressSubscriber<List<ApproveDetailBean>>(this){
            override fun _onNext(ls: List<ApproveDetailBean>) {

                // Only the first record of the response is displayed.
                mApproveDetailBean=ls[0]

                findViewById<TextView>(R.id.aaTvComName).text=mApproveDetailBean.comName

                findViewById<TextView>(R.id.aaTvWareHouseName).text=mApproveDetailBean.warehouseName

                findViewById<TextView>(R.id.aaTvApplyNode).text=mApproveDetailBean.applyNode

                findViewById<TextView>(R.id.aaTvApply).text=mApproveDetailBean.applyProblem

                findViewById<TextView>(R.id.aaTvApplyMan).text=mApproveDetailBean.applyMan

                findViewById<TextView>(R.id.aaTvApplyTime).text=mApproveDetailBean.applyTime
            }

        },"approveDetail",ActivityLifeCycleEvent.DESTROY, this.lifecycleSubject, false,false,true)

    }

    /**
     * Builds a new dialog each time it is called and replaces the dialog field, so success
     * dismisses the most recent one.
     */
    fun showRefuseDialog() {

        alertDialogBuilder = AlertDialog.newBuilder(this)
        val dialogLayout  = LayoutInflater.from(this).inflate(R.layout.dialog_approve_refuse_layout, null, false)

        val confirmView  = dialogLayout.findViewById<TextView>(R.id.darlConfrim)
        val cancelView  = dialogLayout.findViewById<TextView>(R.id.darlCancel)
        val contentView  = dialogLayout.findViewById<TextView>(R.id.darlEtContent)

        alertDialogBuilder!!.setView(dialogLayout)
        alertDialogBuilder!!.setCancelable(true)

        dialog = alertDialogBuilder!!.create()
        val window = dialog!!.window
        val attributes = window!!.attributes
        // Zero decor padding plus MATCH_PARENT width and height let the layout fill the screen;
        // the transparent background leaves only the layout's own drawing visible.
        window.decorView.setPadding(0, 0, 0, 0)
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The changed attributes take effect only once they are written back to the window.
        window.attributes = attributes
        dialog!!.show()
        cancelView.setOnClickListener {
            dialog!!.dismiss()
        }
        confirmView.setOnClickListener{
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            // An empty reason is rejected with a toast and no request is sent.
            if(isEmpty(contentView.text.toString())){
                showToast("请输入驳回原因")
                return@setOnClickListener
            }

            requestApproveSave("2",contentView.text.toString())

        }
    }

    private fun requestApproveSave(type:String,content:String){

        val params = MapUtils.createMap()
        params["id"]=mId
        params["type"]=type

        // A reason is attached only for type "2", the refuse path.
        if(type=="2"){
            params["reason"]=content
        }

        val observable = Api.getDefault().approveSave(params)
        HttpUtil.getInstance().toSubscribe(observable,object : ProgressSubscriber<List<Any>>(this){
            override fun _onNext(ls: List<Any>) {

                // The agree path never opens the refuse dialog, so the field may still be null
                // here.
                if(dialog!=null){
                    dialog!!.dismiss()
                }

                CommonUtils.showSuccess(this@ApprovalActivity,message)

                // Posted after the success notice, so subscribers can react to the completed
                // approval.
                EventBus.getDefault().post(OperateApproveSuccessEvent())

            }

        },"approveSave",ActivityLifeCycleEvent.DESTROY, this.lifecycleSubject, false,false,true)

    }


}
