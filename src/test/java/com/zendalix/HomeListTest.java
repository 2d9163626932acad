/*
 * Drives HomeActivity against the stub server's Store and checks what the home list shows against
 * the server's offers. Each test calls Device.prepare and runs a first launch, then synced waits
 * until the All Offers row shows 11 cards that each match a server offer, down to price and image.
 * The outer RecyclerView alternates children: headers at even indices and horizontal card rows at
 * odd ones, so child 1 is the All Offers row. The expected values come from section, server and s,
 * which read the Store's JSON, while titles, labels, count and km read the screen.
 */
package com.zendalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendalix.models.OfferModel;
import com.zendalix.utils.AppConts;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.Utilities;
import com.zendalix.zendalix.HomeActivity;
import com.zendalix.zendalix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import stubserver.Store;

/** The home list: sync, filters, search, taps and the wish launch. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeListTest {

    /** Each business shows its header and a row of the server's offers. */
    @Test
    public void syncShowsEachBusinessWithItsOffers() throws Exception {
        Device.prepare();
        follow("101"); // a shop the server's next new user already follows
        HomeActivity home = Device.firstLaunch();
        synced(home);
        RecyclerView list = list(home);
        // Child 0 is the All Offers header and child 2 the Popular Offers header; their card rows
        // sit at children 1 and 3.
        assertEquals("All Offers\n", Device.text(list.getChildAt(0)));
        assertEquals("Popular Offers\n", Device.text(list.getChildAt(2)));
        // Child 4 is the header of the followed shop: its name with a trailing comma, its
        // landmark, then the distance in whole kilometres.
        JsonObject shop = Store.get().business("101");
        // the app's rough distance to the shop at (18.5308, 73.8774)
        assertEquals(s(shop, "businessName") + ",\n" + s(shop, "nearestLandmark") + "\n3km\n", Device.text(list.getChildAt(4)));
        RecyclerView all = (RecyclerView) list.getChildAt(1);
        all.scrollBy(3000, 0); // a swipe to the row's end
        // After the swipe, adapter position 10 of the row must hold the Load More card rather than
        // an offer.
        assertEquals("Load More\n", Device.text(all.getLayoutManager().findViewByPosition(10)));
    }

    /** Category, location, Nearby, age & gender and search narrow the rows. */
    @Test
    public void filtersSearchAndRefreshNarrowTheRows() {
        Device.prepare();
        HomeActivity home = Device.firstLaunch();
        synced(home);
        home.findViewById(R.id.home_spin_filter_category).performClick();
        Device.pick("Electronics", "All Electronics");
        // The group's "All" child is expected to leave exactly the All Offers entries whose
        // categoryId is 3, 7 or 8.
        assertEquals(section(o -> s(o, "categoryId").matches("3|7|8")), titles(home));

        // Refresh drops the category filter and reloads, so the test waits for all 11 cards before
        // applying the next filter.
        home.findViewById(R.id.img_refresh).performClick();
        Device.waitFor(() -> count(home) == 11);
        home.findViewById(R.id.home_spin_filter_location).performClick();
        Device.pick("Pune", "Kothrud");
        assertEquals(section(o -> s(o, "locationId").equals("6")), titles(home));
        // The labels show the category back at All Categories after the refresh, the picked
        // location and the gender filter still at All.
        assertEquals("All Categories|Kothrud|All", labels(home));
        home.findViewById(R.id.home_spin_filter_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_txt_near_me).performClick();
        // Near Me brings back every one of the 11 offers, and the loop checks each neighbouring
        // pair so that distances never fall from left to right.
        assertEquals(11, count(home));
        RecyclerView all = (RecyclerView) list(home).getChildAt(1);
        for (int i = 1; i < all.getChildCount(); i++)
            assertTrue("nearest first", km(all.getChildAt(i - 1)) <= km(all.getChildAt(i)));

        home.findViewById(R.id.home_spin_filter_gender).performClick();
        // The entry at position 2 is expected to narrow the row to offers with ageGenderId 3.
        ShadowDialog.getLatestDialog().<ListView>findViewById(R.id.dialog_filter_listview).performItemClick(null, 2, 2);
        assertEquals(section(o -> s(o, "ageGenderId").equals("3")), titles(home));

        home.findViewById(R.id.img_refresh).performClick();
        home.findViewById(R.id.toobar_img_search).performClick();
        EditText search = home.findViewById(R.id.toobar_edt_search);
        search.setText("jeans");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The expected matches look for "jeans" in the title joined with the tags, ignoring case.
        List<String> jeans = section(o -> (s(o, "offerTitle") + s(o, "tags")).toLowerCase().contains("jeans"));
        // Search results arrive asynchronously, so the comparison is polled through waitFor
        // instead of asserted once.
        Device.waitFor(() -> titles(home).equals(jeans));
    }

    /** An offer opens its detail; "Load More" or a header opens the business's offers. */
    @Test
    public void offerLoadMoreAndHeaderOpenTheirOffers() throws Exception {
        Device.prepare();
        follow("101");
        HomeActivity home = Device.firstLaunch();
        synced(home);
        RecyclerView list = list(home), all = (RecyclerView) list.getChildAt(1);
        // The first line of a card's text is its title, kept to compare with the detail opened by
        // the tap.
        String third = Device.text(all.getChildAt(2)).split("\n")[0];
        // The tap goes to the outer list with coordinates of the third card, so the touch takes
        // the same dispatch path as a finger.
        Device.tap(list, all.getChildAt(2));
        assertEquals(third, detail());
        ShadowDialog.getLatestDialog().dismiss();

        all.scrollBy(3000, 0);
        Device.tap(list, all.getLayoutManager().findViewByPosition(10));
        Device.waitFor(() -> home.findViewById(R.id.business_grid_view) != null);
        // The business grid must list all of business 1's server offers, not only the cards the
        // row shows.
        assertEquals(section(o -> true).size(), home.<GridView>findViewById(R.id.business_grid_view).getCount());

        // Popping the back stack returns to the home list; 6 children means three header and row
        // pairs, with the followed shop's header at child 4.
        home.getFragmentManager().popBackStack();
        Device.waitFor(() -> list(home) != null && list(home).getChildCount() == 6);
        Device.tap(list(home), list(home).getChildAt(4));
        Device.waitFor(() -> home.findViewById(R.id.business_grid_view) != null);
        assertEquals("Sharma Fashion Hub,", home.<TextView>findViewById(R.id.header_txt_title).getText().toString());
        // Tapping the shop's header opens a grid with that shop's single offer.
        assertEquals(1, home.<GridView>findViewById(R.id.business_grid_view).getCount());
    }

    /** On a short screen, a row that reuses another's holder opens its own business's offers. */
    @Test
    public void recycledRowsKeepTheirOwnBusiness() throws Exception {
        Device.prepare();
        for (String shop : new String[] {"101", "102", "103"}) follow(shop);
        HomeActivity home = Device.firstLaunch();
        synced(home);
        // the last shop gets enough offers for a "Load More"
        new DataBaseHelper(home).getWritableDatabase().execSQL("UPDATE Offers SET businessId = '103' WHERE businessId = '1'");
        // At 300 pixels high only about one row fits, so scrolling makes the list reuse view
        // holders across businesses.
        shortScreen(home);
        home.findViewById(R.id.home_spin_filter_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_txt_near_me).performClick(); // the list anew
        shortScreen(home);
        RecyclerView list = home.findViewById(R.id.recyclerView1);
        int last = list.getAdapter().getItemCount() - 1;
        // The list scrolls 50 pixels at a time, up to 100 steps, laying out again each time, until
        // the last adapter position has a bound holder.
        for (int step = 0; step < 100 && list.findViewHolderForAdapterPosition(last) == null; step++) {
            list.scrollBy(0, 50);
            shortScreen(home);
        }
        // The last adapter position is the card row of the last shop, the one given extra offers
        // above.
        RecyclerView shop = (RecyclerView) list.findViewHolderForAdapterPosition(last).itemView;
        shop.scrollBy(3000, 0);
        shortScreen(home);
        shop.getLayoutManager().findViewByPosition(10).findViewById(R.id.loadmore).performClick();
        Device.waitFor(() -> home.findViewById(R.id.business_grid_view) != null);
        // The header must name the last row's own business, not the business whose holder it
        // reused.
        assertEquals("Kothrud Sweets Corner,", home.<TextView>findViewById(R.id.header_txt_title).getText().toString());
    }

    /** With Nearby, offers of shops whose place is unknown keep the list's own order. */
    @Test
    public void nearbyKeepsTheOrderOfShopsWithoutAPlace() throws Exception {
        Device.prepare();
        HomeActivity home = Device.firstLaunch();
        synced(home);
        DataBaseHelper db = new DataBaseHelper(home);
        db.openDataBase();
        // Blanking every business's coordinates leaves no distance for Nearby to sort by.
        db.getWritableDatabase().execSQL("UPDATE Business SET latitude = '', longitude = ''");
        Location here = Utilities.getUserLatLongLocation(home);
        AppConts.isNearMeSelected = false;
        // The same query runs once without and once with Nearby selected; the test expects the
        // offer ids in identical order.
        List<String> listed = ids(db.getOffersByBusinessIdOrderBy(true, "1", here, "", "updatedDate", "1", "1", "1"));
        AppConts.isNearMeSelected = true;
        assertEquals(listed, ids(db.getOffersByBusinessIdOrderBy(true, "1", here, "", "updatedDate", "1", "1", "1")));
    }

    /** A refresh that cannot reach the server says so. */
    @Test
    public void aRefreshThatCannotReachTheServerSaysSo() throws Exception {
        Device.prepare();
        HomeActivity home = Device.firstLaunch();
        synced(home);
        // Only the API host's line changes, to another loopback address, so the refresh cannot
        // reach the stub server; withHosts restores the file afterwards.
        Device.withHosts(line -> line.replace("127.0.0.1 ws.offers-api.example", "127.0.0.2 ws.offers-api.example"), () -> {
            home.findViewById(R.id.img_refresh).performClick();
            // The test passes once the slow-network toast has been shown.
            Device.waitFor(() -> ShadowToast.showedToast(home.getString(R.string.error_slow_network)));
        });
    }

    private static List<String> ids(List<OfferModel> offers) {
        List<String> out = new ArrayList<>();
        // The ids keep the order the query returned, which is what the Nearby test compares.
        for (OfferModel o : offers) out.add(o.getOfferDetails().getOfferId());
        return out;
    }

    /** Lays the screen out 300 pixels high, where the list shows about one row. */
    private static void shortScreen(HomeActivity home) {
        View root = home.getWindow().getDecorView();
        // Width stays at 1080 so cards keep their size; only the height shrinks.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 300);
    }

    /** A launch with a notification's extras opens that offer's detail. */
    @Test
    public void wishLaunchOpensTheOffer() {
        Device.prepare();
        synced(Device.firstLaunch());
        // A second HomeActivity is built with the extras a notification would carry, asking for
        // offer 7.
        Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("iswishclicked", true).putExtra("offerID", "7")).setup();
        // The detail dialog opens asynchronously, so the test waits until detail() finds a shown
        // page.
        Device.waitFor(() -> detail() != null);
        assertEquals(s(Store.get().offer("7"), "offerTitle"), detail());
    }

    /** Waits (moving the clock on for Picasso) until the list shows 11 synced offers. */
    private static void synced(HomeActivity home) {
        try {
            Device.waitFor(() -> {
                // Each poll moves the main looper's clock 250 ms on, letting Picasso's delayed
                // messages deliver the images.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return count(home) == 11 && unsynced(home) == null;
            });
        } catch (AssertionError e) {
            // On timeout the two conditions are asserted apart, so the failure names the
            // mismatching card or reports the wrong count.
            assertNull(unsynced(home));
            assertEquals("All Offers cards", 11, count(home));
        }
    }

    /** A card of the list that the server's offers do not back, or null. */
    private static String unsynced(HomeActivity home) {
        RecyclerView list = list(home);
        // Only odd children are card rows; the even ones are headers and are skipped.
        for (int i = 1; i < list.getChildCount(); i += 2) {
            RecyclerView cards = (RecyclerView) list.getChildAt(i);
            for (int j = 0; j < cards.getChildCount(); j++) {
                String shown = Device.text(cards.getChildAt(j));
                // A card is matched to the server offer whose title is the card's first line.
                JsonObject o = server().stream().filter(x -> shown.startsWith(s(x, "offerTitle") + "\n")).findFirst().orElse(null);
                if (o == null) return "not on the server: " + shown;
                // The expected price uses integer arithmetic: printed 999 at 15% gives 999 -
                // 14985/100 = 999 - 149 = 850.
                int p = Integer.parseInt(s(o, "printedPrice")), d = Integer.parseInt(s(o, "percentageDiscount"));
                // Pattern.quote keeps the literal text exact, " *" allows trailing spaces after
                // the price, and only business 1's cards must end with a distance line.
                if (!shown.matches(Pattern.quote(s(o, "offerTitle") + "\n" + s(o, "offerAvailableIn") + "\n₹" + (p - p * d / 100))
                        + " *\n" + d + "% Off\n" + (s(o, "businessId").equals("1") ? "\\d+km\n" : ""))) return shown;
                Drawable img = cards.getChildAt(j).<ImageView>findViewById(R.id.offer_rowitem_img_item_img).getDrawable();
                // One pixel at (24, 24) is compared with the same pixel of the stub's image file
                // to confirm the right picture was loaded.
                if (!(img instanceof BitmapDrawable) || ((BitmapDrawable) img).getBitmap().getPixel(24, 24)
                        != BitmapFactory.decodeFile("stubs/server/images/" + s(o, "imageName")).getPixel(24, 24))
                    return "no image on " + shown;
            }
        }
        return null;
    }

    private static RecyclerView list(HomeActivity home) {
        // Laying the window out first makes the list create and position its children before they
        // are read.
        Device.layout(home.getWindow().getDecorView());
        return (RecyclerView) home.findViewById(R.id.recyclerView1);
    }

    private static int count(HomeActivity home) {
        RecyclerView list = list(home);
        // -1 means the list or its All Offers row does not exist yet, so waits for 11 keep
        // polling.
        return list == null || list.getChildCount() < 2 ? -1 : ((RecyclerView) list.getChildAt(1)).getAdapter().getItemCount();
    }

    /** The sorted titles shown in the All Offers row. */
    private static List<String> titles(HomeActivity home) {
        RecyclerView all = (RecyclerView) list(home).getChildAt(1);
        List<String> out = new ArrayList<>();
        for (int j = 0; j < all.getChildCount(); j++) out.add(Device.text(all.getChildAt(j)).split("\n")[0]);
        // Sorting by natural order makes the comparison ignore the order the cards are shown in.
        out.sort(null);
        return out;
    }

    private static String labels(HomeActivity home) {
        return home.<TextView>findViewById(R.id.home_spin_filter_category).getText() + "|"
                + home.<TextView>findViewById(R.id.home_spin_filter_location).getText() + "|"
                + home.<TextView>findViewById(R.id.home_spin_filter_gender).getText();
    }

    private static int km(View card) {
        // A distance text such as "3km" yields 3.
        return Integer.parseInt(card.<TextView>findViewById(R.id.distance).getText().toString().replace("km", ""));
    }

    /** The sorted titles of the server's All Offers (business "1") that match. */
    private static List<String> section(Predicate<JsonObject> match) {
        List<String> out = new ArrayList<>();
        // Only business 1's offers are kept, the ones the All Offers row shows.
        for (JsonObject o : server()) if (s(o, "businessId").equals("1") && match.test(o)) out.add(s(o, "offerTitle"));
        out.sort(null);
        return out;
    }

    private static List<JsonObject> server() {
        List<JsonObject> out = new ArrayList<>();
        // Ids are tried from 1 upward and the loop stops at the first id the Store does not know,
        // so a gap ends the list.
        for (int id = 1; Store.get().offer("" + id) != null; id++) out.add(Store.get().offer("" + id));
        return out;
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** The title on the shown page of the detail pager, or null. */
    private static String detail() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null while no dialog is showing, so waitFor can poll until the detail appears.
        if (d == null || !d.isShowing() || !d.getWindow().getDecorView().isAttachedToWindow()) return null;
        ViewPager pager = d.findViewById(R.id.dialog_offer_view_pager);
        Device.layout(d.getWindow().getDecorView());
        for (int i = 0; pager != null && i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i).<TextView>findViewById(R.id.dialog_offer_txt_item_name).getText().toString();
        return null;
    }

    /** The server's next new user (the seed's firstPersonalId) follows a shop. */
    private static void follow(String businessId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://ws.offers-api.example/service/rest/user/addFavoriteShop").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"personalId\":\"1001\",\"businessId\":\"" + businessId + "\"}").getBytes());
        // A non-200 answer fails the test before the app is launched.
        assertEquals(200, c.getResponseCode());
    }
}
