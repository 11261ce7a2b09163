/*
 * Scroll listener that calls the abstract onLoadMore once a downward scroll has come to rest at
 * the bottom of the list.
 */
package cn.com.velnera.multitype;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the user has scrolled a list down to its end.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    /**
     * Set by any downward movement and cleared when onLoadMore fires, so a list resting at its end
     * does not load again on every idle state.
     */
    private boolean scrolledDown;

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) scrolledDown = true;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // canScrollVertically(1) is false when no content is left below.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolledDown && !recyclerView.canScrollVertically(1)) {
            scrolledDown = false;
            onLoadMore();
        }
    }
}
