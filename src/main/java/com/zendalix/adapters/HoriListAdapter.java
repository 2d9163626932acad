package com.zendalix.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalix.models.BusinessModel;
import com.zendalix.models.OfferModel;
import com.zendalix.zendalix.R;

import java.util.ArrayList;

/**
 * Horizontal List Adapter for the Item Recycler View of Offer Item Recycler View Adapter
 */
public class HoriListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    BusinessModel bm=null;
    private ArrayList<OfferModel> items;

    /**
     * Constructor of the Horizontal List Adapter
     * @param items     Contains the Offer Item List
     * @param bm        Contains the Business Details
     */
    public HoriListAdapter(ArrayList<OfferModel> items,BusinessModel bm) {
        this.items = items;
        this.bm=bm;
    }

    @Override
    public int getItemCount() {
        // Caps the count at 11 once the list reaches 12 items, e.g. 12 offers give 11 rows and 11
        // offers give 11. Row 10 then becomes "Load More".
        return items != null ?
                items.size() == 0 ? 0 : items.size() >= 12 ? 11 : items.size()
                : 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offer_rowiem_layout, parent, false);
        // Each holder gets the adapter's business so its "Load More" tile can open that business's
        // offers.
        return new HoriItemViewHolders(v,parent.getContext(),bm);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (items != null) {
            holder.bindView(items.get(position), position);
        }
    }
}
