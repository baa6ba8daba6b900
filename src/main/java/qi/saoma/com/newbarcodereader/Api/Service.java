/*
 * Declares the Retrofit HTTP endpoints the app calls: OCR and OSS image uploads, splash, banner
 * and home ads with their click counters, sharing, VIP and payment checks, scan tasks with
 * recycle, restore and delete, smart scan presets, nickname change and account removal. Retrofit
 * builds the implementation. The two multipart uploads return Call, which the caller executes or
 * enqueues, and every other method returns an RxJava Observable that sends its request when
 * subscribed. Paths without a leading slash resolve relative to the base URL's path, while paths
 * starting with "/" replace that path and resolve from the host root. Most methods send a version
 * query parameter; some send the token as an Authorization header, and others send token or uid as
 * query parameters.
 */
package qi.saoma.com.newbarcodereader.Api;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import qi.saoma.com.newbarcodereader.bean.AdBean;
import qi.saoma.com.newbarcodereader.bean.AdvertBean;
import qi.saoma.com.newbarcodereader.bean.BannerBean;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.bean.BaseGsonBean;
import qi.saoma.com.newbarcodereader.bean.DetailBean;
import qi.saoma.com.newbarcodereader.bean.ImgTipsBean;
import qi.saoma.com.newbarcodereader.bean.IsPayBean;
import qi.saoma.com.newbarcodereader.bean.MainShareInfoBean;
import qi.saoma.com.newbarcodereader.bean.OssUpImgBean;
import qi.saoma.com.newbarcodereader.bean.RecordBean;
import qi.saoma.com.newbarcodereader.bean.ScanPresetListData;
import qi.saoma.com.newbarcodereader.bean.ShareClickBean;
import qi.saoma.com.newbarcodereader.bean.UpImgBean;
import qi.saoma.com.newbarcodereader.bean.VipCardBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface Service {


    //图片OCR识别上传
    @Multipart
    @POST("api/ocr")
    Call<UpImgBean> upImg(@Part List<MultipartBody.Part> files);

    //获取广告图
    @GET("adver")
    Observable<AdvertBean> Splash(
            @Query("version") int version);

    //获取Banner图
    @GET("banner-list")
    Observable<BannerBean> Banner(
            @Query("version") int version);

    //获取分享信息
    @GET("user/share-info")
    Observable<MainShareInfoBean> ShareInfo(
            @Header("Authorization") String token,
            @Query("version") int version);

    //分享记录
    @POST("user/share-record")
    Observable<RecordBean> Record(
            @Header("Authorization") String token,
            @Query("user_id") String user_id,
            @Query("share_id") String share_id,
            @Query("share_updated") String share_updated,
            @Query("version") int version);


    //任务简要详情
    @POST("user/task-detail-simple")
    Observable<DetailBean> Record(
            @Header("Authorization") String token,
            @Query("id") String id,
            @Query("version") int version);

    //banner点击统计
    @POST("banner-click")
    Observable<BaseBean> bannerClick(
            @Header("Authorization") String token,
            @Query("id") int id);

    //OSS上传图片
    @Multipart
    @POST("user/oss-upload")
    Call<OssUpImgBean> ossUpImg(@Part List<MultipartBody.Part> files);

    //用户信息分享
    @GET("/api/v2/share-detail")
    Observable<DetailBean> detail(
            @Query("id") int mRandomId,
            @Query("version") int version);

    //分享点击量增加
    @POST("/api/v2/share-click")
    Observable<ShareClickBean> ShareClick(
            @Query("share_id") String share_id,
            @Query("version") int version);

    //是否开通会员
    @GET("/api/v2/is-pay")
    Observable<IsPayBean> isPay(
            @Query("version") int version);

    //新增任务
    @POST("/api/v2/user/new-task-add")
    Observable<BaseBean> addTask(@Body Map<String, Object> map);

    //扫码记录删除
    @POST("/api/v2/task-batch-delete")
    Observable<BaseBean> delete(@Query("ids[]") int[] id,
                                @Query("version") int version);

    //清空回收站
    @POST("/api/v2/task-delete-all")
    Observable<BaseBean> deleteAll(@Query("uid") String uid,
                                   @Query("version") int version);

    //修改昵称
    @POST("/api/v2/user/edit-nickname")
    Observable<BaseBean> editName(@Query("nickname") String nickname);

    //是否开通智能识别
    @GET("/api/v2/user/get-image-vip-time")
    Observable<BaseBean> getImgVip();


    /**
     * Takes no arguments and sends neither an Authorization header nor a version parameter. The
     * leading slash makes the path resolve from the host root, and the response is parsed into
     * ImgTipsBean rather than the BaseBean that getImgVip returns.
     */
    @GET("/api/v2/user/get-image-vip-time-tips")
    Observable<ImgTipsBean> getImgTips();


    //根据用户获取任务列表
    @POST("/api/v2/user/task-list")
    Observable<BaseGsonBean> getTaskList(@Query("token") String token,
                                         @Query("key") String key,
                                         @Query("type") String type,
                                         @Query("page") String page,
                                         @Query("state") String state,
                                         @Query("begin_time") String begin_time,
                                         @Query("end_time") String end_time,
                                         @Query("version") int version);

    /**
     * The argument named token goes into a request header literally named HTTP_USER_AGENT, not
     * into Authorization or the query string, and a null value leaves that header out. The result
     * is parsed into the same BaseGsonBean type that getTaskList returns, though this call takes
     * none of its filter or page parameters.
     */
    @GET("/api/v2/image-insertDate")
    Observable<BaseGsonBean> getTaskList2(@Header("HTTP_USER_AGENT") String token,
                                         @Query("version") int version);

    //获取VIP 价格表
    @GET("/api/v2/get-vip-card")
    Observable<VipCardBean> getVipCards(@Query("version") int version);

    //获取广告图
    @GET("/api/v2/home-ad")
    Observable<AdBean> getAd(@Query("uid") String uid,
                             @Query("version") int version);

    //获取智能扫码预设
    @GET("/api/v2/scan-preset")
    Observable<ScanPresetListData> getScanPresetList(@Query("uid") String uid,
                                                     @Query("page") String page,
                                                     @Query("version") int version);


    //删除一个智能扫码预设
    @POST("/api/v2/scan-preset-delete-one")
    Observable<BaseBean> deleteScanPreset(@Query("uid") String uid,
                                          @Query("id") int id,
                                          @Query("version") int version);


    //创建一个智能扫码预设
    @POST("/api/v2/scan-preset-new")
    Observable<BaseBean> addPreset(
            @Query("name") String name,
            @Query("uid") String uid,
            @Query("startNum") int startNum,
            @Query("cutNum") int cutNum,
            @Query("decimalNum") int decimalNum,
            @Query("isRounding") int isRounding,
            @Query("isKg") int isKg,
            @Query("kgIsRounding") int kgIsRounding,
            @Query("kgDecimalNum") int kgDecimalNum,
            @Query("isAdd") int isAdd,
            @Query("addValue") double addValue,
            @Query("isSetBagWeight") int isSetBagWeight,
            @Query("bagWeightStartNum") int bagWeightStartNum,
            @Query("bagWeightCutNum") int bagWeightCutNum,
            @Query("bagWeightDecimalNum") int bagWeightDecimalNum,
            @Query("skinWeightStartNum") int skinWeightStartNum,
            @Query("skinWeightCutNum") int skinWeightCutNum,
            @Query("skinWeightDecimalNum") int skinWeightDecimalNum,
            @Query("version") int version);

    //移入回收站
    @POST("/api/v2/task-recycle")
    Observable<BaseBean> recycle(@Query("ids[]") int[] ids,
                                 @Query("version") int version);

    //恢复
    @POST("/api/v2/task-recycle-remove")
    Observable<BaseBean> restore(@Query("ids[]") int[] ids,
                                 @Query("version") int version);


    //分享检测
    @POST("/api/v2/share-check")
    Observable<DetailBean> shareCheck(@Body Map<String, Object> map);


    //广告点击
    @POST("/api/v2/home-ad-statistics")
    Observable<BaseBean> enterAd(
            @Query("uid") String uid,
            @Query("aid") int aid,
            @Query("version") int version);

    //注销用户
    @GET("user/clear-user")
    Observable<BaseBean> unRegisterAct(@Query("token") String token,
                                       @Query("version") int version);
}
