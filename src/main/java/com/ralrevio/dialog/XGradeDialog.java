/*
 * Bottom sheet for picking a grade. On first display it fetches the grade list, inserts an
 * all-grades entry at position 0, and shows the names in a LoopView starting at the index from
 * setIndex. Scrolling updates the chosen index and bean; tapping the card hands both to the
 * listener and closes the sheet.
 */
package com.ralrevio.dialog;

import android.support.v7.widget.CardView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;

import com.ralrevio.api.OtherApi;
import com.ralrevio.api.bean.GradeListBean;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.base.XHggSheetDialog;
import com.ralrevio.widgets.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 选择年级底部弹窗
 */
public class XGradeDialog extends XHggSheetDialog {
    @Bind(R.id.mmLoopView)
    LoopView mmLoopView;
    @Bind(R.id.mmCancel)
    CardView mmCancel;
    private List<GradeListBean> mList;
    /**
     * Must lie within the list, counting the prepended entry, because initLoop calls
     * mList.get(index) directly; 0 selects the all-grades entry.
     */
    private int index;//当前位置
    private GradeListBean gradeBean;
    private LoopSelectListener mListener;
    public interface LoopSelectListener {
        void provideGradeBean(GradeListBean bean, int index);
    }
    public XGradeDialog() {
    }
    public void setIndex(int currentPosition) {
        index = currentPosition;
    }
    public void setListener(LoopSelectListener listener) {
        this.mListener = listener;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_dialog_grade;
    }

    @Override
    protected void initViews() {
        // The list is fetched only once per dialog instance; later initViews calls reuse it, so
        // the extra entry is not added twice.
        if (mList == null) {
            OtherApi.getInstance().getGradeList()
                    .subscribe(new BaseSubscriber<ApiBean<List<GradeListBean>>>("getGradeList") {
                        @Override
                        public void onNext(ApiBean<List<GradeListBean>> response) {
                            mList = response.getData();
                            mList.add(0, new GradeListBean(0, "全部年级", -1));
                            initLoop();
                        }
                    });
        } else {
            initLoop();
        }
    }

    private void initLoop() {
        mmLoopView.setListener(index1 -> {
            index = index1;
            gradeBean = mList.get((index1));
        });
        // Set here so a tap with no scroll still returns the bean at the starting index.
        gradeBean = mList.get(index);
        List<String> list = new ArrayList<>();
        for (GradeListBean bean : mList)
            list.add(bean.getName());
        mmLoopView.setItems(list);
        mmLoopView.setInitPosition(index);
    }
    // pass the selection back and close dialog
    @OnClick(R.id.mmCancel)
    public void onClick() {
        // Expects setListener to have been called before the card is tapped.
        mListener.provideGradeBean(gradeBean, index);
        dismiss();
    }

}
