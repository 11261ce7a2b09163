/*
 * Base for multitype item binders that inflate one fixed layout into a ViewHolder, using the
 * context passed at construction rather than the inflater given by the library. Subclasses supply
 * only the binding of data to the holder.
 */
package com.velnera.langyinedu.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

abstract public class RecyclerBinder<T> extends
    ItemViewBinder<T, ViewHolder> {

  private final int layoutResId;
  protected final Context _context ;

  public RecyclerBinder(Context context, int layout) {
    this._context = context ;
    layoutResId = layout;
  }

  @NonNull @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    return ViewHolder.get(_context, parent, layoutResId);
  }
}
