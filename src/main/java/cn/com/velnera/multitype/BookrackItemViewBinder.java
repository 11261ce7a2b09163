/*
 * Binds BookrackItem objects into books_item_book tiles for a MultiType list. Binding copies the
 * item's name and id into the holder, then shows the add_book image when the id is 0 and otherwise
 * loads the item's url with Glide. Each holder's click listener reads the holder's id when the
 * tile is tapped. An id of 0 opens BookMallActivity, and any other id opens XBookDetailActivity
 * for that book. The holder also has removeBook, which posts a book id to
 * ConstantMy.urlBookRemoveFav and shows the server's error message in a toast.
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

import cn.com.velnera.R;
import cn.com.velnera.activity.BookMallActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ralrevio.activity.XBookDetailActivity;

import me.drakeet.multitype.ItemViewBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class BookrackItemViewBinder extends ItemViewBinder<BookrackItem, BookrackItemViewBinder.TextHolder> {

    @Override
    @NonNull
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.books_item_book, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final TextHolder holder, @NonNull BookrackItem item) {
        holder.tv_name.setText(item.name);
        // The click listener reads this field when the tile is tapped, so it must be refreshed on
        // every bind, or a recycled tile would open the book it showed before.
        holder.id = item.id;

        // An id of 0 marks the add-book tile, which uses a local image instead of a url.
        if (holder.id == 0) {
            holder.mmImage.setImageResource(R.mipmap.add_book);
        } else {
            // The memory cache stays on, and DiskCacheStrategy.ALL keeps both the source and the
            // transformed image on disk.
            Glide.with(holder.mmImage.getContext())
                    .load(item.url)
                    .apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mmImage);
        }

        Log.d("demo", "position: " + getPosition(holder));
        Log.d("demo", "adapter: " + getAdapter());
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final ImageView mmImage;
        @NonNull
        private final TextView tv_name;

        int id;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            mmImage = itemView.findViewById(R.id.mmImage);
            tv_name = itemView.findViewById(R.id.mmTitle);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (id == 0) {
                        intent = new Intent(view.getContext(), BookMallActivity.class);
                    } else {
                        intent = new Intent(view.getContext(), XBookDetailActivity.class);
                        // The id is sent as a String, so 57 becomes "57".
                        intent.putExtra("com.ralrevio.api.constant.bundlebookId", String.valueOf(id));
                        // fav_state_key carries the text of the remove_fav string resource.
                        intent.putExtra("fav_state_key", view.getResources().getString(R.string.remove_fav));
                    }
                    view.getContext().startActivity(intent);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so the click listener does not also
                    // fire after it.
                    return true;
                }
            });
        }

        private void removeBook(final View v, int id) {
            PostRequest<String> postRequest = ApiRequest.postRequestString(ConstantMy.urlBookRemoveFav);
            postRequest.params("book_id", id).execute(new MyStringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // optInt returns 0 when errno is missing or not a number, so such a reply
                        // counts as success and shows no toast.
                        int errno = jsonObject.optInt("errno");
                        String errmsg = jsonObject.optString("errmsg");

                        if (errno != 0) {
                            ToastUtil.shortToast(v.getContext(), errmsg);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON is only printed to the log, and the user sees
                        // nothing.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCacheSuccess(Response<String> response) {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }
}
