package com.zendalix.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalix.models.BusinessModel;
import com.zendalix.models.WishListModel;
import com.zendalix.zendalix.R;

import java.util.ArrayList;

/**
 * Recycler view adapter for the Offers Item
 */
public class OfferItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Starts null; it is set only when a BusinessModel row is bound. An offer row is given its own
     * business again each time it is bound.
     */
    BusinessModel bm=null;

    private static final int VIEW_TYPE_BUSINESS = 0;
    private static final int VIEW_TYPE_OFFER_LIST = 1;
    private static final int VIEW_TYPE_WISHLIST = 2;

    /**
     * Constructor for the Offer Item Adapter
     * @param items
     */
    public OfferItemAdapter(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is neither a wishlist nor a business, such as an offer list, falls through
        // to the horizontal list type.
        return items.get(position) instanceof WishListModel ? VIEW_TYPE_WISHLIST :
                items.get(position) instanceof BusinessModel ? VIEW_TYPE_BUSINESS :
                        VIEW_TYPE_OFFER_LIST;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder ivh = null;
        switch (viewType) {
            case VIEW_TYPE_BUSINESS:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_business_header, parent, false);
                ivh = new BusinessNameViewHolder(v);
                break;

            case VIEW_TYPE_WISHLIST:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wishlist_horiz_layout, parent, false);
                ivh = new WishListHeaderViewHolder(v);
                break;

            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_horizontal_parent, parent, false);
                // Passes the business at creation time; onBindViewHolder sets the row's own one.
                ivh = new HorizontalItemsViewHolder(v,bm);
                break;
        }
        return ivh;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (items != null) {
            //Keeps the most recently bound BusinessModel item in the global BusinessModel variable
            if(items.get(position) instanceof BusinessModel)
               bm=(BusinessModel)items.get(position);
            // A recycled offer row takes the business listed just before it, or none (wish list)
            if(holder instanceof HorizontalItemsViewHolder)
               ((HorizontalItemsViewHolder) holder).bm = position > 0 && items.get(position - 1) instanceof BusinessModel
                       ? (BusinessModel) items.get(position - 1) : null;

            holder.bindView(items.get(position));
        }
    }
}
