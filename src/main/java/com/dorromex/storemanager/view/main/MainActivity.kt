/*
 * Main screen that puts the home and mine fragments in a ViewPager driven by a two-tab TabLayout.
 * initData fills the fragment list, inflates one custom tab view per page and keeps it in mapView
 * by index, then links tab selection to the pager page and to each tab label's selected state. Tab
 * position, fragment list index and mapView key must stay aligned. Back presses end all activities
 * at once when forceUpDate is set, otherwise only when isFastDoubleClick(2000) reports true, with
 * a toast in the other case.
 */
package com.dorromex.storemanager.view.main

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.ActivityManager
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.utils.GetTime
import com.dorromex.storemanager.utils.PxDp
import kotlinx.android.synthetic.main.activity_main_layout.*

class MainActivity : BaseActivity() {


    lateinit var mineFragment: MineFragment

    // The order of this list is the page order, and it must match the order the tabs are added in.
    var fragmentList: java.util.ArrayList<Fragment> = java.util.ArrayList()
    var homeFragment: HomeFragment = HomeFragment()

    // Keys must run contiguously from 0, because the selection loop looks up every index below the
    // map's size and asserts each is present.
    private var mapView = hashMapOf<Int, ViewHolder>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main_layout)
        initStatusBar(0)
        initData()
        initListener()
    }

    // Holds a tab's custom view and the label whose selected state marks the active tab.
    inner class ViewHolder(parent: View) {
        var parent: View
        var tv: TextView

        init {
            tv = parent.findViewById(R.id.home_action_item_tv)
            this.parent = parent
        }
    }

    // Returns the fragment instances already stored in fragmentList rather than creating new ones.
    inner class MyFrageStatePagerAdapter(fm: FragmentManager?): FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

    private fun initStateBar() {
        setStatusBarTrans() // 这个和下面那个二选一  建议用下面那个
    }


    override fun initData() {

        fragmentList.add(homeFragment)
        fragmentList.add(MineFragment())

        var viewOne = LayoutInflater.from(this).inflate(R.layout.home_action_1, null)
        var viewThree = LayoutInflater.from(this).inflate(R.layout.home_action_3, null)


        mapView[0] = ViewHolder(viewOne)
        mapView[1] = ViewHolder(viewThree)

        // The first tab is added as selected; the listener is attached afterwards, so this does
        // not invoke it.
        homeTabLayout.addTab(homeTabLayout.newTab().setCustomView(viewOne), true)
        homeTabLayout.addTab(homeTabLayout.newTab().setCustomView(viewThree), false)

        homeTabLayout.setOnTabSelectedListener(object :  TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Passing false jumps to the page without a scroll animation.
                homeViewPager.setCurrentItem(tab.position, false)
                for (key in 0 until mapView.size){
                    val v = mapView[key]!!
                    // Only the label at the chosen position is marked selected; for example,
                    // choosing tab 1 deselects label 0 and selects label 1.
                    v.tv.isSelected = key == tab.position
                }
                initStatusBar(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })

        homeViewPager.adapter = MyFrageStatePagerAdapter(supportFragmentManager)
        homeViewPager.setCurrentItem(0)
        // A limit equal to the page count keeps every page alive instead of recreating pages
        // offscreen.
        homeViewPager.offscreenPageLimit = fragmentList.size
    }

    override fun initListener() {
    }

    // The position argument is not used, so every tab gets the same layout and status bar
    // treatment.
    private fun initStatusBar(position: Int) {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 0, PxDp.dip2px(this, 48f))

        // Replaces the pager's layout params on each call, giving it wrap-content size with a 48
        // dp bottom margin.
        homeViewPager.layoutParams = params

        // Lets content draw behind a transparent status bar; setting statusBarColor needs API 21
        // or higher.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun onBackPressed() {
        if (forceUpDate) {
            ActivityManager.getInstance().removeAllActivity()
        } else {
            if (GetTime.getInstance().isFastDoubleClick(2000)) {
                ActivityManager.getInstance().removeAllActivity()
            } else {
                showToast("再按一次退出程序")
            }
        }
    }

}
