/*
 * Shows each NewNumberBean's number in an editable row and writes edits back into the shared
 * content list after a 300 ms pause in typing. Each row's TextWatcher trims the text to three
 * decimal places, stores the position and text in shared fields, and reposts the single delayRun
 * on the adapter's Handler. As a result, only the last edit inside a 300 ms window is saved, and
 * refreshCountAndWeights is called after it. Because editPosition and editedText are shared, a
 * quick edit in another row replaces the edit still waiting. setOnListViewAdapter must come before
 * rows are edited or long-pressed, because the callbacks use the listener without a null check.
 */
package qi.saoma.com.newbarcodereader.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.NewNumberBean;

public class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.ViewHolder> {
    private Context context;
    private ArrayList<NewNumberBean> content;
    /**
     * Position and text of the latest edit, set by afterTextChanged and read by delayRun when it
     * runs.
     */
    private int editPosition;
    private String editedText;
    private Editable editText;
    /**
     * Last inflated row view, overwritten on every onCreateViewHolder.
     */
    private View inflate;
    private boolean editFlag;
    private List<String> numberContent;
    private WeightNumberLongListener weightNumberLongListener;

    /**
     * Handler() binds to the looper of the thread that builds the adapter; delayRun is posted to
     * it and removed from it.
     */
    private Handler handler = new Handler();
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // For text over 100 characters, keep at most three digits after the first '.'.
            // Example: a 120-character text with '.' at index 5 becomes its first 9 characters,
            // which are 5 digits, the dot and 3 decimals.
            if (editedText.length() > 100){
                int indexs = editedText.indexOf(".");
                String substrings = editedText.substring(0, indexs+4);
                content.get(editPosition).setNumber(substrings);
                weightNumberLongListener.refreshCountAndWeights();
            }else {
                // Empty input is stored as "0". A lone "." leaves the bean unchanged, though the
                // refresh below still runs.
                if (editedText.trim().equals("")) {
                    content.get(editPosition).setNumber("0");
                } else if (editedText.trim().equals(".")) {
                } else {
                    // flag counts the characters after the dot. For "12.3456", 7 - 1 - 2 gives 4.
                    // Without a dot it equals the length, but it is then not used.
                    int flag = editedText.length() - 1 - editedText.indexOf(".");
                    if (editedText.indexOf(".") != -1) {
                        // Trims only when something follows the dot, the text is longer than 5
                        // characters and there are more than two decimals. "12.3456" becomes
                        // substring(0, 6), which is "12.345". "1.234" has length 5 and is stored
                        // as it is.
                        if (editedText.length() != (editedText.indexOf(".") + 1) && (editedText.length() > 5) && flag > 2) {
                            int index = editedText.indexOf(".");
                            String substring = editedText.substring(0, index + 4);
                            content.get(editPosition).setNumber(substring);
                        } else {
                            content.get(editPosition).setNumber(editedText.trim());
                        }
                    } else {
                        content.get(editPosition).setNumber(editedText.trim());
                    }
                }
                // Runs for every short-text branch, including a lone ".", so totals are
                // recalculated after each settled edit.
                weightNumberLongListener.refreshCountAndWeights();
            }
        }
    };

    public ListViewAdapter(Context context, ArrayList<NewNumberBean> content) {
        this.context = context;
        this.content = content;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflate = LayoutInflater.from(context).inflate(R.layout.item_list, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // This adapter reuses holders, so the watcher from the previous bind, kept in the view's
        // tag, is removed before setText. Otherwise setText would fire it and write this row's
        // text into the old position.
        if (holder.tvText.getTag() instanceof TextWatcher){
            holder.tvText.removeTextChangedListener((TextWatcher) holder.tvText.getTag());
        }
        holder.tvText.setText(content.get(position).getNumber());
        // Flag "1" shows red and "2" black; null or any other value leaves whatever color the view
        // already has.
        if (content.get(position).getFlag() != null) {
            if (content.get(position).getFlag().equals("1")) {
                holder.tvText.setTextColor(context.getResources().getColor(R.color.red_d));
            } else if (content.get(position).getFlag().equals("2")) {
                holder.tvText.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        // Rows whose number is an empty string are disabled and cannot be edited.
        holder.tvText.setEnabled(!content.get(position).getNumber().isEmpty());
        holder.tvText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                weightNumberLongListener.onLongClickListener(position);
                // Returning false lets the view's own long-click handling still run after the
                // listener.
                return false;
            }
        });
        holder.tvText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the hint becomes "0", which shows whenever the field is left
                // empty.
                if (!hasFocus){
                    holder.tvText.setHint("0");
                }
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // More than three digits after the dot get cut to three, and the cursor moves to
                // the end. For example, "1.23456" becomes "1.234". The setText re-enters this
                // watcher with the shorter text, which then passes the check.
                if (sequence.toString().contains(".")) {
                    if (sequence.length() - 1 - sequence.toString().indexOf(".") > 3) {
                        sequence = sequence.toString().subSequence(0,
                                sequence.toString().indexOf(".") + 3 + 1);
                        holder.tvText.setText(sequence);
                        holder.tvText.setSelection(sequence.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                // Records the position captured at bind time, not the holder's current position.
                editPosition = position;
                editedText = editable.toString();
                editText = editable;
                // Debounce: the save runs 300 ms after the last keystroke, because every earlier
                // post was removed above.
                handler.postDelayed(delayRun, 300);


            }
        };
        holder.tvText.addTextChangedListener(watcher);
        // The tag keeps this watcher so the next bind of this holder can remove it.
        holder.tvText.setTag(watcher);

        // onCreateActionMode returns false, so the text-selection action mode (the copy and paste
        // menu) never starts on these fields.
        holder.tvText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }
            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) { return false; }
            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) { return false; }
            @Override
            public void onDestroyActionMode(ActionMode actionMode) { }
        });

    }

    @Override
    public int getItemCount() {
        return content.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {
        EditText tvText;

        public ViewHolder(View itemView) {
            super(itemView);
            tvText =  itemView.findViewById(R.id.text_view);
        }
    }

    public void setOnListViewAdapter(WeightNumberLongListener weightNumberLongListener) {
        this.weightNumberLongListener = weightNumberLongListener;
    }
    /**
     * Host callbacks; refreshCountAndWeights runs after each debounced save and
     * onLongClickListener gets the row position.
     */
    public interface WeightNumberLongListener {
        void onLongClickListener(int position);
        void onClickListener(int position,boolean flag,Editable editables,String s);
        void refreshCountAndWeights();
    }
}
