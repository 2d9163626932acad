package com.zendalix.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base View Holder Class for the different List of Business, Offer Model, WishList Object
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Bind the view with the Data
     * @param o         Object
     * @param position  int position of the Object
     */
    public abstract void bindView(Object o,int position);
    public abstract void bindView(Object o);
}
