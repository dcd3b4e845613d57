/*
 * Handles login in two steps: one button requests a verification code for the typed phone number,
 * and the other logs in with the phone and code. onCreate sets the layout, builds a 60-second
 * countdown in initData, and then wires both buttons. A successful send_code starts the countdown.
 * A successful login saves the returned user list, opens MainActivity and finishes this screen.
 * The timer is cancelled in onPause and cancelled and cleared in onDestroy.
 */
package com.dorromex.storemanager.view

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils

import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.ActivityManager
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.models.UserModel
import com.dorromex.storemanager.retrofit.http.Api
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.utils.SystemUtils
import com.dorromex.storemanager.utils.UserInfoUtils
import com.dorromex.storemanager.view.main.MainActivity

import kotlinx.android.synthetic.main.activity_login_layout.*

class LoginActivity : BaseActivity() {
    // Built once in initTimer, but started only after send_code succeeds.
    private var timer: CountDownTimer? = null
    // Holds countdown text that each tick rewrites, for example "42s后重试".
    private var timeStr: String? = null
    fun getTimeStr(): String? {
        return timeStr
    }

    fun setTimeStr(timeStr: String?) {
        this.timeStr = timeStr
    }

    override fun initListener() {
        allTvGetCode.setOnClickListener { requestGetVerifyCode() }
        allTvLogin.setOnClickListener {
            // The phone is checked before the code. Either empty field shows a toast and returns
            // before any network call.
            if (isEmpty(allEtPhone.text.toString())) {
                showToast("请输入账号")
                return@setOnClickListener
            }
            if (isEmpty(allEtVerifyCode.text.toString())) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            requestLogin() //请求登录接口
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_layout)
        setStatusBarTrans()
        initData()
        initListener()
    }

    override fun initData() {
        initTimer()
    }

    private fun initTimer() {
        // Runs 60000 ms in total and ticks every 1000 ms.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 42300 ms left becomes 42 and the text reads
                // "42s后重试".
                setTimeStr((millisUntilFinished / 1000).toString() + "s后重试")
            }

            // Does nothing when the countdown ends, so timeStr keeps its last tick text.
            override fun onFinish() {
            }
        }
    }

    ///获取验证码
    private fun requestGetVerifyCode() {
        val map = MapUtils.createMap()
        map.put("phone", allEtPhone.text.toString()) //手机号码
        map.put("code_type", "403")

        val observable = Api.getDefault().send_code(map)
        // The timer starts only in the success callback, so a failed request starts no countdown.
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<Any>>(this) {
            override fun _onNext(ls: List<Any>) {
                timer!!.start()
                showToast("验证码已发送")
            }
        }, "send_code", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
    }

    //请求登录接口
    private fun requestLogin() {
        val map = MapUtils.createMap()
        map.put("user_name", allEtPhone.text.toString()) //手机号码
        // The verification code is sent in the passwd field.
        map.put("passwd", allEtVerifyCode.text.toString()) //验证码

        val observable = Api.getDefault().login(map)
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<UserModel>>(this) {
            override fun _onNext(ls: List<UserModel>) { //登录成功
                // Saves the user before opening MainActivity, so the next screen can read the
                // stored data.
                UserInfoUtils.saveInfo(this@LoginActivity, ls)
                openActivity(MainActivity::class.java)
                finish()
            }
        }, "send_code", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, this also clears every activity that ActivityManager
        // tracks.
        ActivityManager.getInstance().removeAllActivity()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here stops the countdown, and nothing in this class starts it again when the
        // screen returns.
        if (timer != null) {
            timer!!.cancel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    // Adds each device or app field to the given map only when its value is not empty, and returns
    // that same map object.
    private fun setMapSystemData(map: MutableMap<String, String>): MutableMap<String, String> { //系统版本
        if (!TextUtils.isEmpty(SystemUtils.getSystemVersion())) {
            map.put("system_version", SystemUtils.getSystemVersion())
        } //系统型号
        if (!TextUtils.isEmpty(SystemUtils.getSystemModel())) {
            map.put("system_model", SystemUtils.getSystemModel())
        } //设备品牌
        if (!TextUtils.isEmpty(SystemUtils.getDeviceBrand())) {
            map.put("device_brand", SystemUtils.getDeviceBrand())
        }
        //应用版本名称
        if (!TextUtils.isEmpty(SystemUtils.getVersionName(this))) {
            map.put("version_name", SystemUtils.getVersionName(this))
        } //应用版本号
        if (!TextUtils.isEmpty(SystemUtils.getVersionCode(this).toString())) {
            map.put("version_code", SystemUtils.getVersionCode(this).toString())
        }
        return map
    }
}
