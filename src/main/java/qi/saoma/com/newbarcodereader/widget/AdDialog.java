/*
 * Shows a full-screen ad popup that is built once and then reused. The first call to show inflates
 * the layout, stretches the window, loads the ad image with rounded corners and wires up the close
 * button, the whole view and the image. Tapping the image opens a web page activity with the ad's
 * URL and title, closes the popup and reports the click to the server without waiting for or using
 * the reply. Later calls to show only re-display the same dialog.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.socks.library.KLog;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.AdBean;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.login.AdvertWebActivity;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdDialog {
    private Context mContext = null;
    private Dialog dialog;
    private ImageView image;
    private int backgroudId;
    private String text;
    private final AdBean adBean;

    public AdDialog(Context mContext, AdBean adBean) {
        this.mContext = mContext;
        this.adBean = adBean;
    }


    public void show(View.OnClickListener listener) {
        // The dialog and its click handlers are created only once, so a listener passed to a later
        // show call is ignored.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.checknetwork_dialog);
            final View view = LayoutInflater.from(mContext).inflate(
                    R.layout.ad_dialog, null);
            // Removing the decor view's padding lets the MATCH_PARENT size below reach the screen
            // edges.
            dialog.getWindow().getDecorView().setPadding(0,0,0,0);
            //设置窗口宽度为充满全屏
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            image = view.findViewById(R.id.iv_ad);
            // The image is loaded only when the ad has a non-empty image path; otherwise the view
            // keeps whatever the layout gives it.
            if (adBean != null && (adBean.getData() != null) && (!TextUtils.isEmpty(adBean.getData().getImage()))) {
               loadWithFillet(mContext,MyContants.IMGURL+adBean.getData().getImage(),image,8);
               KLog.i(MyContants.IMGURL+adBean.getData().getImage());
            }

            dialog.onWindowAttributesChanged(params);

            dialog.setContentView(view);
            if (listener != null) {
                // Set on the root view; taps on the image and the cancel button go to their own
                // handlers instead.
                view.setOnClickListener(listener);
            }

            view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same guard as when loading, so tapping an ad with no image does nothing.
                    if (adBean != null && (adBean.getData() != null) && (!TextUtils.isEmpty(adBean.getData().getImage()))) {
                        Intent intent =  new Intent(mContext,AdvertWebActivity.class);
                        intent.putExtra("url",adBean.getData().getUrl());
                        intent.putExtra("title",adBean.getData().getTitle());
                        intent.putExtra("back","first");
                        mContext.startActivity(intent);
                        // The popup closes right after the web page is started, before the click
                        // report is sent.
                        dismiss();
                        //上报广告点击
                        RetrofitClient.getInstance().getCommonApi()
                                .enterAd(SpUtils.getString(mContext,"user_id",""),adBean.getData().getId(),403).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<BaseBean>() {
                                    @Override
                                    public void onCompleted() {


                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failed report is only printed; it is not retried and
                                        // the user is not told.
                                        e.printStackTrace();

                                    }

                                    @Override
                                    public void onNext(BaseBean baseBean) {

                                    }
                                });
                    }
                }
            });
        }
        dialog.show();

    }

    /**
     * The corner radius is given in dp and converted to pixels; the default icon is shown until
     * the image loads.
     */
    public void loadWithFillet(Context context, String url, ImageView imageView,int fillet_size) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(dip2Px(context,fillet_size))).placeholder(R.mipmap.ic_default))
                .into(imageView);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public int dip2Px(Context context,float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 8 dp at density 2.75 gives
        // 22.0 + 0.5 = 22.5, which becomes 22.
        return (int) (dpValue * scale + 0.5f);
    }
}
