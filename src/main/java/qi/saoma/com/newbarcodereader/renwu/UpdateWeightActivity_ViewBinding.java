/*
 * Binds the views of an UpdateWeightActivity to its fields and routes three clicks to its
 * onViewClicked, following the Butter Knife Unbinder contract. The constructor looks up each view
 * by id under the given source and casts it to the widget type of its field. It keeps the three
 * clickable views so unbind can detach their listeners. unbind nulls the target's fields and those
 * listeners, and it may run only once.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import qi.saoma.com.newbarcodereader.R;

public class UpdateWeightActivity_ViewBinding implements Unbinder {
  private UpdateWeightActivity target;

  private View viewTitleCallback;

  private View viewNewNumber;

  private View viewSaveEdit;

  /**
   * The decor view is the search root, so the activity's content view must be set before this
   * runs, or the required lookups throw.
   */
  public UpdateWeightActivity_ViewBinding(UpdateWeightActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdateWeightActivity_ViewBinding(final UpdateWeightActivity target, View source) {
    this.target = target;

    View view;
    // The description text appears only in the exception raised when the id is missing or the view
    // has another type.
    view = Utils.findRequiredView(source, R.id.title_callback, "field 'titleCallback' and method 'onViewClicked'");
    target.titleCallback = Utils.castView(view, R.id.title_callback, "field 'titleCallback'", ImageView.class);
    viewTitleCallback = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself on
    // the main thread. All three views share onViewClicked, which has to branch on v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.titleZhong = Utils.findRequiredViewAsType(source, R.id.title_zhong, "field 'titleZhong'", TextView.class);
    target.titleImgright = Utils.findRequiredViewAsType(source, R.id.title_imgright, "field 'titleImgright'", ImageView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.new_number, "field 'newNumber' and method 'onViewClicked'");
    target.newNumber = Utils.castView(view, R.id.new_number, "field 'newNumber'", TextView.class);
    viewNewNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goodsName, "field 'tvGoodsName'", TextView.class);
    target.tvContentJs = Utils.findRequiredViewAsType(source, R.id.tv_content_js, "field 'tvContentJs'", TextView.class);
    target.tvTotalWeight = Utils.findRequiredViewAsType(source, R.id.tv_total_weight, "field 'tvTotalWeight'", TextView.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    // save_edit has no field on the target; the view is kept only so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.save_edit, "method 'onViewClicked'");
    viewSaveEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UpdateWeightActivity target = this.target;
    // Nulling target first makes a second unbind throw at once instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleCallback = null;
    target.titleZhong = null;
    target.titleImgright = null;
    target.titleRight = null;
    target.newNumber = null;
    target.listView = null;
    target.lv = null;
    target.tvGoodsName = null;
    target.tvContentJs = null;
    target.tvTotalWeight = null;
    target.weight = null;

    // Removing the listeners lets the views drop the anonymous listeners that hold the target.
    viewTitleCallback.setOnClickListener(null);
    viewTitleCallback = null;
    viewNewNumber.setOnClickListener(null);
    viewNewNumber = null;
    viewSaveEdit.setOnClickListener(null);
    viewSaveEdit = null;
  }
}
