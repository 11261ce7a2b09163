/*
 * Searches books in three ways: by a typed keyword (the keyboard's search key or the mmCancel
 * button), by a hot-search tag, or by a grade tag, each through getBookList with one filter filled
 * in. Every search clears the shared items list, increments mSearchSeq and ignores any response
 * whose sequence is no longer current, so only the latest request fills the list. initData either
 * runs a tag search for an id passed in the intent or loads the hot and grade tag lists. EventBus
 * favorite events, registered in initViews and unregistered in onDestroy, update the matching row,
 * and an empty result shows an indefinite Snackbar.
 */
package com.ralrevio.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;
import cn.com.velnera.multitype.BookItem;
import cn.com.velnera.multitype.BookItemViewBinder;

import com.ralrevio.adapter.XGradeSearchAdapter;
import com.ralrevio.adapter.XHotSearchAdapter;
import com.ralrevio.api.OtherApi;
import com.ralrevio.api.bean.AddFavoriteMsgEvent;
import com.ralrevio.api.bean.BookListBean;
import com.ralrevio.api.bean.GradeListBean;
import com.ralrevio.api.bean.HotSearchBean;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.base.XHggSwipeActivity;
import com.ralrevio.utils.BaseTools;
import com.ralrevio.widgets.flowtag.FlowTagLayout;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教材搜索页
 */
public class XSearchBookActivity extends XHggSwipeActivity {
    /**
     * Intent extra key; a value above 0 makes initData search by that hot tag right away instead
     * of loading the tag lists.
     */
    public static final String HOT_ID = "bookHotId";
    /**
     * Read from the intent in initViews and reset to 0 in initData once used, so a later initData
     * call loads the tag lists instead of repeating the search.
     */
    private int hotId = 0;
    @Bind(R.id.mmCancel)
    TextView mmCancel;
    @Bind(R.id.et_search)
    EditText et_search;
    @Bind(R.id.mmFlowTag)
    FlowTagLayout mmFlowTag;
    @Bind(R.id.mmGradeTag)
    FlowTagLayout mmGradeTag;
    @Bind(R.id.mmBookList)
    RecyclerView mmBookList;
    private XHotSearchAdapter mHotAdapter;
    private XGradeSearchAdapter mGradeAdapter;
    private MultiTypeAdapter mBooksAdapter;
    /**
     * Backing list of mBooksAdapter; searches clear and refill this same instance and then notify
     * the adapter, so it is never replaced after settingBookList.
     */
    private Items items;
    BookItemViewBinder mBookItemViewBinder;
    @Bind(R.id.mmChoiceLayout)
    LinearLayout mmChoiceLayout;
    @Bind(R.id.mmBooksNum)
    TextView mmBooksNum;
    @Bind(R.id.mmBooksLayout)
    NestedScrollView mmBooksLayout;
    private Snackbar snackbar;
    /**
     * Request counter shared by the three search methods. Example: a keyword search takes seq 1,
     * then a tag tap takes seq 2; if the keyword response arrives last, 1 != 2 and it is dropped,
     * so results from two searches never mix in items.
     */
    private int mSearchSeq = 0;

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_fragment_search_book;
    }

    @Override
    protected void initViews() {
        mHotAdapter = new XHotSearchAdapter(this);
        mmFlowTag.setTagCheckedMode(0);
        hotId = getIntent().getIntExtra(HOT_ID, 0);
        // Needed for onEvent to receive AddFavoriteMsgEvent; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        //输入法的搜索按钮处理
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (true); other editor actions return false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    // An empty field only hides the keyboard; the current list stays as it is.
                    if (!TextUtils.isEmpty(et_search.getText().toString())) {
                        getBooksBYHotname(et_search.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        mmFlowTag.setAdapter(mHotAdapter);
        // Tapping a hot tag searches by its numeric id as a string and closes any Snackbar left
        // from an earlier empty result.
        mmFlowTag.setOnTagClickListener((parent, view, position) -> {
            BaseTools.noDoubleClick(view);
            HotSearchBean bean = (HotSearchBean) parent.getAdapter().getItem(position);
            getBooksBYTagId(bean.getId() + "");
            dismissSnackBar();
        });
        mGradeAdapter = new XGradeSearchAdapter(this);
        mmGradeTag.setTagCheckedMode(0);
        mmGradeTag.setAdapter(mGradeAdapter);
        // Tapping a grade tag searches by the grade id and closes any Snackbar left from an
        // earlier empty result.
        mmGradeTag.setOnTagClickListener((parent, view, position) -> {
            BaseTools.noDoubleClick(view);
            GradeListBean bean = (GradeListBean) parent.getAdapter().getItem(position);
            getBooksByGrade(String.valueOf(bean.getId()));
            dismissSnackBar();
        });
        // Must run before any search, because every search method uses items and mBooksAdapter,
        // which are created here.
        settingBookList();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button label doubles as state: onClick searches when it reads 搜索 and
                // finishes the activity when it reads 取消.
                if (s.toString().length() > 0 && !s.toString().equals("")) {
                    mmCancel.setText("搜索");
                } else {
                    mmCancel.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void settingBookList() {
        mmBookList.setNestedScrollingEnabled(false);
        mmBookList.setLayoutManager(new LinearLayoutManager(this));
        mBooksAdapter = new MultiTypeAdapter();
        mmBookList.setAdapter(mBooksAdapter);
        mBookItemViewBinder = new BookItemViewBinder();
        // Only BookItem is registered, so items must hold only BookItem objects; onEvent also
        // casts to BookItem.
        mBooksAdapter.register(BookItem.class, mBookItemViewBinder);
        items = new Items();
        // The adapter is given the items list itself, which is why the search callbacks can change
        // items and call notifyDataSetChanged.
        mBooksAdapter.setItems(items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEvent(AddFavoriteMsgEvent event) {
        // The binder's last clicked position; a negative value means there is no row to update.
        int cp = mBookItemViewBinder.getClickPosition();
        if (cp >= 0) {
            BookItem uItem = (BookItem) mBooksAdapter.getItems().get(cp);
            // The id check confirms that the row at the clicked position still shows the book the
            // event refers to, since a new search may have refilled the list since the click.
            if (event.getBookId().equals(String.valueOf(uItem.getId()))) {
                uItem.setFavorite(event.getFav());
                // Passing the item as payload lets the adapter redraw just that row.
                mBooksAdapter.notifyItemChanged(cp, uItem);
            }
        }

    }

    @Override
    protected void initData() {
        super.initData();
        // With an id from the intent, only the tag search runs and the hot and grade tag lists are
        // not requested.
        if (hotId > 0) {
            getBooksBYTagId(hotId + "");
            hotId = 0;
        } else {
            OtherApi.getInstance().getHotSearch().subscribe(new BaseSubscriber<ApiBean<List<HotSearchBean>>>(XSearchBookActivity.this) {
                @Override
                public void onNext(ApiBean<List<HotSearchBean>> bean) {
                    List<HotSearchBean> data = bean.getData();
                    mHotAdapter.onlyAddAll(data);
                }
            });
            OtherApi.getInstance().getGradeList().subscribe(
                    new BaseSubscriber<ApiBean<List<GradeListBean>>>("getGradeList") {
                        @Override
                        public void onNext(ApiBean<List<GradeListBean>> bean) {
                            List<GradeListBean> data = bean.getData();
                            mGradeAdapter.onlyAddAll(data);
                        }
                    }
            );
        }
    }

    @OnClick({R.id.mmCancel})
    public void onClick() {
        // The label set by the TextWatcher decides between searching and leaving the screen.
        BaseTools.noDoubleClick(mmCancel);
        if (mmCancel.getText().toString().contains("搜索")) {
            getBooksBYHotname(et_search.getText().toString());
        } else {
            finish();
        }
    }

    /**
     * Clears the list and increments mSearchSeq before the empty check, so even an empty keyword
     * empties the list and makes any pending response stale.
     */
    private void getBooksBYHotname(String Hotname) {
        items.clear();
        mBooksAdapter.notifyDataSetChanged();
        final int seq = ++mSearchSeq;
        if (TextUtils.isEmpty(Hotname)) {
            return;
        }
        // The choice layout stays hidden while a request runs and is shown again only when a
        // response comes back empty.
        mmChoiceLayout.setVisibility(View.GONE);
        OtherApi.getInstance().getBookList(Hotname, null, null, null, null).subscribe(
                new BaseSubscriber<ApiBean<BookListBean>>(XSearchBookActivity.this) {
                    @Override
                    public void onNext(ApiBean<BookListBean> bookApiBean) {
                        // A newer search has started since this request, so its result is
                        // discarded.
                        if (seq != mSearchSeq) {
                            return;
                        }
                        BookListBean listBean = bookApiBean.getData();
                        List<BookListBean.Data> bookLists = listBean.getData();
                        // A null or empty data list both count as no results.
                        if (bookLists != null && !bookLists.isEmpty()) {
                            mmBooksLayout.setVisibility(View.VISIBLE);
                            BookListBean.Pagination pagination = listBean.getPagination();
                            if (pagination != null) {
                                String num = String.valueOf(pagination.getTotal());
                                // The count shown is the pagination total, not the number of items
                                // added; for example a total of 37 gives 共37个书籍.
                                mmBooksNum.setText("共" + num + "个书籍");
                            }

                            for (int i = 0; i < bookLists.size(); i++) {
                                BookListBean.Data book = bookLists.get(i);
                                items.add(new BookItem(book.getId(), book.getBook_pic(), book.getBook_name(), book.getFavorite(), book.getGrade_name(), 0));
                            }
                            mBooksAdapter.notifyDataSetChanged();
                        } else {
                            mBooksAdapter.notifyDataSetChanged();
                            mmChoiceLayout.setVisibility(View.VISIBLE);
                            mmBooksNum.setText(getString(R.string.no_book));
                            showSnackBar("未搜索到相关书籍，可切换条件搜索。");
                        }
                    }
                }
        );
    }

    /**
     * Same flow as the keyword search, but the tag id is passed as getBookList's third argument
     * and the other filters are null.
     */
    private void getBooksBYTagId(String tag_id) {
        items.clear();
        mBooksAdapter.notifyDataSetChanged();
        final int seq = ++mSearchSeq;
        if (TextUtils.isEmpty(tag_id)) {
            return;
        }
        mmChoiceLayout.setVisibility(View.GONE);
        OtherApi.getInstance().getBookList(null, null, tag_id, null, null).subscribe(
                new BaseSubscriber<ApiBean<BookListBean>>(XSearchBookActivity.this) {
                    @Override
                    public void onNext(ApiBean<BookListBean> bookApiBean) {
                        if (seq != mSearchSeq) {
                            return;
                        }
                        BookListBean listBean = bookApiBean.getData();
                        List<BookListBean.Data> bookLists = listBean.getData();
                        if (bookLists != null && !bookLists.isEmpty()) {
                            mmBooksLayout.setVisibility(View.VISIBLE);
                            BookListBean.Pagination pagination = listBean.getPagination();
                            if (pagination != null) {
                                String num = String.valueOf(pagination.getTotal());
                                mmBooksNum.setText("共" + num + "个书籍");
                            }

                            for (int i = 0; i < bookLists.size(); i++) {
                                BookListBean.Data book = bookLists.get(i);
                                items.add(new BookItem(book.getId(), book.getBook_pic(), book.getBook_name(), book.getFavorite(), book.getGrade_name(), 0));
                            }
                            mBooksAdapter.notifyDataSetChanged();
                        } else {
                            mBooksAdapter.notifyDataSetChanged();
                            mmChoiceLayout.setVisibility(View.VISIBLE);
                            mmBooksNum.setText(getString(R.string.no_book));
                            showSnackBar("未搜索到相关书籍，可切换条件搜索。");
                        }
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        // Unregisters so EventBus no longer delivers events to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Same flow as the other searches with the grade id as getBookList's second argument, except
     * that there is no empty-id check, so the request is always sent.
     */
    private void getBooksByGrade(String grade_id) {
        items.clear();
        mBooksAdapter.notifyDataSetChanged();
        final int seq = ++mSearchSeq;
        mmChoiceLayout.setVisibility(View.GONE);
        OtherApi.getInstance().getBookList(null, grade_id, null, null, null).subscribe(
                new BaseSubscriber<ApiBean<BookListBean>>(XSearchBookActivity.this) {
                    @Override
                    public void onNext(ApiBean<BookListBean> bookApiBean) {
                        if (seq != mSearchSeq) {
                            return;
                        }
                        BookListBean listBean = bookApiBean.getData();
                        List<BookListBean.Data> bookLists = listBean.getData();
                        if (bookLists != null && !bookLists.isEmpty()) {
                            mmBooksLayout.setVisibility(View.VISIBLE);
                            BookListBean.Pagination pagination = listBean.getPagination();
                            if (pagination != null) {
                                String num = String.valueOf(pagination.getTotal());
                                mmBooksNum.setText("共" + num + "个书籍");
                            }
                            for (int i = 0; i < bookLists.size(); i++) {
                                BookListBean.Data book = bookLists.get(i);
                                items.add(new BookItem(book.getId(), book.getBook_pic(), book.getBook_name(), book.getFavorite(), book.getGrade_name(), 0));
                            }
                            mBooksAdapter.notifyDataSetChanged();
                        } else {
                            mBooksAdapter.notifyDataSetChanged();
                            mmChoiceLayout.setVisibility(View.VISIBLE);
                            mmBooksNum.setText(getString(R.string.no_book));
                            showSnackBar("未搜索到相关书籍，可切换条件搜索。");
                        }
                    }
                }
        );
    }

    /**
     * Shows content on the window's decor view with a 知道了 action that closes it; LENGTH_INDEFINITE
     * keeps it visible until that action or dismissSnackBar runs. The snackbar field is
     * overwritten on each call, so only the newest one can be dismissed through it.
     */
    public void showSnackBar(String content) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        snackbar = Snackbar.make(getWindow().getDecorView(), content, Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.setAction("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSnackBar();
            }
        }).show();
    }

    /**
     * Does nothing when no Snackbar is held or it is no longer shown or queued; the field is
     * cleared only after an actual dismiss.
     */
    public void dismissSnackBar() {
        if (snackbar != null) {
            if (snackbar.isShownOrQueued()) {
                snackbar.dismiss();
                snackbar = null;
            }
        }
    }
}
