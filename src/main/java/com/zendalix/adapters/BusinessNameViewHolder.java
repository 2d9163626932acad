/*
 * Fills a business header row with the business name, its nearest landmark when one is given, and
 * a distance in kilometres when it is positive.
 */
package com.zendalix.adapters;

import android.text.TextUtils;
import android.view.View;

import com.zendalix.models.BusinessModel;
import com.zendalix.zendalix.R;
import com.zendalix.utils.TextViewHelvetica;

/**
 * A ItemViewHolder that bind the Business Name layout
 */
public class BusinessNameViewHolder extends ItemViewHolder {
    protected TextViewHelvetica fav_txt_shop_name,txtNearLand,distance;

    /**
     * View Holder for the Shop Name
     * @param itemView
     */
    public BusinessNameViewHolder(View itemView) {
        super(itemView);
        fav_txt_shop_name = (TextViewHelvetica) itemView.findViewById(R.id.fav_txt_shop_name);
        txtNearLand=(TextViewHelvetica)itemView.findViewById(R.id.fav_txt_shop_land_mark);
        distance =(TextViewHelvetica) itemView.findViewById(R.id.distance);

    }

    @Override
    public void bindView(Object item,int position) {

    }

    /**
     *
     * @param item  Contains the Business Model
     */
    @Override
    public void bindView(Object item) {
        BusinessModel bm = (BusinessModel) item;


        String ShopName=bm.getBusinessName();

        // Every text is cleared first, so a recycled row keeps nothing from the business it showed
        // before.
        fav_txt_shop_name.setText("");
        txtNearLand.setText("");
        distance.setText("");

        if (!TextUtils.isEmpty(bm.getNearestLandmark())){
            // With a landmark the name gets a trailing comma, so a name X reads as "X," next to
            // the landmark text.
            ShopName=ShopName+",";
            txtNearLand.setText(bm.getNearestLandmark());
        }

        fav_txt_shop_name.setText(ShopName);

        // A distance of zero or less hides the view completely; the offer rows still show a zero
        // distance.
        if(bm.getDistance()>0) {
            distance.setVisibility(View.VISIBLE);
            distance.setText(bm.getDistance() + "km");
        }else {
            distance.setVisibility(View.GONE);
        }
    }
}
