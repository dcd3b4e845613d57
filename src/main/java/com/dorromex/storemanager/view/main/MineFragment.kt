/*
 * Builds the "mine" tab: it shows the stored phone number and wires the call, about-us, feedback
 * and logout actions. initFragmentData sets the listeners and then calls getCommonData. That
 * request fills the four string fields, and the click handlers read those fields only when tapped.
 * Until the response arrives, the call popup and AboutUsActivity get empty strings. Logout wipes
 * both the SPUtils and Hawk stores, then opens LoginActivity and finishes the host activity.
 */
package com.dorromex.storemanager.view.main

import android.content.Intent
import android.view.Gravity
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.base.BaseFragment
import com.dorromex.storemanager.models.MobileInfoBean
import com.dorromex.storemanager.retrofit.http.Api
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.utils.DialogUtils
import com.dorromex.storemanager.utils.SPUtils
import com.dorromex.storemanager.utils.UserInfoUtils
import com.dorromex.storemanager.view.LoginActivity
import com.dorromex.storemanager.view.mine.AboutUsActivity
import com.dorromex.storemanager.view.mine.FeedBackActivity
import com.dorromex.storemanager.weight.CallPhonePopupWindow
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment() {

    // Set by getCommonData and read by the click handlers; each holds "" until the request
    // succeeds.
    var mPhoneNumber: String = ""
    var mUserAgreement: String = ""
    var mPrivacyAgreement: String = ""
    var mFilingNumber: String = ""

    override fun setLayout(): Int = R.layout.fragment_mine

    override fun lazyLoad() {
    }

    override fun initFragmentData() {
        fmTvTel.text = UserInfoUtils.getTel()

        fmLlCall.setOnClickListener {
            // mPhoneNumber is read at tap time, so a tap before the response arrives passes "".
            val callPhonePopupWindow = CallPhonePopupWindow(context, mPhoneNumber)
            callPhonePopupWindow.showAtLocation(fmLlCon, Gravity.BOTTOM, 0, 0)
        }

        fmLlAboutUs.setOnClickListener {
            val intent = Intent(context, AboutUsActivity::class.java)
            intent.putExtra("user_agreement", mUserAgreement)
            intent.putExtra("privacy_agreement", mPrivacyAgreement)
            intent.putExtra("filing_number", mFilingNumber)
            startActivity(intent)
        }

        fmLlFeedBack.setOnClickListener {
            openActivity(context, FeedBackActivity::class.java)
        }

        fmTvExit.setOnClickListener {
            DialogUtils.getInstance().showTipDialog(context, "是否退出登录账号？", object : DialogUtils.CancelClick { override fun cancel() {} },
                object : DialogUtils.ConfirmClick {
                    override fun confirm() {
                        // Hawk.put runs after Hawk.deleteAll so that the "isfirst" flag survives
                        // the wipe; in the reverse order it would be erased too.
                        SPUtils.put(context, "token", "")
                        SPUtils.clear(context)
                        Hawk.deleteAll()
                        Hawk.put("isfirst", "1")

                        startActivity(Intent(context, LoginActivity::class.java))
                        // Finishing the host activity after starting login means back does not
                        // return to the logged-in screen.
                        activity!!.finish()
                    }
                })
        }

        // The request is sent on every run of initFragmentData, not in lazyLoad.
        getCommonData()
    }

    /**
     * 获取常用数据
     */
    private fun getCommonData() {
        val map = MapUtils.createMap()
        val observable = Api.getDefault().mobileInfo(map)
        // The subscription is tied to the host's DESTROY event through its lifecycleSubject, so
        // the host must be a BaseActivity or the cast throws.
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<MobileInfoBean>>(context) {
            override fun _onNext(ls: List<MobileInfoBean>) {
                // Only the first element of the response list is read.
                val bean = ls[0]
                mPhoneNumber = bean.tel
                mUserAgreement = bean.user_agreement
                mPrivacyAgreement = bean.privacy_agreement
                // When the filing number counts as empty, the field is reset to "" instead of
                // keeping a value from an earlier response.
                if (!isEmpty(bean.filing_number)) {
                    mFilingNumber = bean.filing_number
                } else {
                    mFilingNumber = ""
                }
            }
        }, "mobileInfo", ActivityLifeCycleEvent.DESTROY, (context as BaseActivity).lifecycleSubject, false, false, false)
    }
}
