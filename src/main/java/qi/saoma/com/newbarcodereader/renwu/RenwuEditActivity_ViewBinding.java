/*
 * Binds the activity's next-button field to the relative_next view inside a given root, by default
 * the window's decor view, and clears that field again on unbind.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import qi.saoma.com.newbarcodereader.R;

public class RenwuEditActivity_ViewBinding implements Unbinder {
  private RenwuEditActivity target;

  public RenwuEditActivity_ViewBinding(RenwuEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RenwuEditActivity_ViewBinding(RenwuEditActivity target, View source) {
    this.target = target;

    target.rlNext = Utils.findRequiredViewAsType(source, R.id.relative_next, "field 'rlNext'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RenwuEditActivity target = this.target;
    // A second unbind throws, because the target is released by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlNext = null;
  }
}
