/*
 * Binds BookItem rows in a MultiType RecyclerView list. Each row shows the name, apply text, a
 * rounded cover and a favorite toggle that is checked when favorite is 1. Tapping the toggle posts
 * an add or remove request for the row's book id. The callback toasts the result and sets or
 * restores the toggle only if the holder still shows that book; on success it posts an
 * AddFavoriteMsgEvent. Tapping the row stores its position in the static clickPosition and opens
 * XBookDetailActivity with the id and the current toggle state.
 */
package cn.com.velnera.multitype;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.velnera.R;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.DisplayUtils;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.xutils.ImageUtils;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ralrevio.activity.XBookDetailActivity;
import com.ralrevio.api.bean.AddFavoriteMsgEvent;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BookItemViewBinder extends ItemViewBinder<BookItem, BookItemViewBinder.TextHolder> {
    /**
     * Starts at 20. onCreateViewHolder replaces it with the value DisplayUtils.dp2px returns for
     * 4.0 before any row is bound.
     */
    int radius = 20;

    /**
     * Static, so it is shared by every binder instance and read back through an instance getter.
     * It is -1 until a row is tapped.
     */
    private static  int clickPosition = -1;//点击的item的position

    public int getClickPosition() {
        return clickPosition;
    }

    public static void setClickPosition(int clickPosition) {
        BookItemViewBinder.clickPosition = clickPosition;
    }




    @NonNull
    @Override
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.bookm_item, parent, false);
        radius = DisplayUtils.dp2px(root.getContext(), 4.0F);
        return new TextHolder(root);
    }
    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull BookItem item) {
        holder.tv_name.setText(item.name);
        // Both branches set the state because holders are recycled; otherwise a row would keep the
        // previous book's toggle.
        if (item.favorite == 1){
            holder.bt_add.setChecked( true);
        }else{
            holder.bt_add.setChecked( false);
        }
        holder.tv_apply_detail.setText(item.apply);
        // Copies the id and position into the holder. The listeners are created once in the
        // holder's constructor, so they read whatever row was bound last.
        holder.id = item.id;
        holder.position = getPosition(holder);
        ImageUtils.loadRoundCircleImage(holder.iv_head.getContext(), item.url, holder.iv_head, radius);
        Log.d("demo", "position: " + getPosition(holder));
        Log.d("demo", "adapter: " + getAdapter());

    }
    /**
     * Caches the row views and attaches both click listeners once per holder. The listeners act
     * through the mutable id and position fields rather than a captured item.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        @NonNull private final TextView tv_name;
        @NonNull private final TextView tv_apply_detail;
        @NonNull private final ToggleButton bt_add;
        @NonNull private final ImageView iv_head;
        int position;
        int id;

        TextHolder(@NonNull final View itemView) {
            super(itemView);
            iv_head = ((ImageView) itemView.findViewById(R.id.iv_head));
            tv_name = itemView.findViewById(R.id.tv_name);
            bt_add = itemView.findViewById(R.id.bt_add);
            tv_apply_detail = itemView.findViewById(R.id.tv_apply_detail);

            bt_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Snapshots the id at click time. Each callback checks id == bookId before
                    // touching the toggle, so a holder recycled to another book before the
                    // response arrives keeps that book's state.
                    final int bookId = id;
                    // A ToggleButton flips its own state before the click listener runs, so
                    // checked here means the user just asked to add.
                    if(bt_add.isChecked()){//点击收藏
                        ((PostRequest) ApiRequest.postRequestString( ConstantMy.urlBookAddFav)
                                .params( "book_id",id)).
                                execute(
                                        new MyStringCallback() {
                                            @Override
                                            public void onSuccess( Response<String> response ) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject( response.body());
                                                    int res = jsonObject.optInt( "errno");
                                                    String msg = jsonObject.optString( "errmsg");
                                                    // errno 0 is success. A response without errno also
                                                    // reads as 0 through optInt. A body that is not JSON
                                                    // is printed and the toggle is reset.
                                                    if(res == 0){
                                                        ToastUtil.shortToast( v.getContext(),"收藏成功");
                                                        if (id == bookId) bt_add.setChecked( true);
                                                        // Posted only when errno is 0, carrying the id as a
                                                        // string with FAV_YES, so other subscribers can
                                                        // mirror the change.
                                                        EventBus.getDefault().post( new AddFavoriteMsgEvent( String.valueOf(bookId), AddFavoriteMsgEvent.FAV_YES));
                                                    }else{
                                                        // Shows the server's errmsg and turns the toggle
                                                        // back off, undoing the user's flip.
                                                        ToastUtil.shortToast( v.getContext(),msg);
                                                        if (id == bookId) bt_add.setChecked( false);
                                                    }
                                                } catch ( JSONException e ) {
                                                    e.printStackTrace();
                                                    if (id == bookId) bt_add.setChecked( false);
                                                }
                                            }

                                            @Override
                                            public void onCacheSuccess( Response<String> response ) {
                                            }

                                            @Override
                                            public void onFinish() {
                                            }
                                        }
                                );
                    }else{//点击移出收藏
                        ((PostRequest) ApiRequest.postRequestString( ConstantMy.urlBookRemoveFav)
                                .params( "book_id",id)).
                                execute(
                                        new MyStringCallback() {
                                            @Override
                                            public void onSuccess( Response<String> response ) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject( response.body());
                                                    // Mirrors the add path. A missing errno reads as 0
                                                    // and counts as a successful removal. An error or a
                                                    // non-JSON body turns the toggle back on.
                                                    int res = jsonObject.optInt( "errno");
                                                    String msg = jsonObject.optString( "errmsg");
                                                    if(res == 0){
                                                        ToastUtil.shortToast( v.getContext(),"成功移出收藏");
                                                        if (id == bookId) bt_add.setChecked( false);
                                                        // Carries FAV_NO so subscribers drop the book from
                                                        // their favorite state.
                                                        EventBus.getDefault().post( new AddFavoriteMsgEvent( String.valueOf(bookId), AddFavoriteMsgEvent.FAV_NO));
                                                    }else{
                                                        ToastUtil.shortToast( v.getContext(),msg);
                                                        if (id == bookId) bt_add.setChecked( true);
                                                    }
                                                } catch ( JSONException e ) {
                                                    e.printStackTrace();
                                                    if (id == bookId) bt_add.setChecked( true);
                                                }
                                            }

                                            @Override
                                            public void onCacheSuccess( Response<String> response ) {
                                            }

                                            @Override
                                            public void onFinish() {
                                            }
                                        }
                                );
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The position stored is the one captured at the last bind; it is written
                    // before the detail screen starts.
                    setClickPosition(position);

                    Intent intent = new Intent(v.getContext(),  XBookDetailActivity.class);
                    // Sends the id as a String extra and the toggle state as a boolean extra, so
                    // the detail screen opens with the favorite state the row shows.
                    intent.putExtra( "com.ralrevio.api.constant.bundlebookId",String.valueOf(id));
                    intent.putExtra( "fav_state_key",bt_add.isChecked());
                    v.getContext().startActivity(intent);

                }
            });
        }
    }
}
