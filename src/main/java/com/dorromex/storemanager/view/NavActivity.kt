/*
 * Chooses between a four-page intro pager and a direct redirect when the app starts. If the
 * application's first flag equals "1", the activity opens MainActivity when a token is stored,
 * otherwise LoginActivity, and then finishes. Any other flag value fills fragmentList with four
 * fragments and shows them in a ViewPager through a FragmentStatePagerAdapter.
 */
package com.dorromex.storemanager.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.base.MyApplication
import com.dorromex.storemanager.utils.UserInfoUtils
import com.dorromex.storemanager.view.main.MainActivity
import com.dorromex.storemanager.view.nav.FirstFragment
import com.dorromex.storemanager.view.nav.FourFragment
import com.dorromex.storemanager.view.nav.ThreeFragment
import com.dorromex.storemanager.view.nav.TwoFragment

import kotlinx.android.synthetic.main.activity_nav.*

class NavActivity : BaseActivity() {

    // Created empty in the init block and filled only on the pager branch of initData.
    private var fragmentList:ArrayList<Fragment>

    init {
        fragmentList=ArrayList()
    }

    override fun initData() {
        var isFirst: String? = MyApplication.getInstances().first
        // Kotlin's String?.equals accepts null, so a null flag returns false and the pager is
        // shown.
        if(isFirst.equals("1")){
            if(!isEmpty(UserInfoUtils.getToken())) {
                openActivity(MainActivity::class.java)
            }else{
                openActivity(LoginActivity::class.java)
            }
            finish()
        }else{
            fragmentList.add(FirstFragment())
            fragmentList.add(TwoFragment())
            fragmentList.add(ThreeFragment())
            fragmentList.add(FourFragment())
            viewpager.adapter= MyFrageStatePagerAdapter(supportFragmentManager)
            viewpager.setCurrentItem(0)
            // With four pages and a limit of 4, all pages stay attached, so the state adapter does
            // not destroy them while the user swipes.
            viewpager.offscreenPageLimit=4
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav)
        setStatusBarTrans()
        initData()
        initListener()
    }

    override fun initListener() {

    }


    inner class MyFrageStatePagerAdapter : FragmentStatePagerAdapter {
        constructor(fm: FragmentManager):super(fm)
        /**
         * Returns the fragment instances kept in fragmentList instead of building new ones.
         */
        override fun getItem(position: Int): Fragment =fragmentList.get(position)
        override fun getCount(): Int =  fragmentList.size
    }
}
