// Stand-in for SpringView (com.liaoinstan.springview): the line of text shown below the list while it is pulled up.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultFooter extends TextView {
    public DefaultFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        onPull(false);
    }

    /** Whether letting go now would load more. */
    public void onPull(boolean pastThreshold) {
        setText(pastThreshold ? "松开加载" : "上拉加载");
    }

    public void onLoading() {
        setText("正在加载…");
    }
}
