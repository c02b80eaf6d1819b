package com.bradera.app.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Fragment 基类: xUtils injects the @ContentView layout and the @ViewInject/@Event members.
 * lazyLoad() runs once the view is made (after the subclass's onViewCreated) and the fragment is
 * visible to the user; a pager's setUserVisibleHint(true) triggers it for each tab when first
 * shown, and a fragment shown outside a pager (hint true by default) loads when its view is made.
 * It runs again only after the view has been destroyed and made anew.
 */
public abstract class BaseFragment extends Fragment {

    private boolean isViewCreated;
    private boolean isLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the @ContentView layout with the annotated members already bound.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, after the subclass's onViewCreated, so lazyLoad finds views and activity
        // ready.
        isViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // May come before the view exists; tryLazyLoad then waits for onActivityCreated.
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // Both are reset together so a view made anew loads again.
        isLoaded = false;
    }

    private void tryLazyLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            // Set before lazyLoad runs, so a nested call cannot load a second time.
            isLoaded = true;
            lazyLoad();
        }
    }

    /**
     * Loads the fragment's data; see the class comment for when it runs.
     */
    protected abstract void lazyLoad();
}
