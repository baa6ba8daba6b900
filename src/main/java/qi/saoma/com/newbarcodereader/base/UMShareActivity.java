/*
 * Base activity offering share helpers. Text, images and web links go through Umeng ShareAction,
 * either via a centered share panel or directly to a given platform, while shareImg sends an image
 * straight to a WeChat chat through the WeChat SDK. onCreate creates the IWXAPI that shareImg and
 * checkVersionValid rely on, so these work only after it has run. shareWebUrl2 first flattens the
 * app logo onto white with changeColor before using it as a thumbnail, and onActivityResult and
 * onDestroy hand results to and release UMShareAPI.
 */
package qi.saoma.com.newbarcodereader.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.ProviderUtils;

public class UMShareActivity extends BaseActivity {


    /**
     * Created in onCreate with the app's WeChat id; null before that.
     */
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, MyContants.WX_APPID);
    }

    //作为参数传入，实现面板的功能
    protected ShareBoardConfig setShareBoardConfig() {
        // Builds a fresh config on each call; shareText and the path-based shareImage use it to
        // open the panel centered, with circular items, a cancel button and no indicator.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);  //设置分享面板的位置
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);   //设置菜单项的背景是否为圆角形式。
        config.setCancelButtonVisibility(true);  //设置取消按钮的visibility
        config.setIndicatorVisibility(false); //设置指示器的visibility
        return config;
    }

    /**
     * Shared callback for shareText, shareWebUrl and shareWebUrl2; only errors give feedback, a
     * toast using the application context, while start, result and cancel do nothing.
     */
    protected UMShareListener umShareListener = new UMShareListener() {
        //分享的回调
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(MyApplication.getApplication(), "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Lets the user pick among Sina, QQ, WeChat Moments and WeChat in the configured panel to
     * share fixed text.
     */
    protected void shareText(Activity mContext) {
        new ShareAction(mContext)
                .withText("hello")//分享的文字内容
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .open(setShareBoardConfig());
    }

    protected void shareImage(final Activity mContext, String path) {
        // The image and its thumbnail are both built from the same file path.
        UMImage image = new UMImage(mContext, path);//path参数为文件路径
        UMImage thumb =  new UMImage(mContext, path);
        image.setThumb(thumb);//分享的缩略图
        image.compressStyle = UMImage.CompressStyle.SCALE;
        // This assignment replaces the SCALE set just above, so quality compression is what
        // applies.
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享
        image.compressFormat = Bitmap.CompressFormat.PNG;
        ShareAction shareAction=new ShareAction(mContext)
                .withText("hello");//分享的文字内容
        shareAction.withMedia(image);
        shareAction.open(setShareBoardConfig());
        shareAction.share();
    }

    /**
     * Shares a bitmap with a title directly to the given platform, without the panel, compressed
     * as JPEG after the same SCALE-then-QUALITY assignment as the path-based overload.
     */
    protected void shareImage(final Activity mContext, String title, Bitmap fileBitmap, SHARE_MEDIA media) {
        UMImage image = new UMImage(mContext, fileBitmap);//传入的是bitmap
        UMImage thumb =  new UMImage(mContext, fileBitmap);
        image.setThumb(thumb);//分享的缩略图
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享
        image.compressFormat = Bitmap.CompressFormat.JPEG;
        ShareAction shareAction=new ShareAction(mContext)
                .withText(title);//分享的文字内容
        shareAction.withMedia(image);
        shareAction.setPlatform(media);//设置直接分享的平台
        shareAction.share();
    }
    protected void shareImg(String imgpath,int size) {
        WXImageObject wxImageObject;
        Bitmap bitmap;
        // The file-path route needs both a WeChat version at or above a fixed support level and
        // Android 7.0 or later; otherwise the image is decoded into memory.
        if (checkVersionValid()&&checkAndroidNotBelowN()){
            // ProviderUtils converts the local path into the URI string that is handed to WeChat.
            String fileUri = ProviderUtils.getFileUri(this, imgpath);
            wxImageObject = new WXImageObject();
            wxImageObject.setImagePath(fileUri);//图片的路径，长度小于10M。
        }
        else{
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize downsamples each dimension: size 4 decodes a 2000×1000 image as
            // 500×250, a sixteenth of the pixels; the decoder rounds other values down to a power
            // of two.
            options.inSampleSize = size;//数值越高，分享到微信的图片就越模糊
            bitmap = BitmapFactory.decodeFile(imgpath, options);//加载本地图片生成Bitmap对象（不能超过10MB）
            wxImageObject = new WXImageObject(bitmap);
        }


        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
       // Targets a WeChat chat session rather than Moments or favorites.
       req.scene = SendMessageToWX.Req.WXSceneSession;//传递转态聊天界面
        iwxapi.sendReq(req);
    }

    /**
     * Shares a link card directly to the given platform, using the round logo resource as
     * thumbnail and reporting errors through umShareListener.
     */
    protected void shareWebUrl(String url, String title, String content, Activity mContext, SHARE_MEDIA media) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(mContext, R.mipmap.ic_round_logo));  //缩略图
        web.setDescription(content);//描述
        ShareAction shareAction=new ShareAction(mContext).withMedia(web);
        shareAction.setPlatform(media);
        shareAction.setCallback(umShareListener);//分享的回调
        shareAction.share();

    }

    protected void shareWebUrl2(String url, String title, String content, Activity mContext, SHARE_MEDIA media) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        // Decodes the logo and composites it onto white via changeColor, so the thumbnail has no
        // transparent areas.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_round_logo);
        Bitmap bitmap2 = changeColor(bitmap);
        web.setThumb(new UMImage(this, bitmap2));  //缩略图
        web.setDescription(content);//描述
        ShareAction shareAction=new ShareAction(mContext).withMedia(web);
        shareAction.setPlatform(media);
        shareAction.setCallback(umShareListener);//分享的回调
        shareAction.share();

    }
    /**
     * Returns a new opaque ARGB_8888 bitmap of the same size in which every pixel is blended over
     * white, or null for a null input. Pixels are read row by row, y outer and x inner, which
     * fills the array in the row-major order createBitmap expects.
     */
    public static Bitmap changeColor(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int index = 0;
        for (int i = 0; i < h; ++i) {
            for (int j = 0; j < w; ++j) {
                // getPixel is called once per pixel, so cost grows with width times height.
                int color = bitmap.getPixel(j, i);
                color = getMixtureWhite(color);
                pixels[index++] = color;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 获取和白色混合后的颜色值
     */
    private static int getMixtureWhite(int color) {
        // Splits the packed ARGB int into its four 8-bit channels; the & 0xFF after the signed
        // shift drops sign-extended bits from alpha.
        int alpha = color >> 24 & 0xFF;
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;
        red = getSingleMixtureWhite(red, alpha);
        green = getSingleMixtureWhite(green, alpha);
        blue = getSingleMixtureWhite(blue, alpha);
        // Color.rgb sets alpha to 255, so the result is always opaque.
        return Color.rgb(red, green, blue);
    }

    /**
     * 获取单一颜色值和白色混合后的颜色值
     */
    private static int getSingleMixtureWhite(int color, int alpha) {
        // Blends one channel over white as channel × alpha / 255 + (255 − alpha), with integer
        // division truncating. For channel 0 and alpha 128 this is 0 + 127 = 127; alpha 255 keeps
        // the channel unchanged and alpha 0 gives 255, pure white.
        int newColor = color * alpha / 255 + 255 - alpha;
        return newColor > 255 ? 255 : newColor;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//回调方法
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng SDK so share callbacks are delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI state held for this activity.
        UMShareAPI.get(this).release();
    }

    public boolean checkVersionValid() {
        // Asks the installed WeChat for its supported API level and compares it with a fixed
        // minimum; it uses iwxapi, so onCreate must have run first.
        return iwxapi.getWXAppSupportAPI() >= 0x27000D00;
    }

    public boolean checkAndroidNotBelowN(){
        // True on Android 7.0 (API 24) and later.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }
}
