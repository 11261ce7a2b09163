/*
 * Lists the example words of one phonetic-symbol chapter, parsed from a JSON string, as
 * SymbolWordsItem rows in a vertical list, and offers a button that opens Helper.toSubjcet for
 * that chapter. setDataStr and initData both run setDatas, which refills the one shared items
 * list. The adapter is created in initViews, or earlier inside setDatas if the list view exists
 * before initViews has run. The button uses title, mActivity and the parsed chapter_id, so
 * setTitle and setmActivity must be called before it is clicked. Pull-to-refresh is disabled.
 */
package com.ralrevio.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import cn.com.velnera.R;
import cn.com.velnera.multitype.SymbolWordsItem;
import cn.com.velnera.multitype.SymbolWordsViewBinder;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.helper.Helper;
import com.ralrevio.base.XHggPtrFragment;
import com.ralrevio.utils.BaseTools;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSymbolWords extends XHggPtrFragment {
    @Bind(R.id.rv_words)
    RecyclerView mmRecyclerView;

    @Bind(R.id.iv2play)
    Button iv2play;
    private MultiTypeAdapter adapter;
    /**
     * The one Items instance handed to the adapter in both creation paths; setDatas clears and
     * refills it before notifying.
     */
    Items items = new Items();

    private boolean canDoRefresh = true;
    /**
     * Default title passed to Helper.toSubjcet unless setTitle replaces it.
     */
    private String title = "音标";
    private AppCompatActivity mActivity;
    private String dataStr;
    private String thisWordPath;
    private AnimationDrawable animationDrawableBig;
    private boolean isPlaying;
    /**
     * Chapter from the JSON; optInt leaves it 0 when the key is absent, and the play button sends
     * this value.
     */
    int chapter_id;
    private int resource_id = -1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AppCompatActivity getmActivity() {
        return mActivity;
    }

    public void setmActivity(AppCompatActivity mActivity) {
        this.mActivity = mActivity;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
        setDatas(dataStr);
    }


    private void setDatas(String dataStr) {
        if (!TextUtils.isEmpty(dataStr)) {
            // Clearing happens before parsing, so an error partway leaves only the rows parsed so
            // far. For example, if the second of three letters is not an object, the list holds
            // just the first.
            items.clear();
            try {
                JSONObject object = new JSONObject(dataStr);
                chapter_id = object.optInt("chapter_id");
                JSONArray letters = object.getJSONArray("letters");
                if (letters == null){
                    return;
                }
                SymbolWordsItem symbolWordsItem;
                for (int i = 0, count = letters.length(); i < count; i++) {
                    JSONObject jsonObject = letters.getJSONObject(i);
                    // optString gives an empty string for any missing key, so a row is still added
                    // with blank text.
                    String show_word = jsonObject.optString("show_word");
                    String phonetic_symbol = jsonObject.optString("phonetic_symbol");
                    String address = jsonObject.optString("address");
                    String letter = jsonObject.optString("letter");
                    symbolWordsItem = new SymbolWordsItem(letter, show_word, phonetic_symbol, address);
                    items.add(symbolWordsItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The views are not bound yet. items is already filled, and initViews will attach it
            // when the adapter is created.
            if (mmRecyclerView == null) return;
            // This path is reached when the list view exists but initViews has not yet built an
            // adapter; it repeats the same setup.
            if (adapter == null){
                mmRecyclerView.setNestedScrollingEnabled(false);
                mmRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter = new MultiTypeAdapter();
                adapter.register(SymbolWordsItem.class, new SymbolWordsViewBinder());
                adapter.setItems(items);
                mmRecyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public int getResource_id() {
        return resource_id;
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    @Override
    protected void initViews() {
        // A new adapter is built here even if setDatas made one earlier; it is given the same
        // items, so already-parsed rows remain.
        mmRecyclerView.setNestedScrollingEnabled(false);
        mmRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MultiTypeAdapter();
        adapter.register(SymbolWordsItem.class, new SymbolWordsViewBinder());
        adapter.setItems(items);
        mmRecyclerView.setAdapter(adapter);
        iv2play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTools.noDoubleClick(iv2play);
                // mActivity is whatever setmActivity stored and is null otherwise; chapter_id is 0
                // until data with that key has been parsed.
                Helper.toSubjcet(mActivity,title , 1, 1, chapter_id, -1);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        XLog.e("音标单词dataStr=" + dataStr);
        // Re-applies a string given through setDataStr before the views existed.
        setDatas(dataStr);
    }

    @Override
    protected void initRefreshLayout() {
        initRefreshLayout(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false keeps the pull gesture from ever starting a refresh.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_symbol_word;
    }
}
