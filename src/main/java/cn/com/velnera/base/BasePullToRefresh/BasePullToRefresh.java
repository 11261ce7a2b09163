package cn.com.velnera.base.BasePullToRefresh;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * isFirstPage() loadDataPage(int page) setPageType(PageType pagingType)
 * restorePage()
 * getPullToRefreshView()  页面可刷新的页面类型
 * getPullRefreshById() 页面的下拉布局ID
 */
public interface BasePullToRefresh {
    /**
     * 得到下拉刷新的ID
     */
    public int getPullRefreshById();

    /**
     * Both base implementations find the view by getPullRefreshById and default it to pulling from
     * the start.
     */
    public void initPullRefreshView();

    /**
     * loadData for the first time
     */
    public void loadFirstData();

    /**
     * Both base implementations end the refresh animation here.
     */
    public void loadFinish();

    /**
     * 设置分页类型，现在需要手动设置
     */
    public void setPageType(PageType pagingType);

    /**
     * 返回刷新视图
     */
    public <T extends View> T getPullToRefreshView();



    /**
     * 载入指定页的数据
     */
    public void loadDataPage(int page);

    public void loadDataIdPage(String pageId);

    public String getPageId();
    /**
     * 是否是第一页
     *
     * @return Boolean
     */
    public Boolean isFirstPage();

    /**
     *  刷新模式
     */
    public void setMode(PullToRefreshBase.Mode mode);
    /**
     * 还原分页信息
     */
    public void restorePage();

    /**
     *手动选择类型
     */
   enum PageType{
        /**
         * The base classes rebuild their BasePaging whenever this type changes.
         */
        PagePaging,IdPaging
    }

}
