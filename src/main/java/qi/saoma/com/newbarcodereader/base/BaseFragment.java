package qi.saoma.com.newbarcodereader.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the main tabs. The layout comes from setContentView(); lazyLoad() runs once, right after
 * the view is first created, so everything it sets up is there before the first onResume.
 */
public abstract class BaseFragment extends Fragment {

    private View mRootView;
    private boolean mLoaded;

    protected abstract int setContentView();

    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(setContentView(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mLoaded) {
            mLoaded = true;
            lazyLoad();
        }
    }

    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }
}
