/*
 * Shows the user's favorite shops from the local database as a vertical list, with each shop row
 * followed by a row of that shop's offers, and lets the user add a favorite shop by name and
 * address. onCreateView builds the views and opens the database helper in initUI, then fills the
 * list. onActivityCreated wires the add button, so it depends on initUI having run first. Taps on
 * the list are caught in onInterceptTouchEvent: a shop row opens OfferCategoryFragment, and an
 * offer inside an offer row opens a paged offer dialog. Server actions all follow one path: a JSON
 * body is queued in the database, and pending calls are flushed when the network is up.
 */
package com.zendalix.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendalix.adapters.HorizontalItemsViewHolder;
import com.zendalix.adapters.OfferItemAdapter;
import com.zendalix.adapters.ViewPagerAdapter;
import com.zendalix.models.BusinessModel;
import com.zendalix.models.OfferModel;
import com.zendalix.models.WebServiceQueueModel;
import com.zendalix.zendalix.R;
import com.zendalix.zendalix.ZendaLixApp;
import com.zendalix.utils.AppConts;
import com.zendalix.utils.ButtonHelvetica;
import com.zendalix.utils.ConnectionDetector;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.EditTextHelvitica;
import com.zendalix.utils.TextViewHelvetica;
import com.zendalix.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteFragment extends Fragment implements RecyclerView.OnItemTouchListener{

    ButtonHelvetica btnAdd;
    EditTextHelvitica edtShopName,edtShopAddress;
    Dialog dialog;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    View rootView;
    DataBaseHelper dbHelper;
    /**
     * Set to true only in setUpOfferDetail, when the offer's owner business is already a favorite
     * shop.
     */
    boolean isFavorite = false;
    RecyclerView favoriterecycler = null;
    /**
     * Alternating list of a BusinessModel followed by that business's ArrayList<OfferModel>, so
     * even indexes are shops and odd indexes are offer lists. Adapter positions index straight
     * into it.
     */
    ArrayList<Object> favoritelist = null;
    ArrayList<BusinessModel> favBusinessList;

    /**
     * Used only to recognise completed single taps inside onInterceptTouchEvent.
     */
    private GestureDetector gestureDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        // initUI must run before loadFavoriteShopUI, because it creates the recycler, the list
        // that gets cleared and the open database helper.
        initUI();
        loadFavoriteShopUI();

        return rootView;
    }

    private void initUI() {

        // Private preferences that supply PERSONAL_ID for every JSON body this fragment queues.
        sp = getActivity().getSharedPreferences("Pref_Zendalix", Context.MODE_PRIVATE);
        favoriterecycler = (RecyclerView) rootView.findViewById(R.id.favoriterecycler);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        favoriterecycler.setLayoutManager(llm);
        favoriterecycler.setHasFixedSize(true);
        // Registers the fragment itself so every touch on the list first passes through
        // onInterceptTouchEvent.
        favoriterecycler.addOnItemTouchListener(this);

        // SimpleOnGestureListener returns false from onDown, so onTouchEvent returns true only for
        // the up event of a single tap, which keeps scrolls and flings from being treated as taps.
        gestureDetector =
                new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });

        // Created here so that the clear() call at the start of loadFavoriteShopUI has a list to
        // work on.
        favBusinessList = new ArrayList<>();
        // If openDataBase throws, the helper is still assigned but not opened, and the error is
        // only printed.
        try {
            dbHelper = new DataBaseHelper(getActivity());
            dbHelper.openDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        edtShopName = (EditTextHelvitica) rootView.findViewById(R.id.favorite_edt_shop_name);
        edtShopAddress = (EditTextHelvitica) rootView.findViewById(R.id.favorite_edt_shop_add);
        btnAdd = (ButtonHelvetica) rootView.findViewById(R.id.favorite_btn_add);
    }

    @Override
    public void onDestroyView() {
        // The helper is reopened by initUI the next time the view is created, so each view
        // lifetime owns one open helper.
        super.onDestroyView();
        // the helper opened with this view closes with it
        dbHelper.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title view is a static field of the app class shared by screens, so it is reset each
        // time this fragment resumes.
        ZendaLixApp.txtTitle.setText("Favorite Shops");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // btnAdd is assigned in initUI during onCreateView, which runs before onActivityCreated,
        // so the button exists here.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validates()) {

                    try {
                        JSONObject jsonObject = new JSONObject();
                        // An empty string is sent if no PERSONAL_ID has been stored.
                        jsonObject.put("personalId",sp.getString("PERSONAL_ID",""));
                        // A shop entered by hand has no business id, so an empty one is sent.
                        jsonObject.put("businessId","");
                        jsonObject.put("shopName",edtShopName.getText().toString().trim());
                        jsonObject.put("shopAddress",edtShopAddress.getText().toString().trim());
                        jsonObject.put("createdDate",Utilities.getCurrentDate());
                        jsonObject.put("status","1");

                        // The request is stored in the queue first, so it survives being offline,
                        // and is sent only when the flush below runs.
                        dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1,1,AppConts.WS_URL + "user/addFavoriteShop/",jsonObject.toString()));
                        Utilities.systemOutPrint(">JSON::" + jsonObject.toString());
                        if (ConnectionDetector.networkStatus(getActivity())){
                            Utilities.makePendingServiceCalls(dbHelper,getActivity());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // The fields are cleared whenever validation passed, even if building or
                    // queueing the request failed, since both exceptions are caught and printed.
                    edtShopName.setText("");
                    edtShopAddress.setText("");
                }
            }
        });
    }

    /**
     * Both fields are checked with no early return, so each empty one gets its hint. Focus ends on
     * the address field when both are empty, and one toast covers both.
     */
    private boolean validates() {
        boolean isOk = true;
        if (Utilities.IsNullOrEmptyWhiteSpace(edtShopName.getText().toString().trim())) {
            isOk = false;
            edtShopName.requestFocus();
            edtShopName.setHint("Please enter shop name");
        }

        if (Utilities.IsNullOrEmptyWhiteSpace(edtShopAddress.getText().toString().trim())) {
            isOk = false;
            edtShopAddress.requestFocus();
            edtShopAddress.setHint("Please enter shop Address");
        }

        if (!isOk){
            Utilities.displayToastMsg(getActivity(),"Please enter shop informations");
        }
        return isOk;
    }

    /**
     * Rebuilds the list from the favorite businesses for the user's location, adding two entries
     * per business. Example: shops A and B give [A, offers of A, B, offers of B], so there are
     * four rows and row 3 holds B's offers.
     */
    private void loadFavoriteShopUI(){
        favBusinessList.clear();
        favBusinessList = dbHelper.getFavoriteBusineses(Utilities.getUserLatLongLocation(getActivity()));
        // Business : Offer
        favoritelist = new ArrayList<>();
        for (BusinessModel bm:favBusinessList){
            ArrayList<OfferModel> offerList = new ArrayList<>();
            // The empty list made on the line above is replaced by the query result for this
            // business id.
            offerList = dbHelper.getOffersByBusinessId(bm.getBusinessId());
            favoritelist.add(bm);
            favoritelist.add(offerList);
        }

        // and a corresponding adapter
        OfferItemAdapter adapter = new OfferItemAdapter(favoritelist);
        favoriterecycler.setAdapter(adapter);
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The event's coordinates are relative to the RecyclerView, so they locate the row under
        // the finger.
        View child = favoriterecycler.findChildViewUnder(e.getX(), e.getY());
        // The detector is fed only while a row is under the touch, and the block runs only on the
        // event that completes a single tap.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = favoriterecycler.getChildAdapterPosition(child);
            // The type of the entry decides the action. Even positions hold a BusinessModel, and
            // odd positions hold its offer list.
            if(favoritelist.get(position) instanceof BusinessModel){
                BusinessModel bm = (BusinessModel) favoritelist.get(position);
                loadAllBusinessOffer(bm);
            }else{

                View childCard = favoriterecycler.findChildViewUnder(e.getX(),e.getY());
                HorizontalItemsViewHolder horizontalItemsViewHolder = (HorizontalItemsViewHolder) favoriterecycler.findViewHolderForAdapterPosition(position);
                // Touch coordinates are shifted into the row's own space by subtracting the row's
                // left and top. Example: a touch at y=450 on a row whose top is at y=400 gives
                // y=50 inside the row. A negative result is ignored below.
                int grandChildPosition = horizontalItemsViewHolder.getChildItemPosition(e.getX()-childCard.getX(),e.getY()-childCard.getY());

                if (grandChildPosition>=0){
                    ArrayList<OfferModel> oList = (ArrayList<OfferModel>) favoritelist.get(position);
                    // Only child positions below 10 open the dialog, and the whole offer list is
                    // passed so the pager can swipe through it.
                    if (grandChildPosition<10){
                        try {
                            displayOfferDetailDialog(oList,grandChildPosition);
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

        }
        // Always returning false leaves scrolling and child clicks to RecyclerView, and it also
        // means onTouchEvent of this listener is not called.
        return false;
    }


    /**
     * Opens OfferCategoryFragment with the tapped business as a Parcelable under "BUSINESS". The
     * transaction is added to the back stack under "CAT", so Back returns to this list.
     */
    private void loadAllBusinessOffer(BusinessModel bm){

        Bundle bundle = new Bundle();
        bundle.putParcelable("BUSINESS", bm);
        // create fragment
        Fragment fragment = new OfferCategoryFragment();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().addToBackStack("CAT")
                .replace(R.id.container, fragment,"CAT")
                .commit();
    }


    /**
     * Left empty because onInterceptTouchEvent never claims the touch stream.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }




    /**
     * Builds a new dialog on each call and keeps it in the shared dialog field. The pager is given
     * the full offer list and the dialog, then moved to the tapped offer so neighbouring offers
     * can be swiped to.
     */
    private void displayOfferDetailDialog(final ArrayList<OfferModel> offerList, int position) throws SQLException {

        dialog = new Dialog(getActivity(), R.style.MY_DIALOG);
        Window window = dialog.getWindow();
        // Replaces the window background with the dim colour resource, so the area around the
        // content is tinted.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_dim_color)));
        dialog.setContentView(R.layout.dialog_offer_details);
        ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.dialog_offer_view_pager);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getActivity(), offerList, dialog);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);

        dialog.show();
    }


    /**
     * Fills the offer detail views by looking them up in the dialog field, so the dialog must
     * already hold dialog_offer_details. Each call also counts one view of the offer, both locally
     * and on the server.
     */
    private void setUpOfferDetail(final OfferModel model) {

        TextViewHelvetica txtBusinessName = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_business_name);
        TextViewHelvetica txtBussAddress = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_business_address);

        TextViewHelvetica txtItemName = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_item_name);
        TextViewHelvetica txtItemDescp = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_item_description);
        TextViewHelvetica txtOldPrice = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_old_price);
        TextViewHelvetica txtNewPrice = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_new_price);
        TextViewHelvetica txtDiscount = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_discount);
        final TextViewHelvetica txtLikeViewCount = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_like_views_count);
        TextViewHelvetica txtDate = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_date);

        ImageView imgItem = (ImageView) dialog.findViewById(R.id.dialog_offer_img_item_pic);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.dialog_offer_img_close);
        ImageView imgFavorite = (ImageView) dialog.findViewById(R.id.dialog_offer_img_add_to_favorite);

        TextViewHelvetica txtHowToget = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_how_to_get);
        TextViewHelvetica txtLocation = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_location);
        TextViewHelvetica txtParking = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_parking);
        TextViewHelvetica txtContact = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_contact_name);
        TextViewHelvetica txtPhone = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_contact_no);
        TextViewHelvetica txtEmail = (TextViewHelvetica) dialog.findViewById(R.id.dialog_offer_txt_contact_email);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.dialog_offer_linlay_add_to_favorite);
        final LinearLayout linlayAddToWish = (LinearLayout) dialog.findViewById(R.id.dialog_offer_linlay_add_to_wish_list);
        final LinearLayout  linlayLikeOffer= (LinearLayout) dialog.findViewById(R.id.dialog_offer_linlay_like);


        final OfferModel.OfferDetails od = model.getOfferDetails();
        Utilities.systemOutPrint("Bussiness OWNER ID > "+od.getBusinessOwnerId());
        // The owner business is looked up by the offer's businessOwnerId. A missing row is
        // replaced by an empty BusinessModel so the getter calls below have an object.
        BusinessModel bm = dbHelper.getBusinessInfoByBusinessId(od.getBusinessOwnerId(), "Business",Utilities.getUserLatLongLocation(getActivity()));
        if (bm == null)
            bm = new BusinessModel();

        // The image address is the service base followed directly by the image location and name,
        // and Picasso shows the placeholder while loading and on error.
        String imgUrl = "http://api.retail-offers.example/service" + od.getImageLocation() + od.getImageName();
        Picasso.with(getActivity()).load(imgUrl).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(imgItem);
        // Empty business fields are shown as "-" here and in the contact lines below.
        txtBusinessName.setText(bm.getBusinessName().length() > 0 ? bm.getBusinessName() : "-");
        txtBussAddress.setText(bm.getBusinessAddress().length() > 0 ? bm.getBusinessAddress() : "-");
        txtItemName.setText(od.getOfferTitle());
        txtItemDescp.setText(od.getOfferDescription());
        // Prices are parsed as doubles and cut toward zero by the int cast, so "499.99" shows as
        // 499. Text that is not numeric throws NumberFormatException.
        txtOldPrice.setText(getString(R.string.Rs_sgn) + (int) Double.parseDouble(od.getPrintedPrice()) + " ");
        txtNewPrice.setText(getString(R.string.Rs_sgn) + (int) Double.parseDouble(od.getNewDiscountPrice()) + " ");
        // The discount is truncated the same way, so "12.5" shows as "12%".
        txtDiscount.setText((int) Double.parseDouble(od.getPercentageDiscount()) + "%");
        txtHowToget.setText("Contact seller and visit shop.");
        txtLocation.setText(bm.getBusinessAddress().length() > 0 ? bm.getBusinessAddress() : "-");
        txtParking.setText(bm.getParking().length() > 0 ? bm.getParking() : "-");
        txtContact.setText(bm.getDisplayName().length() > 0 ? bm.getDisplayName() : "-");
        txtPhone.setText(bm.getDisplayContactNo().length() > 0 ? bm.getDisplayContactNo() : "-");
        txtEmail.setText(bm.getDisplayEmailId().length() > 0 ? bm.getDisplayEmailId() : "-");
        txtLikeViewCount.setText(model.getCntLikes() + " Likes, " + model.getCntViews() + " Views");
        // The counts are parsed once when the dialog is filled and kept final for the click
        // handler below, so a like always writes the count from that moment plus one.
        final int likeCount = Integer.parseInt(model.getCntLikes());
        final int viewCount = Integer.parseInt(model.getCntViews());

        // Only the text before the first comma of the start and end values is shown. A value
        // without a comma is shown whole.
        String[] from = od.getOfferStart().split(",");
        String[] to = od.getOfferEnd().split(",");
        txtDate.setText("Offer from " + Html.fromHtml("<font color=\"#fb6435\">" + from[0] + "</font>") + " to " + Html.fromHtml("<font color=\"#fb6435\">" + to[0] + "</font>"));

        // The favorite icon turns yellow when the offer's owner business is stored as a favorite
        // shop.
        if (dbHelper.checkIsFavoriteShop(model.getOfferDetails().getBusinessOwnerId())){
            isFavorite = true;
            imgFavorite.setImageResource(R.drawable.favorite_yellow);
        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The wish-list entry uses the category, location and age-gender ids held in AppConts, not
        // values from this offer. A matching WishList row blocks a second insert and shows
        // "Already Added!".
        linlayAddToWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String whereClause = "categoryId = ? AND locationId = ? AND ageGenderId = ?";

                String[] wherearg = {AppConts.CAT_ID,AppConts.LOC_ID,AppConts.GEN_ID};

                if(!dbHelper.checkRecordEntry("WishList",whereClause,wherearg)){
                    ContentValues cv = new ContentValues();
                    cv.put("categoryId",AppConts.CAT_ID);
                    cv.put("locationId",AppConts.LOC_ID);
                    cv.put("ageGenderId",AppConts.GEN_ID);
                    cv.put("status","1");
                    // The row is inserted locally before the server request is queued, so the
                    // duplicate check above holds even while offline.
                    dbHelper.insertRecord("WishList",cv);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("personalId",sp.getString("PERSONAL_ID",""));
                        jsonObject.put("categoryId", AppConts.CAT_ID);
                        jsonObject.put("locationId", AppConts.LOC_ID);
                        jsonObject.put("ageGenderId", AppConts.GEN_ID);

                        dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1,1,AppConts.WS_URL + "user/addToWishlist/",jsonObject.toString()));
                        Utilities.systemOutPrint(">JSON::" + jsonObject.toString());
                        if (ConnectionDetector.networkStatus(getActivity())){
                            Utilities.makePendingServiceCalls(dbHelper,getActivity());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }


                }else{
                    Utilities.displayToastMsg(getActivity(),"Already Added!");
                }
            }
        });

        // The offer and business ids select the same Offers row for both the like update and the
        // view count update.
        final String []whereArgs = {od.getOfferId(),od.getBusinessId()};



        linlayLikeOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the offer is not yet liked, isLiked is set to 1 and cntLikes to the count
                // plus one. Example: "7" likes is stored as "8", and the label shows "8 Likes". A
                // second tap finds isLiked set and shows "Already Liked!".
                if(!dbHelper.isLikedOffer("Offers", "offerId = ? AND businessId = ?", whereArgs)){
                    ContentValues cv = new ContentValues();
                    cv.put("isLiked",1);
                    cv.put("cntLikes","" + (likeCount + 1));
                    dbHelper.updateTableRecords("Offers",cv,"offerId = ? AND businessId = ?",whereArgs);
                    txtLikeViewCount.setText(likeCount+1 + " Likes, " + model.getCntViews() + " Views");

                    try {
                        JSONObject jsonObject = new JSONObject();
                      jsonObject.put("offerId",od.getOfferId());
                      jsonObject.put("personalId",sp.getString("PERSONAL_ID",""));
                      jsonObject.put("offerAction","Like");
                      jsonObject.put("offerActionDescription",od.getOfferDescription());

                        dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1,1,AppConts.WS_URL + "offer/sendUserOfferAction/",jsonObject.toString()));
                        Utilities.systemOutPrint(">JSON::" + jsonObject.toString());
                        if (ConnectionDetector.networkStatus(getActivity())){
                            Utilities.makePendingServiceCalls(dbHelper,getActivity());
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }else{
                    Utilities.displayToastMsg(getActivity(),"Already Liked!");
                }

            }
        });

        // UPDATE VIEW COUNT

        ContentValues cv = new ContentValues();
        // The view count is raised every time the details are filled, so "20" is stored as "21",
        // while the label set above still shows the count read before this update.
        cv.put("cntViews",""+(viewCount+1));

        dbHelper.updateTableRecords("Offers",cv,"offerId = ? AND businessId = ?",whereArgs);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("offerId",od.getOfferId());
            jsonObject.put("personalId",sp.getString("PERSONAL_ID",""));
            jsonObject.put("offerAction","View");
            jsonObject.put("offerActionDescription",od.getOfferDescription());

            // The view is reported through the same endpoint as a like, with offerAction "View",
            // and is queued and flushed the same way.
            dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1, 1, AppConts.WS_URL + "offer/sendUserOfferAction/", jsonObject.toString()));
            Utilities.systemOutPrint(">JSON::" + jsonObject.toString());
            if (ConnectionDetector.networkStatus(getActivity())){
                Utilities.makePendingServiceCalls(dbHelper,getActivity());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}
