/*
 * Binds one offer card in a horizontal strip of offers: image, title, shop name, discounted price,
 * percentage off and distance. It also switches between a priced layout and a price-less layout.
 * The holder keeps the Context and business it was built with. The business decides whether slot
 * 10 becomes a Load More tile, and the tile passes that business to OfferCategoryFragment. Each
 * optional field sets its own visibility on every bind, so a recycled card keeps no earlier state.
 */
package com.zendalix.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendalix.fragments.OfferCategoryFragment;
import com.zendalix.models.BusinessModel;
import com.zendalix.models.OfferModel;
import com.zendalix.zendalix.R;
import com.zendalix.utils.TextViewHelvetica;
import com.squareup.picasso.Picasso;

/**
 * A ItemViewHolder of the Horizontal list
 */
public class HoriItemViewHolders extends ItemViewHolder {
    protected ImageView imgItem;
    protected TextViewHelvetica txtShopName, txtDiscount, txtNewPrice, offer_NOPrice_text,distance,
            offer_rowitem_txt_title;
    protected LinearLayout loadmore, offer_item, offerPriceLine, offerNoPriceLine;
    /**
     * Must be an Activity by the time Load More is tapped, because the click handler casts it to
     * get the FragmentManager.
     */
    Context cont = null;
    /**
     * When null, the Load More tile never appears.
     */
    BusinessModel bm = null;

    /**
     * Constructor of the Item View Holder
     * @param view
     * @param cont
     * @param bm
     */
    public HoriItemViewHolders(View view, Context cont, BusinessModel bm) {
        super(view);
        this.cont = cont;
        this.bm = bm;
        imgItem = (ImageView) view.findViewById(R.id.offer_rowitem_img_item_img);
        txtShopName = (TextViewHelvetica) view.findViewById(R.id.offer_rowitem_txt_shop_name);
        txtNewPrice = (TextViewHelvetica) view.findViewById(R.id.offer_rowitem_txt_new_price);
        offer_NOPrice_text = (TextViewHelvetica) view.findViewById(R.id.offer_rowitem_NOPRICE_txt);
        distance = (TextViewHelvetica) view.findViewById(R.id.distance);
        txtDiscount = (TextViewHelvetica) view.findViewById(R.id.offer_rowitem_txt_discount);
        offer_rowitem_txt_title = (TextViewHelvetica) view.findViewById(R.id.offer_rowitem_txt_title);
        loadmore = (LinearLayout) view.findViewById(R.id.loadmore);
        offer_item = (LinearLayout) view.findViewById(R.id.offer_item);
        offerPriceLine = (LinearLayout) view.findViewById(R.id.offer_rowitem_PRICE_line);
        offerNoPriceLine = (LinearLayout) view.findViewById(R.id.offer_rowitem_NOPRICE_line);
    }

    @Override
    public void bindView(Object item) {

    }
    /**
     * Binds the view with the Offer Model
     * @param item
     * @param position
     */
    @Override
    public void bindView(Object item, int position) {
        OfferModel model = (OfferModel) item;

        OfferModel.OfferDetails od = model.getOfferDetails();

        //Sets the static text "Load More" to be visible for the last item
        if (position == 10) {
            loadmore.setVisibility(View.VISIBLE);
            offer_item.setVisibility(View.GONE);
        } else {
            loadmore.setVisibility(View.GONE);
            offer_item.setVisibility(View.VISIBLE);
        }
        // This overrides the check above: with no business, position 10 shows its offer like any
        // other.
        if (bm == null) {
            loadmore.setVisibility(View.GONE);
            offer_item.setVisibility(View.VISIBLE);
        }

        //sets the distance to visible only if it is not negative
        if (model.getDistance() >= 0) {
            distance.setVisibility(View.VISIBLE);
            distance.setText(model.getDistance() + "km");
        } else {
            distance.setVisibility(View.GONE);
        }

        //Redirects to OfferCategoryFragment
        loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bundle bd = new Bundle();
                    bd.putParcelable("BUSINESS", bm);

                    OfferCategoryFragment offFrag = new OfferCategoryFragment();
                    offFrag.setArguments(bd);
                    FragmentManager fm = ((Activity) cont).getFragmentManager();
                    fm.beginTransaction().addToBackStack("CAT").replace(R.id.container, offFrag, "CAT").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Loads the Image from url
        if (od.getImageLocation().trim().length() > 0) {
            // The URL joins the base address, the location and the file name with no separator
            // between them.
            Picasso.with(cont)
                    .load("http://ws.api.example/app" + od.getImageLocation() + od.getImageName())
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .into(imgItem);
        } else {
            // a recycled row drops the previous offer's picture
            Picasso.with(cont).load((String) null).placeholder(R.drawable.place_holder).into(imgItem);
        }

        //sets the offer title
        if (!TextUtils.isEmpty(od.getOfferTitle().trim())) {
            offer_rowitem_txt_title.setVisibility(View.VISIBLE);
            offer_rowitem_txt_title.setText(od.getOfferTitle().trim());
            offer_NOPrice_text.setText(od.getOfferTitle().trim());
        } else {
            offer_rowitem_txt_title.setVisibility(View.GONE);
        }

        //sets the Business Name
        if (!TextUtils.isEmpty(od.getOfferAvailableIn().trim())) {
            txtShopName.setVisibility(View.VISIBLE);
            txtShopName.setText(od.getOfferAvailableIn().trim());
        } else {
            txtShopName.setVisibility(View.GONE);
        }

        //set the new price
        if (!TextUtils.isEmpty(od.getNewDiscountPrice())) {
            txtNewPrice.setVisibility(View.VISIBLE);
            // The currency sign comes from resources, and three trailing spaces separate the price
            // from the view next to it.
            txtNewPrice.setText(cont.getString(R.string.Rs_sgn) + od.getNewDiscountPrice() + "   ");
        } else {
            txtNewPrice.setVisibility(View.GONE);
        }

        //sets the percentage discount of the Offer
        if (!TextUtils.isEmpty(od.getPercentageDiscount())) {
            txtDiscount.setVisibility(View.VISIBLE);
            // Html.fromHtml turns the text into a styled Spanned, so any markup in the discount
            // value is rendered.
            txtDiscount.setText(Html.fromHtml(od.getPercentageDiscount() + "% Off"));
        } else {
            txtDiscount.setVisibility(View.GONE);
        }

        int printedPrice = 0;
        if (!TextUtils.isEmpty(od.getPrintedPrice())) {
            // Parsing as a double accepts "499.50", which truncates to 499. A non-numeric string
            // throws NumberFormatException out of the bind.
            printedPrice = (int) Double.parseDouble(od.getPrintedPrice());
        }

        //Sets the visibility of the Offer Discount Price / No Price
        if (printedPrice > 0) {
            offerNoPriceLine.setVisibility(View.GONE);
            offerPriceLine.setVisibility(View.VISIBLE);
        } else {
            offerNoPriceLine.setVisibility(View.VISIBLE);
            offerPriceLine.setVisibility(View.GONE);
        }
    }
}
