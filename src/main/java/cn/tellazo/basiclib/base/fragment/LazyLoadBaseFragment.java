package cn.tellazo.basiclib.base.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A page of a ViewPager that loads when first shown: onFragmentFirstVisible (which calls
 * obtainData) runs once per view, onFragmentResume each time the page becomes visible and
 * onFragmentPause each time it stops being visible.
 */
public abstract class LazyLoadBaseFragment extends BaseFragment {

    /**
     * Whether the page is visible to the user now.
     */
    protected boolean isVisibleToUser;
    private boolean isViewCreated;
    private boolean isFirstVisible = true;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (isViewCreated) {
            dispatchVisible(visible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isViewCreated && !isHidden() && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        isFirstVisible = true;
        isVisibleToUser = false;
        super.onDestroyView();
    }

    private void dispatchVisible(boolean visible) {
        if (isVisibleToUser == visible) {
            return;
        }
        isVisibleToUser = visible;
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFragmentFirstVisible();
            }
            onFragmentResume();
        } else {
            onFragmentPause();
        }
    }

    public void onFragmentFirstVisible() {
        obtainData();
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    /**
     * Loads the page's data; runs on first visibility.
     */
    public void obtainData() {
    }
}
