/*
 * Builds one page per offer for a pager shown inside a dialog, filling each page from the offer
 * model and from the shop row found in the local database. Each page's buttons write to the local
 * tables first, then queue a matching web-service request and send the pending queue at once when
 * the network is up. The database helper is opened in the constructor and closed when the dialog
 * is dismissed, so all page work runs between those two points. A view of an offer is recorded
 * through setPrimaryItem, once per position, rather than when instantiateItem builds the page.
 */
package com.zendalix.adapters;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zendalix.models.BusinessModel;
import com.zendalix.models.OfferModel;
import com.zendalix.models.WebServiceQueueModel;
import com.zendalix.zendalix.R;
import com.zendalix.zendalix.ZendaLixApp;
import com.zendalix.utils.AppConts;
import com.zendalix.utils.ConnectionDetector;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.TextViewHelvetica;
import com.zendalix.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    /**
     * Offers in page order; position n of the pager shows element n, and its size is the page
     * count.
     */
    ArrayList<OfferModel> pagerList;
    DataBaseHelper dbHelper;
    /**
     * Dialog hosting the pager; its dismissal closes the database helper and the close button on
     * every page dismisses it.
     */
    Dialog dialog;
    /**
     * Shared scratch value rewritten by every instantiateItem call, so listeners read the per-page
     * copy taken from it instead.
     */
    int likeCount = 0;
    /**
     * Private preferences holding the user's personal id, which every queued request sends, and
     * the last business marked as favourite.
     */
    SharedPreferences sp;
    /** Each page's view action, run once when the page is first shown. */
    HashMap<Integer, Runnable> viewActions = new HashMap<Integer, Runnable>();
    /**
     * Positions whose view action has already run; a page destroyed and built again is not counted
     * a second time.
     */
    HashSet<Integer> viewed = new HashSet<Integer>();

    /**
     * Throws SQLException if the database cannot be opened, so no adapter exists without an open
     * helper.
     */
    public ViewPagerAdapter(Context context, ArrayList<OfferModel> pagerList, Dialog dialog) throws SQLException {

        this.context = context;
        this.dialog = dialog;
        this.pagerList = pagerList;

        sp = context.getSharedPreferences("Pref_Zendalix", Context.MODE_PRIVATE);

        dbHelper = new DataBaseHelper(context);
        // Opened once and shared by all pages and their click handlers for the lifetime of the
        // dialog.
        dbHelper.openDataBase();
        // the helper serves this dialog only
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dbHelper.close();
            }
        });
    }

    @Override
    public int getCount() {
        return pagerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final OfferModel model = pagerList.get(position);
        // Most text comes from these offer details; the shop fields come from the database lookup
        // further down.
        final OfferModel.OfferDetails od = model.getOfferDetails();

        // Inflated with no parent so that the pager attaches it through container.addView below.
        View v = LayoutInflater.from(context).inflate(R.layout.offer_details_row_item, null);

        // A new holder is made for each page and captured by that page's listeners; holders are
        // not reused between pages.
        final ViewHolder vHolder = new ViewHolder();

        vHolder.txtBusinessName = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_business_name);
        vHolder.txtBussAddress = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_business_address);
        vHolder.txtItemName = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_item_name);
        vHolder.txtREDNOPRICEItemName = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_NOprice);
        vHolder.txtItemDescp = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_item_description);
        vHolder.txtOldPrice = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_old_price);
        vHolder.txtNewPrice = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_new_price);
        vHolder.txtDiscount = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_discount);
        vHolder.txtLikeViewCount = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_like_views_count);
        vHolder.txtDate = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_date);
        vHolder.imgItem = (ImageView) v.findViewById(R.id.dialog_offer_img_item_pic);
        vHolder.imgClose = (ImageView) v.findViewById(R.id.dialog_offer_img_close);
        vHolder.imgFavorite = (ImageView) v.findViewById(R.id.dialog_offer_img_add_to_favorite);

        vHolder.ll_email = (LinearLayout) v.findViewById(R.id.ll_email);
        vHolder.txtHowToget = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_how_to_get);
        vHolder.txtLocation = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_location);
        vHolder.txtParking = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_parking);
        vHolder.txtContact = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_contact_name);
        vHolder.txtPhone = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_contact_no);
        vHolder.txtEmail = (TextViewHelvetica) v.findViewById(R.id.dialog_offer_txt_contact_email);

        vHolder.linlayAddToFav = (LinearLayout) v.findViewById(R.id.dialog_offer_linlay_add_to_favorite);
        vHolder.linlayAddToWish = (LinearLayout) v.findViewById(R.id.dialog_offer_linlay_add_to_wish_list);
        vHolder.linlayLikeOffer = (LinearLayout) v.findViewById(R.id.dialog_offer_linlay_like);
        vHolder.linlayDeleteOffer = (LinearLayout) v.findViewById(R.id.dialog_offer_linlay_delete_offer);

        vHolder.linlayPriceLine = (LinearLayout) v.findViewById(R.id.dialog_offer_linlay_prices_line);
        vHolder.linlayNOPriceLine = (LinearLayout) v.findViewById(R.id.dialog_offer_linlay_NOprices_line);
        vHolder.distanceNoPrice = (TextViewHelvetica)v.findViewById(R.id.distanceNoPrice);
        vHolder.distance = (TextViewHelvetica)v.findViewById(R.id.distance);

        // When the offer belongs to the signed-in user's own business, the page offers delete
        // instead of add-to-favourite.
        if (od.getBusinessOwnerId().equalsIgnoreCase(ZendaLixApp.userBusinessId)) {

            vHolder.linlayAddToFav.setVisibility(View.GONE);
            vHolder.linlayDeleteOffer.setVisibility(View.VISIBLE);

        } else {

            vHolder.linlayDeleteOffer.setVisibility(View.GONE);
            vHolder.linlayAddToFav.setVisibility(View.VISIBLE);

        }

        // A negative distance means none is known and hides both distance labels; e.g. 2.5 shows
        // "2.5km". The no-price label's visibility is settled again in the price branch below.
        if (model.getDistance()>=0) {
            vHolder.distance.setVisibility(View.VISIBLE);
            vHolder.distance.setText(model.getDistance() + "km");
            vHolder.distanceNoPrice.setText(model.getDistance() + "km");
        } else {
            vHolder.distance.setVisibility(View.GONE);
            vHolder.distanceNoPrice.setVisibility(View.GONE);
        }

        // A shop not present locally is replaced by an empty model, so every shop field below
        // falls back to the layout's own text.
        BusinessModel bm = dbHelper.getBusinessInfoByBusinessId(od.getBusinessOwnerId(), "Business", null);
        if (bm == null) bm = new BusinessModel();

        // The image is loaded only when both its location and its file name are set; the two are
        // appended to the base address in that order.
        if (!TextUtils.isEmpty(od.getImageLocation()) && !TextUtils.isEmpty(od.getImageName())) {

            Picasso
                    .with(context)
                    .load("http://ws.offers.example/app" + od.getImageLocation() + od.getImageName())
                    .placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(vHolder.imgItem);
        }

        // A null or empty shop name leaves the layout's own text in place.
        if (!TextUtils.isEmpty(bm.getBusinessName())) {

            if (bm.getBusinessName().length() > 0) {

                vHolder.txtBusinessName.setText(bm.getBusinessName());
            } else {
                vHolder.txtBusinessName.setText("-");
            }
        }

        if (!TextUtils.isEmpty(bm.getNearestLandmark())) {

            if (bm.getNearestLandmark().length() > 0) {

                vHolder.txtBussAddress.setText(bm.getNearestLandmark());
            } else {
                vHolder.txtBussAddress.setText("-");
            }
        }

        if (!TextUtils.isEmpty(od.getOfferTitle())) {
            vHolder.txtItemName.setText(od.getOfferTitle());
        }

        // The no-price line repeats the title, because only one of the two price lines is visible
        // at a time.
        if (!TextUtils.isEmpty(od.getOfferTitle())) {
            vHolder.txtREDNOPRICEItemName.setText(od.getOfferTitle());
        }

        if (!TextUtils.isEmpty(od.getOfferDescription())) {
            vHolder.txtItemDescp.setText(od.getOfferDescription());
        }

        // Printed price is parsed as a double and truncated, e.g. "499.99" gives 499; a
        // non-numeric string throws NumberFormatException out of instantiateItem.
        int printedPrice = 0;
        if (!TextUtils.isEmpty(od.getPrintedPrice())) {
            printedPrice = (int) (Double.parseDouble(od.getPrintedPrice()));
        }
        // A printed price of zero, a negative one or a missing one shows the no-price line instead
        // of old price, new price and discount.
        if (printedPrice > 0) {
            vHolder.linlayPriceLine.setVisibility(View.VISIBLE);
            vHolder.linlayNOPriceLine.setVisibility(View.GONE);
            /*For No Price case*/
            vHolder.distanceNoPrice.setVisibility(View.GONE);
        } else {
            /*For No Price case*/
            vHolder.linlayPriceLine.setVisibility(View.GONE);
            vHolder.linlayNOPriceLine.setVisibility(View.VISIBLE);
            /*For No Price case*/
            vHolder.distanceNoPrice.setVisibility(model.getDistance() >= 0 ? View.VISIBLE : View.GONE);
        }

        // Set in both cases; when there is no price this line is hidden and the text is unseen.
        vHolder.txtOldPrice.setText(context.getString(R.string.Rs_sgn)+printedPrice + " ");

        if (!TextUtils.isEmpty(od.getNewDiscountPrice())) {

            // Truncated the same way as the printed price, e.g. "349.50" gives 349.
            vHolder.txtNewPrice.setText(context.getString(R.string.Rs_sgn)+(int) (Double.parseDouble(od.getNewDiscountPrice())) + " ");
        }

        if (!TextUtils.isEmpty(od.getPercentageDiscount())) {

            // Discount is truncated to a whole percentage, e.g. "30.6" becomes "30%".
            vHolder.txtDiscount.setText((int) (Double.parseDouble(od.getPercentageDiscount())) + "%");
        }

        vHolder.txtHowToget.setText("Contact this seller and visit the shop to avail this offer." );

        if (!TextUtils.isEmpty(bm.getBusinessAddress())) {

            if (bm.getBusinessAddress().length() > 0) {

                vHolder.txtLocation.setText(bm.getBusinessAddress());
            } else {
                vHolder.txtLocation.setText("-");
            }
        }

        if (!TextUtils.isEmpty(bm.getParking())) {

            if (bm.getParking().length() > 0) {

                vHolder.txtParking.setText(bm.getParking());
            } else {
                vHolder.txtParking.setText("-");
            }
        }

        if (!TextUtils.isEmpty(bm.getDisplayName())) {

            if (bm.getDisplayName().length() > 0) {

                vHolder.txtContact.setText(bm.getDisplayName());
            } else {
                vHolder.txtContact.setText("-");
            }
        }

        if (!TextUtils.isEmpty(bm.getDisplayContactNo())) {

            if (bm.getDisplayContactNo().length() > 0) {

                vHolder.txtPhone.setText(bm.getDisplayContactNo());
            } else {
                vHolder.txtPhone.setText("-");
            }
        }

        // Unlike the other shop fields, a missing email hides its whole row instead of keeping the
        // layout text.
        if (!TextUtils.isEmpty(bm.getDisplayEmailId())) {

            vHolder.ll_email.setVisibility(View.VISIBLE);

            if (bm.getDisplayEmailId().length() > 0) {

                vHolder.txtEmail.setText(bm.getDisplayEmailId());
            } else {

                vHolder.txtEmail.setText("-");

            }
        } else {

            vHolder.ll_email.setVisibility(View.GONE);
        }

        // Both counts appear only when the like count is non-empty; a null view count then prints
        // as "null".
        if (!TextUtils.isEmpty(model.getCntLikes())) {
            vHolder.txtLikeViewCount.setText(model.getCntLikes() + " Likes, " + model.getCntViews() + " Views");
        }

        likeCount = 0;

        if (!TextUtils.isEmpty(model.getCntLikes())) {
            // A non-numeric like count throws NumberFormatException here; an empty one keeps zero.
            likeCount = Integer.parseInt(model.getCntLikes());
        }

        // Neighbouring pages are instantiated too, so keep this page's own like count
        final int pageLikeCount = likeCount;

        int viewCount = 0;

        if (!TextUtils.isEmpty(model.getCntViews())) {
            viewCount = Integer.parseInt(model.getCntViews());
        }

        try {

            // Only the text before the first comma of each timestamp is shown; a null start or end
            // is caught below and leaves the date line unchanged.
            String[] split1 = od.getOfferStart().split(",");
            String[] split2 = od.getOfferEnd().split(",");

            vHolder.txtDate.setText(Html.fromHtml("Offer from <font color=\"#fb6435\">" + split1[0] + "</font> to <font color=\"#fb6435\">" + split2[0] + "</font>"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(model.getOfferDetails().getBusinessOwnerId())) {

            // The star is only ever set to the filled image here; a shop not marked favourite
            // keeps the layout's default image.
            boolean isFavorite = dbHelper.checkIsFavoriteShop(model.getOfferDetails().getBusinessOwnerId());
            if (isFavorite) {

                vHolder.imgFavorite.setImageResource(R.drawable.favorite_yellow);
            }
        }

        vHolder.imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        vHolder.linlayAddToFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Checked again at click time because another page of the same shop may have
                // marked it favourite since this page was built.
                boolean isFavorite = dbHelper.checkIsFavoriteShop(model.getOfferDetails().getBusinessOwnerId());
                if (!isFavorite) {

                    ContentValues cv = new ContentValues();
                    cv.put("isFavorite", 1);

                    String whereClause = "businessId = ?";
                    // Marks every local Business row with this owner id as favourite before the
                    // request is queued.
                    dbHelper.updateTableRecords("Business", cv, whereClause, new String[]{model.getOfferDetails().getBusinessOwnerId()});

                    vHolder.imgFavorite.setImageResource(R.drawable.favorite_yellow);

                    // Read again so the request carries the shop's stored name and address.
                    BusinessModel bm = dbHelper.getBusinessInfoByBusinessId(model.getOfferDetails().getBusinessOwnerId(), "Business", null);
                    // a shop not synced yet is still followed by the offer's owner id
                    if (bm == null) {
                        bm = new BusinessModel();
                        bm.setBusinessId(model.getOfferDetails().getBusinessOwnerId());
                    }
                    try {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("personalId", sp.getString("PERSONAL_ID", ""));
                        jsonObject.put("businessId", bm.getBusinessId());
                        jsonObject.put("shopName", bm.getBusinessName());
                        jsonObject.put("shopAddress", bm.getBusinessAddress());
                        jsonObject.put("createdDate", Utilities.getCurrentDate());
                        jsonObject.put("status", "1");

                        // Remembers the last favourited shop and its creation date in preferences
                        // for later use.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("business_id", bm.getBusinessId());
                        editor.putString("business_createdate", bm.getBusinessInfoCreatedDate());
                        editor.commit();

                        // Stored in the queue before any network attempt, so the request survives
                        // when the device is offline.
                        dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1, 1, AppConts.WS_URL + "user/addFavoriteShop/", jsonObject.toString()));

                        Utilities.systemOutPrint(">JSON::" + jsonObject.toString());

                        // With a connection the whole pending queue is sent now; otherwise it
                        // waits in the database.
                        if (ConnectionDetector.networkStatus(context)) {
                            Utilities.makePendingServiceCalls(dbHelper, context);
                        }

                        // Offers of the newly favourited shop are not loaded here; the toast asks
                        // the user to refresh.
                        Toast.makeText(context, "Please click on refresh button to get latest offers of this favorite shop.", Toast.LENGTH_LONG).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                } else {

                    Utilities.displayToastMsg(context, "Already added!");
                }
            }
        });

        // Marks the offer deleted locally and queues the delete request; the page itself stays
        // visible in the pager.
        vHolder.linlayDeleteOffer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ContentValues cv = new ContentValues();
                cv.put("isOfferDeleted", 1);

                String whereClause = "offerId = ?";
                // Matched by offer id alone, so every local Offers row with that id is flagged.
                dbHelper.updateTableRecords("Offers", cv, whereClause, new String[]{od.getOfferId()});

                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("offerId", od.getOfferId());
                    jsonObject.put("personalId", sp.getString("PERSONAL_ID", ""));

                    dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1, 1, AppConts.WS_URL + "offer/deleteOffer/", jsonObject.toString()));

                    Utilities.systemOutPrint(">JSON::" + jsonObject.toString());

                    if (ConnectionDetector.networkStatus(context)) {
                        Utilities.makePendingServiceCalls(dbHelper, context);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });

        vHolder.linlayAddToWish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A wish-list entry is keyed by category, location and age-gender together; a
                // second offer with the same three values counts as already added.
                String where = "categoryId = ? AND locationId = ? AND ageGenderId = ?";
                String[] whereArgs = {od.getCategoryId(), od.getLocationId(), od.getAgeGenderId()};

                boolean flag = dbHelper.checkRecordEntry("WishList", where, whereArgs);

                if (!flag) {
                    ContentValues cv = new ContentValues();

                    cv.put("categoryId", od.getCategoryId());
                    cv.put("locationId", od.getLocationId());
                    cv.put("ageGenderId", od.getAgeGenderId());
                    cv.put("status", "1");

                    // The local row is inserted before the request is queued, so the duplicate
                    // check works even offline.
                    dbHelper.insertRecord("WishList", cv);

                    try {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("personalId", sp.getString("PERSONAL_ID", ""));
                        jsonObject.put("categoryId", od.getCategoryId());
                        jsonObject.put("locationId", od.getLocationId());
                        jsonObject.put("ageGenderId", od.getAgeGenderId());

                        dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1, 1, AppConts.WS_URL + "user/addToWishlist/", jsonObject.toString()));

                        Utilities.systemOutPrint(">JSON::" + jsonObject.toString());

                        if (ConnectionDetector.networkStatus(context)) {
                            Utilities.makePendingServiceCalls(dbHelper, context);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {

                    Utilities.displayToastMsg(context, "Already Added!");
                }
            }
        });

        // Offer id and business id select the offer row for both the like handler and the view
        // action.
        final String[] whereArgs = {od.getOfferId(), od.getBusinessId()};

        vHolder.linlayLikeOffer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The stored flag, not the page, decides whether a like is allowed, so a second
                // tap after a like shows the toast.
                boolean isLiked = dbHelper.isLikedOffer("Offers", "offerId = ? AND businessId = ?", whereArgs);
                if (!isLiked) {

                    ContentValues cv = new ContentValues();
                    cv.put("isLiked", 1);
                    // The new count is derived from the count when the page was built, e.g. 7
                    // likes become "8".
                    cv.put("cntLikes", (pageLikeCount + 1) + "");

                    dbHelper.updateTableRecords("Offers", cv, "offerId = ? AND businessId = ?", whereArgs);

                    // Shows the new like count with the view count exactly as the model gave it.
                    vHolder.txtLikeViewCount.setText((pageLikeCount + 1) + " Likes, " + model.getCntViews() + " Views");

                    try {

                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("offerId", od.getOfferId());
                        jsonObject.put("personalId", sp.getString("PERSONAL_ID", ""));
                        // Likes and views go to the same endpoint and differ only in this action
                        // name.
                        jsonObject.put("offerAction", "Like");
                        jsonObject.put("offerActionDescription", od.getOfferDescription());

                        dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1, 1, AppConts.WS_URL + "offer/sendUserOfferAction/", jsonObject.toString()));

                        Utilities.systemOutPrint(">JSON::" + jsonObject.toString());

                        if (ConnectionDetector.networkStatus(context)) {
                            Utilities.makePendingServiceCalls(dbHelper, context);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utilities.displayToastMsg(context, "Already Liked!");
                }
            }
        });

        // The view is counted when the page is first shown, not when the pager prepares it beside
        // the shown one
        final int pageViewCount = viewCount;
        // Building a page again replaces its stored action, while the viewed set keeps it from
        // running twice.
        viewActions.put(position, new Runnable() {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();

                // Written as one more than the count when the page was built, e.g. "12" views
                // become "13".
                cv.put("cntViews", (pageViewCount + 1) + "");
                dbHelper.updateTableRecords("Offers", cv, "offerId = ? AND businessId = ?", whereArgs);

                try {

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("offerId", od.getOfferId());
                    jsonObject.put("personalId", sp.getString("PERSONAL_ID", ""));
                    jsonObject.put("offerAction", "View");
                    jsonObject.put("offerActionDescription", od.getOfferDescription());

                    dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1, 1, AppConts.WS_URL + "offer/sendUserOfferAction/", jsonObject.toString()));

                    Utilities.systemOutPrint(">JSON::" + jsonObject.toString());

                    if (ConnectionDetector.networkStatus(context)) {
                        Utilities.makePendingServiceCalls(dbHelper, context);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });

        // The view is added to the container, as the pager requires, before it is returned as its
        // key.
        container.addView(v, 0);

        return v;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this for the page now current; add returns true only the first time a
        // position appears.
        super.setPrimaryItem(container, position, object);
        // instantiateItem has already stored an action for this position, because the pager builds
        // a page before it can become current.
        if (viewed.add(position))
            viewActions.get(position).run();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the stored view action and the viewed mark for the position
        // remain.
        container.removeView((View) object);
    }

    /**
     * References to one page's widgets, found once in instantiateItem and then used by that page's
     * listeners.
     */
    public class ViewHolder {

        LinearLayout linlayAddToFav, linlayAddToWish, linlayLikeOffer, linlayDeleteOffer, linlayPriceLine, linlayNOPriceLine,ll_email;
        TextViewHelvetica txtBusinessName, txtBussAddress, txtItemName, txtItemDescp, txtOldPrice, txtNewPrice, txtDiscount, txtLikeViewCount, txtDate,
                txtHowToget, txtLocation, txtParking, txtContact, txtPhone, txtEmail, distance,txtREDNOPRICEItemName,distanceNoPrice;
        ImageView imgItem, imgClose, imgFavorite;
    }
}
