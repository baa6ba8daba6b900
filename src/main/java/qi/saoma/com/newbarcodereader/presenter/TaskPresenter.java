/*
 * Sends task data to the backend and reports each outcome through one of the three listener
 * interfaces declared at the bottom. saveTask posts a new quick-photo task through the Retrofit
 * API and returns the numeric id the server sends back. upImg compresses a photo with Luban,
 * uploads it as multipart form data to the OCR endpoint, fills in the photo's recognised value and
 * url, and records the url locally by path. editWeight and shareCheck both turn a task's photo
 * list into a comma-separated content string plus a JSON image list. editWeight keeps only photos
 * that already have a url, so photos must pass through upImg before editWeight sends them.
 */
package qi.saoma.com.newbarcodereader.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.Api.TokenInterceptor;
import qi.saoma.com.newbarcodereader.base.MyApplication;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.bean.DetailBean;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.PhotoBean;
import qi.saoma.com.newbarcodereader.bean.UpImgBean;
import qi.saoma.com.newbarcodereader.upload.LocalImageStorage;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ThreadUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TaskPresenter {

    /**
     * Only the non-null fields of info are sent, so the server sees absent keys rather than nulls.
     * The fixed fields mark the task as a quick-photo order with empty content and an empty image
     * array. Success needs code "200" and data that parses as an int; any other outcome reaches
     * onFail().
     */
    public void saveTask(int pause, Mainbean.DataBean info, OnSaveTaskListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + SpUtils.getString(MyApplication.getCurrentActivity(), "token", ""));
        Map<String, Object> parames = new HashMap<>();
        if (info.getShop_name() != null) {
            parames.put("shop_name", info.getShop_name());
        }
        if (info.getUnit() != null) {
            parames.put("unit", info.getUnit());
        }
        if (info.getCompany() != null) {
            parames.put("company", info.getCompany());
        }
        if (info.getNumber() != null) {
            parames.put("number", info.getNumber());
        }
        if (info.getCustomer() != null) {
            parames.put("customer", info.getCustomer());
        }
        if (info.getPrice() != null) {
            parames.put("price", info.getPrice());
        }
        if (info.getAddress() != null) {
            parames.put("address", info.getAddress());
        }
        if (info.getRemark() != null) {
            parames.put("remark", info.getRemark());
        }
        parames.put("specification_type", "1");
        parames.put("content", "");
        parames.put("content_image", "[]");
        parames.put("order_mode", "QuickPhotoMode");
        parames.put("pause", pause);
        // The log is written before version is added, so the logged map never shows it.
        Log.e("TAG", "parames====" + parames.toString());
        parames.put("version", 403);
        RetrofitClient.getInstance().getCommonApi()
                .addTask(parames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        listener.onFail();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        try {
                            // Any exception thrown while reading the code or parsing data, for
                            // example data "12a", is caught below and reported as onFail.
                            if (bean.getCode().equals("200")) {
                                int taskId = Integer.parseInt(bean.getData());
                                listener.onSuccess(taskId);
                            } else {
                                listener.onFail();
                            }
                        } catch (Exception e) {
                            listener.onFail();
                        }

                    }
                });
    }

    /**
     * 压缩图片
     */
    public void upImg(final PhotoBean photo, OnOcrListener listener) {
        // A missing source file fails at once on the calling thread. Otherwise compression runs
        // asynchronously and its output goes to the private upload overload.
        File file = new File(photo.path);
        if (!file.exists()) {
            listener.onFail(photo);
            return;
        }

        // ignoreBy(100) leaves images under 100 KB uncompressed, and the filter keeps empty paths
        // and .gif files out of compression.
        Luban.with(MyApplication.getApplication())
                .load(file)
                .ignoreBy(100) // 忽略不压缩图片的大小
                .filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif")) // 过滤条件
                .setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {
                        Log.d("NewPhotoPresenter", "onStart: ");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Only the compressed file is uploaded; photo.path still points at the
                        // original, and that path is the key used for local storage after the
                        // upload.
                        upImg(photo, file, listener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are posted to the main thread, as in the upload callbacks, so
                        // listeners may update UI directly.
                        ThreadUtils.runOnMainThread(() -> listener.onFail(photo));
                    }
                }).launch();

    }

    /**
     * 上传图片
     *
     * @param file 压缩后的图片
     */
    private void upImg(PhotoBean photo, File file, OnOcrListener listener) {
        // A new client is built for each upload; the read timeout of 120 s is four times the
        // connect and write timeouts, so a slow reply is tolerated much longer than a slow
        // connection.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new TokenInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        RequestBody fileBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), fileBody);
        // A photo.type of 0 maps to QuickPhotoMode; any other value, for example 1, maps to
        // TraditionalMode.
        builder.addFormDataPart("order_mode", photo.type == 0 ? "QuickPhotoMode" : "TraditionalMode");
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(MyContants.OCR_URL)
                .post(requestBody)
                .addHeader("User-Agent", "Android-ImageUploader")
                .build();
        // OkHttp runs these callbacks on a background thread, which is why every listener call is
        // wrapped in runOnMainThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnMainThread(() -> listener.onFail(photo));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {

                        String responseData = response.body().string();
                        Log.e("xxxxx", "上传成功，响应: " + responseData);
                        JSONObject jsonObject = new JSONObject(responseData);
                        // The payload is read as a string under "data" and parsed again with
                        // fastjson into UpImgBean; a missing key throws and is reported as a
                        // failure.
                        String data = jsonObject.getString("data");
                        UpImgBean upImgBean = JSON.parseObject(data, UpImgBean.class);
                        // A value that is the literal text "null" is stored as Java null, so later
                        // code only has to check for one form of absence.
                        photo.value = ObjectUtil.equals("null", upImgBean.value) ? null : upImgBean.value;
                        photo.url = upImgBean.url;
                        // 保存到本地
                        LocalImageStorage.getInstance().saveUrlByPath(photo.path, photo.url);
                        ThreadUtils.runOnMainThread(() -> listener.onSuccess(photo));
                    } else {
                        Log.e("xxxxx", "服务器错误: " + response.code() + " - " + response.message());
                        ThreadUtils.runOnMainThread(() -> listener.onFail(photo));
                    }
                } catch (Exception e) {
                    Log.e("xxxxx", "处理响应时出错", e);
                    ThreadUtils.runOnMainThread(() -> listener.onFail(photo));
                } finally {
                    // 关闭Response
                    if (response != null && response.body() != null) {
                        // Closing the body in finally releases the connection on every path,
                        // including the error branch where the body was never read.
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * 编辑任务
     *
     * @param pause 为 0 时附带 pause=0 参数
     */
    public void editWeight(int pause, Mainbean.DataBean mainbean, OnEditTaskListener listener) {
        // Without network the method returns without calling the listener, so the caller gets no
        // callback at all.
        boolean hasNet = NetUtil.checkNet(MyApplication.getCurrentActivity());
        if (!hasNet) {
            return;
        }
        List<PhotoBean> photos = new ArrayList<>();
        // Photos with an empty url are dropped, so total and content count only uploaded photos;
        // for example, 5 photos of which 3 have urls give total 3.
        photos.addAll(mainbean.list.stream().filter(bean -> ObjectUtil.isNotEmpty(bean.url)).collect(Collectors.toList()));
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + SpUtils.getString(MyApplication.getCurrentActivity(), "token", ""));
        HttpParams httpParams = new HttpParams();
        httpParams.put("id", mainbean.getId());
        // pause is sent only when it is 0; any other value leaves the key out entirely.
        if (pause == 0) {
            httpParams.put("pause", 0);
        }
        httpParams.put("total", photos.size());
        StringBuilder content = new StringBuilder();
        List<DetailBean.ImageBean> imgList = new ArrayList<>();
        for (PhotoBean photo : photos) {
            // Empty or "null" values become "0" so that each photo keeps its position; values 12,
            // null and 7 produce "12,0,7,".
            content.append(TextUtils.isEmpty(photo.value) || ObjectUtil.equals("null", photo.value) ? "0" : photo.value).append(",");
            DetailBean.ImageBean imageBean = new DetailBean.ImageBean();
            imageBean.setType("2");
            imageBean.setValue(TextUtils.isEmpty(photo.value) || ObjectUtil.equals("null", photo.value) ? "0" : photo.value);
            imageBean.setImage(photo.url);
            imageBean.setOld_value(photo.oldValue);
            imgList.add(imageBean);
        }
        // Strips the trailing comma, turning "12,0,7," into "12,0,7"; with no photos, content is
        // sent as an empty string.
        if (content.length() > 0) {
            httpParams.put("content", content.substring(0, content.length() - 1));
        } else {
            httpParams.put("content", "");
        }
        // content_image carries the same values as content, with one ImageBean per photo holding
        // type "2", the url and the previous value.
        httpParams.put("content_image", JSON.toJSONString(imgList));
        httpParams.put("version", 403);
        // The request is tagged with this presenter, so OkGo can cancel it by that tag.
        OkGo.<String>post(MyContants.BASEURL + "user/edit-weight-memo")
                .headers(headers)
                .params(httpParams)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        try {
                            DetailBean bean = JSON.parseObject(body, DetailBean.class);
                            // A non-200 code passes on the server's code and message. A parse
                            // failure, or a null code that throws on equals, falls to the catch,
                            // which reports a null code with the network-failure message, the same
                            // as onError.
                            if (bean.getCode().equals("200")) {
                                if (listener != null) {
                                    listener.onSuccess(bean);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFail(bean.getCode(), bean.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFail(null, "网络连接失败");
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        if (listener != null) {
                            listener.onFail(null, "网络连接失败");
                        }
                    }
                });
    }

    /**
     * 分享审核
     */
    public void shareCheck(Mainbean.DataBean mainbean, OnEditTaskListener listener) {
        // Unlike editWeight, this sends every photo, including those without a url, keyed by
        // share_id with is_check 0, and goes through the Retrofit API instead of OkGo. Like
        // editWeight, it returns without any callback when offline.
        boolean hasNet = NetUtil.checkNet(MyApplication.getCurrentActivity());
        if (!hasNet) {
            return;
        }
        List<PhotoBean> photos = new ArrayList<>();
        photos.addAll(mainbean.list);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + SpUtils.getString(MyApplication.getCurrentActivity(), "token", ""));
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("share_id", mainbean.shareId);
        httpParams.put("is_check", 0);
        httpParams.put("total", photos.size());
        StringBuilder content = new StringBuilder();
        List<DetailBean.ImageBean> imgList = new ArrayList<>();
        for (PhotoBean photo : photos) {
            // Uses the same encoding as editWeight: missing or "null" values are sent as "0".
            content.append(TextUtils.isEmpty(photo.value) || ObjectUtil.equals("null", photo.value) ? "0" : photo.value).append(",");
            DetailBean.ImageBean imageBean = new DetailBean.ImageBean();
            imageBean.setType("2");
            imageBean.setValue(TextUtils.isEmpty(photo.value) || ObjectUtil.equals("null", photo.value) ? "0" : photo.value);
            imageBean.setImage(photo.url);
            imageBean.setOld_value(photo.oldValue);
            imgList.add(imageBean);
        }
        if (content.length() > 0) {
            httpParams.put("content", content.substring(0, content.length() - 1));
        } else {
            httpParams.put("content", "");
        }
        httpParams.put("content_image", JSON.toJSONString(imgList));
        httpParams.put("version", 403);
        RetrofitClient.getInstance().getCommonApi()
                .shareCheck(httpParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DetailBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFail(null, "网络连接失败");
                        }
                    }

                    @Override
                    public void onNext(DetailBean bean) {
                        // ObjectUtil.equals accepts a null code, which then takes the failure
                        // branch and is passed on as null.
                        if (ObjectUtil.equals(bean.getCode(), "200")) {
                            if (listener != null) {
                                listener.onSuccess(bean);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(bean.getCode(), bean.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Receives the result of editWeight and shareCheck; code is null when the failure came from
     * transport or parsing rather than from the server.
     */
    public interface OnEditTaskListener {
        void onSuccess(DetailBean bean);

        void onFail(String code, String message);
    }

    /**
     * Both methods receive the same PhotoBean that was passed to upImg; on success its value and
     * url have been filled in.
     */
    public interface OnOcrListener {
        void onSuccess(PhotoBean bean);

        void onFail(PhotoBean photoBean);
    }

    /**
     * taskId is the server's data field parsed as an int.
     */
    public interface OnSaveTaskListener {
        void onSuccess(int taskId);

        void onFail();
    }
}
