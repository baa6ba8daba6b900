/*
 * Binds a list of task beans into swipeable RecyclerView rows and carries out the delete, recycle,
 * purge and restore actions on those rows. mAdapterType sets the role: 1 for the main task list, 2
 * for the recycle bin, which changes the row's bottom bar, the single-delete dialog layout and
 * which endpoint a single delete calls. The public dialog methods check the rows whose checked
 * flag is set and, on confirm, call the network methods. Each network method checks connectivity,
 * sends ids through RetrofitClient on the io scheduler and handles the reply on the main thread. A
 * successful reply removes rows from the shared datas list, refreshes the views, shows a toast,
 * and may fire the OnClickDeleteCallback or post sticky EventBus messages. Locally saved drafts
 * that have no server id live in a per-user JSON string in SharedPreferences, and delete paths
 * remove them there.
 */
package qi.saoma.com.newbarcodereader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.RecycleBinActivity;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.SaveSrmBean;
import qi.saoma.com.newbarcodereader.utils.BaseDialog;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.TimeUtil;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.utils.jsonUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Extends the swipe library's RecyclerSwipeAdapter, which finds each row's SwipeLayout through
 * getSwipeLayoutResourceId; the rows are the caller's list, changed in place by the delete and
 * restore replies.
 */
public class Mainadapter extends RecyclerSwipeAdapter<Mainadapter.myviewholder> {
    private Context context;
    /**
     * The same list object the caller passes in, so removals made here are visible to the owner.
     * getItemCount and deleteOne handle null; the bulk methods iterate it directly and need it
     * non-null.
     */
    private List<Mainbean.DataBean> datas;
    /**
     * Whether each row's checkbox is visible; onBindViewHolder reads it, which is why
     * setIsshow(boolean) rebinds all rows.
     */
    private boolean isShow;
    private myviewholder myViewHolder;
    /**
     * Set by delete() once local drafts have been removed from storage; when the server then
     * rejects the request, this flag makes delete() post a sticky "刷新" event.
     */
    private boolean isRefresh = false;
    /**
     * 1 selects main-list behaviour and 2 selects recycle-bin behaviour; any other value skips
     * both layout branches in onBindViewHolder and makes deleteOne call delete rather than
     * recycle.
     */
    private final int mAdapterType;


    public Mainadapter(Context context, List<Mainbean.DataBean> datas, int adapterType) {
        this.context = context;
        this.datas = datas;
        mAdapterType = adapterType;
    }

    /**
     * notifyDataSetChanged rebinds every row, so each checkbox's visibility follows the new flag.
     */
    public void setIsshow(boolean status) {
        this.isShow = status;
        notifyDataSetChanged();
    }


    public void setIsshow(boolean status, String key) {


    }

    public boolean isShow() {
        return isShow;
    }


    /**
     * Every row inflates the same item_main layout, so each position maps to the SwipeLayout with
     * id swipe.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public myviewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the newest
        // holder is also kept in myViewHolder.
        myViewHolder = new Mainadapter.myviewholder(LayoutInflater.from(context).inflate(R.layout.item_main, parent, false));
        return myViewHolder;
    }

    /**
     * Fills one row from datas at position and wires its listeners. The status label takes exactly
     * one branch per order mode, and the swipe's delete view opens deleteDialogOne for this
     * position.
     */
    @Override
    public void onBindViewHolder(final myviewholder holder, final int position) {

        final Mainbean.DataBean bb = datas.get(position);
        // Marks the holder as not recyclable, so RecyclerView will not hand this row view to
        // another position through its recycled pool.
        holder.setIsRecyclable(false);
        // LayDown keeps the hidden delete view fixed underneath while the surface slides over it;
        // with left swipe disabled, only the right-side action can be revealed.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        //  禁用左滑
        holder.swipeLayout.setLeftSwipeEnabled(false);

        // Listeners are attached only if they are set before binding; a listener set later affects
        // a row only after it is bound again.
        if (mOnItemClickListener != null) {
            holder.re.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects removals made since the
                    // row was bound.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, layoutPosition, holder.re);
                    Log.i("ice", "onActivityResult:1 " + System.identityHashCode(holder.re));
                }
            });
        }

        if (mOnItemLongPressListener != null) {
            // Unlike the click path, the long-press position is read when the row is bound and
            // captured by the listener.
            final int layoutPosition = holder.getLayoutPosition();
            holder.re.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongPressListener.onItemLongPress(holder.itemView, layoutPosition, holder.re);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }


        // The recycle marker is shown when state is either textual form "2" or "2.0"; any other
        // state, or null, leaves tv_isRecycle as inflated.
        if (bb.getState() != null) {
            if (bb.getState().equals("2")) {
                holder.tv_isRecycle.setVisibility(bb.getState().equals("2") ? View.VISIBLE : View.GONE);
            } else if (bb.getState().equals("2.0")) {
                holder.tv_isRecycle.setVisibility(bb.getState().equals("2.0") ? View.VISIBLE : View.GONE);
            }
        }

        // The shown index is one-based, e.g. position 0 displays "1".
        holder.tv_item_index.setText(String.valueOf(position + 1));
        holder.food_name.setText(bb.getShop_name());
        holder.chang_name.setText(bb.getNumber());
        // Appending "" makes the argument a String, so setText(CharSequence) is chosen whatever
        // type getTotal returns.
        holder.food_num.setText(bb.getTotal() + "");

        // Formats the weight to three decimals followed by the unit, e.g. "12.5" and "kg" give
        // "12.500kg". A null or non-numeric weight throws, and the weight view is left unchanged.
        try {
            DecimalFormat df = new DecimalFormat("#0.000");
            String st = df.format(Double.parseDouble(bb.getTotal_weight()));
            holder.food_weight.setText(st + bb.getUnit());
        } catch (Exception e) {
        }

        holder.text_date.setText(bb.getAdd_time());
        String customerName = bb.getCustomer();


        // In the main list the deletion-time bar is hidden, and the centre bar gets a 10 dp bottom
        // margin in its place.
        if (mAdapterType == 1) {


            holder.llBottomBar.setVisibility(View.GONE);


            // The cast requires llCenterBar's parent to be a LinearLayout. dip2px converts the
            // margin, e.g. 10 dp at density 3.0 gives 30 px.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.llCenterBar.getLayoutParams();

            // 底部留出 10dp 的间距，换算成像素

            lp.bottomMargin = dip2px(holder.itemView.getContext(), 10);

            // Setting the params again requests a new layout, so the changed margin takes effect.
            holder.llCenterBar.setLayoutParams(lp);


        } else if (mAdapterType == 2) {

            // In the recycle bin the bottom bar is shown with updated_at in tvDeleteTime, and the
            // extra margin is removed so the bar sits directly below.
            holder.llBottomBar.setVisibility(View.VISIBLE);


            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.llCenterBar.getLayoutParams();

            lp.bottomMargin = 0;

            holder.llCenterBar.setLayoutParams(lp);

            holder.tvDeleteTime.setText(bb.getUpdated_at());


        }

        // A longer customer name is cut to its first four characters plus "...", e.g. "ABCDEF"
        // shows "客户：ABCD...". A null or empty name leaves text_kh untouched.
        if (!TextUtils.isEmpty(customerName)) {
            if (customerName.length() > 4) {
                customerName = customerName.substring(0, 4);
                holder.text_kh.setText(String.format("客户：%s...", customerName));
            } else {
                holder.text_kh.setText(String.format("客户：%s", customerName));
            }
        }
        // The checkbox reflects the bean's own flag, so a selection survives rebinds; the bulk
        // methods read the same flag through isChecked.
        holder.cbb.setVisibility(isShow ? View.VISIBLE : View.GONE);
        holder.cbb.setChecked(bb.isChecked());



        // QuickPhotoMode rows show check status in priority order: paused, checked, shared,
        // otherwise unchecked. The checked branch sets the text and colour but hides the label.
        if( TextUtils.equals("QuickPhotoMode",bb.getOrder_mode())){
            if (bb.getPause() == 1) {
                holder.tv_noUpload.setTextColor(context.getResources().getColor(R.color.color_ff4f27));
                holder.tv_noUpload.setText("暂停任务");
                holder.tv_noUpload.setVisibility(View.VISIBLE);
            } else if(bb.getIs_check()==1){
                holder.tv_noUpload.setTextColor(context.getResources().getColor(R.color.color_3f7eef));
                holder.tv_noUpload.setText("已核对");
                holder.tv_noUpload.setVisibility(View.GONE);
            }

            else if(bb.getIs_share()==1){
                holder.tv_noUpload.setText("已分享给同事核对");
                holder.tv_noUpload.setTextColor(context.getResources().getColor(R.color.color_ff4f27));
                holder.tv_noUpload.setVisibility(View.VISIBLE);
            }
            else {
                holder.tv_noUpload.setText("未核对");
                holder.tv_noUpload.setTextColor(context.getResources().getColor(R.color.color_ff4f27));
                holder.tv_noUpload.setVisibility(View.VISIBLE);
            }
        }else {
            if (bb.isNoUpload()) {
                holder.tv_noUpload.setTextColor(context.getResources().getColor(R.color.color_F5A623));
                holder.tv_noUpload.setText("任务未上传");
                holder.tv_noUpload.setVisibility(View.VISIBLE);
            } else if(bb.isNoSave()){
                holder.tv_noUpload.setText("未成功保存的任务");
                holder.tv_noUpload.setTextColor(context.getResources().getColor(R.color.red_d));
                holder.tv_noUpload.setVisibility(View.VISIBLE);
            } else if(bb.isPause()){
                holder.tv_noUpload.setText("暂停的任务(未上传云端)");
                holder.tv_noUpload.setTextColor(context.getResources().getColor(R.color.color_D3171A));
                holder.tv_noUpload.setVisibility(View.VISIBLE);
            }
            else {
                holder.tv_noUpload.setVisibility(View.GONE);
            }

        }



        // Types 1 and 2 prefix the weekday that TimeUtil derives from add_time to a type label and
        // choose a badge drawable; any other type leaves tv_chaoma as inflated.
        if (bb.getSpecification_type() == 1) {
            holder.tv_chaoma.setText(TimeUtil.Companion.getWeekByDateString(bb.getAdd_time()) + "抄码");
            holder.tv_chaoma.setBackground(context.getResources().getDrawable(R.drawable.homt_item_type));
        } else if (bb.getSpecification_type() == 2) {
            holder.tv_chaoma.setText(TimeUtil.Companion.getWeekByDateString(bb.getAdd_time()) + "定装");
            holder.tv_chaoma.setBackground(context.getResources().getDrawable(R.drawable.homt_item_type2));
        }


        // Passes the position captured at bind time; deleteOne checks it against the current list
        // size before using it.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteDialogOne(Gravity.CENTER, R.style.Alpah_aniamtion, position);
            }
        });


    }

    /**
     * 删除单个任务
     *
     * @param index 列表中的位置
     */
    private void deleteOne(final int index) {

        Log.i("TAG:", "setOnClickListener");

        // An index past the end is rejected with a refresh hint instead of throwing, e.g. index 5
        // after the list has shrunk to five rows.
        if (datas == null || index > datas.size() - 1) {

            ToastUtils.showCenterToast(context, "删除失败，请刷新列表重试", 2000);
            return;
        }

        final Mainbean.DataBean dataBean = datas.get(index);

        // 本地保存、尚无服务端 id 的任务
        if (dataBean.getId() < 1) {

            // Drafts are stored as one JSON string per user under user_id plus "srmdatelist". The
            // string that jsonUtils.deleteItem returns for the stored list and this row's mid
            // replaces it, and no network is needed.
            String key = SpUtils.getString(context, "user_id", "") + "srmdatelist";
            String local = SpUtils.getString(context, key, null);
            String result = jsonUtils.deleteItem(local, dataBean.getMid());

            SpUtils.putString(context, key, result);
            datas.remove(dataBean);
            notifyDataSetChanged();
            ToastUtils.showCenterToast(context, "删除成功", 2000);
            return;
        }

        // A server task is sent as a one-element id array, with the same 403 argument used by
        // every request in this adapter.
        int[] ids = new int[]{dataBean.getId()};
        // The connectivity check comes before the request; when offline, a toast is shown and the
        // row stays.
        boolean isNet = NetUtil.checkNet(context);
        if (!isNet) {
            Toast toast = Toast.makeText(context, "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        (mAdapterType == 1
                ? RetrofitClient.getInstance().getCommonApi().recycle(ids, 403)
                : RetrofitClient.getInstance().getCommonApi().delete(ids, 403))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors are only logged; the row stays and no toast
                        // appears.
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(BaseBean bb) {
                        // Success here means the message is "success", while delete() and
                        // deleteEntirely() test the code "200". The row is removed through the
                        // captured bean rather than by index, so positions that shifted meanwhile
                        // do not matter.
                        if (bb != null && "success".equals(bb.getMessage())) {

                            //回收站 或列表 删除
                            datas.remove(dataBean);
                            notifyDataSetChanged();
                            ToastUtils.showCenterToast(context, "删除成功", 2000);
                        } else {

                            ToastUtils.showCenterToast(context, bb.getMessage(), 2000);
                        }
                    }
                });
    }

    /**
     * Bulk delete for the main list: it needs at least one checked row, then on confirm runs
     * delete(), which sends those rows to the recycle endpoint.
     */
    public void deleteAllDialog() {

        List<Mainbean.DataBean> checkeList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            Mainbean.DataBean bb = datas.get(i);
            if (bb.isChecked()) {
                checkeList.add(bb);
            }
        }
        if (checkeList.size() <= 0) {
            ToastUtils.showShort(context, "请选择要删除的任务");
            return;
        }

        final BaseDialog dialog = new BaseDialog.Builder(context)
                .setViewId(R.layout.dialog_delete)
                .setPaddingdp(0, 10, 0, 10)
                .setGravity(Gravity.CENTER)
                .setWidthHeightpx(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(true)
                .builder();
        dialog.show();

        TextView text_content = (TextView) dialog.getView(R.id.tv_content);
        text_content.setText("\t\t\t\t您是否要删除选中的任务?\t\t\t\t");

        TextView tv_canel = (TextView) dialog.getView(R.id.tv_canel);
        TextView tx_dialog_continue = (TextView) dialog.getView(R.id.tv_yes);
        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.close();
            }
        });

        tx_dialog_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();

                dialog.dismiss();
                // Posted right after delete() starts its asynchronous request, so subscribers get
                // "deleteAll" before the server answers; because the event is sticky, a subscriber
                // that registers later still receives the last one.
                EventBus.getDefault().postSticky(new EventMessage("deleteAll"));

            }

        });

    }

    /**
     * With isAll, any non-empty list opens the dialog; otherwise at least one row must be checked.
     * Confirming empties the whole bin with isAll (deleteAllRenwu), else deleteEntirely sends the
     * checked rows.
     */
    public void deleteRecycleBinDialog(int gravity, boolean isAll) {
        // Only whether this list is empty matters; deleteEntirely collects the checked rows again
        // itself, and deleteAllRenwu needs no rows.
        List<Mainbean.DataBean> checkedList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            Mainbean.DataBean bb = datas.get(i);
            if(isAll){
                checkedList.add(bb);
            }else{
                if (bb.isChecked()) {
                    checkedList.add(bb);
                }
            }

        }
        if (checkedList.size() <= 0) {
            ToastUtils.showShort(context, "未选择要删除的任务");
            return;
        }

        final BaseDialog dialog = new BaseDialog.Builder(context)
                .setViewId(R.layout.dialog_delete_recycle)
                .setPaddingdp(0, 10, 0, 10)
                .setGravity(gravity)
                .setWidthHeightpx(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(true)
                .builder();
        dialog.show();

        TextView text_content = (TextView) dialog.getView(R.id.tv_content);

        TextView tv_canel = (TextView) dialog.getView(R.id.tv_canel);
        TextView tx_dialog_continue = (TextView) dialog.getView(R.id.tv_yes);
        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.close();
            }
        });

        tx_dialog_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAll) {
                    deleteAllRenwu();
                } else {
                    deleteEntirely();

                }
                dialog.dismiss();
            }

        });

    }


    /**
     * The empty check follows the same rule as deleteRecycleBinDialog. Confirming calls restore,
     * which sends the checked rows; with isAll every row is checked first.
     */
    public void restoreRecycleBinDialog(int gravity, boolean isAll) {
        // Only whether this list is empty matters here; restore() builds its own id list from the
        // checked flags.
        List<Mainbean.DataBean> checkedList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            Mainbean.DataBean bb = datas.get(i);
            if(isAll){
                checkedList.add(bb);
            }else{
                if (bb.isChecked()) {
                    checkedList.add(bb);
                }
            }

        }
        if (checkedList.size() <= 0) {
            Toast.makeText(context, "未选择要恢复的任务", Toast.LENGTH_SHORT).show();
            return;
        }

        final BaseDialog dialog = new BaseDialog.Builder(context)
                .setViewId(R.layout.dialog_delete)
                .setPaddingdp(0, 10, 0, 10)
                .setGravity(gravity)
                .setWidthHeightpx(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(true)
                .builder();
        dialog.show();

        TextView text_content = (TextView) dialog.getView(R.id.tv_content);
        text_content.setText("                   是否恢复任务？                   ");

        TextView tv_canel = (TextView) dialog.getView(R.id.tv_canel);
        TextView tx_dialog_continue = (TextView) dialog.getView(R.id.tv_yes);
        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.close();
            }
        });

        tx_dialog_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAll) {
                    // If the restore request fails, these flags stay set, so the rows show as
                    // checked on their next bind.
                    for (Mainbean.DataBean bb : datas) bb.setChecked(true);
                    restore();
                } else {
                    restore();

                }
                dialog.dismiss();
            }

        });

    }


    /**
     * Empties the bin on the server by sending only the stored user id, with no row ids.
     */
    private void deleteAllRenwu() {
        boolean isNet = NetUtil.checkNet(context);
        if (!isNet) {
            Toast toast = Toast.makeText(context, "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        String userId = SpUtils.getString(context, "user_id", "");

        RetrofitClient.getInstance().getCommonApi().deleteAll(userId, 403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean bb) {
                        // On success the whole local list is cleared and the owner is notified; a
                        // reply without "success" changes nothing and shows no message.
                        if (bb != null && "success".equals(bb.getMessage())) {

                            datas.clear();
                            notifyDataSetChanged();
                            if (onClickDeleteCallback != null) {
                                onClickDeleteCallback.onCallBack();
                            }
                        }


                    }
                });
    }

    /**
     * Single-row confirmation. Type 2 uses the recycle-bin layout, and when the host is
     * RecycleBinActivity the text warns that shared links stop working.
     */
    public void deleteDialogOne(int gravity, int anim, final int index) {
        int viewId = R.layout.dialog_delete;
        if (mAdapterType == 2) {
            viewId = R.layout.dialog_delete_recycle;
        }

        final BaseDialog dialog = new BaseDialog.Builder(context)
                .setViewId(viewId)
                .setPaddingdp(0, 10, 0, 10)
                .setGravity(gravity)
                .setWidthHeightpx(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(true)
                .builder();
        dialog.show();

        TextView text_content = (TextView) dialog.getView(R.id.tv_content);

        // The host is identified by the simple class name of the context, so a subclass or a
        // wrapped context does not match and keeps the layout's default text.
        String className = context.getClass().getSimpleName();
        if (className.equals("RecycleBinActivity")) {
            text_content.setText("您是否要彻底删除该任务，如果删除分享的链接将失效！");
        }

        TextView tv_canel = (TextView) dialog.getView(R.id.tv_canel);
        TextView tx_dialog_continue = (TextView) dialog.getView(R.id.tv_yes);
        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.close();
            }
        });

        tx_dialog_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deleteOne runs before the dialog is dismissed; its server reply arrives later on
                // the main thread.
                deleteOne(index);
                dialog.dismiss();
            }

        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be shown before any data arrives.
        if (datas == null) {
            return 0;
        } else {
            return datas.size();
        }
    }


    /**
     * Bulk delete for the main list: moves the checked rows to the recycle bin on the server via
     * recycle(ids), after removing any local drafts among them from storage.
     */
    public void delete() {

        boolean isNet = NetUtil.checkNet(context);
        if (!isNet) {
            Toast toast = Toast.makeText(context, "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        Log.i("TAG:", "setOnClickListener");

        List<Mainbean.DataBean> checkeList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            Mainbean.DataBean bb = datas.get(i);
            if (bb.isChecked()) {
                checkeList.add(bb);
            }
        }
        final List<Mainbean.DataBean> finalCheckeList = checkeList;
        // Returns without a message when nothing is checked; deleteAllDialog has already shown the
        // hint on that path.
        if (finalCheckeList.size() <= 0) {
            return;
        }

        String userId = SpUtils.getString(context, "user_id", "");


        List<Integer> temp = new ArrayList<>();

        // Local rows keep their -1 id in ids, so they are sent to the server along with the real
        // ids.
        int[] ids = new int[finalCheckeList.size()];
        for (int i = 0; i < finalCheckeList.size(); i++) {
            ids[i] = finalCheckeList.get(i).getId();

            // An id of -1 marks a locally saved task. temp collects its position within the
            // checked list; its draft is found in storage by mid.
            if (finalCheckeList.get(i).getId() == -1) {
                temp.add(i);
            }

        }

        if (temp.size() > 0) {
            String key = userId + "srmdatelist";
            String dataList = SpUtils.getString(context, key, null);
            List<SaveSrmBean> srmBeanList = JSON.parseArray(dataList, SaveSrmBean.class);

            // A null or empty parsed list skips the rewrite and leaves isRefresh unchanged.
            if (srmBeanList != null && srmBeanList.size() > 0) {

                List<SaveSrmBean> delete = new ArrayList<>();

                // For each local position, every stored draft whose m_id equals that row's mid is
                // collected, so duplicates sharing an m_id are all dropped. Removing after the
                // loops avoids changing srmBeanList while iterating it.
                for (int i : temp) {
                    try {
                        for (SaveSrmBean srm : srmBeanList) {
                            if (srm.getM_id() != null && srm.getM_id().equals(finalCheckeList.get(i).getMid())) delete.add(srm);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                srmBeanList.removeAll(delete);
                // The reduced list is written back at once, before the server answers, so the
                // drafts are gone from storage even if the request later fails.
                SpUtils.putString(context, key, JSON.toJSONString(srmBeanList));
                isRefresh = true;
            }

        }

        RetrofitClient.getInstance().getCommonApi().recycle(ids, 403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        Log.d("MainAdapter", "onCompleted");


                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("MainAdapter", "onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean bb) {
                        Log.d("MainAdapter", "onNext");
                        // Success means code "200"; the checked beans are then removed from datas
                        // as objects and the owner's callback runs.
                        if (bb != null && "200".equals(bb.getCode())) {
                            datas.removeAll(finalCheckeList);
                            notifyDataSetChanged();

                            ToastUtils.showCenterToast(context, "删除成功", 2000);
                            if (onClickDeleteCallback != null) {
                                onClickDeleteCallback.onCallBack();
                            }
                        } else {
                            ToastUtils.showCenterToast(context, bb.getMessage(), 2000);
                            // On failure, drafts already removed from storage are still listed;
                            // the sticky "刷新" event is posted in that case.
                            if(isRefresh){
                                EventMessage message = new EventMessage("刷新");

                                EventBus.getDefault().postSticky(message);
                            }

                        }
                    }
                });
    }

    /**
     * 回收站彻底删除
     */
    public void deleteEntirely() {

        // Permanent delete from the recycle bin of the rows that are checked when the user
        // confirms.
        boolean isNet = NetUtil.checkNet(context);
        if (!isNet) {
            Toast toast = Toast.makeText(context, "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        Log.i("TAG:", "setOnClickListener");

        List<Mainbean.DataBean> checkeList = new ArrayList<>();

        for (int i = 0; i < datas.size(); i++) {
            Mainbean.DataBean bb = datas.get(i);
            if (bb.isChecked()) {
                checkeList.add(bb);
            }
        }
        final List<Mainbean.DataBean> finalCheckeList = checkeList;

        if (finalCheckeList.size() <= 0) {
            return;
        }

        // Unlike delete(), no draft lookup happens here; every checked id goes straight to the
        // delete endpoint.
        int[] ids = new int[finalCheckeList.size()];

        for (int i = 0; i < finalCheckeList.size(); i++) {

            ids[i] = finalCheckeList.get(i).getId();

        }


        RetrofitClient.getInstance().getCommonApi().delete(ids, 403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean bb) {
                        if (bb != null && "200".equals(bb.getCode())) {
                            datas.removeAll(finalCheckeList);
                            ToastUtils.showCenterToast(context, "删除成功", 2000);
                            notifyDataSetChanged();


                            // After a permanent delete, a sticky "回收站删除" message is posted for
                            // other screens before the owner's callback runs.
                            notifyRecycleRefresh();

                            if (onClickDeleteCallback != null) {
                                onClickDeleteCallback.onCallBack();
                            }
                        } else {
                            ToastUtils.showCenterToast(context, bb.getMessage(), 2000);
                        }
                    }
                });
    }


    public void restore() {

        boolean isNet = NetUtil.checkNet(context);
        if (!isNet) {
            Toast toast = Toast.makeText(context, "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        Log.i("TAG:", "setOnClickListener");

        List<Mainbean.DataBean> checkeList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            Mainbean.DataBean bb = datas.get(i);
            if (bb.isChecked()) {
                checkeList.add(bb);
            }
        }
        final List<Mainbean.DataBean> finalCheckeList = checkeList;
        if (finalCheckeList.size() <= 0) {
            return;
        }

        int[] ids = new int[finalCheckeList.size()];
        for (int i = 0; i < finalCheckeList.size(); i++) {
            ids[i] = finalCheckeList.get(i).getId();
        }

        // The checked ids go to the restore endpoint; ids is effectively final, so onNext can pass
        // the same array to notifyMainRefresh.
        RetrofitClient.getInstance().getCommonApi().restore(ids, 403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean bb) {
                        // Success means the message is "success", as in deleteOne and
                        // deleteAllRenwu.
                        if (bb != null && "success".equals(bb.getMessage())) {
                            datas.removeAll(finalCheckeList);
                            ToastUtils.showCenterToast(context, "恢复任务成功", 2000);
                            notifyDataSetChanged();
                            //通知主页面刷新恢复的数据
                            notifyMainRefresh(ids);

                            // The cast requires the host to be RecycleBinActivity. Any other
                            // context throws ClassCastException, which is caught and logged, so
                            // the callback below still runs.
                            try {

                                ((RecycleBinActivity) context).finish();
                            } catch (Exception e) {
                                Log.i("tag", "onNext: " + e.getMessage());
                            }

                            if (onClickDeleteCallback != null) {
                                onClickDeleteCallback.onCallBack();
                            }
                        } else {
                            ToastUtils.showCenterToast(context, bb.getMessage(), 2000);

                        }


                    }
                });
    }

    /**
     * 恢复后通知主页面刷新
     *
     * @param ids 需要刷新的ids
     */
    private void notifyMainRefresh(int[] ids) {
        // The restored ids travel in the message. Sticky delivery reaches a subscriber even if it
        // registers after the recycle bin has finished.
        EventMessage message = new EventMessage("回收站刷新");
        message.setMsgs(ids);
        EventBus.getDefault().postSticky(message);
    }

    /**
     * Posts a sticky "回收站删除" message without a payload.
     */
    private void notifyRecycleRefresh() {
        EventMessage message = new EventMessage("回收站删除");


        EventBus.getDefault().postSticky(message);
    }


    /**
     * Finds each row view once, at creation, so binding does not search the view tree again; re is
     * the clickable container found by the id aaaaaaaaa.
     */
    public class myviewholder extends RecyclerView.ViewHolder {

        private TextView food_name, food_num, chang_name;
        private final TextView text_date;
        private TextView food_weight;
        private View Vew_ome;
        private RelativeLayout re, re_one;
        private TextView text_kh;
        private CheckBox cbb;
        private LinearLayout line_one;
        private TextView tv_chaoma;


        SwipeLayout swipeLayout;//侧滑布局
        private TextView tvDelete, tvDeleteTime;
        private LinearLayout llCenterBar;
        private LinearLayout llBottomBar;
        private TextView tv_noUpload;
        private TextView tv_isRecycle;
        private TextView tv_item_index;


        // 获取布局文件的实例
        public myviewholder(View itemView) {
            super(itemView);



            food_name = (TextView) itemView.findViewById(R.id.food_name);
            food_num = (TextView) itemView.findViewById(R.id.food_num);
            chang_name = (TextView) itemView.findViewById(R.id.chang_name);
            food_weight = (TextView) itemView.findViewById(R.id.food_weight);
            text_date = (TextView) itemView.findViewById(R.id.text_date);
            text_kh = (TextView) itemView.findViewById(R.id.text_kh);
            tv_chaoma = (TextView) itemView.findViewById(R.id.tv_chaoma);
            cbb = (CheckBox) itemView.findViewById(R.id.cbb);
            re = (RelativeLayout) itemView.findViewById(R.id.aaaaaaaaa);
            // The later lookups use the generic findViewById, so no casts are needed.
            swipeLayout = itemView.findViewById(R.id.swipe);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            tvDeleteTime = itemView.findViewById(R.id.tvDeleteTime);
            llCenterBar = itemView.findViewById(R.id.llCenterBar);
            llBottomBar = itemView.findViewById(R.id.llBottomBar);
            tv_noUpload = itemView.findViewById(R.id.tv_noUpload);
            tv_isRecycle = itemView.findViewById(R.id.tv_isRecycle);
            tv_item_index = itemView.findViewById(R.id.tv_item_index);


        }
    }


    //1.定义一个点击事件的接口
    public interface OnItemClickListener {
        /**
         * Receives the row view, its position at click time and the clickable container.
         */
        public void onItemClick(View view, int position, RelativeLayout re);
    }

    //定义一个变量
    private Mainadapter.OnItemClickListener mOnItemClickListener = null;

    //定义一个set 方法
    public void setOnItemClickListener(Mainadapter.OnItemClickListener listener) {
        // Takes effect only for rows bound after it is set.
        this.mOnItemClickListener = listener;
    }


    //------------------------------------------------ 条目长按事件监听 --------------------------------
    public interface OnItemLongPressListener {
        /**
         * Receives the row view, the position captured when the row was bound, and the clickable
         * container.
         */
        public void onItemLongPress(View view, int position, RelativeLayout re);
    }

    //定义一个变量
    private Mainadapter.OnItemLongPressListener mOnItemLongPressListener = null;

    //定义一个set 方法
    public void setmOnItemLongPressListener(Mainadapter.OnItemLongPressListener listener) {
        // Like the click listener, takes effect only for rows bound after it is set.
        this.mOnItemLongPressListener = listener;
    }

    //回调接口
    public interface OnClickDeleteCallback {
        /**
         * delete(), deleteEntirely(), deleteAllRenwu() and restore() call it after a successful
         * reply; deleteOne does not.
         */
        void onCallBack();
    }

    //定义一个变量
    private Mainadapter.OnClickDeleteCallback onClickDeleteCallback = null;

    //定义一个set 方法
    public void setOnClickDeleteCallback(Mainadapter.OnClickDeleteCallback listener) {
        // The field is read when a reply arrives, so it can be set at any time before the server
        // answers.
        this.onClickDeleteCallback = listener;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by display density and adds 0.5 before the int cast, which rounds to the
        // nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
