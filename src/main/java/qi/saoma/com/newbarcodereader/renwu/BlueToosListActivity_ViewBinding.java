/*
 * Assigns BlueToosListActivity's bound fields from views looked up by id, and routes back-button
 * clicks to onViewClicked; unbind reverses both. Because every lookup is required, the constructor
 * must run after the layout has been set.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import qi.saoma.com.newbarcodereader.R;

public class BlueToosListActivity_ViewBinding implements Unbinder {
  private BlueToosListActivity target;

  private View titleCallbackView;

  public BlueToosListActivity_ViewBinding(BlueToosListActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public BlueToosListActivity_ViewBinding(final BlueToosListActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing; the text names the field and method for the error message.
    view = Utils.findRequiredView(source, R.id.title_callback, "field 'titleCallback' and method 'onViewClicked'");
    target.titleCallback = Utils.castView(view, R.id.title_callback, "field 'titleCallback'", ImageView.class);
    titleCallbackView = view;
    // The debouncing listener filters rapid repeated taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.titleImgRight = Utils.findRequiredViewAsType(source, R.id.title_imgright, "field 'titleImgRight'", ImageView.class);
    target.titleZhong = Utils.findRequiredViewAsType(source, R.id.title_zhong, "field 'titleZhong'", TextView.class);
    target.blueSearchListview = Utils.findRequiredViewAsType(source, R.id.blue_search_listview, "field 'blueSearchListview'", ListView.class);
    target.bluePeiduiListview = Utils.findRequiredViewAsType(source, R.id.blue_peidui_listview, "field 'bluePeiduiListview'", ListView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    BlueToosListActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleCallback = null;
    target.titleImgRight = null;
    target.titleZhong = null;
    target.blueSearchListview = null;
    target.bluePeiduiListview = null;
    target.container = null;

    // Removing the listener drops its reference to the activity.
    titleCallbackView.setOnClickListener(null);
    titleCallbackView = null;
  }
}
