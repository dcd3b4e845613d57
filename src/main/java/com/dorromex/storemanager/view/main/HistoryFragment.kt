/*
 * Fragment that inflates the history layout and prepares no data; its lazy-load hook only writes a
 * debug log.
 */
package com.dorromex.storemanager.view.main

import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseFragment

class HistoryFragment : BaseFragment(){
    override fun initFragmentData() {
    }

    override fun lazyLoad() {
        logD("lazyLoad")
    }

    override fun setLayout(): Int {
        return R.layout.fragment_history
    }

}
