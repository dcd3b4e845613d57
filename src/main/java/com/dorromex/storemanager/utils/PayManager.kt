/*
 * Keeps one lazily created PayManager and stores the application context the first time that
 * instance is built.
 */
package com.dorromex.storemanager.utils

import android.content.Context

import com.dorromex.storemanager.base.MyApplication

class PayManager {

    companion object {
        //创建单例
        @Volatile
        private var instance: PayManager? = null
        private var mContext: Context? = null

        fun getInstance(): PayManager? {
            if (instance == null) {
                synchronized(PayManager::class.java) {
                    if (instance == null) {
                        instance = PayManager()
                        mContext= MyApplication.getInstances()
                    }
                }
            }
        return instance
        }

    }

    fun aliPay(){

    }

}
