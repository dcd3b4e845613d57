/*
 * Lets the user send back a record identified by intent extras, with a required reason and
 * optional uploaded images. onCreate sets the layout, then initData reads the extras, registers
 * with EventBus and builds the horizontal image adapter, and initListener wires the clicks. A
 * taken or picked photo comes back through onActivityResult to CommonApi, which reports the
 * uploaded URL to resultImageUrl, while a DeleteImgEvent removes one. imageUrlList is the state
 * both paths rebuild the adapter from, and requestRefuse joins it into the refusal request.
 */
package com.dorromex.storemanager.view.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.dorromex.storemanager.R
import com.dorromex.storemanager.base.BaseActivity
import com.dorromex.storemanager.event.DeleteImgEvent
import com.dorromex.storemanager.event.SignSuccessEvent
import com.dorromex.storemanager.retrofit.http.Api
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.CommonApi
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.utils.CommonUtils
import com.dorromex.storemanager.viewholder.ChooseImageViewHolder
import kotlinx.android.synthetic.main.activity_back.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BackActivity: BaseActivity() ,CommonApi.UpLoadImageParam {

    lateinit var adapterImg: RecyclerArrayAdapter<String>

    /**
     * Uploaded image URLs in display order; the adapter is always refilled from this list, so a
     * DeleteImgEvent position indexes straight into it.
     */
    private var imageUrlList = ArrayList<String>()//多张图的URL

    var paramId: String = ""
    var paramRecordId: String = ""
    var no = ""
    var plate = ""

    private var localImagePath = ""//图片选取本地路径


    override fun initListener() {
        rlTitleBack.setOnClickListener { finish() }
        abTvSubmit.setOnClickListener {
            requestRefuse() }

        // Both upload views run the same permission check with the tag "out" and this activity as
        // callback, the same tag later passed to setPathAndQ and setSelectPhotoPathAndQ.
        abLlUploadImg.setOnClickListener { CommonApi.getInstance().checkPermission(this,"out",this) }
        abIvUploadImg.setOnClickListener { CommonApi.getInstance().checkPermission(this,"out",this) }
        abEtContent.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Shows the typed length against 200, e.g. 15 characters display as "15/200".
                abTvTextNumberCount.text = "${s!!.length}/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }


    override fun initData() {
        tvTitle.text = "退回"
        // A missing extra becomes the text "null", since Kotlin's toString on a null String gives
        // that.
        no = intent.getStringExtra("no").toString()
        plate = intent.getStringExtra("plate").toString()
        paramId = intent.getStringExtra("id").toString()
        paramRecordId = intent.getStringExtra("recordId").toString()
        abTvNo.text = no
        abTvPlate.text = plate
        // Paired with unregister in onDestroy so this activity receives DeleteImgEvent only while
        // alive.
        EventBus.getDefault().register(this)
        abErv.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        adapterImg =
                object : RecyclerArrayAdapter<String>(this) {
                    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                        return ChooseImageViewHolder(parent)
                    }
                }
        abErv.adapter = adapterImg
        adapterImg.clear()

    }


    /**
     * Sends the refusal only when the reason is not empty; otherwise it just shows a toast and no
     * request is made.
     */
    fun requestRefuse() {
        if (isEmpty(abEtContent.text.toString())) {
            showToast("请输入原因")
        } else {

            val map = MapUtils.createMap()
            map.put("id", paramId)
            map.put("record_id", paramRecordId)
            map["remarks"] = abEtContent.text.toString()
            // The imgs key is left out when no image was uploaded. For URLs a and b the loop
            // builds "a,b," before handing it to CommonUtils.removeLastPre.
            if (imageUrlList.size>0){
                var imgUrl = ""
                imageUrlList.forEach {
                    imgUrl += it+","
                }
                map["imgs"] = CommonUtils.removeLastPre(imgUrl)
            }
            val apiCall = Api.getDefault().getKlRefuse(map)
            // The call is tied to lifecycleSubject with DESTROY, and the subscriber gets this
            // activity as its context.
            HttpUtil.getInstance().toSubscribe(apiCall, object : ProgressSubscriber<List<Any>>(this@BackActivity) {

                override fun _onNext(ls: List<Any>) {

                    // Notifies EventBus subscribers of SignSuccessEvent before showing the success
                    // message.
                    EventBus.getDefault().post(SignSuccessEvent())
                    CommonUtils.showSuccess(this@BackActivity, this@BackActivity.getMessage())
                }
            }, "getKlRefuse", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_back)
        setStatusBarGreen()
        // initData runs before initListener and before any image callback, because adapterImg is
        // lateinit and must exist when resultImageUrl or the delete event refills it.
        initData()
        initListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE) { // 拍照
            // For a camera shot the image path comes from RxGalleryFinalApi.fileImagePath, not
            // from the returned intent.
            localImagePath = RxGalleryFinalApi.fileImagePath.path
            CommonApi.getInstance().setPathAndQ(this, "out", localImagePath,this, true)

        }
        if (requestCode == CommonApi.LOCAL_SELECT_PHOTO && resultCode == Activity.RESULT_OK) { // 相册
            // A gallery result without an intent is ignored.
            if (data == null){
                return
            }
            val selectedImage = data.data
            CommonApi.getInstance().setSelectPhotoPathAndQ(this,selectedImage,"out",this,true)
        }
    }


    @Subscribe
    fun event(e:DeleteImgEvent){
        // Removes by position, then refills the adapter from the shortened list.
        imageUrlList.removeAt(e.position)
        adapterImg.clear()
        adapterImg.addAll(imageUrlList)
        // The upload icon shows while fewer than four images are listed: with three it stays
        // visible, at four it is hidden.
        if (imageUrlList.size<4){
            abIvUploadImg.visibility = View.VISIBLE
        }else{
            abIvUploadImg.visibility = View.GONE

        }
    }



    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun resultImageUrl(localPath: String?, url: String?) {
        // Each upload result appends its URL, so the list grows until the icon hides at four.
        imageUrlList.add(url!!)
        adapterImg.clear()
        adapterImg.addAll(imageUrlList)

        if (imageUrlList.size<4){
            abIvUploadImg.visibility = View.VISIBLE
        }else{
            abIvUploadImg.visibility = View.GONE

        }
    }


}
