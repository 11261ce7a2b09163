/*
 * Adds list-adapter operations, such as adapter, selection, empty view and item clicks, to the
 * pull-to-refresh contract used by the adapter-backed activity and fragment bases.
 */
package cn.com.velnera.base.BasePullToRefresh;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

interface BasePullToRefreshAdapter extends BasePullToRefresh {

    void setListAdapter(ListAdapter adapter);

    void setSelection(int position);

    int getSelectedItemPosition();

    void setEmptyView(View emptyView);

    void onListItemClick(AdapterView<?> l, View v, int position, long id);


    ListAdapter getListAdapter();
}
