/*
 * Header row of the wish list that shows one entry's category, location and age-gender filter as a
 * sentence.
 */
package com.zendalix.adapters;

import android.view.View;

import com.zendalix.models.WishListModel;
import com.zendalix.zendalix.R;
import com.zendalix.utils.TextViewHelvetica;

public class WishListHeaderViewHolder extends ItemViewHolder {

    protected TextViewHelvetica txtFilterName;

    public WishListHeaderViewHolder(View itemView)
    {
        super(itemView);

        txtFilterName = (TextViewHelvetica)itemView.findViewById(R.id.wish_txt_wish_cat_name);
    }

    @Override
    public void bindView(Object item, int position)
    {

    }

    /**
     * Item must be a WishListModel; e.g. category Shoes, location Mall, group Men gives "Offers in
     * Shoes at Mall for Men".
     */
    @Override
    public void bindView(Object item)
    {
        WishListModel wm = (WishListModel)item;
        txtFilterName.setText("Offers in " + wm.getCategory() + " at " + wm.getLocation() + " for " + wm.getAgeGender());
    }
}
