/*
 * Fetches two account values by GET with the stored bearer token and caches them in shared
 * preferences through SpUtils. The remaining quick-photo free count goes under has_photo_free, and
 * VIP status goes under is_vip and vip_time. Both requests send the same header and version
 * parameter and ignore network errors, so previously stored values stay in place.
 */
package qi.saoma.com.newbarcodereader.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.SpUtils;

public class VipPresenter {
    /**
     * 获取快拍免费次数
     */

    private void getPhotoTaskList() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + SpUtils.getString("token", ""));
        HttpParams params = new HttpParams();

        params.put("version", 403);
        ((GetRequest) ((GetRequest) OkGo.get(MyContants.BASEURL + "user/user-quick-free-num")
                .headers(headers)).params(params).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        // A 200 with numeric data stores that count, for example "3" gives 3,
                        // while non-numeric data stores 0. Null data leaves the old value, code
                        // 402 resets it to 0, and any other code changes nothing.
                        BaseBean bean = JSON.parseObject(body, BaseBean.class);
                        if ("200".equals(bean.getCode())) {
                            if (bean.getData()!=null){
                                try {
                                    SpUtils.putInt("has_photo_free",Integer.parseInt(bean.getData()));
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                    SpUtils.putInt("has_photo_free",0);
                                }
                            }
                        }else {
                            if ("402".equals(bean.getCode())){
                                SpUtils.putInt("has_photo_free",0);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }
    /**
     * 获取vip会员信息
     */

    private void getVipInfo() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + SpUtils.getString("token", ""));
        HttpParams params = new HttpParams();

        params.put("version", 403);
        ((GetRequest) ((GetRequest) OkGo.get(MyContants.BASEURL + "user/get-use-vip-time")
                .headers(headers)).params(params).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String body = response.body();
                            BaseBean bean = JSON.parseObject(body, BaseBean.class);
                            // On a 200, empty data means no VIP, so is_vip becomes 0 and vip_time
                            // is cleared; any other string is stored as vip_time with is_vip 1.
                            // Parse errors are only logged, leaving both keys unchanged.
                            if (bean != null && "200".equals(bean.getCode())){
                                String data = bean.getData();
                                if (TextUtils.isEmpty(data)){
                                    SpUtils.putInt("is_vip",0);
                                    SpUtils.putString("vip_time","");
                                }else {
                                    SpUtils.putInt("is_vip",1);
                                    SpUtils.putString("vip_time",data);
                                }
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
}
