/*
 * Exercises the shopper's side of HomeActivity: the offer detail pager, likes, wishes, following
 * shops, and the favourite and wish list tabs. Each test starts from a first launch with the
 * seeded offers listed and acts through views. It then checks the local database through sql, the
 * stub server's Store, and queued, where zero means the WebServiceQueue table has no rows. row,
 * page and openOffer find the nested offer rows and the detail pager's pages, laying views out
 * first so their children exist.
 */
package com.zendalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalix.utils.DataBaseHelper;
import com.zendalix.zendalix.HomeActivity;
import com.zendalix.zendalix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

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
        list = home.findViewById(R.id.recyclerView1);
        // the offers are in once the "All Offers" row holds ten and a "Load More"
        Device.waitFor(() -> row(1) != null && row(1).getAdapter().getItemCount() == 11);
    }

    @Test
    public void tappingAnOfferOpensItsDetailCountsAViewAndSwipes() {
        // The next offer's view count is read before opening, so the test can tell when that
        // page's view is counted.
        String nextViews = "SELECT cntViews FROM Offers WHERE offerTitle = 'Winter Jackets Clearance'";
        int unseen = Integer.parseInt(sql(nextViews));
        Dialog dialog = openOffer(0);
        String shown = Device.text(page(dialog, "Sports Shoes Bonanza"));
        for (String s : new String[] {"Sharma Fashion Hub", "MG Road", "\u20b93499", "\u20b92450", "30%",
                "Offer from Jan 01 to Dec 31", "9800000101", "3 Likes, 17 Views"})
            assertTrue(s + " in " + shown, shown.contains(s));
        // The page text still says 17 views, yet the stored count for offer 11 is already above
        // that, and the server's count follows.
        assertTrue(Integer.parseInt(sql("SELECT cntViews FROM Offers WHERE offerId = 11")) > 17);
        Device.waitFor(() -> Store.get().views("11") > 17);
        assertEquals("the next page, made ready but not seen", unseen, Integer.parseInt(sql(nextViews)));
        ViewPager pager = dialog.findViewById(R.id.dialog_offer_view_pager);
        pager.beginFakeDrag();
        // A 700 pixel drag to the left moves the pager to item 1.
        pager.fakeDragBy(-700);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        for (int frame = 0; frame < 5; frame++) { // the frames of the swipe settling
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // computeScroll is called by hand on each frame so the settle finishes and the new
            // page counts as seen.
            pager.computeScroll();
        }
        // Only after settling is the next offer counted, one view more than before.
        assertEquals(unseen + 1, Integer.parseInt(sql(nextViews)));
        page(dialog, "Winter Jackets Clearance").findViewById(R.id.dialog_offer_img_close).performClick();
        // Closing from the second page dismisses the whole dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anOfferWithoutAPriceShowsTheNoPriceLine() {
        // no seeded offer lacks a price, so one loses it here
        new DataBaseHelper(home).getWritableDatabase().execSQL("UPDATE Offers SET printedPrice = '' WHERE offerId = 11");
        // The home list's first child opens a business grid whose first item is the offer whose
        // price was just blanked.
        Device.tap(list, list.getChildAt(0));
        GridView grid = home.findViewById(R.id.business_grid_view);
        Device.layout(home);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Device.settle(0);
        View page = page(ShadowDialog.getLatestDialog(), "Sports Shoes Bonanza");
        // With an empty printed price, the price line hides and the no-price line shows the title
        // instead.
        assertEquals(View.GONE, page.findViewById(R.id.dialog_offer_linlay_prices_line).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.dialog_offer_linlay_NOprices_line).getVisibility());
        assertEquals("Sports Shoes Bonanza", page.<TextView>findViewById(R.id.dialog_offer_txt_NOprice).getText().toString());
    }

    @Test
    public void likeAndWishFromTheDetailCountOnce() {
        View page = page(openOffer(0), "Sports Shoes Bonanza");
        page.findViewById(R.id.dialog_offer_linlay_like).performClick();
        // The like shows at once as 4 likes; the server then holds 4 and no request waits in the
        // queue.
        assertTrue(Device.text(page).contains("4 Likes, 17 Views"));
        Device.waitFor(() -> Store.get().likes("11") == 4 && queued() == 0);
        page.findViewById(R.id.dialog_offer_linlay_like).performClick();
        // A second like is refused locally and queues nothing.
        assertEquals("Already Liked!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, queued());

        page.findViewById(R.id.dialog_offer_linlay_add_to_wish_list).performClick();
        // The wish takes the offer's category, location and age and gender ids.
        assertEquals("2/4/1", sql("SELECT categoryId || '/' || locationId || '/' || ageGenderId FROM WishList"));
        Device.waitFor(() -> Store.get().wishes(Device.personalId(home)).size() == 1 && queued() == 0);
        page.findViewById(R.id.dialog_offer_linlay_add_to_wish_list).performClick();
        assertEquals("Already Added!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", sql("SELECT COUNT(*) FROM WishList"));
        assertEquals(0, queued());
    }

    @Test
    public void theStarFollowsTheShopAndTheNextSyncBringsItsOffers() {
        View page = page(openOffer(0), "Sports Shoes Bonanza");
        // a sync still paging (it takes the new date that the view gives the offer) would, on ending,
        // forget the shop that the star asks for
        Device.waitFor(() -> Store.get().views("11") > 17);
        Device.settle(1000);
        page.findViewById(R.id.dialog_offer_linlay_add_to_favorite).performClick();
        // The star marks business 101 as favourite locally.
        assertEquals("1", sql("SELECT isFavorite FROM Business WHERE businessId = 101"));
        Device.waitFor(() -> Store.get().follows(Device.personalId(home)).contains("101"));
        page.findViewById(R.id.dialog_offer_linlay_add_to_favorite).performClick();
        assertEquals("Already added!", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.dialog_offer_img_close).performClick();
        home.findViewById(R.id.img_refresh).performClick();
        // The refresh brings this shop's offer, and its latest offers request names business 101.
        Device.waitFor(() -> shows(home.findViewById(R.id.container), "Members Only Tailoring Discount"));
        assertTrue(Store.get().calls().stream().anyMatch(c -> c.startsWith("offer/getLatestOffers") && c.contains("\"businessId\":\"101\"")));
    }

    /** The star on an offer whose shop is not in the phone yet still follows the shop. */
    @Test
    public void theStarFollowsAShopNotSyncedYet() {
        // With the shop's local Business row gone, the star must still reach the server.
        new DataBaseHelper(home).getWritableDatabase().execSQL("DELETE FROM Business WHERE businessId = 101");
        page(openOffer(0), "Sports Shoes Bonanza").findViewById(R.id.dialog_offer_linlay_add_to_favorite).performClick();
        Device.waitFor(() -> Store.get().follows(Device.personalId(home)).contains("101"));
    }

    @Test
    public void favouriteShopsTabListsFollowedShopsAndOpensTheirOffers() {
        home.findViewById(R.id.home_linlay_tab_fav).performClick();
        Device.settle(0);
        home.<TextView>findViewById(R.id.favorite_edt_shop_name).setText("Pune Digital World");
        home.<TextView>findViewById(R.id.favorite_edt_shop_add).setText("North Main Road, Pune");
        home.findViewById(R.id.favorite_btn_add).performClick();
        Device.waitFor(() -> Store.get().follows(Device.personalId(home)).contains("102") && queued() == 0);
        String sent = String.valueOf(Store.get().favouriteRequests());
        // The sent request carries the typed address and today's date in ISO form.
        assertTrue(sent, sent.contains("\"shopAddress\":\"North Main Road, Pune\",\"createdDate\":\"" + LocalDate.now() + "\""));

        home.findViewById(R.id.img_refresh).performClick();
        Device.waitFor(() -> shows(home.findViewById(R.id.container), "Headphones Loyalty Deal"));
        home.findViewById(R.id.home_linlay_tab_fav).performClick();
        Device.settle(0);
        RecyclerView favs = home.findViewById(R.id.favoriterecycler);
        Device.layout(home);
        String shown = Device.text(favs);
        assertTrue(shown, shown.startsWith("Pune Digital World,\nNorth Main Road\n"));
        assertTrue(shown, shown.contains("Headphones Loyalty Deal") && shown.contains("Smartwatch Preview Sale"));

        // In the favourites list, child 0 is the shop header and child 1 its offers row.
        RecyclerView offers = (RecyclerView) favs.getChildAt(1);
        String title = offers.getChildAt(0).<TextView>findViewById(R.id.offer_rowitem_txt_title).getText().toString();
        Device.tap(favs, offers.getChildAt(0));
        page(ShadowDialog.getLatestDialog(), title).findViewById(R.id.dialog_offer_img_close).performClick();

        Device.tap(favs, favs.getChildAt(0));
        GridView grid = home.findViewById(R.id.business_grid_view);
        Device.layout(home);
        // The shop's grid lists its two offers.
        assertEquals(2, grid.getCount());
        String first = grid.getChildAt(0).<TextView>findViewById(R.id.offer_rowitem_txt_title).getText().toString();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Device.settle(0);
        page(ShadowDialog.getLatestDialog(), first).findViewById(R.id.dialog_offer_img_close).performClick();
        TextView landmark = home.findViewById(R.id.header_txt_location);
        // isShown keeps a hidden header's stale text from passing; the shop's landmark must show.
        assertEquals("North Main Road", landmark.isShown() ? landmark.getText().toString() : "");

        // the shop, now without a landmark, shows none in the header
        new DataBaseHelper(home).getWritableDatabase().execSQL("UPDATE FavBusiness SET nearestLandmark = '' WHERE businessId = 102");
        // Going back rebuilds the favourites list, so it is looked up again below rather than
        // reused.
        home.getFragmentManager().popBackStack();
        Device.settle(0);
        Device.layout(home);
        RecyclerView shops = home.findViewById(R.id.favoriterecycler);
        Device.tap(shops, shops.getChildAt(0));
        Device.waitFor(() -> home.findViewById(R.id.business_grid_view) != null);
        // The header view fetched before going back is now hidden.
        assertFalse(landmark.isShown());
    }

    @Test
    public void theShopFormWithEmptyFieldsShowsHintsAndQueuesNothing() {
        home.findViewById(R.id.home_linlay_tab_fav).performClick();
        Device.settle(0);
        home.findViewById(R.id.favorite_btn_add).performClick();
        assertEquals("Please enter shop name", home.<TextView>findViewById(R.id.favorite_edt_shop_name).getHint().toString());
        assertEquals("Please enter shop Address", home.<TextView>findViewById(R.id.favorite_edt_shop_add).getHint().toString());
        assertEquals("Please enter shop informations", ShadowToast.getTextOfLatestToast());
        // The empty form sends and queues nothing.
        assertEquals(0, queued());
    }

    @Test
    public void wishListTabSavesAWishOnceShowsItsOffersAndRemovesIt() {
        home.findViewById(R.id.home_linlay_tab_wish).performClick();
        Device.settle(0);
        home.findViewById(R.id.wish_txt_filter_category).performClick();
        Device.pick("Food", "Sweets");
        home.findViewById(R.id.wish_txt_filter_location).performClick();
        Device.pick("Pune", "Kothrud");
        home.findViewById(R.id.wish_txt_filter_gender).performClick();
        ListView genders = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_listview);
        genders.performItemClick(null, 0, 0);
        home.findViewById(R.id.wish_btn_save_wish).performClick();
        // Sweets under Food, Kothrud under Pune and the first age and gender item give ids 9, 6
        // and 1.
        assertEquals("9/6/1", sql("SELECT categoryId || '/' || locationId || '/' || ageGenderId FROM WishList"));
        Device.waitFor(() -> Store.get().wishes(Device.personalId(home)).size() == 1 && queued() == 0);
        home.findViewById(R.id.wish_btn_save_wish).performClick();
        assertEquals("Already Added!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", sql("SELECT COUNT(*) FROM WishList"));

        RecyclerView wishes = home.findViewById(R.id.wishrecycler);
        Device.layout(home);
        // The wish shows a heading naming its choices, a Remove button, then its matching offers.
        assertTrue(Device.text(wishes).startsWith("Offers in Sweets at Kothrud for All\nRemove\nFresh Jalebi Morning Special\n"));
        Device.tap(wishes, wishes.getChildAt(0).findViewById(R.id.wish_btn_remove_wish));
        Device.layout(home);
        assertEquals("0", sql("SELECT COUNT(*) FROM WishList"));
        // Remove deletes the local row and empties the list.
        assertEquals(0, wishes.getChildCount());
    }

    /** Taps card i of the "All Offers" row; the detail it opens. */
    private Dialog openOffer(int i) {
        Device.tap(list, row(1).getChildAt(i));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the tap did not open a showing dialog.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private boolean shows(View view, String text) {
        // Lays out first so newly bound views are included in the text.
        Device.layout(home);
        return Device.text(view).contains(text);
    }

    private int queued() {
        return Integer.parseInt(sql("SELECT COUNT(*) FROM WebServiceQueue"));
    }

    /** The row of offers at position p of the home list. */
    private RecyclerView row(int p) {
        Device.layout(home);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(p);
        // Lays out first so the holder for p is bound; returns null when it is not.
        return h == null ? null : h.itemView.findViewById(R.id.recyclerView2);
    }

    /** The detail pager's page for the offer titled title. */
    private static View page(Dialog dialog, String title) {
        ViewPager pager = dialog.findViewById(R.id.dialog_offer_view_pager);
        Device.layout(pager);
        // The pager keeps neighbouring pages as children, so the page is found by its title text
        // rather than by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = pager.getChildAt(i).findViewById(R.id.dialog_offer_txt_item_name);
            if (name.getText().toString().equals(title)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shows " + title);
    }

    private String sql(String query) {
        try (Cursor c = new DataBaseHelper(home).getReadableDatabase().rawQuery(query, null)) {
            // Returns the first column of the first row as text, or null when the query gives no
            // rows; each call opens a new DataBaseHelper on the activity.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
