/*
 * Binds the detail activity's two button fields and its update layout to views inside a root, by
 * default the window's decor view. Both buttons send clicks to target.onClicked through debouncing
 * listeners. unbind clears the fields and detaches those listeners, and a second unbind throws.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import qi.saoma.com.newbarcodereader.R;

public class RenwudetailActivity_ViewBinding implements Unbinder {
  private RenwudetailActivity target;

  /**
   * Kept so that unbind can remove the click listeners from the same views it set them on.
   */
  private View viewUpdateDan;

  private View viewCheckDan;

  public RenwudetailActivity_ViewBinding(RenwudetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RenwudetailActivity_ViewBinding(final RenwudetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if update_dan is absent from source, and the description string
    // names the field and the method in that error.
    view = Utils.findRequiredView(source, R.id.update_dan, "field 'updateDan' and method 'onClicked'");
    target.updateDan = Utils.castView(view, R.id.update_dan, "field 'updateDan'", TextView.class);
    viewUpdateDan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_dan, "field 'checkDan' and method 'onClicked'");
    target.checkDan = Utils.castView(view, R.id.check_dan, "field 'checkDan'", TextView.class);
    viewCheckDan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    target.relativer_update = Utils.findRequiredViewAsType(source, R.id.relativer_update, "field 'relativer_update'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RenwudetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updateDan = null;
    target.checkDan = null;
    target.relativer_update = null;

    // The listeners are detached as well as the fields cleared, so the views no longer reach the
    // target through the listener objects.
    viewUpdateDan.setOnClickListener(null);
    viewUpdateDan = null;
    viewCheckDan.setOnClickListener(null);
    viewCheckDan = null;
  }
}
