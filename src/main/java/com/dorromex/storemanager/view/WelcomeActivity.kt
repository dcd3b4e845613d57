/*
 * Routes the launch screen. On first run it shows a privacy dialog and waits for consent;
 * otherwise it goes straight to a version check. The check either opens the update dialog or
 * starts a one-second timer. When that timer finishes, it opens the main screen if a token is
 * stored, or the login screen if not, then closes itself. The timer is the single exit path, so
 * every branch that doesn't update must start it.
 */
package com.dorromex.storemanager.view

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.models.VersionModel
import com.dorromex.storemanager.retrofit.http.ApiVersion
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.utils.SPUtils
import com.dorromex.storemanager.utils.UserInfoUtils
import com.dorromex.storemanager.utils.VersionUtils
import com.dorromex.storemanager.view.main.MainActivity
import com.dorromex.storemanager.view.mine.WebviewActivity
import com.yanzhenjie.alertdialog.AlertDialog
import model.UiConfig
import model.UpdateConfig
import update.UpdateAppUtils

class WelcomeActivity : BaseActivity() {

    /**
     * Builder, views and dialog for the privacy prompt; all are set only inside showWormTip.
     */
    private var dialog: AlertDialog.Builder? = null
    private var cancel: TextView? = null
    private var sure: TextView? = null
    private var alertDialog: AlertDialog? = null
    private var llLimitCon: LinearLayout? = null

    /**
     * Created in initData before anything can start it, which is why checkVersion and the update
     * cancel button can use it with !!.
     */
    private var timer: CountDownTimer? = null
    /**
     * Copy of the stored first-run flag: "0" (also the default when nothing is stored) means
     * consent has not yet been given.
     */
    private var isfirst = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        setStatusBarTrans()
        initData()
        initListener()
    }

    override fun initData() {

        UpdateAppUtils.init(this)
        // Runs once for one second with no per-tick work, acting as a short splash delay before
        // routing.
        timer = object : CountDownTimer(1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {

                // A non-empty stored token is taken as a logged-in session.
                if (!isEmpty(UserInfoUtils.getToken())) {
                    openActivity(MainActivity::class.java)
                } else {
                    openActivity(LoginActivity::class.java)
                }

                // Closes the welcome screen so Back from the next screen doesn't return here.
                finish()

            }
        }

        isfirst = SPUtils.get(this, "isfirst", "0") as String

        // Any value other than "0" skips the privacy prompt, so once showWormTip stores "1" later
        // launches go straight to the version check.
        if(isfirst=="0"){

            showWormTip()

        }else{

            checkVersion()

        }

    }

    /**
     * 版本判断
     */
    fun checkVersion(){

        val params = MapUtils.createVersionMap()
        params["version_type"]="2004"

        val observable = ApiVersion.getDefault().newVersionInfo(params)
        // Only _onNext is overridden, so the timer starts only on a successful response; an empty
        // list also counts as no update.
        HttpUtil.getInstance().toSubscribe(observable,object:ProgressSubscriber<List<VersionModel>>(this@WelcomeActivity){

            override fun _onNext(ls: List<VersionModel>) {

                if(ls.size>0){

                    // Versions are compared as lists of integer segments, not as strings, so
                    // "1.10" ranks above "1.9".
                    val newVersionName = ls[0].version.split(".").map { it.toInt() }

                    val versionName =  VersionUtils.getInstance().getVersionName(this@WelcomeActivity).split(".").map { it.toInt() }
                    // Pads the shorter version with zeros. For example, new 1.10.0 against
                    // installed 1.9 gives differences [0, 1, 0]. The first non-zero one is 1,
                    // which is above 0, so an update is offered; equal versions give 0 and start
                    // the timer.
                    val parts = 0 until maxOf(newVersionName.size, versionName.size)
                    if((parts.map { newVersionName.getOrElse(it) { 0 } - versionName.getOrElse(it) { 0 } }.firstOrNull { it != 0 } ?: 0) > 0){//需要版本更新

                        // A force value of "1" makes the update mandatory; any other value lets
                        // the user decline.
                        if(ls[0].force == "1"){

                            updateApp(true,ls[0].apk_path,ls[0].version_note)

                        }else{

                            updateApp(false,ls[0].apk_path,ls[0].version_note)

                        }

                    }else{

                        // Installed version is equal or newer, so routing proceeds.
                        timer!!.start()

                    }

                }else{

                    timer!!.start()

                }
            }

        },"newVersionInfo",ActivityLifeCycleEvent.DESTROY,this.lifecycleSubject,false,false,false)

    }

    /**
     * 版本更新
     * params isForce 是否强制更新
     * params apkUrl 安装包地址
     */
    fun updateApp(isForce: Boolean,apkUrl:String?,updateContent:String?) {
        val config = UpdateConfig()
        //是否强制升级
        config.force = isForce
        //是否显示通知栏进度
        config.showNotification = false
        //是否需要选择更新
        config.alwaysShowDownLoadDialog = true
        //是否需要Toast提示下载中
        config.showDownloadingToast = false
        //是否wifi下自动下载
        config.checkWifi = false
        //是否进行md5校验
        config.needCheckMd5 = false

        val uiConfig = UiConfig()
        uiConfig.updateBtnBgColor = getColor(R.color.green_theme)
        uiConfig.uiType = "PLENTIFUL"

        // Declining a non-forced update starts the timer, so the app still continues to login or
        // main.
        UpdateAppUtils.getInstance()
                .apkUrl(apkUrl!!)
                .updateTitle("新版本提醒")
                .updateContent(updateContent!!)
                .uiConfig(uiConfig)
                .updateConfig(config)
                .setCancelBtnClickListener { timer!!.start(); false }
                .update()
    }

    override fun initListener() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending countdown so it cannot open another screen after this one is destroyed.
        timer?.cancel()
    }

    /**
     * 显示隐私协议
     */
    private fun showWormTip() {
        //隐私政策
        dialog = AlertDialog.newBuilder(this@WelcomeActivity)
        val dialogLayout = LayoutInflater.from(this@WelcomeActivity).inflate(R.layout.worm_tip_dialog, null, false)

        cancel = dialogLayout.findViewById(R.id.tv_dialog_cancel)
        sure = dialogLayout.findViewById(R.id.tv_dialog_submit)
        llLimitCon=dialogLayout.findViewById(R.id.llLimitCon)
        dialog!!.setView(dialogLayout)
        // Not cancelable, so the user must choose agree or disagree.
        dialog!!.setCancelable(false)

        alertDialog = dialog!!.create()
        val window = alertDialog!!.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog!!.show()
        llLimitCon!!.setOnClickListener {
            val intent = Intent(this@WelcomeActivity, WebviewActivity::class.java)
            intent.putExtra("title", "隐私政策")
            intent.putExtra("url", "http://app.example/privacy.html")
            startActivity(intent)
        }

        cancel!!.setOnClickListener {
            alertDialog!!.dismiss()
            // Declining the policy closes the screen without routing anywhere.
            finish()
        }
        sure!!.setOnClickListener {

            // Saves consent before the version check so the prompt is not shown on the next
            // launch.
            SPUtils.put(this, "isfirst", "1")
            checkVersion()
            alertDialog!!.dismiss()
        }
    }
}
