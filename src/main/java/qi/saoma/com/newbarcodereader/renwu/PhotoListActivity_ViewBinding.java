/*
 * Connects PhotoListActivity's six annotated view fields to views found by id, routes clicks on
 * seven views to its onClick method, and undoes both in unbind. The single-argument constructor
 * binds against the activity window's decor view, so it needs the layout already set, as the
 * activity's ButterKnife.bind call after setContentView ensures. Each clickable view is kept in
 * its own field so unbind can remove its listener.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import qi.saoma.com.newbarcodereader.R;

public class PhotoListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null also marks the binding as already cleared.
   */
  private PhotoListActivity target;

  private View viewIvHelp;

  private View viewTitleCallback;

  private View viewTvChoose;

  private View viewTvChooseAll;

  private View viewTvDel;

  private View viewTvCancel;

  private View viewTvSelect;

  public PhotoListActivity_ViewBinding(PhotoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoListActivity_ViewBinding(final PhotoListActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw an exception naming the field when the layout lacks the id,
    // so a layout mismatch fails at bind time rather than as a later null dereference.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_zhong, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'tvRight'", TextView.class);
    target.llChoose0 = Utils.findRequiredViewAsType(source, R.id.ll_choose0, "field 'llChoose0'", LinearLayout.class);
    target.llChoose1 = Utils.findRequiredViewAsType(source, R.id.ll_choose1, "field 'llChoose1'", LinearLayout.class);
    // iv_help is both a field and a click target, so the view is looked up once, cast for the
    // field and also given the listener.
    view = Utils.findRequiredView(source, R.id.iv_help, "field 'ivHelp' and method 'onClick'");
    target.ivHelp = Utils.castView(view, R.id.iv_help, "field 'ivHelp'", ImageView.class);
    viewIvHelp = view;
    // DebouncingOnClickListener drops rapid repeat clicks. doClick forwards to onClick, which
    // dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", RecyclerView.class);
    // title_callback and the ids after it have no field, so only the saved view and its listener
    // are kept.
    view = Utils.findRequiredView(source, R.id.title_callback, "method 'onClick'");
    viewTitleCallback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose, "method 'onClick'");
    viewTvChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_all, "method 'onClick'");
    viewTvChooseAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del, "method 'onClick'");
    viewTvDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select, "method 'onClick'");
    viewTvSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoListActivity target = this.target;
    // A second unbind call throws instead of working on fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvRight = null;
    target.llChoose0 = null;
    target.llChoose1 = null;
    target.ivHelp = null;
    target.mRecyclerView = null;

    // Removing the listeners stops these views from holding references back to the activity
    // through the anonymous listeners.
    viewIvHelp.setOnClickListener(null);
    viewIvHelp = null;
    viewTitleCallback.setOnClickListener(null);
    viewTitleCallback = null;
    viewTvChoose.setOnClickListener(null);
    viewTvChoose = null;
    viewTvChooseAll.setOnClickListener(null);
    viewTvChooseAll = null;
    viewTvDel.setOnClickListener(null);
    viewTvDel = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvSelect.setOnClickListener(null);
    viewTvSelect = null;
  }
}
