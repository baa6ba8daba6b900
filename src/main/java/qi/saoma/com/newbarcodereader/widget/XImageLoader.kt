/*
 * Lets XPopup's image viewer load images through Glide. Each displayed image reports its source to
 * the constructor callback on long press, and file retrieval downloads through Glide.
 */
package qi.saoma.com.newbarcodereader.widget

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File

/**
 * Description: 使用Glide加载图片
 */
class XImageLoader (
        var clickLongListener: (url:Any) -> Unit = {}

) : XPopupImageLoader {

    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        imageView.setOnLongClickListener{
            clickLongListener(uri)
            true
        }
        //按原图尺寸加载
        Glide.with(imageView).load(uri).apply(RequestOptions().override(Target.SIZE_ORIGINAL)).into(imageView)
    }

    // get() blocks until Glide's download finishes; any exception, including one from calling it
    // on the main thread, is logged and turns into null.
    override fun getImageFile(context: Context, uri: Any): File? {
        try {
            return Glide.with(context).downloadOnly().load(uri).submit().get();
        } catch (e: Exception) {
            e.printStackTrace();
            return null;
        }

    }
}
