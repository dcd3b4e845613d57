/*
 * Supplies the fragment_three layout to BaseFragment; its data-init and lazy-load hooks do
 * nothing.
 */
package com.dorromex.storemanager.view.nav

import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseFragment

class ThreeFragment : BaseFragment() {
    override fun initFragmentData() {

    }

    override fun lazyLoad() {

    }

    override fun setLayout(): Int {
        return R.layout.fragment_three
    }

}
