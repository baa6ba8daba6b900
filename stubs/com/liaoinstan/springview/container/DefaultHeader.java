// Stand-in for SpringView (com.liaoinstan.springview): the line of text shown above the list while it is pulled down.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultHeader extends TextView {
    public DefaultHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        onPull(false);
    }

    /** Whether letting go now would refresh. */
    public void onPull(boolean pastThreshold) {
        setText(pastThreshold ? "松开刷新" : "下拉刷新");
    }

    public void onRefreshing() {
        setText("正在刷新…");
    }
}
