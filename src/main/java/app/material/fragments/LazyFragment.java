/*
 * Holds back a subclass's loading until the fragment both has a view and is visible to the user,
 * and after that reports when it is shown or hidden. Two paths reach that point:
 * setUserVisibleHint, when the visibility changes, and onViewCreated, when the view arrives.
 * Whichever path finds both conditions true first calls lazyLoad once and then
 * onVisibleChanged(true). onDestroyView drops the view and onDestroy clears the flags, so a
 * fragment that is created again loads again.
 */
package app.material.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {
    private boolean isFirstLoad = true;
    private boolean reuseView = true;
    private View rootView;
    /**
     * Set once onVisibleChanged(true) has been sent, so that onVisibleChanged(false) only ever
     * follows a shown state.
     */
    private boolean isVisibleInited;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A visibility hint that arrives before the view exists is ignored here; onViewCreated
        // reads getUserVisibleHint itself.
        if (rootView == null) {
            return;
        }
        if (isFirstLoad && isVisibleToUser) {
            lazyLoad();
            isFirstLoad = false;
        }
        if (isVisibleToUser) {
            isVisibleInited = true;
            onVisibleChanged(true);
            return;
        }
        if (isVisibleInited) {
            isVisibleInited = false;
            onVisibleChanged(false);
        }
    }

    private void reset() {
        this.isFirstLoad = true;
        this.reuseView = true;
        this.isVisibleInited = false;
    }

    /**
     * 懒加载方法
     */
    protected void lazyLoad() {
    }

    /**
     * 当前上层fragment可见变化时的回调，上层隐藏时isVisible传入false,显示时传入true
     *
     * @param isVisible
     */
    protected void onVisibleChanged(boolean isVisible) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the flags so lazyLoad can run again; rootView is cleared in onDestroyView.
        reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A non-null rootView means a view was already captured, so a repeated call skips the load
        // and visibility steps.
        if (rootView == null) {
            rootView = view;

            if (getUserVisibleHint()) {
                if (isFirstLoad) {
                    lazyLoad();
                    isFirstLoad = false;
                }
                onVisibleChanged(true);
                isVisibleInited = true;
            }
        }
        // When reuseView is true, super receives the captured rootView rather than the view passed
        // in.
        super.onViewCreated(reuseView ? rootView : view, savedInstanceState);
    }
}
