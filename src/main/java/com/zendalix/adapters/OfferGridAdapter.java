/*
 * Supplies grid cells for a list of offers and reuses each cell's views through a holder kept in
 * the view's tag. getView loads the offer image with Picasso and writes the title into both title
 * views. It also fills in the shop name and one combined price-and-discount text. It then shows
 * either the priced line or the price-less line, based on the printed price, and sets the
 * distance.
 */
package com.zendalix.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendalix.models.OfferModel;
import com.zendalix.zendalix.R;
import com.zendalix.utils.TextViewHelvetica;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Custom Grid Adapter for displaying the interactive the Grid List
 */
public class OfferGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<OfferModel> offerList;

    /**
     * Constructor for the Adapter
     * @param context
     * @param offerList     Contains the Offer List
     */
    public OfferGridAdapter(Context context,ArrayList<OfferModel> offerList) {
        this.context = context;
        this.offerList=offerList;
    }

    @Override
    public int getCount() {
        // The adapter reads the caller's list directly, so the list must not be null.
        return offerList.size();
    }

    @Override
    public Object getItem(int position) {
        return offerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so an ID follows the slot, not the offer.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vholder;

        // Child views are looked up once per inflated cell and cached in its tag; a recycled
        // convertView skips findViewById.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.offer_rowiem_layout, null);
            vholder = new ViewHolder();
            vholder.imgItem = (ImageView) v.findViewById(R.id.offer_rowitem_img_item_img);
            vholder.txtShopName= (TextViewHelvetica) v.findViewById(R.id.offer_rowitem_txt_shop_name);
            vholder.txtNewPrice = (TextViewHelvetica) v.findViewById(R.id.offer_rowitem_txt_new_price);
            vholder.distance= (TextViewHelvetica) v.findViewById(R.id.distance);
            vholder.distanceNoPrice= (TextViewHelvetica) v.findViewById(R.id.distance);
            vholder.txtDiscount = (TextViewHelvetica) v.findViewById(R.id.offer_rowitem_txt_discount);
            vholder.txtOfferTitle=(TextViewHelvetica)v.findViewById(R.id.offer_rowitem_txt_title);
            vholder.txtNOPriceTitle = (TextViewHelvetica) v.findViewById(R.id.offer_rowitem_NOPRICE_txt);
            vholder.offerPriceLine = (LinearLayout) v.findViewById(R.id.offer_rowitem_PRICE_line);
            vholder.offerNoPriceLine = (LinearLayout) v.findViewById(R.id.offer_rowitem_NOPRICE_line);
            v.setTag(vholder);
        } else {
            vholder = (ViewHolder) v.getTag();
        }

        OfferModel model = (OfferModel) getItem(position);

        OfferModel.OfferDetails od=model.getOfferDetails();

        // The URL is built for every cell; a failed load falls back to the placeholder image.
        Picasso.with(context)
                .load("http://ws.api.example/app"+od.getImageLocation()+od.getImageName())
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .into(vholder.imgItem);

        vholder.txtOfferTitle.setText(od.getOfferTitle());
        vholder.txtNOPriceTitle.setText(od.getOfferTitle());
        vholder.txtShopName.setText(od.getOfferAvailableIn());
        // Price and discount share one text. For example, a price of 299 with a discount of 40
        // gives the currency sign followed by "299  40% Off".
        vholder.txtNewPrice.setText(context.getString(R.string.Rs_sgn) + od.getNewDiscountPrice() + "  " + od.getPercentageDiscount() + "% Off");

        int printedPrice = 0;
        // Parsing as a double and casting truncates the value, so "0.75" becomes 0 and counts as
        // no price.
        if (!TextUtils.isEmpty(od.getPrintedPrice()))
            printedPrice = (int) Double.parseDouble(od.getPrintedPrice());

        //Sets the visibility of the Price for the Offer
        if (printedPrice > 0) {
            vholder.offerNoPriceLine.setVisibility(View.GONE);
            vholder.offerPriceLine.setVisibility(View.VISIBLE);
        } else {
            vholder.offerNoPriceLine.setVisibility(View.VISIBLE);
            vholder.offerPriceLine.setVisibility(View.GONE);

        }
        // A negative distance hides the view; zero or more shows it with a "km" suffix.
        if(model.getDistance()>=0) {
            vholder.distance.setVisibility(View.VISIBLE);
            vholder.distance.setText(model.getDistance() + "km");
            vholder.distanceNoPrice.setText(model.getDistance() + "km");

        }else {
            vholder.distance.setVisibility(View.GONE);
            vholder.distanceNoPrice.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Holds one cell's child views, and is stored as the tag of the inflated view.
     */
    private class ViewHolder {
        ImageView imgItem;
        TextViewHelvetica txtShopName,txtNewPrice,txtOfferTitle,txtNOPriceTitle,
                txtDiscount,distance,distanceNoPrice;
        LinearLayout offerPriceLine,offerNoPriceLine;
    }
}
