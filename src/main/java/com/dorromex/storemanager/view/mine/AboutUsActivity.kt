/*
 * Shows an about page: it reads two agreement links and a filing number from the launching intent,
 * fills in the version and filing text, and wires rows that open each link in WebviewActivity or
 * show an account-deletion notice. onCreate inflates the layout before initData and initListener
 * because both reach views through the synthetic layout properties.
 */
package com.dorromex.storemanager.view.mine

import android.content.Intent
import android.os.Bundle
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.utils.SystemUtils
import com.yanzhenjie.alertdialog.AlertDialog
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {
    // Set once in initData and read only when a row is tapped, so the click handlers always see
    // the values from the intent.
    var mUserAgreement = ""
    var mPrivacyAgreement = ""
    var mFilingNumber = ""

    override fun initListener() {
        rlTitleBack.setOnClickListener { finish() }
        aauLlAgreement.setOnClickListener {
            startActivity(Intent(this@AboutUsActivity, WebviewActivity::class.java)
                    .putExtra("title", "用户协议")
                    .putExtra("url", mUserAgreement))
        }
        aauLlPrivacy.setOnClickListener {
            startActivity(Intent(this@AboutUsActivity, WebviewActivity::class.java)
                    .putExtra("title", "隐私政策")
                    .putExtra("url", mPrivacyAgreement))
        }
        // Shows the base loading dialog, then after 1000 ms swaps it for an alert with a fixed
        // message; this handler does no other work.
        aauLlDelete.setOnClickListener {
            showBaseCommonDialog()
            aauLlDelete.postDelayed({
                dismissBaseCommonDialog()
                AlertDialog.newBuilder(this@AboutUsActivity)
                        .setTitle("温馨提示")
                        .setMessage("您的注销申请已提交，后台管理人员将在一周内联系您进行处理！")
                        .setPositiveButton("好的") { dialog, _ ->
                            dialog.cancel()
                        }
                        .show()
            }, 1000)
        }
    }

    override fun initData() {
        tvTitle.text = "关于我们"
        // A missing extra becomes the text "null" through Kotlin's nullable toString, not an empty
        // string.
        mUserAgreement = intent.getStringExtra("user_agreement").toString()
        mPrivacyAgreement = intent.getStringExtra("privacy_agreement").toString()
        mFilingNumber = intent.getStringExtra("filing_number").toString()
        aauTvVersion.text = SystemUtils.getVersionName(this)
        if (!isEmpty(mFilingNumber)) {
            tvFilingNumber.text = mFilingNumber
        } else {
            tvFilingNumber.text = "豫ICP备18037639号-6A"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        setStatusBarGreen()
        initData()
        initListener()
    }
}
