/*
 * Declares a Retrofit interface in which each method maps to one POST endpoint relative to a base
 * URL held outside this interface. All but one method send form-encoded fields taken from a string
 * map, and upload sends a raw RequestBody instead. Every method returns an RxJava 1 Observable of
 * an HttpResult wrapping a list, including endpoints whose payload is left untyped as List<Any>.
 * In LoginActivity the returned Observable is passed to HttpUtil.toSubscribe, so no request runs
 * until that call subscribes to it.
 */
package com.dorromex.storemanager.retrofit.http

import com.dorromex.storemanager.models.ApproveDataBean
import com.dorromex.storemanager.models.ApproveDetailBean
import com.dorromex.storemanager.models.CWeiBean
import com.dorromex.storemanager.models.HWeiBean
import com.dorromex.storemanager.models.IconAuthBean
import com.dorromex.storemanager.models.KlDataBean
import com.dorromex.storemanager.models.KlRecordDatasBean
import com.dorromex.storemanager.models.MobileInfoBean
import com.dorromex.storemanager.models.UnauditedDataBean
import com.dorromex.storemanager.models.UploadModel
import com.dorromex.storemanager.models.UserModel
import com.dorromex.storemanager.models.VersionModel
import com.dorromex.storemanager.retrofit.model.HttpResult

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

interface ApiService {

    /**
     * The payload is typed List<Any>, so callers can only react to success. LoginActivity ignores
     * the list and just starts its countdown timer.
     */
    @FormUrlEncoded
    @POST("common/send_code")
    fun send_code(@FieldMap params: Map<String, String>): Observable<HttpResult<List<Any>>>

    @FormUrlEncoded
    @POST("common/version_info")
    fun newVersionInfo(@FieldMap params: Map<String, String>): Observable<HttpResult<List<VersionModel>>>


    @FormUrlEncoded
    @POST("client/user_info")
    fun user_info(@FieldMap params: Map<String, String>): Observable<HttpResult<List<UserModel>>>

    /**
     * The four approval calls share the versioned m/approve/v1 prefix, and each one posts its
     * parameters as form fields.
     */
    @FormUrlEncoded
    @POST("m/approve/v1/unauditedData")
    fun unauditedData(@FieldMap params: Map<String, String>): Observable<HttpResult<List<UnauditedDataBean>>>
    @FormUrlEncoded
    @POST("m/approve/v1/approveData")
    fun approveData(@FieldMap params: Map<String, String>): Observable<HttpResult<List<ApproveDataBean>>>
    @FormUrlEncoded
    @POST("m/approve/v1/approveDetail")
    fun approveDetail(@FieldMap params: Map<String, String>): Observable<HttpResult<List<ApproveDetailBean>>>
    @FormUrlEncoded
    @POST("m/approve/v1/approveSave")
    fun approveSave(@FieldMap params: Map<String, String>): Observable<HttpResult<List<Any>>>

    /**
     * Returns the same UserModel list type as user_info. LoginActivity stores this list through
     * UserInfoUtils.saveInfo before it opens the main screen.
     */
    @FormUrlEncoded
    @POST("m/login")
    fun login(@FieldMap params: Map<String, String>): Observable<HttpResult<List<UserModel>>>

    //上传
    @POST("common/upload")
    fun upload(@Body requestBody: RequestBody): Observable<HttpResult<List<UploadModel>>>

    @FormUrlEncoded
    @POST("m/iconAuth")
    fun iconAuth(@FieldMap params: Map<String, String>): Observable<HttpResult<List<IconAuthBean>>>

    @FormUrlEncoded
    @POST("m/get_kldata")
    fun getKldata(@FieldMap params: Map<String, String>): Observable<HttpResult<List<KlDataBean>>>

    @FormUrlEncoded
    @POST("m/get_kl_record_datas")
    fun getKlRecordDatas(@FieldMap params: Map<String, String>): Observable<HttpResult<List<KlRecordDatasBean>>>

    //提交反馈内容
    @FormUrlEncoded
    @POST("m/mobile_feedback")
    fun mobileFeedback(@FieldMap params: Map<String, String>): Observable<HttpResult<List<Any>>>

    //移动设备信息上传
    @FormUrlEncoded
    @POST("m/mobile_info")
    fun mobileInfo(@FieldMap params: Map<String, String>): Observable<HttpResult<List<MobileInfoBean>>>

    @FormUrlEncoded
    @POST("m/get_hwei_datas")
    fun getHweiDatas(@FieldMap params: Map<String, String>): Observable<HttpResult<List<HWeiBean>>>

    @FormUrlEncoded
    @POST("m/get_cwei_datas")
    fun getCweiDatas(@FieldMap params: Map<String, String>): Observable<HttpResult<List<CWeiBean>>>
    /**
     * Like kl_refuse below, this posts form fields and returns an untyped list, so callers only
     * see whether the request succeeded.
     */
    @FormUrlEncoded
    @POST("m/kl_sign")
    fun getKlSign(@FieldMap params: Map<String, String>): Observable<HttpResult<List<Any>>>
    @FormUrlEncoded
    @POST("m/kl_refuse")
    fun getKlRefuse(@FieldMap params: Map<String, String>): Observable<HttpResult<List<Any>>>

}
