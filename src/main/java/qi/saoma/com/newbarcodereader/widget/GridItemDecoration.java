package qi.saoma.com.newbarcodereader.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: every cell gets half the spacing (in dp) on each side,
 * so neighbours are a whole spacing apart and all cells keep the same size.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHalfSpace;

    public GridItemDecoration(Context context, int spacing) {
        mHalfSpace = Math.round(spacing * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(mHalfSpace, mHalfSpace, mHalfSpace, mHalfSpace);
    }
}
