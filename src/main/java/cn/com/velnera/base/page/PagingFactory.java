package cn.com.velnera.base.page;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.com.velnera.base.BasePullToRefresh.BasePullToRefresh;

/**
 * Makes the paging of a list: PagePaging counts pages from 1 (loadDataPage), IdPaging goes on
 * from the id the screen gives in getPageId() (loadDataIdPage; null for the first page).
 * Without a type the list is paged by number.
 */
public class PagingFactory {

    public <T extends PullToRefreshBase<?>> BasePaging<?> createPaging(BasePullToRefresh.PageType type, T pullView,
                                                                       final BasePullToRefresh owner, Context context) {
        if (type == BasePullToRefresh.PageType.IdPaging) {
            return new BasePaging<String>(pullView, owner, null) {
                @Override
                protected String next(String current) {
                    return owner.getPageId();
                }

                @Override
                protected void load(String page) {
                    owner.loadDataIdPage(page);
                }
            };
        }
        return new BasePaging<Integer>(pullView, owner, 1) {
            @Override
            protected Integer next(Integer current) {
                return current + 1;
            }

            @Override
            protected void load(Integer page) {
                owner.loadDataPage(page);
            }
        };
    }
}
