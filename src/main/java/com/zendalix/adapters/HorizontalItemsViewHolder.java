package com.zendalix.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalix.models.BusinessModel;
import com.zendalix.models.OfferModel;
import com.zendalix.zendalix.R;

import java.util.ArrayList;

/**
 * Horizontal List Holder for the Item Recycler View of Offer Item Recycler View Adapter
 */
public class HorizontalItemsViewHolder extends ItemViewHolder {
    BusinessModel bm = null;
    RecyclerView recyclerView2;

    /**
     * Constructor of the Horizontal Item View Holder
     * @param itemView
     * @param bm
     */
    public HorizontalItemsViewHolder(View itemView,BusinessModel bm) {
        super(itemView);
        this.bm=bm;
        recyclerView2 = (RecyclerView) itemView.findViewById(R.id.recyclerView2);
    }


    @Override
    public void bindView(Object item, int position) {

    }

    /**
     *
     * @param item      Contains the List Of Offers
     */
    @Override
    public void bindView(Object item) {
        // Unchecked cast; the parent adapter sends every item that is not a BusinessModel or
        // WishListModel here.
        ArrayList<OfferModel> items = (ArrayList<OfferModel>) item;
        recyclerView2.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Builds a new adapter on every bind, so the nested list is never reused across parent
        // rows.
        recyclerView2.setAdapter(new HoriListAdapter(items,bm));
    }

    /**
     * Returns the nested adapter position under the touch point, or -1 when no child is at those
     * coordinates.
     */
    public int getChildItemPosition(float x, float y) {
        View child = recyclerView2.findChildViewUnder(x, y);
        return child != null ?
                recyclerView2.getChildAdapterPosition(child) : -1;
    }
}
