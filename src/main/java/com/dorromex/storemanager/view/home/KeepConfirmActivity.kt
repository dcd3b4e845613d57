/*
 * Provides an Android screen where a user searches for a record, assigns it a cWei and an hWei
 * from server-loaded lists, attaches up to four uploaded images, and submits a sign request. The
 * search result comes back through onActivityResult. It fills the shared ids paramId,
 * paramRecordId, paramCWeiId and paramHWeiId, and those ids gate every action button. getCwData
 * runs once at startup. Each cWei pick then reloads the hWei list through getHWData. The activity
 * listens on EventBus for its own SignSuccessEvent to reset the form, and for the add and delete
 * image events. Uploaded image URLs return through the CommonApi.UpLoadImageParam callback and are
 * redrawn in a two-column grid.
 */
package com.dorromex.storemanager.view.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.event.HomeAddImgEvent
import com.dorromex.storemanager.event.HomeDeleteImgEvent
import com.dorromex.storemanager.event.SignSuccessEvent
import com.dorromex.storemanager.models.CWeiBean
import com.dorromex.storemanager.models.HWeiBean
import com.dorromex.storemanager.models.KlDataBean
import com.dorromex.storemanager.retrofit.http.Api
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.CommonApi
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.utils.CommonUtils
import com.dorromex.storemanager.view.main.SearchActivity
import com.dorromex.storemanager.viewholder.HomeChooseImageViewHolder
import com.maning.imagebrowserlibrary.utils.FastClickUtils
import com.yanzhenjie.alertdialog.AlertDialog

import kotlinx.android.synthetic.main.activity_keep_confirm.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements CommonApi.UpLoadImageParam so that CommonApi can hand the uploaded image URL back
 * through resultImageUrl.
 */
class KeepConfirmActivity : BaseActivity(), CommonApi.UpLoadImageParam {
    /**
     * 选择仓位
     */
    private var cWeiDataList :ArrayList<CWeiBean> = ArrayList()
    /**
     * Kept parallel to cWeiDataList: picker index i shows cWeiStringDataList[i] and maps to
     * cWeiDataList[i], so getCwData always clears and refills both together.
     */
    private var cWeiStringDataList :ArrayList<String> = ArrayList()
    /**
     * Index last picked, passed back to the picker as its initial selection.
     */
    private var mCWeiSelectOptions = 0
    /**
     * 选择货位
     */
    private var hWeiDataList :ArrayList<HWeiBean> = ArrayList()
    /**
     * Parallel to hWeiDataList in the same way; both are emptied together on a failed hWei load.
     */
    private var hWeiStringDataList :ArrayList<String> = ArrayList()
    /**
     * Not reset when the cWei changes, so it may point past the end of a shorter new list.
     */
    private var mHWeiSelectOptions = 0

    /**
     * Holds the image URLs plus a trailing "place" entry whenever fewer than four images are
     * attached.
     */
    lateinit var adapterImg : RecyclerArrayAdapter<String>
    var dialog : AlertDialog?=null
    private var alertDialogBuilder : AlertDialog.Builder?=null
    private var dcvdilCancel : TextView?=null
    private var dcvdilConfrim : TextView?=null
    /**
     * An empty paramId means no record has been chosen; the back, sign and both picker buttons
     * refuse to act until it is set.
     */
    var paramId = ""
    var paramRecordId = ""
    var paramCWeiId = ""
    var paramHWeiId = ""

    /**
     * The cWei and hWei ids from the last search result, kept so that getHWData(true) can restore
     * the original hWei if the user re-picks the same cWei.
     */
    var tempResultCWeiId = ""
    var tempResultHWeiId = ""
    private var imageUrlList : ArrayList<String> = ArrayList()
    private var localImagePath = ""
    companion object {
        /**
         * Request code for SearchActivity, matched in onActivityResult.
         */
        val REQUEST_SEARCH_CODE = 1111
    }

    override fun initListener() {
        rlTitleBack.setOnClickListener { finish() }
        akcTvHistory.setOnClickListener { openActivity(KeepConfirmHistoryActivity::class.java) }
    }

    /**
     * Rebuilds the adapter from scratch on every upload. For example, after the third URL the
     * adapter holds 3 URLs plus "place" and the counter reads "(3/4)"; after the fourth there is
     * no placeholder. A null url throws at url!!.
     */
    override fun resultImageUrl(localPath: String?, url: String?) {
        imageUrlList.add(url!!)
        adapterImg.clear()
        adapterImg.addAll(imageUrlList)
        if( imageUrlList.size < 4  ) {
            adapterImg.add("place")
        }
        akcTvPictureNumber.text = "(${imageUrlList.size}/4)"
    }

    /**
     * Called from onCreate before initListener, after setContentView, so the synthetic views
     * already exist.
     */
    override fun initData() {
        tvTitle.text = "保管确认"
        // Paired with the unregister in onDestroy; the SignSuccessEvent and image events arrive
        // here.
        EventBus.getDefault().register(this)
        akcTvBack.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            if( isEmpty(paramId) ){
                showToast("请搜索并选择车牌信息")
                return@setOnClickListener
            }
            var intent = Intent(this,BackActivity::class.java)
            intent.putExtra("no",akcTvIcNo.text.toString())
            intent.putExtra("plate",akcTvPlate.text.toString())
            intent.putExtra("id",paramId)
            intent.putExtra("recordId",paramRecordId)
            startActivity(intent)
        }
        akcTvSign.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            if( isEmpty(paramId) ){
                showToast("请搜索并选择车牌信息")
                return@setOnClickListener
            }
            // The sign button checks, in order, the record, then the cWei, then the hWei, and
            // stops at the first missing id.
            if( isEmpty(paramCWeiId) ){
                showToast("请选择仓位")
                return@setOnClickListener
            }
            if( isEmpty(paramHWeiId) ){
                showToast("请选择货位")
                return@setOnClickListener
            }
            requestSign()
        }
        akcLlPosition.setOnClickListener {

            if( isEmpty(paramId) ){
                showToast("请搜索并选择车牌信息")
                return@setOnClickListener
            }
            CommonUtils.hideSoft(this, akcLlPosition)
            // The chosen position indexes both cWei lists. getHWData(true) then reloads the hWei
            // list for the new cWei and preselects an entry.
            CommonUtils.showSelectOptionsWithPosition(this, cWeiStringDataList,mCWeiSelectOptions, object : CommonUtils.OnOptionSelect{
                override fun selectData(position: Int, selectData: String?) {
                    akcTvPosition.text = cWeiStringDataList[position]
                    paramCWeiId = cWeiDataList[position].cwei_id
                    mCWeiSelectOptions = position
                    getHWData(true)
                }
            })
        }
        akcLlGoodsAllocation.setOnClickListener {

            if( isEmpty(paramId) ){
                showToast("请搜索并选择车牌信息")
                return@setOnClickListener
            }
            if( isEmpty(paramCWeiId) ){
                showToast("请先选择仓位")
                return@setOnClickListener
            }
            // The hWei list is empty before a load finishes or after a failed load.
            if( hWeiDataList.size == 0 ){
                showToast("暂无货位！")
                return@setOnClickListener
            }
            CommonUtils.hideSoft(this, akcLlGoodsAllocation)
            CommonUtils.showSelectOptionsWithPosition(this, hWeiStringDataList,mHWeiSelectOptions, object : CommonUtils.OnOptionSelect{
                override fun selectData(position: Int, selectData: String?) {
                    akcTvGoodsAllocation.text = hWeiStringDataList[position]
                    paramHWeiId = hWeiDataList[position].hwei_id
                    mHWeiSelectOptions = position
                }
            })
        }
        akcLlSearchCon.setOnClickListener {
            var intent = Intent(this, SearchActivity::class.java)
            // The picked record is read back in onActivityResult under REQUEST_SEARCH_CODE.
            startActivityForResult(intent, KeepConfirmActivity.REQUEST_SEARCH_CODE)
        }
        // Vertical scrolling is turned off so that the two-column grid does not scroll on its own.
        akcErv.layoutManager = object : GridLayoutManager(this, 2) {
            override fun canScrollVertically(): Boolean {
                //禁止滑动
                return false
            }
        }
        this.adapterImg = object : RecyclerArrayAdapter<String>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return HomeChooseImageViewHolder(parent)
            }
        }
        akcErv.adapter = this.adapterImg
        adapterImg.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // Positions at or past imageUrlList.size are the "place" entry, so this listener
                // ignores taps on it and only previews real images.
                if( position < imageUrlList.size ){
                    val tempUrls = java.util.ArrayList<String>()
                    tempUrls.add( imageUrlList[position] )
                    CommonUtils.imageBrower(this@KeepConfirmActivity,tempUrls,
                            akcErv)
                }
            }
        })
        //初始化
        adapterImg.clear()
        // The grid starts with only the placeholder. The cWei list is fetched once here and never
        // refreshed.
        adapterImg.add("place")
        getCwData()
    }
    /**
     * Loads the hWei list for paramCWeiId. When setData is false (after a search), only the lists
     * are filled and the labels from the search result stay. When it is true, the first entry is
     * preselected and then overridden by tempResultHWeiId if the cWei matches the search result.
     * For example: the search returns cWei A with hWei 7, the user picks B, then picks A again;
     * A's list loads, its first entry is set, then the entry with id 7 replaces it.
     */
    fun getHWData(setData: Boolean){
        var params = MapUtils.createMap()
        params.put("cwei_id",paramCWeiId)
        val hweiDatas = Api.getDefault().getHweiDatas(params)
        HttpUtil.getInstance().toSubscribe(hweiDatas, object : ProgressSubscriber<Any>(this) {
            override fun _onNext(o: Any) {
                // Unchecked cast: the response is assumed to be a list of HWeiBean.
                _onNext(o as MutableList<HWeiBean>)
            }

            protected  fun _onNext(ls : MutableList<HWeiBean>){
                hWeiDataList.clear()
                hWeiStringDataList.clear()
                hWeiDataList.addAll( ls )
                ls.forEach {
                    hWeiStringDataList.add( it.hwei_name )
                }
                if( setData ) {
                    if( ls.size > 0 ){
                        akcTvGoodsAllocation.text = ls[0].hwei_name
                        paramHWeiId = ls[0].hwei_id
                    }
                    if(paramCWeiId==tempResultCWeiId){
                        ls.forEach {
                            if(it.hwei_id==tempResultHWeiId){
                                akcTvGoodsAllocation.text = it.hwei_name
                                paramHWeiId = it.hwei_id
                            }
                        }
                    }
                }
            }

            // A failed load clears the hWei label, id and both lists, so the hWei button then
            // shows its empty-list toast.
            override fun onError(e: Throwable?) {
                logD("error"+paramHWeiId)
                dismissProgressDialog()
                showToast("暂无货位！")
                akcTvGoodsAllocation.text = ""
                paramHWeiId = ""
                this@KeepConfirmActivity.hWeiDataList.clear()
                this@KeepConfirmActivity.hWeiStringDataList.clear()
            }
        }, "getCweiDatas", ActivityLifeCycleEvent.DESTROY, lifecycleSubject,false, false, true)
    }

    /**
     * Sends an empty parameter map and only fills the cWei lists; it never changes the current
     * selection.
     */
    private fun getCwData() {
        var params = MapUtils.createMap()
        val cweiDatas = Api.getDefault().getCweiDatas(params)
        HttpUtil.getInstance().toSubscribe(cweiDatas, object : ProgressSubscriber<Any>(this) {
            override fun _onNext(o: Any) {
                _onNext(o as MutableList<CWeiBean>)
            }

            protected  fun _onNext(ls : MutableList<CWeiBean>){
                cWeiDataList.clear()
                cWeiStringDataList.clear()
                cWeiDataList.addAll( ls )
                ls.forEach {
                    cWeiStringDataList.add( it.cwei_name )
                }
            }
        }, "getCweiDatas", ActivityLifeCycleEvent.DESTROY, lifecycleSubject,false, false, false)
    }

    /**
     * Builds the sign request from the shared ids and the form. An empty akcEtReduce sends "0" for
     * kl. Remarks are sent trimmed, and only when non-empty. Images are joined with commas (two
     * URLs a and b give "a,b,"), and that string is passed through CommonUtils.removeLastPre
     * before being sent as imgs.
     */
    fun requestSign(){
        var params = MapUtils.createMap()

        params.put("id", paramId)
        params.put("record_id", paramRecordId)
        if( isEmpty(akcEtReduce.text.toString()) ){
            params.put("kl", "0")
        }else{
            params.put("kl", akcEtReduce.text.toString() )
        }

        // money is always sent as "0"; akcEtLoadFee is not read here.
        params.put("money", "0")

        if( !isEmpty(akcEtMark.text.toString()) ){
            params.put("remarks", akcEtMark.text.toString().trim() )
        }

        if( imageUrlList.size > 0 ){
            var imgStr = ""
            imageUrlList.forEach {
                imgStr += it +","
            }
            params.put("imgs",CommonUtils.removeLastPre(imgStr))
        }
        params.put("cwei_id", paramCWeiId)
        params.put("hwei_id", paramHWeiId)
        val observable = Api.getDefault().getKlSign(params)
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<Any>>(this) {
            override fun _onNext(list: List<Any>) {
                // This activity receives the posted event itself and resets the form in its
                // SignSuccessEvent handler.
                EventBus.getDefault().post(SignSuccessEvent())
                CommonUtils.setSuccessNoFinish(this@KeepConfirmActivity,"签收成功!")
            }
        }, "getKlRefuse", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
    }
    /**
     * The layout must be set before initData touches the synthetic view references.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keep_confirm)
        setStatusBarGreen()
        initData()
        initListener()
    }

    @Subscribe
    public fun event(event: SignSuccessEvent) {
        // Clears every input, the images and all four ids, so the buttons are gated again until a
        // new search. The cWei and hWei lists and the picker indices are kept.
        akcEtReduce.setText("")
        akcEtLoadFee.setText("")
        akcEtMark.setText("")
        imageUrlList.clear()
        adapterImg.clear()
        adapterImg.add("place")
        akcTvPictureNumber.text = "(${imageUrlList.size}/4)"
        paramId = ""
        paramRecordId = ""
        paramCWeiId = ""
        paramHWeiId = ""
        akcTvIcNo.text = "-"
        akcTvPlate.text = "-"
        akcTvPosition.text = ""
        akcTvGoodsAllocation.text = ""
    }

    //选择图片
    @Subscribe
    public fun event(event: HomeAddImgEvent) {
        // Starts the permission check and image pick. The picked file reaches onActivityResult,
        // and the uploaded URL comes back through resultImageUrl.
        CommonApi.getInstance().checkPermission(this, "out", this);
    }

    //删除图片
    @Subscribe
    public fun event(event: HomeDeleteImgEvent) {
        // Removes by the position carried in the event, which throws if it is outside
        // imageUrlList. The grid is then rebuilt the same way as in resultImageUrl.
        imageUrlList.removeAt(event.position)
        adapterImg.clear()
        adapterImg.addAll( this.imageUrlList )
        if( imageUrlList.size < 4  ) {
            adapterImg.add("place")
        }
        akcTvPictureNumber.text = "(${imageUrlList.size}/4)"
    }

    /**
     * 选择弹框
     */
    fun showChooseDialog(){
        // Builds a confirmation dialog showing akcEtReduce in kilograms and akcEtLoadFee in yuan,
        // with 0 shown for empty fields. Cancel dismisses it and confirm calls requestSign.
        alertDialogBuilder = AlertDialog.newBuilder(this)
        var view = LayoutInflater.from(this).inflate(R.layout.dialog_sign_confirm_layout, null,false)
        dcvdilCancel = view.findViewById(R.id.dcvdilCancel)
        dcvdilConfrim = view.findViewById(R.id.dcvdilConfrim)
        var dialogTvReduceText = view.findViewById<TextView>(R.id.dialogTvReduceText)
        var dialogTvFeeText = view.findViewById<TextView>(R.id.dialogTvFeeText)

        if( isEmpty(akcEtReduce.text.toString()) ){
            dialogTvReduceText.text = "0公斤"
        }else{
            dialogTvReduceText.text = "${akcEtReduce.text.toString().trim()}公斤"
        }
        if( isEmpty(akcEtLoadFee.text.toString()) ){
            dialogTvFeeText.text = "0元"
        }else{
            dialogTvFeeText.text = "${akcEtLoadFee.text.toString().trim()}元"
        }
         alertDialogBuilder!!.setView(view)
         alertDialogBuilder!!.setCancelable(true)
         dialog = alertDialogBuilder!!.create()
         // The window is made full size with a transparent background and no decor padding, so the
         // inflated layout alone sets the dialog's look.
         var window = dialog!!.getWindow()
         var params = window!!.attributes
         window.decorView.setPadding(0, 0, 0, 0)
         params.width = ViewGroup.LayoutParams.MATCH_PARENT
         params.height = ViewGroup.LayoutParams.MATCH_PARENT
         window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
         window.setAttributes(params)
         dialog!!.show()
        dcvdilCancel!!.setOnClickListener {
            dialog!!.dismiss()

        }
        dcvdilConfrim!!.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            requestSign()

        }
    }


    /**
     * The search, camera and gallery results are checked independently. Only RESULT_OK results are
     * acted on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if( resultCode == Activity.RESULT_OK ){
            if( requestCode == KeepConfirmActivity.REQUEST_SEARCH_CODE){
                // data!! and the cast assume SearchActivity always returns a KlDataBean under
                // "model".
                var cModel = data!!.getSerializableExtra("model") as KlDataBean

                akcTvIcNo.text = cModel.num
                akcTvPlate.text = cModel.driver_car_num
                akcTvPosition.text = cModel.cwei_name
                akcTvGoodsAllocation.text = cModel.hwei_name
                paramCWeiId = cModel.cwei_id
                paramHWeiId = cModel.hwei_id

                // Remembered so that a later cWei re-pick can restore this hWei in getHWData.
                tempResultCWeiId = cModel.cwei_id
                tempResultHWeiId = cModel.hwei_id


                paramId = cModel.id
                paramRecordId = cModel.record_id

                // false keeps the labels just set from the search result and only loads the hWei
                // list for the picker.
                getHWData(false)

            }
        }
        //拍照
        if( requestCode == RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The camera writes to RxGalleryFinalApi.fileImagePath; that path is handed to
            // CommonApi with the same "out" tag used for the permission check.
            localImagePath = RxGalleryFinalApi.fileImagePath.path
            CommonApi.getInstance().setPathAndQ(this,"out", localImagePath,this,true);
        }
        if (requestCode == CommonApi.LOCAL_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            // A gallery result without data is ignored.
            if (data == null) {
                return
            }
            CommonApi.getInstance().setSelectPhotoPathAndQ(this, data.data, "out", this, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Prevents EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

}
