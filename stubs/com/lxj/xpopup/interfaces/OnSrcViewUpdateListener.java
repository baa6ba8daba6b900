// Stand-in for XPopup (com.lxj.xpopup): told when the image viewer turns to another image, so the caller can name that image's view in the list.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
