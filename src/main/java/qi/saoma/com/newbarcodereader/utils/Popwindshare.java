/*
 * Declares a PopupWindow subclass that holds view fields and adds no behaviour of its own.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class Popwindshare extends PopupWindow {
    private View mainView;
    private LinearLayout layoutShare, layoutCopy;
}
