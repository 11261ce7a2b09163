package cn.com.velnera.base.page;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.com.velnera.base.BasePullToRefresh.BasePullToRefresh;

/**
 * Paging of a pull-to-refresh list by page key T: pulling down loads the first page, pulling up
 * the next one. restorePage() steps back to the page before the last load (after a failed load).
 */
public abstract class BasePaging<T> {
    protected final BasePullToRefresh owner;
    private final T first;
    private T current;
    private T previous;

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected BasePaging(PullToRefreshBase<?> pullView, BasePullToRefresh owner, T first) {
        this.owner = owner;
        this.first = first;
        this.current = first;
        this.previous = first;
        if (pullView != null) {
            pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    loadFirstData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    go(next(current));
                }
            });
        }
    }

    protected abstract T next(T current);

    protected abstract void load(T page);

    private void go(T page) {
        previous = current;
        current = page;
        load(page);
    }

    public void loadFirstData() {
        go(first);
    }

    public Boolean isFirstPage() {
        return first == null ? current == null : first.equals(current);
    }

    public void restorePage() {
        current = previous;
    }
}
