/*
 * Collects a feedback message and uploaded image URLs and posts them to mobileFeedback. The
 * add-image button goes through CommonApi, and the camera or gallery result comes back in
 * onActivityResult. That result is handed back to CommonApi with this activity as its
 * UpLoadImageParam listener, and resultImageUrl receives each uploaded URL. imageUrlList is the
 * single source for the picture row: every add or delete changes the list, refills the adapter
 * from it, and shows the add button only while fewer than four images are held.
 */
package com.dorromex.storemanager.view.mine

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
import com.dorromex.storemanager.retrofit.http.Api
import com.dorromex.storemanager.retrofit.http.HttpUtil
import com.dorromex.storemanager.retrofit.http.ProgressSubscriber
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent
import com.dorromex.storemanager.retrofit.util.CommonApi
import com.dorromex.storemanager.retrofit.util.MapUtils
import com.dorromex.storemanager.utils.CommonUtils
import com.dorromex.storemanager.viewholder.ChooseImageViewHolder
import kotlinx.android.synthetic.main.activity_feed_back.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FeedBackActivity : BaseActivity(), CommonApi.UpLoadImageParam {
    /**
     * Holds uploaded URLs in display order; its indices match adapter positions because the
     * adapter is only ever filled from this list.
     */
    private var imageUrlList: java.util.ArrayList<String> = java.util.ArrayList()
    lateinit var adapterImg: RecyclerArrayAdapter<String>
    private var localImagePath: String = ""

    override fun initListener() {
        rlTitleBack.setOnClickListener { finish() }
        //提交
        afbTvSubmit.setOnClickListener { requestSubmit() }
        //图片
        afbIvPic.setOnClickListener { CommonApi.getInstance().checkPermission(this@FeedBackActivity, "image", this@FeedBackActivity) }
        //内容
        afbEtContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 200, e.g. 37 typed characters give 37/200.
                afbTvTextNumberCount.text = "${s!!.length}/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun initData() {
        tvTitle.text = "意见反馈"

        // Registered here so that DeleteImgEvent reaches event(); onDestroy unregisters so that
        // the bus releases the activity.
        EventBus.getDefault().register(this)

        //图片
        afbErv.layoutManager = LinearLayoutManager(this@FeedBackActivity, LinearLayoutManager.HORIZONTAL, false)
        adapterImg = object : RecyclerArrayAdapter<String>(this@FeedBackActivity) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return ChooseImageViewHolder(parent)
            }
        }
        afbErv.adapter = adapterImg
        adapterImg.clear()
    }

    //提交
    fun requestSubmit() {
        val map = MapUtils.createMap()
        // URLs are joined with a trailing comma, e.g. [a, b] builds "a,b,", which is then passed
        // through CommonUtils.removeLastPre; with no images the imgs key is left out.
        if (imageUrlList.size > 0) {
            var imgs = ""
            for (url in imageUrlList) {
                imgs += "$url,"
            }
            imgs = CommonUtils.removeLastPre(imgs)
            map["imgs"] = imgs
        }
        // remarks is sent only when the text is non-empty, so a submission may carry just imgs and
        // os_type, or os_type alone.
        if (!isEmpty(afbEtContent.text.toString())) {
            map["remarks"] = afbEtContent.text.toString()
        }
        map["os_type"] = "2"
        HttpUtil.getInstance().toSubscribe(Api.getDefault().mobileFeedback(map), object : ProgressSubscriber<List<Any>>(this) {
            // The returned list is ignored; success is shown with the text from getMessage().
            override fun _onNext(ls: List<Any>) {
                CommonUtils.showSuccess(this@FeedBackActivity, this@FeedBackActivity.getMessage())
            }
        }, "mobileFeedback", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        setStatusBarGreen()
        initData()
        initListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera branch reads the image location from RxGalleryFinalApi.fileImagePath rather
        // than from data.
        if (resultCode == RESULT_OK && requestCode == RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE) {//照相机
            localImagePath = RxGalleryFinalApi.fileImagePath.path
            CommonApi.getInstance().setPathAndQ(this@FeedBackActivity, "client",localImagePath, this@FeedBackActivity, true)
        }
        // A gallery pick carries the chosen image as a Uri in data; when data is null, handling
        // ends without an upload.
        if (requestCode == CommonApi.LOCAL_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            if (null == data) {
                return
            }
            val uri = data.data
            CommonApi.getInstance().setSelectPhotoPathAndQ(this, uri, "client",this@FeedBackActivity, true)
        }
    }

    //删除图片
    @Subscribe
    fun event(event: DeleteImgEvent) {
        // The position indexes imageUrlList directly. This holds because the adapter is always rebuilt from
        // that list, so adapter positions match list indices.
        imageUrlList.removeAt(event.position)
        adapterImg.clear()
        adapterImg.addAll(imageUrlList)
        // Four images hide the add button; deleting one of four brings the count to 3 and shows
        // the button again.
        if (imageUrlList.size < 4) {
            afbIvPic.visibility = View.VISIBLE
        } else {
            afbIvPic.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun resultImageUrl(localPath: String?, url: String?) {
        // Each uploaded URL is appended, and the adapter is rebuilt from the whole list rather
        // than given one item, which keeps positions equal to list indices.
        imageUrlList.add(url!!)
        adapterImg.clear()
        adapterImg.addAll(imageUrlList)
        if (imageUrlList.size < 4) {
            afbIvPic.visibility = View.VISIBLE
        } else {
            afbIvPic.visibility = View.GONE
        }
    }

}
