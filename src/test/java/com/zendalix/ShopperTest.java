package com.zendalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalix.models.FilterModel;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.zendalix.HomeActivity;
import com.zendalix.zendalix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Shopper actions: the offer detail pager, favourite shops and the wish list. */
@RunWith(AppTestRunner.class)
public class ShopperTest {
    HomeActivity home;
    RecyclerView list;

    @Before
    public void start() {
        Device.prepare();
        home = Device.firstLaunch();
        list = (RecyclerView) home.findViewById(R.id.recyclerView1);
        // the offers are in once the "All Offers" row holds ten and a "Load More" (a later reload of the list
        // does not matter: a tap is handled at once)
        Device.waitFor(() -> row(1) != null && row(1).getAdapter().getItemCount() == 11);
    }

    @Test
    public void tappingAnOfferOpensItsDetailCountsAViewAndSwipes() {
        Dialog dialog = openOffer(0);
        String shown = Device.text(page(dialog, "Sports Shoes Bonanza"));
        for (String s : new String[] {"Sharma Fashion Hub", "MG Road", "\u20b93499", "\u20b92450", "30%",
                "Offer from Jan 01 to Dec 31", "9800000101", "3 Likes, 17 Views"})
            assertTrue(s + " in " + shown, shown.contains(s));
        assertTrue(Integer.parseInt(sql("SELECT cntViews FROM Offers WHERE offerId = 11")) > 17);
        Device.waitFor(() -> Store.get().views("11") > 17);
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.dialog_offer_view_pager);
        pager.beginFakeDrag();
        pager.fakeDragBy(-700);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        page(dialog, "Winter Jackets Clearance").findViewById(R.id.dialog_offer_img_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anOfferWithoutAPriceShowsTheNoPriceLine() {
        // no seeded offer lacks a price, so one loses it here
        new DataBaseHelper(home).getWritableDatabase().execSQL("UPDATE Offers SET printedPrice = '' WHERE offerId = 11");
        tap(list, list.getChildAt(0));
        GridView grid = (GridView) home.findViewById(R.id.business_grid_view);
        layout(home.getWindow().getDecorView());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Device.settle(0);
        View page = page(ShadowDialog.getLatestDialog(), "Sports Shoes Bonanza");
        assertEquals(View.GONE, page.findViewById(R.id.dialog_offer_linlay_prices_line).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.dialog_offer_linlay_NOprices_line).getVisibility());
        assertEquals("Sports Shoes Bonanza", ((TextView) page.findViewById(R.id.dialog_offer_txt_NOprice)).getText().toString());
    }

    @Test
    public void likeAndWishFromTheDetailCountOnce() {
        View page = page(openOffer(0), "Sports Shoes Bonanza");
        page.findViewById(R.id.dialog_offer_linlay_like).performClick();
        assertTrue(Device.text(page).contains("4 Likes, 17 Views"));
        Device.waitFor(() -> Store.get().likes("11") == 4 && queued() == 0);
        page.findViewById(R.id.dialog_offer_linlay_like).performClick();
        assertEquals("Already Liked!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, queued());

        page.findViewById(R.id.dialog_offer_linlay_add_to_wish_list).performClick();
        assertEquals("2/4/1", sql("SELECT categoryId || '/' || locationId || '/' || ageGenderId FROM WishList"));
        Device.waitFor(() -> Store.get().wishes(personalId()).size() == 1 && queued() == 0);
        page.findViewById(R.id.dialog_offer_linlay_add_to_wish_list).performClick();
        assertEquals("Already Added!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", sql("SELECT COUNT(*) FROM WishList"));
        assertEquals(0, queued());
    }

    @Test
    public void theStarFollowsTheShopAndTheNextSyncBringsItsOffers() {
        View page = page(openOffer(0), "Sports Shoes Bonanza");
        page.findViewById(R.id.dialog_offer_linlay_add_to_favorite).performClick();
        assertEquals("1", sql("SELECT isFavorite FROM Business WHERE businessId = 101"));
        Device.waitFor(() -> Store.get().follows(personalId()).contains("101"));
        page.findViewById(R.id.dialog_offer_linlay_add_to_favorite).performClick();
        assertEquals("Already added!", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.dialog_offer_img_close).performClick();
        home.findViewById(R.id.img_refresh).performClick();
        Device.waitFor(() -> shows(home.findViewById(R.id.container), "Members Only Tailoring Discount"));
        assertTrue(Store.get().calls().stream().anyMatch(c -> c.startsWith("offer/getLatestOffers") && c.contains("\"businessId\":\"101\"")));
    }

    @Test
    public void favouriteShopsTabListsFollowedShopsAndOpensTheirOffers() {
        home.findViewById(R.id.home_linlay_tab_fav).performClick();
        Device.settle(0);
        ((TextView) home.findViewById(R.id.favorite_edt_shop_name)).setText("Pune Digital World");
        ((TextView) home.findViewById(R.id.favorite_edt_shop_add)).setText("North Main Road, Pune");
        home.findViewById(R.id.favorite_btn_add).performClick();
        Device.waitFor(() -> Store.get().follows(personalId()).contains("102") && queued() == 0);
        assertTrue(String.valueOf(Store.get().favouriteRequests()).contains("\"shopAddress\":\"North Main Road, Pune\""));

        home.findViewById(R.id.img_refresh).performClick();
        Device.waitFor(() -> shows(home.findViewById(R.id.container), "Headphones Loyalty Deal"));
        home.findViewById(R.id.home_linlay_tab_fav).performClick();
        Device.settle(0);
        RecyclerView favs = (RecyclerView) home.findViewById(R.id.favoriterecycler);
        layout(home.getWindow().getDecorView());
        String shown = Device.text(favs);
        assertTrue(shown, shown.startsWith("Pune Digital World,\nNorth Main Road\n"));
        assertTrue(shown, shown.contains("Headphones Loyalty Deal") && shown.contains("Smartwatch Preview Sale"));

        RecyclerView offers = (RecyclerView) favs.getChildAt(1);
        String title = ((TextView) offers.getChildAt(0).findViewById(R.id.offer_rowitem_txt_title)).getText().toString();
        tap(favs, offers.getChildAt(0));
        page(ShadowDialog.getLatestDialog(), title).findViewById(R.id.dialog_offer_img_close).performClick();

        tap(favs, favs.getChildAt(0));
        GridView grid = (GridView) home.findViewById(R.id.business_grid_view);
        layout(home.getWindow().getDecorView());
        assertEquals(2, grid.getCount());
        String first = ((TextView) grid.getChildAt(0).findViewById(R.id.offer_rowitem_txt_title)).getText().toString();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Device.settle(0);
        page(ShadowDialog.getLatestDialog(), first);
    }

    @Test
    public void theShopFormWithEmptyFieldsShowsHintsAndQueuesNothing() {
        home.findViewById(R.id.home_linlay_tab_fav).performClick();
        Device.settle(0);
        home.findViewById(R.id.favorite_btn_add).performClick();
        assertEquals("Please enter shop name", ((TextView) home.findViewById(R.id.favorite_edt_shop_name)).getHint().toString());
        assertEquals("Please enter shop Address", ((TextView) home.findViewById(R.id.favorite_edt_shop_add)).getHint().toString());
        assertEquals("Please enter shop informations", ShadowToast.getTextOfLatestToast());
        assertEquals(0, queued());
    }

    @Test
    public void wishListTabSavesAWishOnceShowsItsOffersAndRemovesIt() {
        home.findViewById(R.id.home_linlay_tab_wish).performClick();
        Device.settle(0);
        home.findViewById(R.id.wish_txt_filter_category).performClick();
        pickChild("Food", "Sweets");
        home.findViewById(R.id.wish_txt_filter_location).performClick();
        pickChild("Pune", "Kothrud");
        home.findViewById(R.id.wish_txt_filter_gender).performClick();
        ListView genders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_listview);
        genders.performItemClick(null, 0, 0);
        home.findViewById(R.id.wish_btn_save_wish).performClick();
        assertEquals("9/6/1", sql("SELECT categoryId || '/' || locationId || '/' || ageGenderId FROM WishList"));
        Device.waitFor(() -> Store.get().wishes(personalId()).size() == 1 && queued() == 0);
        home.findViewById(R.id.wish_btn_save_wish).performClick();
        assertEquals("Already Added!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", sql("SELECT COUNT(*) FROM WishList"));

        RecyclerView wishes = (RecyclerView) home.findViewById(R.id.wishrecycler);
        layout(home.getWindow().getDecorView());
        assertTrue(Device.text(wishes).startsWith("Offers in Sweets at Kothrud for All\nRemove\nFresh Jalebi Morning Special\n"));
        tap(wishes, wishes.getChildAt(0).findViewById(R.id.wish_btn_remove_wish));
        layout(home.getWindow().getDecorView());
        assertEquals("0", sql("SELECT COUNT(*) FROM WishList"));
        assertEquals(0, wishes.getChildCount());
    }

    // ---- helpers ----

    /** Taps the card at index i of the home list's "All Offers" row; the detail dialog it opens. */
    private Dialog openOffer(int i) {
        tap(list, row(1).getChildAt(i));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** In the open filter dialog, the group named group, then its child named child. */
    private static void pickChild(String group, String child) {
        ExpandableListView elv = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_explistview);
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++)
                if (((FilterModel) a.getGroup(g)).getMenuName().equals(group) && ((FilterModel) a.getChild(g, c)).getMenuName().equals(child)) {
                    elv.expandGroup(g);
                    elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    return;
                }
        throw new AssertionError("no " + group + " / " + child);
    }

    private boolean shows(View view, String text) {
        layout(home.getWindow().getDecorView());
        return Device.text(view).contains(text);
    }

    private String personalId() {
        return home.getSharedPreferences("Pref_Zendalix", 0).getString("PERSONAL_ID", "");
    }

    private int queued() {
        return Integer.parseInt(sql("SELECT COUNT(*) FROM WebServiceQueue"));
    }

    /** The nested row of offers at adapter position p of the home list, laid out. */
    private RecyclerView row(int p) {
        layout(home.getWindow().getDecorView());
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(p);
        return h == null ? null : (RecyclerView) h.itemView.findViewById(R.id.recyclerView2);
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger down and up on the middle of target, given to the list that holds it. */
    private static void tap(ViewGroup list, View target) {
        int[] a = new int[2], b = new int[2];
        target.getLocationInWindow(a);
        list.getLocationInWindow(b);
        float x = a[0] - b[0] + target.getWidth() / 2f, y = a[1] - b[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Device.settle(0);
    }

    /** The page of the open detail pager that shows the offer titled title. */
    private static View page(Dialog dialog, String title) {
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.dialog_offer_view_pager);
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = (TextView) pager.getChildAt(i).findViewById(R.id.dialog_offer_txt_item_name);
            if (name.getText().toString().equals(title)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shows " + title);
    }

    private String sql(String query, String... args) {
        try (Cursor c = new DataBaseHelper(home).getReadableDatabase().rawQuery(query, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
