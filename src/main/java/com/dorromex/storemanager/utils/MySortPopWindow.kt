/*
 * Builds a popup on the FlycoDialog BasePopup that lists strings in a RecyclerView and reports the
 * tapped row index through IChoosePosition. onCreatePopupView inflates the layout and finds the
 * list, and the setUiBeforShow override then builds a fresh adapter and fills it. The selected
 * index lives in a companion-object field, so every instance shares one value, and it carries over
 * from one popup to the next. setInitPosition writes that shared value, and each tap overwrites
 * it.
 */
package com.dorromex.storemanager.utils

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.flyco.dialog.widget.popup.base.BasePopup
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.dorromex.storemanager.R
import com.dorromex.storemanager.viewholder.CompanySortViewHolder

/**
 * function: 选择列表项的弹窗
 */

class MySortPopWindow(context: Context?, dataList: ArrayList<String>, iSelectPosition: IChoosePosition) : BasePopup<MySortPopWindow>(context) {
    private var sortEasyRv: EasyRecyclerView? = null
     var adapterSort: RecyclerArrayAdapter<String>?=null
    private var mDataList= ArrayList<String>()
    private var mISelectPosition: IChoosePosition

    companion object {
       /**
        * Belongs to the class, not to the popup. Opening a second MySortPopWindow starts from
        * whatever index the last one left behind.
        */
       var selectedPosition = 0
    }

    /**
     * Sets the shared selection, for example to mark row 2 before the popup is shown.
     */
    fun setInitPosition(position: Int) {
       selectedPosition = position
    }
    init {
       this.mDataList = dataList
        this.mISelectPosition = iSelectPosition
    }

    override fun onCreatePopupView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.choose_dialog_cate, null)
        sortEasyRv=view.findViewById(R.id.sortEasyRv)

        return view
    }


    override fun setUiBeforShow() {
        // Vertical scrolling is turned off, so the list never scrolls inside the popup.
        sortEasyRv!!.layoutManager=object : LinearLayoutManager(mContext){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // A new adapter is built on each show from mDataList. mDataList is the same list object
        // passed to the constructor, so edits to that list appear the next time the popup opens.
        adapterSort = object: RecyclerArrayAdapter<String>(mContext){
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                    return CompanySortViewHolder(parent)
            }
        }
        sortEasyRv!!.adapter= adapterSort
        adapterSort!!.clear()
        adapterSort!!.addAll(mDataList)
        adapterSort!!.setOnItemClickListener (object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
               // Stores the index first, then redraws every row, and only then tells the listener,
               // so the list already shows the new selection when the callback runs.
               selectedPosition = position
                adapterSort!!.notifyDataSetChanged()
                mISelectPosition.selectPosition(position)
            }

        })
    }

    //返回选择的位置
    interface IChoosePosition {
        fun selectPosition(index: Int)
    }

}
